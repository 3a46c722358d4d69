/* Stand-in for AndBase's AbAlertDialogFragment: only its button callback interface is used. */
package com.ab.fragment;

import android.app.DialogFragment;

public class AbAlertDialogFragment extends DialogFragment {

	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
