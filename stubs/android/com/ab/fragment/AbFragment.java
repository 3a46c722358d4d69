/* Stand-in for AndBase's AbFragment: the base fragment class, plain android.app.Fragment. */
package com.ab.fragment;

import android.app.Fragment;

public class AbFragment extends Fragment {
}
