/*
 * Backs a list view of search-result lines. getView inflates a row or reuses one, fills it from
 * the SearchLine at that position, loads the head picture through ImageUtil, and shows or hides
 * each badge icon by its flag. The adapter works on the caller's own list, so addLines,
 * refreshList and clearList change that list in place and then call notifyDataSetChanged so the
 * view redraws.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.SearchLine;
import com.dorvovik.smartlogistics.util.ImageUtil;

import java.util.List;

public class SpecLineAdapter extends BaseAdapter{

	/** The list. */
	private List<SearchLine> list = null;
	LayoutInflater inflater;
	private Context context;
	
	/**
	 * 构造函数
	 * @param context
	 * @param list
	 */
	public SpecLineAdapter(Context context, List<SearchLine> list) {
		// The list reference is stored as given, not copied, so the caller and the adapter share
		// one list; a null list fails on the first getCount or mutation.
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;

	}

	public void addLines(List<SearchLine>list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 刷新列表.
	 *
	 * @param list the list
	 */
	public void refreshList(List<SearchLine> list) {
		// Clearing comes first, so passing this adapter's own list empties it, because addAll then
		// copies from an already empty list.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清除数据.
	 */
	public void clearList() {
		this.list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the line's user ID, so two lines from one user report the same item id.
		return list.get(position).getUserID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no recycled row is offered; the Holder stored as the tag
		// saves repeating the findViewById lookups on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_specline, null);
			holder = new Holder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.isvip = (ImageView) convertView.findViewById(R.id.isvip); 
			holder.viplevel = (ImageView) convertView.findViewById(R.id.viplevel);
			holder.taga = (ImageView) convertView.findViewById(R.id.taga);
			holder.tagb = (ImageView) convertView.findViewById(R.id.tagb);
			holder.tagc = (ImageView) convertView.findViewById(R.id.tagc);
			holder.tagd = (ImageView) convertView.findViewById(R.id.tagd);
			holder.tage = (ImageView) convertView.findViewById(R.id.tage);
			holder.isspec = (ImageView) convertView.findViewById(R.id.isspec);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_scannum = (TextView) convertView.findViewById(R.id.tv_scannum);
			holder.tv_phnoe = (TextView) convertView.findViewById(R.id.tv_phnoe);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		SearchLine line = list.get(position);
		// This reset runs first so a recycled row does not keep showing the previous line's
		// picture while the new one loads.
		holder.iv_pic.setImageResource(R.drawable.image_error);
		if (!AbStrUtil.isEmpty(line.getHeadPic())) {
			// Every '~' is removed and the rest is appended to the fixed host prefix, so a head
			// pic of '~/img/a.jpg' becomes the prefix followed by '/img/a.jpg'.
			String imgstr = "http://www.cargo-host.example"+line.getHeadPic().replace("~", "");
			// Size, mode and progress view are set before displayImage so the load uses them; the
			// progress bar is looked up on each bind rather than kept in the Holder.
			ImageUtil imgUtil = ImageUtil.getInstance(context);
			imgUtil.setWidthHeight(168, 108);
			imgUtil.setNormalImage();
			imgUtil.setView(convertView.findViewById(R.id.progressBar));
			imgUtil.displayImage(holder.iv_pic,imgstr);
		}else {
			holder.iv_pic.setImageResource(R.drawable.image_error);
		}
		
		holder.tv_name.setText(line.getCompanyName());
		holder.tv_scannum.setText("浏览:"+line.getViweNum()+"次");
		holder.tv_address.setText(line.getAddress());
		// The view named for a phone number is filled with the user name.
		holder.tv_phnoe.setText(line.getUserName());
		
		// Every icon is set on each bind, because a recycled row would otherwise keep the
		// visibility from the line it showed before.
		setIcon(holder.isvip, line.getIsVip());
		setIcon(holder.viplevel, line.getVipLevel());
		setIcon(holder.isspec, line.getIsSpec());
		
		setIcon(holder.taga, line.getTagA());
		setIcon(holder.tagb, line.getTagB());
		setIcon(holder.tagc, line.getTagC());
		setIcon(holder.tagd, line.getTagD());
		setIcon(holder.tage, line.getTagE());
		
		return convertView;
	}

	/**
	 * 存放控件 的ViewHolder.
	 */
	private class Holder {
		ImageView iv_pic = null;
		ImageView isvip = null;
		ImageView viplevel = null;
		
		ImageView taga = null;
		ImageView tagb = null;
		ImageView tagc = null;
		ImageView tagd = null;
		ImageView tage = null;
		
		ImageView isspec = null;
		TextView tv_name = null;
		TextView tv_scannum = null;
		TextView tv_phnoe = null;
		TextView tv_address = null;
	}

	/**
	 * Only a flag of exactly 1 shows the icon; 0, 2 or any other value hides it with GONE, so it
	 * takes no space. For example, a VIP level of 2 leaves the level icon hidden.
	 */
	public void setIcon(ImageView img , int tag ) {
		if (tag == 1) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
	}
}
