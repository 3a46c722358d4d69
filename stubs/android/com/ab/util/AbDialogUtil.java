/* Stand-in for AndBase's AbDialogUtil: shows dialogs, remembers them per activity and closes them on request. */
package com.ab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class AbDialogUtil {

	private static final List<Dialog> SHOWN = new ArrayList<Dialog>();

	/** Shows the view in a plain dialog placed at the given gravity. */
	public static void showDialog(View view, int gravity) {
		if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
		Dialog d = new Dialog(owner(view.getContext()));
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(view);
		d.getWindow().setGravity(gravity);
		d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show(d);
	}

	public static void showAlertDialog(View view) {
		if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
		show(new AlertDialog.Builder(owner(view.getContext())).setView(view).create());
	}

	public static void showAlertDialog(Context context, String message) {
		show(new AlertDialog.Builder(owner(context)).setMessage(message).setPositiveButton("确认", null).create());
	}

	public static void showAlertDialog(Context context, String title, String message, final AbDialogOnClickListener l) {
		show(new AlertDialog.Builder(owner(context)).setTitle(title).setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (l != null) l.onPositiveClick();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (l != null) l.onNegativeClick();
					}
				}).create());
	}

	/** Dismisses every dialog shown for the activity behind the context. */
	public static void removeDialog(Context context) {
		Context owner = owner(context);
		for (Dialog d : new ArrayList<Dialog>(SHOWN)) {
			if (owner(d.getContext()) == owner) dismiss(d);
		}
	}

	/** Dismisses the dialog that holds the view (or one of its descendants). */
	public static void removeDialog(View view) {
		View root = view.getRootView();
		for (Dialog d : new ArrayList<Dialog>(SHOWN)) {
			if (d.getWindow() != null && d.getWindow().peekDecorView() == root) dismiss(d);
		}
	}

	private static void show(final Dialog d) {
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SHOWN.remove(d);
			}
		});
		SHOWN.add(d);
		d.show();
	}

	private static void dismiss(Dialog d) {
		SHOWN.remove(d);
		if (d.isShowing()) d.dismiss();
	}

	private static Context owner(Context c) {
		for (Context x = c; x instanceof ContextWrapper; x = ((ContextWrapper) x).getBaseContext()) {
			if (x instanceof Activity) return x;
		}
		return c;
	}
}
