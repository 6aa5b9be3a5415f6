/*
 * Adds an NVR to the app from a typed or prefilled address: a DDNS host or IPv4 address with a
 * port, or a bare 20-character UID, plus a user name and password. connectType parses the address
 * into a fresh NVRInfo, connLogin logs in through SyncNVRSDKUtil and registers mNVREventMsg with
 * GlobalEvent, and the login result comes back to currHandler. After a good login, four flags
 * guarded by a lock on mNVRInfo track device info, UID, event init and login token; each
 * completion path re-checks all four and calls addNVRSuccToDo once they hold. That method rejects
 * duplicates by MAC, stores the NVR and returns to MainActivity after a short wait, while failures
 * go through addFail, which stops events, logs out and shows a tip.
 */
package com.zendevo.foscamnvr.view.subview.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.daltavia.nvr.sdk.FosResult;
import com.zendevo.foscamnvr.adapter.SearchDevicesAdapter;
import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fsenum.EAddNVRType;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.model.DevInfoModel;
import com.zendevo.foscamnvr.model.EventInitInfo;
import com.zendevo.foscamnvr.model.NVRAbilityInitModel;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.model.UserP2PInfoModel;
import com.zendevo.foscamnvr.sdk.GlobalEvent;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.userwidget.PassWordInput;
import com.zendevo.foscamnvr.util.ParseNVRReturn;
import com.zendevo.foscamnvr.view.MainActivity;
import com.prisania.nvrviewer.R;

