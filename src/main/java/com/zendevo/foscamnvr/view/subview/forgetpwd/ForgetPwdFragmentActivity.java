/*
 * Hosts the password-recovery steps in one container, starting with ForgetPwd_1. It keeps a
 * four-slot record of the fragment shown at each step so that a step can find the nearest earlier
 * one, and the left navigation button calls doBack.
 */
package com.zendevo.foscamnvr.view.subview.forgetpwd;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.zendevo.foscamnvr.base.BaseFragmentActivity;
import com.prisania.nvrviewer.R;

public class ForgetPwdFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public Fragment[] tagFragment = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwdfragmentactivity);

		initControl();
		setFragmentContent(R.id.ll_forgetpwdfragmentactivity, new ForgetPwd_1());
	}

	private void initControl() {
		findViewById(R.id.navigate_right).setVisibility(View.GONE);
		findViewById(R.id.navigate_left).setOnClickListener(this);
	}

	/**
	 * Empties slot index and every later slot, then stores curFragment at index. For example,
	 * index 1 clears slots 1 to 3 and puts the fragment in slot 1, so steps after the current one
	 * are forgotten; index must lie in 0 to 3.
	 */
	public void resetTagFragment(Fragment curFragment, int index) {
		for (int i = index; i < tagFragment.length; i++) {
			tagFragment[i] = null;
		}
		tagFragment[index] = curFragment;
	}

	/**
	 * Walks back from index - 1 and returns the first non-null slot, or null if there is none; for
	 * index 0 the loop does not run.
	 */
	public Fragment getLastFragment(int index) {
		Fragment fragment = null;
		for (int i = index - 1; i >= 0; i--) {
			if (tagFragment[i] != null) {
				fragment = tagFragment[i];
				break;
			}
		}
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigate_left:
			doBack();
			break;
		}
	}
}
