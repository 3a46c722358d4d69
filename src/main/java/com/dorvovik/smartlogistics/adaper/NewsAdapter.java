package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.News;
import com.dorvovik.smartlogistics.util.ImageUtil;

import java.util.List;

/**
 * 新闻资讯: cover, title, views and date; the row id is the news ID (NewsList opens it by id).
 */
public class NewsAdapter extends PageAdapter<News> {

	/**
	 * Starts from a copy of list, so the caller may clear its own page list afterwards.
	 */
	public NewsAdapter(Context context, List<News> list) {
		super(context, list, R.layout.item_news);
	}

	/** 加载更多 */
	public void addNews(List<News> news) {
		// Appends to the adapter's copy and redraws.
		append(news);
	}

	@Override
	public long getItemId(int position) {
		// The click listener's id argument is therefore the news ID, not the position.
		return getItem(position).getID();
	}

	@Override
	Object hold(View row) {
		Holder h = new Holder();
		h.iv_pic = (ImageView) row.findViewById(R.id.iv_pic);
		h.tv_name = (TextView) row.findViewById(R.id.tv_name);
		h.tv_scannum = (TextView) row.findViewById(R.id.tv_scannum);
		h.tv_date = (TextView) row.findViewById(R.id.tv_date);
		return h;
	}

	@Override
	void bind(Object holder, View row, News news) {
		Holder h = (Holder) holder;
		View bar = row.findViewById(R.id.progressBar);
		// Same cover host as MarketAdapter; the path starts with a slash.
		if (news.getNewsCoverStr() != null) {
			// The loader is one shared instance. setNormalImage must come before setView, or this
			// row could show another caller's progress view.
			ImageUtil imgUtil = ImageUtil.getInstance(context);
			// Decode size in pixels. The picture is sampled down to no less than 168x108.
			imgUtil.setWidthHeight(168, 108);
			imgUtil.setNormalImage();
			imgUtil.setView(bar);
			imgUtil.displayImage(h.iv_pic, "http://www.cargo.example" + news.getNewsCoverStr());
		} else {
			h.iv_pic.setTag(null); // drops a pending load of a recycled row (ImageUtil checks the tag)
			h.iv_pic.setImageResource(R.drawable.image_error);
			bar.setVisibility(View.GONE);
		}
		h.tv_name.setText(news.getNewsTitle());
		// OrderNum is the shown view count, e.g. "浏览:12次".
		h.tv_scannum.setText("浏览:" + news.getOrderNum() + "次");
		h.tv_date.setText(news.getCreateTimeStr());
	}

	private static class Holder {
		ImageView iv_pic;
		TextView tv_name, tv_scannum, tv_date;
	}
}
