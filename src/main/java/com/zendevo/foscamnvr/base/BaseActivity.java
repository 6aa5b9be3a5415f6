package com.zendevo.foscamnvr.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.userwidget.ProgressDialog;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens: keeps them in Global.mActivityTask, sends a user who is not logged in
 * to the cloud to LoginActivity, and shows one progress dialog at a time.
 */
public class BaseActivity extends Activity {

	/** True between onPause and onResume. */
	public boolean isOnPause = false;

	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.mActivityTask.add(this);
		checkLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnPause = true;
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		Global.mActivityTask.remove(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		keyCodeBack();
		super.onBackPressed();
	}

	/**
	 * Called when Back is pressed, before the screen closes.
	 */
	public void keyCodeBack() {
	}

	/**
	 * Opens the login screen and closes this one when no cloud account is logged in. Screens that
	 * run while logged out override it.
	 */
	protected void checkLogin() {
		Account account = Account.getInstance();
		if (!account.getIsLogin()) {
			account.readSharePreference(this);
		}
		if (!account.getIsLogin() && !isFinishing()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * Shows the progress dialog with the text, or changes its text when it is already showing.
	 * 
	 * @param isCancel
	 *            the dialog can be closed by the user
	 */
	public void showProgress(int resId, boolean isCancel) {
		showProgress(getString(resId), isCancel);
	}

	public void showProgress(final String text, final boolean isCancel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(BaseActivity.this, isCancel);
				} else if (isCancel) {
					mProgressDialog.showClose();
				} else {
					mProgressDialog.hideClose();
				}
				mProgressDialog.setCancelable(isCancel);
				mProgressDialog.setContentText(text);
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		});
	}

	public void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					// the window may already be gone while the screen closes
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handler holding its activity weakly; subclasses handle messages in
	 * handleMessage(Message, Activity), which runs only while the activity is alive.
	 */
	public static class MyBaseHandler extends Handler {

		private WeakReference<Activity> mActivity;

		public MyBaseHandler(Activity activity) {
			super(Looper.getMainLooper());
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity activity = mActivity.get();
			if (activity != null) {
				handleMessage(msg, activity);
			}
		}

		public void handleMessage(Message msg, Activity tActivity) {
		}
	}
}
