/*
 * Backs the local/account page. It inflates local_fragment and then connects the records,
 * settings, help, buy and logout rows to a single click handler. It also shows the version name
 * and the user name. Logging out first asks for confirmation, then sends a logout to each NVR in
 * Global.mNVRInfoList and clears that list. Finally it wipes the stored account, opens
 * LoginActivity and finishes the host activity. The buy row opens a store page chosen by the
 * locale's country.
 */
package com.zendevo.foscamnvr.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.common.AppInfo;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.LogLevelSet;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.userwidget.TipDialog;
import com.zendevo.foscamnvr.util.SystemUtil;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;
import com.zendevo.foscamnvr.view.subview.photo.PhotoActivity;
import com.prisania.nvrviewer.R;

public class LocalFragment extends BaseFragment implements View.OnClickListener{
	private TextView version_text = null;	
	private RelativeLayout rl_buy_device = null;
	private TextView tv_account_name = null;	
	private TipDialog mLogoutDialog = null;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.local_fragment, container, false);
	}
	
	/**-----------------------------Fragment 的几个生命周期------------------------- */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the host activity, so this must run after the activity's
		// content exists, which is why it is called from onActivityCreated rather than
		// onCreateView.
		initControl();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		TextView textView = (TextView) getActivity().findViewById(R.id.version_text);
		// getString needs the fragment to be attached, so the text is set only when isAdded() is
		// true.
		if (isAdded()) {
			textView.setText(getString(R.string.local_version) + AppInfo.getVersionName(getActivity()));
		} 
	}
	
	/**初始化控件*/
	private void initControl(){
		getActivity().findViewById(R.id.recordsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.appSettingLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.helpLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.logoutButton).setOnClickListener(this);	
		
		version_text =(TextView)getActivity().findViewById(R.id.version_text);
		version_text.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Each press on the version text calls LogLevelSet with false. Returning false
				// leaves the touch unconsumed, so the view still gets normal handling.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					LogLevelSet.getInstance().setLevel(getActivity(),false);
				}
				return false;
			}
		});
	
		rl_buy_device = (RelativeLayout)getActivity().findViewById(R.id.rl_buy_device);
		rl_buy_device.setOnClickListener(this);
		
		tv_account_name = (TextView)getActivity().findViewById(R.id.tv_account_name);
		tv_account_name.setText(Account.getInstance().getUserName());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.appSettingLayout:{
			Intent mIntent = new Intent(getActivity(),AppSetActivity.class);
			startActivity( mIntent );
			break;
		}	
		case R.id.recordsLayout:
			SystemUtil.gotoActivity(getActivity(), PhotoActivity.class,false);			
			break;
			
		case R.id.helpLayout:{
			Intent hIntent = new Intent(getActivity(),HelpActivity.class);
			startActivity( hIntent );
			break;
		}	
			
		case R.id.rl_buy_device:{
			doBuyProduct();			
			break;
		}
			
		case R.id.logoutButton:
			showLogoutDialog();
			break;
		}
	}
	
	/**
	 * Clears the saved account first, so LoginActivity starts without a stored user. Finishing the
	 * host then removes the logged-in screens from the back stack.
	 */
	private void loginOut() {
		Account.getInstance().cleanAccountInfo(getActivity());
		Intent iMainActivity = new Intent(getActivity(), LoginActivity.class);
		startActivity(iMainActivity);
		getActivity().finish();
	}
	
	/**退出登录*/
	private void showLogoutDialog(){
		 // The dialog is built lazily. Its OK and Cancel listeners are set again on every show.
		 // Both listeners dismiss it and null the field, so the next logout builds a new dialog.
		 if(mLogoutDialog == null){
			 mLogoutDialog = new TipDialog(getActivity(), R.string.cloud_logout_tip, true, true);
		}
		 
		 mLogoutDialog.setOkBtnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (NVRInfo t : Global.mNVRInfoList) {
					// A null handler is passed, so each logout is sent without any result
					// callback.
					SyncNVRSDKUtil.sendLoggoutMsg(t, null);
				}
				if (Global.mNVRInfoList != null) {
					Global.mNVRInfoList.clear();
				}
				loginOut();
				if (mLogoutDialog != null) {
					mLogoutDialog.dismiss();
				}				
				mLogoutDialog = null;				 
			}
		});
		
		mLogoutDialog.setCancelBtnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mLogoutDialog != null) {
					mLogoutDialog.dismiss();
				}				
				mLogoutDialog = null;
			}
		});
		
		mLogoutDialog.show();
	}
	
	private void doBuyProduct(){
		
		String url = "";
		final String STR_COUNTRY = getResources().getConfiguration().locale.getCountry();
		
		// Only the country code "CN" selects the first link. For example, an en_US locale gives
		// "US" and so gets the other link.
		if(STR_COUNTRY.equals("CN"))
		{			
			url = "http://shop.example/shop/view_shop.htm";

		}else{
			//不是中国地区，就给亚马逊的购买链接
			url = "http://www.amazon.com/gp/aw/s/ref=is_box_?k=zendevo";
		}		
		
		// The URL is sent as a VIEW intent, so whichever installed app handles web links opens it.
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));  
		getActivity().startActivity(intent);
	}
}
