/* Stand-in for AndBase's AbTaskItem: one unit of work for AbTask, holding its listener. */
package com.ab.task;

public class AbTaskItem {

	private AbTaskListListener listener;

	public AbTaskListListener getListener() {
		return listener;
	}

	public void setListener(AbTaskListListener listener) {
		this.listener = listener;
	}
}
