/* Stand-in for AndBase's AbTask: runs each item's getList on a worker thread and its update on the main Looper. */
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AbTask {

	private static final Executor EXECUTOR = Executors.newCachedThreadPool();

	public void execute(AbTaskItem... items) {
		final Handler handler = new Handler(Looper.getMainLooper());
		for (AbTaskItem item : items) {
			final AbTaskListListener l = item.getListener();
			if (l == null) continue;
			EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					final List<?> list = l.getList();
					handler.post(new Runnable() {
						@Override
						public void run() {
							l.update(list);
						}
					});
				}
			});
		}
	}
}
