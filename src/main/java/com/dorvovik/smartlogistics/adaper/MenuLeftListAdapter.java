/*
 * Binds the two-level side menu to an ExpandableListView straight from the caller's list of Menu
 * groups, which is kept without a copy, so a change to it shows only after notifyDataSetChanged.
 * Group rows are reinflated only when no recycled view is offered, and they set just their name
 * text. Child rows keep their two views in a Holder on the row's tag and reset both the name and
 * the icon on every bind.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Menu;
import com.dorvovik.smartlogistics.entity.MenuChild;

import java.util.List;

/**
 * Side menu: a title row (item_left_title) per Menu, an entry row (item_left) per MenuChild. The
 * child id is its MenuID, which the menu fragments switch on. An entry's icon is the bundled
 * drawable named by its IconURL ("biao3.png" = R.drawable.biao3); without one the icon is hidden.
 */
public class MenuLeftListAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final Context context;
	private final List<Menu> list;

	public MenuLeftListAdapter(Context context, List<Menu> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MenuChild> c = list.get(groupPosition).getChild();
		// A Menu whose child list is null shows as a group with no entries instead of throwing.
		return c == null ? 0 : c.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No null check is needed here: the list only asks for child positions below
		// getChildrenCount, which is 0 for a null child list.
		return list.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return list.get(groupPosition).getMenuID();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return list.get(groupPosition).getChild().get(childPosition).getMenuID();
	}

	@Override
	public boolean hasStableIds() {
		// Declaring stable ids lets the list keep expansion and selection by MenuID, so each
		// MenuID must stay unique and unchanged while the adapter is shown.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled title row is reused as is; only its text is rewritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_left_title, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_rolemenu)).setText(list.get(groupPosition).getMenuName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_left, parent, false);
			holder = new Holder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_menuname = (TextView) convertView.findViewById(R.id.tv_menuname);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MenuChild child = (MenuChild) getChild(groupPosition, childPosition);
		holder.tv_menuname.setText(child.getMenuName());
		String icon = child.getIconURL();
		// Only the last extension is stripped before the lookup, e.g. "a.b.png" becomes "a.b" and
		// "biao3" stays "biao3"; getIdentifier gives 0 for a name with no drawable, which hides
		// the icon just as a null or empty IconURL does.
		int res = icon == null || icon.isEmpty() ? 0 : context.getResources().getIdentifier(
				icon.replaceFirst("\\.[^.]*$", ""), "drawable", context.getPackageName());
		// Visibility is set on every bind because a recycled row may still carry the previous
		// entry's hidden or shown icon.
		holder.iv_icon.setVisibility(res == 0 ? View.GONE : View.VISIBLE);
		if (res != 0) {
			holder.iv_icon.setImageResource(res);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class Holder {
		ImageView iv_icon;
		TextView tv_menuname;
	}
}