public class ManualDdnsIPActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ManualDdnsIPActivity";
	private EditText et_ddns_ip_uid = null;
	private Button btn_ddns_ip_uid_connet = null;
	private TextView tv_for_example = null;
	private TextView tv_write_user_pwd = null;

	private EditText et_ddns_ip_username = null;
	private PassWordInput et_ddns_ip_pwd = null;

	private NVRInfo mNVRInfo = null;
	/**
	 * Readiness flags for one add attempt; the NVR is saved only when all four are true, and
	 * onClick resets all of them to false before each connect.
	 */
	private boolean isGetDevInfo = false;
	private boolean isGetUID = false;
	private boolean isGetEventInit = false;
	/**
	 * Starts true, but onClick sets it to false before connLogin, so each attempt still waits for
	 * a non-empty login response.
	 */
	private boolean isGetToken = true;
	// 添加NVR类型
	private EAddNVRType addNVRType;
	// 之前获取下来的UID
	private String tmpUID = null;

	/**
	 * Delay in milliseconds between showing the success message and leaving for MainActivity.
	 */
	private static final int SHOW_WAIT_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_ddns_ip_uid_activity);
		initControl();
	}

	/**
	 * Sets up the form by add type: LAN and scan-QR lock the address field because it is
	 * prefilled, while manual entry leaves it editable and shows the example text.
	 */
	private void initControl() {
		findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) findViewById(R.id.navigate_title))
				.setText(R.string.devices_list_add_new_device);
		et_ddns_ip_uid = (EditText) findViewById(R.id.et_ddns_ip_uid);
		btn_ddns_ip_uid_connet = (Button) findViewById(R.id.btn_ddns_ip_uid_connet);
		btn_ddns_ip_uid_connet.setOnClickListener(this);
		tv_for_example = (TextView) findViewById(R.id.tv_for_example);
		tv_write_user_pwd = (TextView) findViewById(R.id.tv_write_user_pwd);

		Intent intent = getIntent();
		this.tmpUID = intent.getStringExtra("uid_result");
		addNVRType = (EAddNVRType) intent.getSerializableExtra("addNVRType");

		if (addNVRType == EAddNVRType.ADD_NVR_LAN
				|| addNVRType == EAddNVRType.ADD_NVR_SCAN_QR) {
			tv_for_example.setVisibility(View.GONE);
			tv_write_user_pwd.setText(R.string.input_user_pwd);
			et_ddns_ip_uid.setEnabled(false);
			et_ddns_ip_uid.setBackgroundResource(R.drawable.input_disabled);
		} else if (addNVRType == EAddNVRType.ADD_NVR_MANUAL) {
			tv_for_example.setVisibility(View.VISIBLE);
			tv_write_user_pwd.setText(R.string.for_example_note);
			et_ddns_ip_uid.setEnabled(true);
			et_ddns_ip_uid.setBackgroundResource(R.drawable.a_sel_edit_bg);
		}

		// 如果是扫码过来的话，UID需要写上
		if (this.tmpUID != null) {
			et_ddns_ip_uid.setText(tmpUID);
		} else {
			// A QR scan that brought no UID only shows a warning; the form stays usable.
			if (addNVRType == EAddNVRType.ADD_NVR_SCAN_QR) {
				Tip.showWarning(this, R.string.s_uid_blank);
			}
		}
		et_ddns_ip_username = (EditText) findViewById(R.id.et_ddns_ip_username);
		et_ddns_ip_pwd = (PassWordInput) findViewById(R.id.et_ddns_ip_pwd);
		// LAN adds fill the address from the device picked on the search screen, preferring its
		// ip, then its dns, then its uid, each followed by ":port".
		if (addNVRType == EAddNVRType.ADD_NVR_LAN) {
			if (SearchDevicesAdapter.searchNode.ip != null) {
				et_ddns_ip_uid.setText(SearchDevicesAdapter.searchNode.ip + ":"
						+ SearchDevicesAdapter.searchNode.port);
			} else {
				if (SearchDevicesAdapter.searchNode.dns != null) {
					et_ddns_ip_uid.setText(SearchDevicesAdapter.searchNode.dns
							+ ":" + SearchDevicesAdapter.searchNode.port);
				} else {
					if (SearchDevicesAdapter.searchNode.uid != null) {
						et_ddns_ip_uid
								.setText(SearchDevicesAdapter.searchNode.uid
										+ ":"
										+ SearchDevicesAdapter.searchNode.port);
					}
				}
			}
		}

		// Sets the left padding from a dimension, after the background drawable has been chosen
		// above.
		et_ddns_ip_uid.setPadding(
				getResources().getDimensionPixelSize(
						R.dimen.edit_btn_padding_left), 0, 0, 0);
	}

	/**
	 * SDK event listener, active between connLogin and addFail, addNVRSuccToDo or keyCodeBack; its
	 * callbacks share the readiness flags with the CGI threads, so flag updates happen under the
	 * mNVRInfo lock.
	 */
	private NVREventMsg mNVREventMsg = new NVREventMsg() {
		@Override
		public void onNVREventInitInfo(EventInitInfo mEventInitInfo,
				FosEvent_Data data) {
			if (mEventInitInfo != null) {
				super.onNVREventInitInfo(mEventInitInfo, data);
				mNVRInfo.mediaType = mEventInitInfo.machineType;
				mNVRInfo.mac = mEventInitInfo.mac;
				int mRight = mEventInitInfo.usrRight;
				// Only a user right of 2 is accepted; any other value ends the attempt with the
				// no-permission message.
				if (mRight != 2) {
					addFail(R.string.no_permisson);
				} else {
					// Setting the flag and checking all four under one lock keeps two threads from
					// both seeing the set complete half-way.
					synchronized (mNVRInfo) {
						isGetEventInit = true;

						if (isGetDevInfo && isGetUID && isGetEventInit
								&& isGetToken) {
							addNVRSuccToDo();
						}
					}
				}
			} else {
				addFail(R.string.login_fail);
			}
		}

		@Override
		public void onNVREventLoginResp(FosEvent_Data data) {
			// An empty login response is ignored, so isGetToken stays false and the add does not
			// finish from this path.
			if (data == null || data.data == null) {
				return;
			}
			synchronized (mNVRInfo) {
				isGetToken = true;

				if (isGetDevInfo && isGetUID && isGetEventInit && isGetToken) {
					addNVRSuccToDo();
				}
			}
		}

		// Stores the ability model and takes res0 as the real-time recording flag; it sets no
		// readiness flag and only re-checks completion.
		public void onNVREventAbilityResp(NVRAbilityInitModel mNVRAbilityInitModel, FosEvent_Data data) {
			if(mNVRAbilityInitModel != null){
				try {
					mNVRInfo.mNVRAbilityInitModel = mNVRAbilityInitModel;
					//是否支持实时录像标志
					mNVRInfo.isSupportRecode = mNVRAbilityInitModel.res0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (mNVRInfo) {
					if (isGetDevInfo && isGetUID && isGetEventInit && isGetToken) {
						addNVRSuccToDo();
					}
				}
			}
		}

	};

	/**
	 * Receives the login result and cloud status codes posted for mNVRInfo and maps each to a next
	 * step or a failure message.
	 */
	private MyBaseHandler currHandler = new MyBaseHandler(this) {
		@Override
		public void handleMessage(Message msg, Activity tActivity) {
			super.handleMessage(msg, tActivity);
			switch (msg.what) {
			// arg1 carries the SDK login result code that loginReturn interprets.
			case MessageCode.NVR_LOGIN:// 登陆
				loginReturn(msg.arg1);
				break;
			case MessageCode.CLOUD_UNKNOW_ERR:
			case MessageCode.CLOUD_FAILED:
			case MessageCode.CLOUD_INVALID_PARAMETER:
			case MessageCode.CLOUD_SYSTEM_ERROR:
			case MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT:
			case MessageCode.CLOUD_AUTH_OPENID_NOT_EXISTS:
				addFail(R.string.s_err_add_device);
				break;
			case MessageCode.CLOUD_ACCOUNT_THE_IPC_HAS_BEEN_ADDED_BY_OTHERS:// 添加过摄像机
				addFail(R.string.add_camera_setup_add_repeat_tip);
				break;
			case MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS:
			case MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_ACCESSTOKEN_EXPIRED:
				addFail(R.string.s_login_expired);
				break;
			case MessageCode.FC_SYSTEM_UPGRADE:
				addFail(R.string.fs_system_upgrade);
				break;
			// Cloud success path: saves the NVR and puts it at the front of the global list,
			// whereas addNVRSuccToDo appends it to the end.
			case MessageCode.CLOUD_SUCCESS:// nvr 接收到添加nvr操作成功
				showProgress(R.string.manual_ddns_ip_add_nvr_succ, false);
				// 加入到数据库
				DBHelper db = DBHelper.getInstance(ManualDdnsIPActivity.this);
				db.insertNVRInfo(mNVRInfo, "tab_nvrinfo");

				Global.mNVRInfoList.add(0, mNVRInfo);

				GlobalEvent.getInstance().endGetEvent();
				GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);

				// 显示成功，当前页面并关闭删除搜索连接页面
				// 显示等待成功或失败
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Activity mSearchDevicesActivity = null;
						// Looks through the tracked activity stack for the search screen so it can
						// be closed along with this one.
						for (Activity activity : com.zendevo.foscamnvr.common.Global.mActivityTask) {
							if (activity instanceof SearchDevicesActivity) {
								mSearchDevicesActivity = activity;
								break;
							}
						}
						if (mSearchDevicesActivity != null) {
							mSearchDevicesActivity.finish();
						}
						Intent t = new Intent(ManualDdnsIPActivity.this,
								MainActivity.class);
						// REORDER_TO_FRONT brings an existing MainActivity forward instead of
						// stacking a new one.
						t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(t);
						finish();
					}
				}, SHOW_WAIT_TIME);
				break;
			}
		}
	};

	/**
	 * Result 0 starts the device-info CGI request on its own thread and, at the same time,
	 * resolves the UID in a way that depends on the add type; any other code ends the attempt with
	 * a matching message.
	 */
	private void loginReturn(final int result) {
		if (result == 0) {
			Logs.i(TAG, "login succ");
			new SendCGICmdThread(mNVRInfo, CGICmdList.getDevInfoCmd(),
					new SendCGICmdThread.OnCGIResult() {
						public void onCGIResult(int re, String mQCMsgData) {
							if (mQCMsgData == null) {// 获取失败
								addFail(R.string.manual_ddns_ip_get_nvr_dev_fail);
							} else {
								// 解析
								String str = ParseNVRReturn
										.getResult(mQCMsgData);
								// A parsed result of "0" means the device-info command succeeded;
								// anything else fails the attempt.
								if (str != null && str.equals("0")) {
									Logs.i(TAG,
											"EventID.NVR_CGI_INFO:getDevInfo");
									DevInfoModel devInfo = ParseNVRReturn
											.cgiDevInfo(mQCMsgData);
									// A reply that does not parse into a model still marks device
									// info as done, leaving productType and devName unset.
									if (devInfo != null) {
										Logs.i(TAG, "get dev info succ");
										mNVRInfo.productType = devInfo.productType;
										mNVRInfo.devName = devInfo.devName;
									}

									synchronized (mNVRInfo) {
										isGetDevInfo = true;

										if (isGetDevInfo && isGetUID
												&& isGetEventInit
												&& isGetToken) {
											addNVRSuccToDo();
										}
									}

								} else {
									addFail(R.string.manual_ddns_ip_get_nvr_dev_fail);
								}
							}
						}
					}).start();

			// Scan-QR adds take the UID from the scanned intent extra, with no request to the
			// device.
			if (addNVRType == EAddNVRType.ADD_NVR_SCAN_QR) {// 扫码，直接使用扫描到的内容
				synchronized (mNVRInfo) {
					isGetUID = true;

					mNVRInfo.uid = tmpUID;

					if (isGetDevInfo && isGetUID && isGetEventInit
							&& isGetToken) {
						addNVRSuccToDo();
					}
				}
			} else if (addNVRType == EAddNVRType.ADD_NVR_LAN) {

				// LAN adds take the UID from the search result the user picked.
				synchronized (mNVRInfo) {
					isGetUID = true;

					if (SearchDevicesAdapter.searchNode != null) {
						mNVRInfo.uid = SearchDevicesAdapter.searchNode.uid;
					}

					if (isGetDevInfo && isGetUID && isGetEventInit
							&& isGetToken) {
						addNVRSuccToDo();
					}
				}

			} else if (addNVRType == EAddNVRType.ADD_NVR_MANUAL) {
				// 获取NVR uid
				new Thread(new SendCGICmdThread(mNVRInfo, CGICmdList
						.getUserP2PInfoCmd(),
						new SendCGICmdThread.OnCGIResult() {
							public void onCGIResult(int re, String mQCMsgData) {
								// The reply counts only if it mentions getUserP2PInfo and its
								// result is "0" or "-1"; both codes mark the UID as done, even
								// when no UID could be parsed.
								if (mQCMsgData != null && mQCMsgData.contains("getUserP2PInfo")) {
									// 解析
									String str = ParseNVRReturn
											.getResult(mQCMsgData);
									if (str != null
											&& (str.equals("0") || str
													.equals("-1"))) {
										Logs.i(TAG,
												"EventID.NVR_CGI_INFO:getUserP2PInfo");
										UserP2PInfoModel userP2PInfo = ParseNVRReturn
												.cgiUserP2PInfo(mQCMsgData);
										if (userP2PInfo != null) {
											Logs.i(TAG,
													"get user p2p info succ");
											mNVRInfo.uid = userP2PInfo.uid;
										}
										synchronized (mNVRInfo) {
											isGetUID = true;

											if (isGetDevInfo && isGetUID
													&& isGetEventInit
													&& isGetToken) {
												addNVRSuccToDo();
											}
										}
									} else {
										addFail(R.string.manual_ddns_ip_get_nvr_dev_fail);
									}
								} else {
									addFail(R.string.manual_ddns_ip_get_nvr_dev_fail);
								}
							}
						})).start();
			}
		} else if (result == FosResult.FOSUSRRET_USRPWD_ERR || result == FosResult.FOSCMDRET_USRNOTEXIST) {// 15用户密码错误
			// 13 nvr 接收到用户密码错误的消息
			addFail(R.string.user_pwd_is_error);
		} else if (result == FosResult.FOSCMDRET_EXCEEDMAXUSR) {// 3达到最大联网数
			// 达到最大连接数
			addFail(R.string.exceed_max_user);
		} else if (result == FosResult.FOSCMDRET_NO_PERMITTION) {
			addFail(R.string.access_deny);
		} else if (result == -8) {
			// A result of -8 is shown as a locked user.
			addFail(R.string.user_is_locked);
		} else {
			addFail(R.string.login_fail);
		}
	}

	/**
	 * Final step once all readiness flags hold; by now event init has filled the MAC, so the
	 * duplicate check here can match existing entries.
	 */
	private void addNVRSuccToDo() {

		// 重复添加的处理
		if (isContain()) {
			addFail(R.string.manual_ddns_ip_has_added);
		} else {
			// The adding message is shown and then replaced by the success message in the same
			// pass.
			showProgress(R.string.s_add_device, false);
			// 加入到数据库
			DBHelper db = DBHelper.getInstance(ManualDdnsIPActivity.this);
			db.insertNVRInfo(mNVRInfo, "tab_nvrinfo");
			GlobalEvent.getInstance().endGetEvent();
			GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
			showProgress(R.string.manual_ddns_ip_add_nvr_succ, false);
			Global.mNVRInfoList.add(mNVRInfo);
			// 显示成功，当前页面并关闭删除搜索连接页面
			// 显示等待成功或失败
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Activity mSearchDevicesActivity = null;
					for (Activity activity : com.zendevo.foscamnvr.common.Global.mActivityTask) {
						if (activity instanceof SearchDevicesActivity) {
							mSearchDevicesActivity = activity;
							break;
						}
					}
					if (mSearchDevicesActivity != null) {
						mSearchDevicesActivity.finish();
					}
					Intent t = new Intent(ManualDdnsIPActivity.this,
							MainActivity.class);
					t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(t);
					finish();
				}
			}, SHOW_WAIT_TIME);
		}
	}

	/**
	 * Order of cleanup: stop event polling, unregister the listener, end the SDK session for
	 * mNVRInfo, and only then hide the progress and show the message.
	 */
	private void addFail(int resid) {
		GlobalEvent.getInstance().endGetEvent();
		GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
		SyncNVRSDKUtil.sendLoggoutMsg(mNVRInfo, null);
		hideProgress();
		Tip.show(this, resid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigate_left:
			// Runs the same SDK cleanup as a hardware back press before closing.
			keyCodeBack();
			finish();
			break;
		case R.id.btn_ddns_ip_uid_connet:
			// Clears the flags from any earlier attempt so a retry cannot finish on stale results.
			isGetDevInfo = false;
			isGetUID = false;
			isGetEventInit = false;
			isGetToken = false;
			connLogin();
			break;
		}
	}

	/**
	 * validateFormat runs first and short-circuits; connectType then replaces mNVRInfo, so every
	 * later step uses the NVRInfo built for this attempt.
	 */
	private void connLogin() {
		try {
			if (validateFormat() && connectType()) {
				// Placeholder media type, overwritten by machineType when the event init info
				// arrives.
				mNVRInfo.mediaType = 8;
				mNVRInfo.user = et_ddns_ip_username.getText().toString();
				mNVRInfo.pwd = et_ddns_ip_pwd.et_password_input.getText()
						.toString();

				if (!isContain()) {
					showProgress(R.string.manual_ddns_ip_is_logging, false);
					// Logs out before logging in, so an earlier session for the same device is
					// ended before the new login starts.
					SyncNVRSDKUtil.sendLoggoutMsg(mNVRInfo, null);
					SyncNVRSDKUtil.sendLoginMsg(mNVRInfo, currHandler);
					// 添加发送端get event连接请求、事件list
					GlobalEvent.getInstance().addSDKMessage(mNVREventMsg);
					GlobalEvent.getInstance().beginGetEvent(mNVRInfo);
				} else {
					Tip.show(this, R.string.manual_ddns_ip_has_added);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while parsing or logging in, such as a port that cannot be parsed,
			// ends as a plain login failure with full cleanup.
			addFail(R.string.login_fail);
		}
	}

	/**
	 * Requires a non-empty address after trimming and a non-empty user name; an empty password is
	 * allowed.
	 */
	private boolean validateFormat() {
		String mDdnsIPUid = et_ddns_ip_uid.getText().toString().trim();
		String mUserName = et_ddns_ip_username.getText().toString();
		et_ddns_ip_pwd.et_password_input.getText().toString();
		if (mDdnsIPUid == null || mDdnsIPUid.equals("")) {
			Tip.show(this, R.string.ddns_ip_uid_is_null);
			return false;
		}
		if (mUserName == null || mUserName.equals("")) {
			Tip.show(this, R.string.user_name_is_null);
			return false;
		}
		return true;
	}

	/**
	 * 检验ddns、uid、ip
	 */
	private boolean connectType() {
		boolean retval = true;
		// Every attempt starts from a new NVRInfo, so values from an earlier attempt do not carry
		// over.
		this.mNVRInfo = new NVRInfo();
		String str_ddns_ip = null;
		int str_port = 0;
		String ddns_ip_uid_port = et_ddns_ip_uid.getText().toString().trim();
		ddns_ip_uid_port = trimHttp(ddns_ip_uid_port);

		if (ddns_ip_uid_port.contains(":")) {
			int interIndex = ddns_ip_uid_port.indexOf(":");
			str_ddns_ip = ddns_ip_uid_port.substring(0, interIndex);
			//判断端口是否正确
			String subUidDDnsIpPort = ddns_ip_uid_port.substring(interIndex + 1, ddns_ip_uid_port.length());
			// The digits-only pattern also matches an empty string, so "host:" reaches parseInt
			// with "" and throws, as does a port too large for an int; connLogin's catch turns
			// both into a login failure.
			if(!subUidDDnsIpPort.matches("^[0-9]*$") ){
				Tip.show(this, R.string.uid_ddns_ip_format_is_error);
				return false;
			}
			str_port = Integer.parseInt(subUidDDnsIpPort);
		} else {
			// uid不带：与端口
			if (ddns_ip_uid_port.matches("[a-zA-Z0-9]{20}")) {
				// Connection type 2 is a UID; for example, a 20-character alphanumeric string with
				// no colon connects by UID with no port.
				mNVRInfo.conType = 2;
				mNVRInfo.uid = ddns_ip_uid_port;
				return true;
			}
		}
		// Checks the host as dotted IPv4 with each part 0 to 255, as one or two digits, 100 to
		// 199, 200 to 249 or 250 to 255; a match gives connection type 0.
		if (str_ddns_ip != null && str_ddns_ip.matches("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b")) {
			mNVRInfo.conType = 0;
			mNVRInfo.ip = str_ddns_ip;
			mNVRInfo.port = str_port;
		} else if (str_ddns_ip != null) {
			// Any host that is not IPv4 is taken as DDNS (type 1), so "nvr.local:88" and a UID
			// written with ":port" both land here.
			mNVRInfo.conType = 1;
			mNVRInfo.ddns = str_ddns_ip;
			mNVRInfo.port = str_port;
		} else {
			// Reached when there is no colon and the text is not a 20-character UID, for example
			// "abc".
			Tip.show(this, R.string.uid_ddns_ip_format_is_error);
			return false;
		}

		return retval;
	}

	private String trimHttp(String url) {
		if (url.contains("http://")) {
			url = url.replace("http://", "");
		} else if (url.contains("https://")) {
			url = url.replace("https://", "");
		}

		return url;
	}

	@Override
	public void keyCodeBack() {
		try {
			if (currHandler != null) {
				// Drops pending login and cloud messages so late results are not handled after the
				// user has left.
				currHandler.removeCallbacksAndMessages(null);
			}
			GlobalEvent.getInstance().endGetEvent();
			GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
			SyncNVRSDKUtil.sendLoggoutMsg(mNVRInfo, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches saved NVRs by MAC only; an entry whose MAC is null or empty never counts as a
	 * duplicate.
	 */
	private boolean isContain(){
		boolean isContain = false;
		for (NVRInfo temp : Global.mNVRInfoList) {
			if (temp.mac != null && temp.mac.equals(mNVRInfo.mac) && !temp.mac.equals("")) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}
}
