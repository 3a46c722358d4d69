/* Stand-in for AndBase's AbOnWheelChangedListener: told when an AbWheelView's selection changes. */
package com.ab.view.wheel;

public interface AbOnWheelChangedListener {
	void onChanged(AbWheelView wheel, int oldValue, int newValue);
}
