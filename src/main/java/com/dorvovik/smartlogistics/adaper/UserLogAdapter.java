/*
 * Shows push messages in a paged list: PageAdapter inflates item_userlog, hold finds the three
 * TextViews once per new row, and bind fills them for each shown row. addUserLog appends a later
 * page to the adapter's own copy.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.UserLog;

import java.util.List;

/**
 * 推送列表: title, content and time of each push message sent to the user.
 */
public class UserLogAdapter extends PageAdapter<UserLog> {

	public UserLogAdapter(Context context, List<UserLog> list) {
		super(context, list, R.layout.item_userlog);
	}

	/** 加载更多 */
	public void addUserLog(List<UserLog> logs) {
		append(logs);
	}

	@Override
	Object hold(View row) {
		Holder h = new Holder();
		h.tv_title = (TextView) row.findViewById(R.id.tv_title);
		h.tv_content = (TextView) row.findViewById(R.id.tv_content);
		h.tv_date = (TextView) row.findViewById(R.id.tv_date);
		return h;
	}

	@Override
	void bind(Object holder, View row, UserLog log) {
		Holder h = (Holder) holder;
		h.tv_title.setText(log.getTitle());
		h.tv_content.setText(log.getContent());
		// CreateTime goes through time(), so a null time shows as empty text rather than "null".
		h.tv_date.setText(time(log.getCreateTime()));
	}

	private static class Holder {
		TextView tv_title, tv_content, tv_date;
	}
}
