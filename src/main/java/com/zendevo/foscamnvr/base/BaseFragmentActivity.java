package com.zendevo.foscamnvr.base;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Base of the screens made of fragment steps (register, forgot password). They run while no
 * account is logged in.
 */
public class BaseFragmentActivity extends BaseActivity {

	@Override
	protected void checkLogin() {
	}

	/**
	 * Shows the first step in the container, without a back stack entry.
	 */
	public void setFragmentContent(int containerId, Fragment fragment) {
		getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	/**
	 * Returns to the previous step, or closes the screen at the first one.
	 */
	public void doBack() {
		FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			finish();
		}
	}
}
