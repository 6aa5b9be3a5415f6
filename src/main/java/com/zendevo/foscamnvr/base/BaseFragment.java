package com.zendevo.foscamnvr.base;

import android.app.Fragment;
import android.app.FragmentTransaction;

import com.zendevo.foscamnvr.common.Tip;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

	public BaseFragment() {
		super();
	}

	/**
	 * Shows a tip near the bottom of the screen.
	 */
	public void showTipBottom(int resId) {
		if (getActivity() != null) {
			Tip.showBottom(getActivity(), resId, 396);
		}
	}

	/**
	 * Replaces the container's fragment with fragment and keeps the step on the back stack, so
	 * Back returns to the current one.
	 */
	public void gotoFragment(FragmentTransaction ft, int containerId, Fragment fragment) {
		ft.replace(containerId, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
}
