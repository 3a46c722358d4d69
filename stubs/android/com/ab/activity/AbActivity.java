/* Stand-in for AndBase's AbActivity: keeps the application and an inflater, and injects @AbIocView fields. */
package com.ab.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ab.view.ioc.AbIocView;

import java.lang.reflect.Field;

public class AbActivity extends Activity {

	public Application abApplication;
	public LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		abApplication = getApplication();
		mInflater = getLayoutInflater();
	}

	public void setAbContentView(int layoutResID) {
		// Unlike AndBase, no AbTitleBar wraps the layout here.
		setContentView(layoutResID);
		for (Class<?> c = getClass(); c != AbActivity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				AbIocView a = f.getAnnotation(AbIocView.class);
				if (a == null) continue;
				try {
					f.setAccessible(true);
					f.set(this, findViewById(a.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
