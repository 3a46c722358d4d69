/*
 * Shows a titled list of CarType entries in a dialog and reports the one the user taps. The caller
 * passes the list to the constructor and registers a DataListener with setDateListener. onCreate
 * then binds an adapter that reads that same list. A tap sends the item's code ID and text to the
 * listener and then dismisses the dialog.
 */
package com.dorvovik.smartlogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.CarType;

import java.util.List;

public class CarTypeDialog extends Dialog {

	private Context context;
	private String title;
	private TextView tv_title;
	private ListView listView;
	private MyListAdapter adpater;
	private List<CarType> list;
	private DataListener dateListener;

	public CarTypeDialog(Context context, int theme, String title,
			List<CarType> list) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		// The Back key closes the dialog and is reported as handled; other keys fall through to
		// default handling.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag = false;
				if (keyCode == event.KEYCODE_BACK) {
					dialog.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		this.context = context;
		this.title = title;
		this.list = list;
	}

	public CarTypeDialog(Context context, String title, List<CarType> list) {
		super(context);
		setCanceledOnTouchOutside(true);
		this.context = context;
		this.title = title;
		this.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_carspec);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.lv_carlist);
		tv_title.setText(title);
		adpater = new MyListAdapter(context);

		listView.setAdapter(adpater);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// dateListener is called without a null check, so setDateListener must run before
				// the user can tap an item. The ID is reported before the name.
				CarType carType = (CarType) adpater.getItem(arg2);
				dateListener.getCarTypeId(carType.getCodeID());
				dateListener.getCarTypeName(carType.getText());
				dismiss();
			}
		});

	}
	
	public  DataListener getDateListener() {
		return dateListener;
	}

	public  void setDateListener(DataListener dateListener) {
		this.dateListener = dateListener;
	}
	
	/**
	 * Callback pair for one chosen entry: the code ID and the display text of the same CarType.
	 */
	public interface DataListener{
		public void getCarTypeId(int id);
		public void getCarTypeName(String name);
	}

	/**
	 * Reads the outer list field directly rather than a copy, so that list must be non-null once
	 * the dialog is shown.
	 */
	class MyListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
			return list.get(position).getCodeID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused; each row
			// shows only the entry's text.
			convertView = inflater.inflate(R.layout.item_carspec, null);
			TextView tv_cartype = (TextView) convertView
					.findViewById(R.id.tv_cartype);
			tv_cartype.setText(list.get(position).getText());
			return convertView;
		}

	}
}
