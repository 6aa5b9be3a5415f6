/*
 * Hosts the registration screens: onCreate shows Register_1 in the container, hides the right
 * navigation button and sends the left one to doBack, while tagFragment records fragments by step
 * index.
 */
package com.zendevo.foscamnvr.view.subview.register;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.zendevo.foscamnvr.base.BaseFragmentActivity;
import com.prisania.nvrviewer.R;

/**
 * @ClassName: RegisterFragmentActivity
 * @Description: App注册界面
 */
public class RegisterFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Two slots, so index arguments must be 0 or 1.
	 */
	public Fragment[] tagFragment = new Fragment[2];


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.registerfragmentactivity);
		initControl();
		setFragmentContent(R.id.ll_registerfragmentactivity, new Register_1());
	}

	private void initControl() {
		findViewById(R.id.navigate_right).setVisibility(View.GONE);
		findViewById(R.id.navigate_left).setOnClickListener(this);
	}

	/**
	 * 重置tag Fragment,并设置相应的tag Fragment
	 *
	 * @param curFragment
	 * @param index
	 */
	public void resetTagFragment(Fragment curFragment,int index) {
		// 将index及其后面的fragment置空
		for (int i = index ; i < tagFragment.length; i++) {
			// Slots from index on are cleared so steps left over from an earlier pass are
			// forgotten.
			tagFragment[i] = null;
		}
		tagFragment[index] = curFragment;
	}
	/**
	 * 返回当前index前一个fragment
	 *
	 * @param index
	 */
	public Fragment getLastFragment(int index) {
		Fragment fragment = null;
		// Scans down from index - 1 and returns the nearest set slot; e.g. index 1 returns
		// tagFragment[0] if set, and index 0 returns null.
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
		switch(v.getId()){
		case R.id.navigate_left:
			doBack();
			break;
		default:
			break;
		}

	}
}
