/*
 * Runs the first step of cloud account sign-up. It checks an email, a password typed twice and a
 * chosen registration region. It then calls the cloud registration on a worker thread and routes
 * the parsed result back through a static Handler. That handler also receives the country list
 * fetched by GetCloudRegistCountry and the row picked in the country dialog, so three kinds of
 * message share one switch. isRun and registerThread allow one request at a time; onStop and every
 * handled message reset both. On success the credentials go to preferences and the database before
 * Register_2 is shown.
 */
package com.zendevo.foscamnvr.view.subview.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.fscloud.ICloudMethodID;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.RegisterCountry;
import com.zendevo.foscamnvr.runnable.GetCloudRegistCountry;
import com.zendevo.foscamnvr.userwidget.PasswordInputVisible;
import com.zendevo.foscamnvr.userwidget.PasswordStrengthView;
import com.zendevo.foscamnvr.userwidget.RegisterCountryListDialog;
import com.zendevo.foscamnvr.util.AppInfoUtils;
import com.zendevo.foscamnvr.util.CommonUtils;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.zendevo.foscamnvr.util.SystemUtil;
import com.zendevo.foscamnvr.view.subview.forgetpwd.ForgetPwdFragmentActivity;
import com.prisania.nvrviewer.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_1 extends BaseFragment implements View.OnClickListener
{
	private final String TAG = "Register_1";
	private EditText et_email = null;
	private PasswordStrengthView et_pwd1 = null;
	private EditText et_pwd2 = null; // password 2
	private Button btn_register_area = null;
	private CheckedTextView chk_agree = null;
	private Button btn_protocol = null;
	private Button btn_validate = null;
	/**
	 * Static, so the fetched country list is shared by every instance and survives this fragment
	 * being recreated; the handler replaces it with each country-list reply, and initControl
	 * clears it when the app language has changed.
	 */
	public static List<RegisterCountry> register_area = null;
// 是否返回
	private boolean isRun = false;
	// 当前所选的区域
	private int current_register_area_position = -1;
// 请求验证邮箱信息参数
	String strEmail = null;
	/**
	 * strEmail, strPwd and strZone are written by registerRunable on the worker thread and read
	 * later by the handler, which saves them or passes the email on to the forgot-password screen.
	 */
	private String strPwd = null;
	private String strZone = null;
// 验证邮箱请求线程，目的是为了控制线程数
	private Thread registerThread = null;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * fragment, so results sent from the worker thread are handled there.
	 */
	private Register_1Handler currHandler = new Register_1Handler(this);
	
	// 获取验证码
	private Runnable registerRunable = new Runnable()
	{
		@Override
		public void run()
		{
			strEmail = et_email.getText().toString().trim();
			strPwd = et_pwd1.et_pwd.getText().toString().trim();
			EFosCloudZone zone ;
			// The zone string of the selected country is compared with COM's value, and any other
			// zone falls back to CN; the button handler only starts this thread after
			// isAreaSelected passes.
			if(EFosCloudZone.COM.getValue().equals(register_area.get(current_register_area_position).getZone())){
				zone = EFosCloudZone.COM;
			}else {
				zone = EFosCloudZone.CN;
			}
			strZone = zone.getValue();
			Logs.d(TAG, "zone========" + zone);
			// Blocking network call, which is why the whole request runs in this Runnable rather
			// than in onClick.
			String strResult = CloudAPI.registerAccount(getActivity().getApplicationContext(), strEmail, strPwd, zone);
			Logs.d(TAG, "注册返回结果：" + strResult);
			// 当线程执行完毕，而在主线程未做处理之前退出该Activity
			if(!isRun||currHandler==null){
				return;
			}
			if (strResult != null && !"".equals(strResult))
			{
				try
				{
					// An empty errorCode means success. Otherwise the code is matched by substring
					// in the order below, so the first fragment it contains decides the message,
					// and unmatched codes become CLOUD_FAILED. A reply without an errorCode key
					// throws JSONException and is also reported as CLOUD_FAILED.
					String returnCode = (new JSONObject(strResult)).getString("errorCode");
					if(returnCode.equals("")){
						currHandler.sendEmptyMessage(MessageCode.CLOUD_SUCCESS);
					}else if(returnCode.contains("009999")){//系统繁忙
						currHandler.sendEmptyMessage(MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT);
					}else if(returnCode.contains("000006")){//系统未知错误
						currHandler.sendEmptyMessage(MessageCode.CLOUD_INVALID_PARAMETER);
					}else if(returnCode.contains("000066")){//系统维护，请稍后重试.
						currHandler.sendEmptyMessage(MessageCode.FC_SYSTEM_UPGRADE);
					}else if(returnCode.contains("000099")){//Operation not authorized
						currHandler.sendEmptyMessage(MessageCode.CLOUD_SYSTEM_ERROR);
					}else if(returnCode.contains("002501")){//Email fail to send
						currHandler.sendEmptyMessage(MessageCode.CLOUD_EMAIL_SEND_ERROR);
					}else if(returnCode.contains("020012")){//需要邀请码
						currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_USERNAME_ALREADY_EXISTS_AND_ACTIVATED);
					}else if(returnCode.contains("020050")){//无效的邀请码
						currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_USER_INVITATION_CODE_INVALID);
					}else if(returnCode.contains("020081")){//该账号已注册
						currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_ALREADY_ACTIVATED);
					}else{
						currHandler.sendEmptyMessage(MessageCode.CLOUD_FAILED);
					}
				}
				catch (JSONException e)
				{
					Logs.e(TAG, e.getMessage());
					currHandler.sendEmptyMessage(MessageCode.CLOUD_FAILED);
				}
			}
			else
			{
				// A null or empty reply becomes CLOUD_UNKNOW_ERR, which the handler shows either
				// as a failed registration or as a network problem, depending on connectivity.
				currHandler.sendEmptyMessage(MessageCode.CLOUD_UNKNOW_ERR);
				Logs.v(TAG, "云服务返回的数据内容为null");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.register_1, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// 重设Fragment标记
		((RegisterFragmentActivity) getActivity()).resetTagFragment(this, 0);
		// initControl finds every view through getActivity().findViewById, so it runs here, once
		// the activity has been created.
		initControl();
	}

	private void initControl()
	{
		getActivity().findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.register_register_title);
		et_email = (EditText) getActivity().findViewById(R.id.et_email);
		et_pwd1 = (PasswordStrengthView) getActivity().findViewById(R.id.et_pwd1);
		et_pwd1.et_pwd.setBackgroundResource(R.drawable.a_sel_edit_bg);
		// 设置背景，防止两个的文字错位
		et_pwd1.et_pwd.setHintTextColor(getActivity().getResources().getColor(R.color.bg_assist_disable));
		// One 50-character limit is shared by both password fields, matching the upper bound of 50
		// in the pattern in isPwdValidate.
		InputFilter[] filters = { new InputFilter.LengthFilter(50) };
		et_pwd1.et_pwd.setFilters(filters);
		et_pwd1.setPasswordInfo(R.string.register_password_notice);

		et_pwd2 = ((PasswordInputVisible) getActivity().findViewById(R.id.piv_pwd_2)).passwordInput;
		et_pwd2.setFilters(filters);
		et_pwd2.setSingleLine();
		et_pwd2.setHintTextColor(getActivity().getResources().getColor(R.color.bg_assist_disable));
		et_pwd2.setBackgroundResource(R.drawable.a_sel_edit_bg);
		et_pwd2.setHint(R.string.register_confirm_password);

		et_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_register_area = (Button) getActivity().findViewById(R.id.btn_register_area);
		// This placeholder text is what isAreaSelected compares against to tell that no region has
		// been chosen yet.
		btn_register_area.setText(getActivity().getResources().getString(R.string.register_btn_area_tip));
		chk_agree = (CheckedTextView) getActivity().findViewById(R.id.chk_agree);
		btn_protocol = (Button) getActivity().findViewById(R.id.btn_protocol);
		btn_validate = (Button) getActivity().findViewById(R.id.btn_validate);
		btn_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 给控件添加事件
		btn_register_area.setOnClickListener(this);
		chk_agree.setOnClickListener(this);
		btn_protocol.setOnClickListener(this);
		btn_validate.setOnClickListener(this);
		// 当切换语言，清空区域国家地区数据
		if(register_area!=null){
			// Emptying the list makes the next tap on the region button fetch the country names
			// again, because onClick refetches whenever the list is null or empty.
			if(Global.sysLanguage != AppInfoUtils.getLanguage(getActivity())){
				register_area.clear();
			}
				
		}
	}

	/**
	 * 验证邮箱
	 */
	private boolean isEmailValidate()
	{
		boolean isSucc = false;
		// This local variable shadows the field, so validation leaves untouched the value that
		// registerRunable later sends.
		String strEmail = et_email.getText().toString().trim();
		if (strEmail.equals(""))
		{
			et_email.requestFocus();
			Tip.showWarning(getActivity(), R.string.register_email_is_null);
		}
		else if (!strEmail.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"))
		{
			et_email.requestFocus();
			Tip.showWarning(getActivity(), R.string.s_email_format_err);
		}
		else
		{
			isSucc = true;
		}
		return isSucc;
	}

	/**
	 * 是否选择了注册区域
	 */
	private boolean isAreaSelected()
	{
		boolean isSelected = false;
		// Once a country row is picked, the button shows the country name instead of the
		// placeholder, so the check passes.
		if (btn_register_area.getText().equals(getActivity().getResources().getString(R.string.register_btn_area_tip)))
		{
			Tip.showWarning(getActivity(), R.string.register_area_not_selected_warning);
		}
		else
		{
			isSelected = true;
		}
		return isSelected;
	}

	/**
	 * 验证密码
	 */
	private boolean isPwdValidate()
	{
		boolean isSucc = false;
		// Both values are trimmed, as in registerRunable, so leading and trailing spaces play no
		// part in the comparison or in what is sent.
		String pwd1 = et_pwd1.et_pwd.getText().toString().trim();
		String pwd2 = et_pwd2.getText().toString().trim();
		if (pwd1.equals(""))
		{
			et_pwd1.et_pwd.requestFocus();
			Tip.showWarning(getActivity(), R.string.register_pwd_blank);
		}
		else if (!pwd1.equals(pwd2))
		{
			et_pwd1.et_pwd.requestFocus();
			Tip.showWarning(getActivity(), R.string.register_err_pwd_diffrent);
		}
		else if (!pwd1.matches("[0-9a-zA-Z~!@$#%^*()_+={}:\"|<>?`\\-;'\\,./]{6,50}"))
		{
			Tip.showWarning(getActivity(), getActivity().getResources().getString(R.string.register_cloud_pw_format_error) + "\"");
		}
		// 纯数字、纯字母或纯符号的密码强度太弱
		else if (pwd1.matches("(?=[0-9]+$)(?=[^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
				|| pwd1.matches("(?=[^0-9]+$)(?=[a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
				|| pwd1.matches("(?=[^0-9]+$)(?=[^a-zA-Z]+$)(?=[~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+"))
		{
			Tip.showWarning(getActivity(), getActivity().getResources().getString(R.string.s_cloud_pw_strength_weak));
		}
		else
		{
			isSucc = true;
		}
		return isSucc;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (chk_agree != null)
		{
			// Restores the agreement state that onClick recorded in isChecked, then enables the
			// submit button only when it is checked, using the same styling as the chk_agree
			// branch of onClick.
			chk_agree.setChecked(isChecked);
			if (btn_validate != null)
			{
				if (chk_agree.isChecked())
				{
					btn_validate.setEnabled(true);
					btn_validate.setTextColor(Color.WHITE);
					btn_validate.setBackgroundResource(R.drawable.a_sel_btn_commit);
				}
				else
				{
					btn_validate.setEnabled(false);
					btn_validate.setTextColor(getActivity().getResources().getColor(R.color.jump_press));
					btn_validate.setBackgroundResource(R.drawable.a_sel_btn_pop_cancel);
				}
			}
		}
		// 当更改了注册区域之后，返回注册界面，地区显示为上次更改的国家名
		if(btn_register_area != null){
			if(register_area != null){
				// The bounds check keeps the position from indexing past a list that was emptied
				// after a language change, or that has not been chosen from yet (-1).
				if(current_register_area_position>=0 && current_register_area_position < register_area.size()){
					btn_register_area.setText(register_area.get(current_register_area_position).getCountryName());
				}
			}
		}
	}

	@Override
	public void onStop()
	{
		// 标记没有验证结果返回
		isRun = false;
		// 标记没有验证线程
		registerThread = null;
		((RegisterFragmentActivity) getActivity()).hideProgress();
		super.onStop();
	}

	/**
	 * 获取选择国家的对话框
	 * 
	 * @param select_data
	 *            当前已选择在第几行，当还未选择，传-1
	 */
	private void showSelectAreaDialog(int select_data)
	{
		RegisterCountryListDialog dropDownDialog = new RegisterCountryListDialog(getActivity(), select_data, register_area, currHandler,
				R.string.register_area_not_selected_warning);
		dropDownDialog.show();
	}
	
	static class Register_1Handler extends Handler{
		
		/**
		 * Weak reference, so queued messages do not keep a finished fragment alive; when it has
		 * been collected, the message is ignored.
		 */
		private WeakReference<Register_1> weak_register_1;
		
		Register_1Handler(Register_1 register_1) {
			weak_register_1 = new WeakReference<Register_1>(register_1);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Register_1 register_1 = weak_register_1.get();
			if(register_1 == null){
				return;
			}
			// Reset for every message, including dropdown clicks and country-list replies, and the
			// progress dialog is hidden whenever the activity still exists.
			register_1.isRun = false;
			register_1.registerThread = null;
			if(register_1.getActivity() != null) {
				((RegisterFragmentActivity) register_1.getActivity()).hideProgress();
			}
			switch (msg.what) {
			// CLOUD_SUCCESS falls through, so both codes share one branch; arg1 tells a
			// country-list reply apart from a registration reply.
			case MessageCode.CLOUD_SUCCESS:
				
			case MessageCode.CLOUD_ACCOUNT_USERNAME_ALREADY_EXISTS_AND_ACTIVATED:
				// arg1 为 37 时表示查询国家列表的结果
				if(ICloudMethodID.QUERY_REGISTE_COUNTRY == msg.arg1){
				// The static list is replaced by the reply; a null reply opens no dialog and the
				// old list is lost.
				register_area = (List<RegisterCountry>) msg.obj;
				if(register_area != null){
					register_1.showSelectAreaDialog(register_1.current_register_area_position);
				}
				}else{
					Register_2 register_2 = new Register_2();
					// The credentials are saved under these preference keys and inserted as a
					// cloud account before the transaction replaces the container with Register_2.
					SharedPreferenceUtils.save2preference(register_1.getActivity(), new String[]{

							"register_email",
							"register_pwd",
							"register_zone"
					},new Object[]{
							register_1.strEmail,
							register_1.strPwd,
							register_1.strZone
					});
					DBHelper.getInstance(register_1.getActivity()).insertCloudAccount(register_1.strEmail, register_1.strPwd, register_1.strZone);
					register_1.gotoFragment(register_1.getActivity().getFragmentManager().beginTransaction(), R.id.ll_registerfragmentactivity, register_2);
				}
				break;
			case MessageCode.CLOUD_UNKNOW_ERR:
			case MessageCode.CLOUD_FAILED:
			case MessageCode.CLOUD_INVALID_PARAMETER:
			case MessageCode.CLOUD_SYSTEM_ERROR:
			case MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT:
				// The same failure codes come from both requests, so arg1 picks the wording. A
				// registration failure shows a network warning only when no connection is found.
				if(ICloudMethodID.QUERY_REGISTE_COUNTRY == msg.arg1 ){
					Tip.showWarning(register_1.getActivity(), R.string.register_query_country_fail);
				}else{
					if (CommonUtils.isNetWorkConnect(register_1.getActivity()))
					{
						Tip.showWarning(register_1.getActivity(), R.string.register_register_fail);
					}
					else
					{
						Tip.showWarning(register_1.getActivity(), R.string.register_network_exception);
					}
				}

				
				break;
			case MessageCode.FC_SYSTEM_UPGRADE:
				Tip.show(register_1.getActivity(), R.string.fs_system_upgrade);
				break;
			case MessageCode.CLOUD_EMAIL_SEND_ERROR:
				Tip.showWarning(register_1.getActivity(), R.string.register_email_send_err);
				break;

			case MessageCode.OTHER_DROP_DOWN_LIST_ITEMCLICK:

				// arg1 is used as the row index into register_area, and it also becomes the
				// position that registerRunable and btn_protocol read; the row's zone is kept in
				// preferences.
				register_1.current_register_area_position = msg.arg1;
				register_1.btn_register_area.setText(register_area.get(msg.arg1).getCountryName());
				SharedPreferenceUtils.save2preference(register_1.getActivity(), new String[]{"register_btn_text_zone"}, new Object[]{register_area.get(msg.arg1).getZone()});
				break;
			case MessageCode.CLOUD_ACCOUNT_USER_INVITATION_CODE_INVALID:

				Tip.showWarning(register_1.getActivity(), R.string.register_invalid_invitationcode);

				break;
			case MessageCode.CLOUD_ACCOUNT_ALREADY_ACTIVATED:
				// Offers a jump to the forgot-password screen, with the email and a flag saying
				// the user came from registration stored in preferences first.
				new AlertDialog.Builder(register_1.getActivity()).setTitle(R.string.s_tip)
						.setMessage(R.string.register_tip_register_account_exist)
						.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// 跳转到忘记密码界面，并标记从注册界面来
								SharedPreferenceUtils.save2preference(register_1.getActivity(), new String[] {
										// 请求找回密码，隐藏本界面，重新设置密码时需要
										"is_from_register", "forget_pwd_username" }, new Object[] { true, register_1.strEmail });
								// 打开找回密码界面
								SystemUtil.gotoActivity(register_1.getActivity(), ForgetPwdFragmentActivity.class, true);
							}
						}).setNegativeButton(R.string.cancel, null).create().show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Holds the agreement state across onResume calls, where it is copied back into chk_agree.
	 */
	private boolean isChecked = false;
	@Override
	public void onClick(View v)
	{
		// Every click first dismisses any showing toast and the soft keyboard.
		Tip.toastCancel();
		CommonUtils.dismissKeyboard(getActivity());
		switch (v.getId())
		{
		case R.id.navigate_left:
			((RegisterFragmentActivity) getActivity()).onClick(v);
			break;
		case R.id.btn_register_area:// 注册区域选择
			// The country list is fetched in the background only when absent or empty; the reply
			// arrives in currHandler, which hides the progress dialog and opens the chooser.
			if (register_area == null || register_area.size() == 0)
			{
				((RegisterFragmentActivity) getActivity()).showProgress(getString(R.string.register_quering_country), false);
				// The true or false flag follows the device locale's country: true only for "CN".
				if (getResources().getConfiguration().locale.getCountry().equals("CN"))
				{
					// 以CN的身份向服务器请求注册某个地区
					Global.es.submit(new GetCloudRegistCountry(getActivity(), currHandler,true));
				}
				else
				{
					// 以COM的身份向服务器请求注册某个地区
					Global.es.submit(new GetCloudRegistCountry(getActivity(), currHandler,false));
				}
			}
			else
			{
				showSelectAreaDialog(current_register_area_position);
			}
			break;
		case R.id.chk_agree:// 同意超级管理员协议
			
			chk_agree.setChecked(!chk_agree.isChecked());
   			if (chk_agree.isChecked())
			{
				btn_validate.setEnabled(true);
				btn_validate.setTextColor(Color.WHITE);
				btn_validate.setBackgroundResource(R.drawable.a_sel_btn_commit);
			}
			else
			{
				btn_validate.setEnabled(false);
				btn_validate.setTextColor(getActivity().getResources().getColor(R.color.jump_press));
				btn_validate.setBackgroundResource(R.drawable.a_sel_btn_pop_cancel);
			}
   			
   			isChecked = chk_agree.isChecked();
   			
			break;
		case R.id.btn_protocol:// 超级管理员协议
			// When the list is loaded but no row is chosen (position -1), COM is kept and the
			// locale is not checked; the locale decides only when there is no list.
			EFosCloudZone zone = EFosCloudZone.COM;
			// 根据所选注册区域或系统地区决定显示哪个区域的协议
			if(register_area != null && register_area.size() > 0){
				if(current_register_area_position >= 0 && current_register_area_position < register_area.size()){
					if(zone.toString().equals(register_area.get(current_register_area_position).getZone())){
						zone = EFosCloudZone.COM;
					}else{
						zone = EFosCloudZone.CN;
					}
				}
			}else if(getResources().getConfiguration().locale.getCountry().equals("CN")){
				zone = EFosCloudZone.CN;
			}else{
				zone = EFosCloudZone.COM;
			}
			gotoFragment(getActivity().getFragmentManager().beginTransaction(), R.id.ll_registerfragmentactivity, new Register_protocol(zone));
			break;
		case R.id.btn_validate:// 验证码
			if (isEmailValidate() && isPwdValidate())
			{
				if (isAreaSelected())
				{
					// A non-null registerThread means a request is in flight, so further taps do
					// nothing until the handler or onStop clears it.
					if (registerThread == null)
					{
						// isRun must be true before the thread starts, or the worker would drop
						// its reply without sending a message.
						isRun = true;
						((RegisterFragmentActivity) getActivity()).showProgress(R.string.register_request_validate, false);
						registerThread = new Thread(registerRunable);
						registerThread.start();
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
