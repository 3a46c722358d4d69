package com.dorvovik.smartlogistics.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbOnWheelChangedListener;
import com.ab.view.wheel.AbWheelView;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.CarType;

import java.util.ArrayList;
import java.util.List;

/**
 * The plate-prefix picker of the `choose_two` dialog: wheel 1 holds the regions of Constants.CAR
 * (苏, 京, ...), wheel 2 the letters of the chosen region; OK writes e.g. "苏A" into the target
 * (only the region for the regions that list no letters). Both buttons close the dialog.
 */
public class WheelUtil {

	public static void initWheel(Context context, final TextView target,
			final AbWheelView wheel1, final AbWheelView wheel2, Button ok, Button cancel) {
		// Constants.CAR must yield at least one region, because wheel 2 is filled from the first
		// one before any change.
		final List<CarType> regions = ObjectParse.getCarType(Constants.CAR);
		List<String> names = new ArrayList<String>();
		for (CarType r : regions) {
			names.add(r.getText());
		}
		wheel1.setItems(names);
		fillLetters(wheel2, regions.get(0));
		wheel1.setOnWheelChangedListener(new AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// newValue indexes regions, which is the same order the names were added to wheel
				// 1.
				fillLetters(wheel2, regions.get(newValue));
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String letter = wheel2.getCurrentItemValue();
				// A region without letters leaves wheel 2 empty. Its null value then adds nothing,
				// so only the region is written.
				target.setText(wheel1.getCurrentItemValue() + (letter == null ? "" : letter));
				AbDialogUtil.removeDialog(v);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v);
			}
		});
	}

	private static void fillLetters(AbWheelView wheel, CarType region) {
		List<String> letters = new ArrayList<String>();
		// A region with no child list gets an empty wheel, so no letters are left over from the
		// previous region.
		if (region.getChildeCode() != null) {
			for (CarType c : region.getChildeCode()) {
				letters.add(c.getText());
			}
		}
		wheel.setItems(letters);
	}
}
