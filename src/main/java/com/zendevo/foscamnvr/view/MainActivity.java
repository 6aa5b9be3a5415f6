/*
 * Main screen with two tabs, Devices and Local, each shown in a fragment inside one container,
 * plus an add-device menu in a small drop-down or a full-screen popup. A background thread
 * querying the cloud posts result codes to currHandler, which sends the user back to login on auth
 * errors, reloads the device list on other errors, or stores the fetched NVR list and runs a cloud
 * data sync. On each resume with the Devices tab active, the NVR list is reloaded from the local
 * database into Global.mNVRInfoList and the device fragment is refreshed. Exiting through the back
 * key and dialog finishes every tracked activity, logs out each NVR and shuts the SDK down.
 */
package com.zendevo.foscamnvr.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.AppInfo;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fscloud.CloudURL;
import com.zendevo.foscamnvr.fsenum.EAddNVRType;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.runnable.QueryDeviceFromCloudRunnable;
import com.zendevo.foscamnvr.sdk.GlobalEvent;
import com.zendevo.foscamnvr.sdk.sync.SyncAssignThread;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.userwidget.TipDialog;
import com.zendevo.foscamnvr.util.AppInfoUtils;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.zendevo.foscamnvr.util.Utils;
import com.zendevo.foscamnvr.view.proxy.AppUpdateProxy;
import com.zendevo.foscamnvr.view.proxy.CloudDataSyncProxy;
import com.zendevo.foscamnvr.view.subview.add.ManualDdnsIPActivity;
import com.zendevo.foscamnvr.view.subview.add.SearchDevicesActivity;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;
import com.prisania.nvrviewer.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

/******************************************************************************************
 * Class description: The class of main UI.
 * ****************************************************************************************/
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private PopupWindow addCameraWindow = null;

    // Navigate bar.
    private RelativeLayout navigate_right = null;
    /**
     * Holds the row views of the small add menu; refilled each time showPopupWindow runs.
     */
    private ViewHolderMenuAddNVR menu_add_nvr = null;// add camera Menu ViewHolder

    private LinearLayout ll_main_devices = null;
    private TextView tv_main_devices = null;
    private LinearLayout ll_main_local = null;
    private TextView tv_main_local = null;
    private FrameLayout fl_main_contain = null;

    private DevicesListFragment mDevListFrag = null; // Devices
    private LocalFragment mLocalListFrag = null;// Local
    /**
     * Selected tab: 0 for Devices, 1 for Local. Set only by tab clicks, and onResume reselects it.
     */
    private int _index = 0;

    private AppUpdateProxy mAppUpdate = null;
    private CloudDataSyncProxy mCloudDataSyncProxy=null;
    /**
     * Preference key for a boolean that makes doDBCnSync's one-time branch run only while it is
     * absent or false.
     */
    private String KEY_CN_DB_SYNC = "key_cn_db_sync";

    public PopupWindow addCameraWindowBig = null;
    /**
     * True while the full-screen add menu is open, so the back key closes it instead of asking to
     * exit.
     */
    private boolean isShowPopupWindowBig  = false;
    public ViewHolderMenuAddNVRBig menu_add_nvr_big=null;
    private TipDialog exitDialog = null;

    /**
     * Runs on the UI thread with results from QueryDeviceFromCloudRunnable; cases are grouped by
     * message code and any exception in them is only logged.
     */
    private BaseActivity.MyBaseHandler currHandler = new BaseActivity.MyBaseHandler(this) {
        @Override
        public void handleMessage(Message msg, Activity tActivity) {
            MainActivity main_activity=(MainActivity) tActivity;
            try {
                switch (msg.what) {
                    // Certification expired
                    case MessageCode.CLOUD_ACCOUNT_USERID_NOT_EXISTS:
                    case MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS:
                    case MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH:
                    case MessageCode.CLOUD_AUTH_OPENID_NOT_EXISTS:
                    case MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH:
                    case MessageCode.CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH:
                    case MessageCode.CLOUD_AUTH_ACCESSTOKEN_EXPIRED:
                        main_activity.hideProgress();
                        Tip.showWarning(main_activity, R.string.s_login_expired);
                        //clean data
                        Account.getInstance().cleanAccountInfo(main_activity);
                        // re-login
                        main_activity.startActivity(new Intent().setClass(main_activity, LoginActivity.class));
                        main_activity.finish();
                        break;
                    // Device list loaded
                    case MessageCode.CLOUD_UNKNOW_ERR:
                    case MessageCode.CLOUD_FAILED:
                    case MessageCode.CLOUD_INVALID_PARAMETER:
                    case MessageCode.CLOUD_SYSTEM_ERROR:
                    case MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT:
                        main_activity.hideProgress();
                        Logs.i(TAG,"isInMainActivity");
                        main_activity.ShowDevicesList();
                        if (mDevListFrag != null) {
                            mDevListFrag.loadCameraListData();
                        }

                        // Warns only when the list exists and is empty; a null list skips the
                        // warning.
                        if(Global.mNVRInfoList!=null && Global.mNVRInfoList.size()==0){
                            Tip.showWarning(main_activity, R.string.s_loadding_err);
                        }
                        break;
                    // Account NVR list loaded
                    case MessageCode.CLOUD_QUERYDEVICE_SUCCESS:
                        // msg.obj must be an ArrayList of NVRInfo; any other type throws
                        // ClassCastException, which the catch below logs.
                        Global.mNVRInfoList=(ArrayList<NVRInfo>)msg.obj;

                        // Only in pre-login mode does anything follow the store: the SDK shutdown
                        // must finish before the sync starts, and the sync must finish before the
                        // progress hides and the list reloads.
                        if(Global.isPreLogin) {
                            SyncNVRSDKUtil.sendShutdownBeforLogin(new SyncAssignThread.OnFinishPreLogin() {
                                @Override
                                public void onFinish() {
                                    // The proxy is made once and reused; each success replaces its
                                    // finish callback before dataSync starts.
                                    if(mCloudDataSyncProxy==null){
                                        mCloudDataSyncProxy=new CloudDataSyncProxy(MainActivity.this);
                                    }
                                    mCloudDataSyncProxy.setIOnFinshSync(new CloudDataSyncProxy.IOnFinshSync() {
                                        @Override
                                        public void onFinshSync() {
                                            main_activity.hideProgress();
                                            main_activity.selectItem(0);
                                            main_activity.ShowDevicesList();
                                            if (mDevListFrag != null) {
                                                mDevListFrag.loadCameraListData();
                                            }
                                        }
                                    });
                                    mCloudDataSyncProxy.dataSync();
                                }
                            });
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logs.e(TAG,"handle message exception");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A saved language that no longer matches the device language means the whole app
        // restarts: NVRs are logged out, the SDK is de-initialised, and every tracked screen is
        // closed before LoadingActivity starts.
        if (!AppInfoUtils.getLanguage(MainActivity.this).equals(Global.sysLanguage)) {
            for(NVRInfo t:Global.mNVRInfoList){
                SyncNVRSDKUtil.sendLoggoutMsg(t,null);
            }
            SyncNVRSDKUtil.sendNVRDeInitMsg();
            Global.sysLanguage = AppInfoUtils.getLanguage(MainActivity.this);
            // Walks from last to first and skips this activity, which finishes itself after
            // starting LoadingActivity; the list is then emptied.
            for (int i = Global.mActivityTask.size() - 1; i >= 0; i--) {
                if (Global.mActivityTask.get(i) != MainActivity.this)
                    Global.mActivityTask.get(i).finish();
            }
            Global.mActivityTask.clear();
            Global.mNVRInfoList.clear();
            Intent tIntent=new Intent(MainActivity.this, LoadingActivity.class);
            startActivity(tIntent);
            MainActivity.this.finish();

            // Returning here skips the rest of setup, since this instance is already finishing.
            return;
        }

        // Adding the device fragment does not need the views that initControl binds, so it can run
        // first.
        ShowDevicesList();


        // Zone CN selects HOST_CN with language "CHS"; any other zone selects HOST_FOREIGN with
        // "ENU".
        if (Account.getInstance().getZone() == EFosCloudZone.CN) {
            Global.cloudPlatformDomainName = CloudURL.HOST_CN;
            Global.cloudPlatLanguage = "CHS";
        } else {
            Global.cloudPlatformDomainName = CloudURL.HOST_FOREIGN;
            Global.cloudPlatLanguage = "ENU";
        }

        initControl();

        // Must follow initControl: selectItem does nothing while the tab layouts are still null.
        selectItem(0);

        mAppUpdate = new AppUpdateProxy(MainActivity.this);
        // Not while checkLogin sends a logged-out user to log in: the dialog needs a live screen.
        if (!isFinishing()) {
            mAppUpdate.getAppVersion();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the tab chosen before the activity was paused; only the Devices tab reloads
        // data from the database.
        selectItem(_index);

        if(_index==0){
            getDBCnNVRInfo();
        }

    }

    private void initControl() {

        // Element 0 is stored as width and element 1 as height in Global for use by other screens.
        int[] screenSize = AppInfo.getScreenSize(this);

        Global.screenWidth = screenSize[0];
        Global.screenHeight = screenSize[1];
        // The left navigation button is hidden; the right one becomes the add button that opens
        // the small menu.
        findViewById(R.id.navigate_left).setVisibility(View.GONE);
        ImageView navigate_add = (ImageView) findViewById(R.id.imgv_navigate_right);
        navigate_add.setImageResource(R.drawable.sel_bg_add_btn);

        navigate_right = (RelativeLayout) findViewById(R.id.navigate_right);
        navigate_right.setVisibility(View.VISIBLE);
        navigate_right.setOnClickListener(this);

        TextView tv_navigate_title = (TextView) findViewById(R.id.navigate_title);
        tv_navigate_title.setText(R.string.devices_list_devices);

        ll_main_devices = (LinearLayout) findViewById(R.id.ll_main_devices);
        ll_main_local = (LinearLayout) findViewById(R.id.ll_main_local);

        tv_main_devices = (TextView) findViewById(R.id.tv_main_devices);
        tv_main_local = (TextView) findViewById(R.id.tv_main_local);
        fl_main_contain = (FrameLayout) findViewById(R.id.fl_main_contain);

        ll_main_devices.setOnClickListener(this);
        ll_main_local.setOnClickListener(this);
    }

    /**
     * Load data from cloud database.
     * */
    private void loadDataFromCloudPlant() {

        // A non-cancelable progress dialog stays up until a handler case calls hideProgress.
        showProgress(R.string.s_loadding, false);

        // Open a new thread query data from cloud.
        new Thread(new QueryDeviceFromCloudRunnable(MainActivity.this, currHandler)).start();
    }


    /**
     * Load NVR info from the local database and refresh the device list.
     *
     * */
    private void getDBCnNVRInfo() {
        // Runs on the UI thread: the database read, fragment refresh and login check all finish
        // before hideProgress.
        showProgress(R.string.s_loadding, false);
        doDBCnSync();
        selectItem(0);
        ShowDevicesList();
        if (mDevListFrag != null) {
            mDevListFrag.loadCameraListData();
        }

        // Comes after the list refresh; checkLogin is inherited from BaseActivity.
        checkLogin();

        hideProgress();
    }


    private void doDBCnSync() {
        // Defaults to false, so a fresh install takes the first branch once.
        boolean isDBSync = SharedPreferenceUtils.getBoolean(this,
                KEY_CN_DB_SYNC, false);
        if (isDBSync == false) {
            DBHelper db = new DBHelper(this);

            // The rows read here are each inserted again into the same table, then the flag is
            // saved before deleteAccountNVR runs, so a failure in the delete does not repeat this
            // branch.
            Global.mNVRInfoList = db.seletTable("tab_nvrinfo", null);

            for(NVRInfo t:Global.mNVRInfoList){
                db.insertNVRInfo(t, "tab_nvrinfo");
            }
            SharedPreferenceUtils.save2preference(this,
                    new String[] { KEY_CN_DB_SYNC }, new Object[] { true });
            db.deleteAccountNVR("tab_nvrinfo",null);
        } else {
            // Later runs only read the table into the global list.
            Global.mNVRInfoList = new DBHelper(this).seletTable("tab_nvrinfo",
                    null);
        }
    }


    private void showPopupWindow() {

        LayoutInflater mLayoutInflater = null;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        }

        // A new menu view is inflated on every call, while the PopupWindow holding a view is made
        // only on the first call.
        View addView = mLayoutInflater.inflate(R.layout.menu_add_camera, null, true);

        if (addCameraWindow == null) {
            // Width 150 and height 135 are converted by Utils.dip2px before building the window.
            int popWidth = Utils.dip2px(this, 150);
            int popHeight = Utils.dip2px(this, 135);
            addCameraWindow = new PopupWindow(addView, popWidth, popHeight, true);
        }

        addCameraWindow.setAnimationStyle(R.style.AnimFade);
        // The background drawable together with setOutsideTouchable lets a tap outside the menu
        // dismiss it.
        addCameraWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sub_menubg));
        addCameraWindow.setOutsideTouchable(true);

        // Anchored under the add button in the navigation bar.
        addCameraWindow.showAsDropDown(navigate_right);

        if (menu_add_nvr == null) {
            menu_add_nvr = new ViewHolderMenuAddNVR();
        }
        menu_add_nvr.ll_manual_add = (LinearLayout) addView.findViewById(R.id.ll_manual_add);
        menu_add_nvr.ll_scan_qr = (LinearLayout) addView.findViewById(R.id.ll_scan_qr);
        menu_add_nvr.ll_search_land = (LinearLayout) addView.findViewById(R.id.ll_search_land);

        menu_add_nvr.ll_manual_add.setOnClickListener(this);
        menu_add_nvr.ll_scan_qr.setOnClickListener(this);
        menu_add_nvr.ll_search_land.setOnClickListener(this);
    }

    private void hidePopupWindow() {
        if (addCameraWindow != null)
            addCameraWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        Intent qIntent = null;
        Intent sIntent = null;
        Intent mIntent = null;
        // Both tab clicks store _index so onResume restores the tab; each entry in either add menu
        // closes both popups first, then starts its add screen with an EAddNVRType extra.
        switch (v.getId()) {
            case R.id.ll_main_devices:
                selectItem(0);
                _index = 0;
                ShowDevicesList();
                break;
            case R.id.ll_main_local:
                selectItem(1);
                _index = 1;
                ShowLocal();
                break;
            case R.id.navigate_right:
                showPopupWindow();
                break;
            case R.id.ll_manual_add:
            case R.id.ll_manual_add_big:
                hidePopupWindow();
                hidePopupWindowBig();
                mIntent = new Intent(MainActivity.this, ManualDdnsIPActivity.class);
                mIntent.putExtra("addNVRType",EAddNVRType.ADD_NVR_MANUAL);
                startActivity(mIntent);
                break;
            case R.id.ll_scan_qr:
            case R.id.ll_scan_qr_big:
                hidePopupWindow();
                hidePopupWindowBig();
                qIntent = new Intent(MainActivity.this, CaptureActivity.class);
                qIntent.putExtra("addNVRType",EAddNVRType.ADD_NVR_SCAN_QR);
                startActivity(qIntent);
                break;
            case R.id.ll_search_land:
            case R.id.ll_search_land_big:
                hidePopupWindow();
                hidePopupWindowBig();
                sIntent = new Intent(MainActivity.this, SearchDevicesActivity.class);
                sIntent.putExtra("addNVRType",EAddNVRType.ADD_NVR_LAN);
                startActivity(sIntent);
                break;
            // A tap on the full-screen menu's outer layout only closes that menu.
            case R.id.ll_add_menu_big:
                hidePopupWindowBig();
                break;
        }
    }

    /**
     * Only indexes 0 and 1 do anything, and only after initControl has bound the tab layouts;
     * other values leave the tabs unchanged.
     */
    private void selectItem(int indexItem) {

        if (indexItem == 0 && ll_main_devices != null && ll_main_local != null) {

            if(mDevListFrag!=null){
                // Collapses any expanded rows in the device list when the Devices tab is selected.
                mDevListFrag.shrinkAll();
            }

            ll_main_devices.setBackgroundColor(getResources().getColor(R.color.bg_main));
            tv_main_devices.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tab_devices_selected, 0, 0);
            tv_main_devices.setTextColor(getResources().getColor(R.color.text_white));

            ll_main_local.setBackgroundColor(getResources().getColor(R.color.transparent));
            tv_main_local.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tab_local_nor, 0, 0);
            tv_main_local.setTextColor(getResources().getColor(R.color.text_assist_press));

            TextView tv_navigate_title = (TextView) findViewById(R.id.navigate_title);
            tv_navigate_title.setText(R.string.devices_list_devices);

            // The add button is visible on the Devices tab only; index 1 hides it.
            navigate_right.setVisibility(View.VISIBLE);
        } else if (indexItem == 1 && ll_main_devices != null && ll_main_local != null) {
            ll_main_devices.setBackgroundColor(getResources().getColor(R.color.transparent));
            tv_main_devices.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tab_devices_nor, 0, 0);
            tv_main_devices.setTextColor(getResources().getColor(R.color.text_assist_press));

            ll_main_local.setBackgroundColor(getResources().getColor(R.color.bg_main));
            tv_main_local.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_tab_local_selected, 0, 0);
            tv_main_local.setTextColor(getResources().getColor(R.color.text_white));

            TextView tv_navigate_title = (TextView) findViewById(R.id.navigate_title);
            tv_navigate_title.setText(R.string.devices_list_local);

            navigate_right.setVisibility(View.GONE);

        }
    }

    /**
     * Adds the device fragment to the container only once, then hides the Local fragment and shows
     * this one in one transaction; any exception is printed and the view stays as it was.
     */
    private void ShowDevicesList() {
        try {
            FragmentTransaction fragTran = this.getFragmentManager().beginTransaction();

            if (mDevListFrag == null) {
                mDevListFrag = new DevicesListFragment();

                fragTran.add(R.id.fl_main_contain, mDevListFrag);
            }

            if (mLocalListFrag != null) fragTran.hide(mLocalListFrag);
            if (mDevListFrag != null) fragTran.show(mDevListFrag);

            fragTran.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as ShowDevicesList with the roles swapped: the Local fragment is added once, shown, and
     * the device fragment hidden.
     */
    private void ShowLocal() {
        try {
            FragmentTransaction fragTran = this.getFragmentManager().beginTransaction();

            if (mLocalListFrag == null) {
                mLocalListFrag = new LocalFragment();

                fragTran.add(R.id.fl_main_contain, mLocalListFrag);
            }

            if (mDevListFrag != null) fragTran.hide(mDevListFrag);
            if (mLocalListFrag != null) fragTran.show(mLocalListFrag);

            fragTran.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (currHandler != null) {
            // Drops messages still queued from the cloud thread so no handler case runs after this
            // screen is destroyed.
            currHandler.removeCallbacksAndMessages(null);
        }
    }

    public void showPopupWindowBig(){
        // Set before the window is shown, so the back key closes this menu from now on.
        isShowPopupWindowBig=true;

        LayoutInflater mLayoutInflater = null;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        }

        View addView = mLayoutInflater.inflate(R.layout.menu_add_camera_big, null, true);

        if (addCameraWindowBig == null) {
            // Fills the whole screen; only the first call builds the window, and later calls reuse
            // it.
            addCameraWindowBig = new PopupWindow(addView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        addCameraWindowBig.setAnimationStyle(R.style.AnimFade);
        addCameraWindowBig.setOutsideTouchable(true);
        // Made non-focusable after creation, so key events such as back reach onKeyDown and close
        // it there.
        addCameraWindowBig.setFocusable(false);

        // Centred over the activity's root layout.
        addCameraWindowBig.showAtLocation((LinearLayout)findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);

        if(menu_add_nvr_big==null){
            menu_add_nvr_big=new ViewHolderMenuAddNVRBig();
        }
        menu_add_nvr_big.ll_add_menu_big=(LinearLayout)addView.findViewById(R.id.ll_add_menu_big);
        menu_add_nvr_big.ll_manual_add_big=(LinearLayout)addView.findViewById(R.id.ll_manual_add_big);
        menu_add_nvr_big.ll_scan_qr_big=(LinearLayout)addView.findViewById(R.id.ll_scan_qr_big);
        menu_add_nvr_big.ll_search_land_big=(LinearLayout)addView.findViewById(R.id.ll_search_land_big);
        menu_add_nvr_big.ll_manual_add_big.setOnClickListener(this);
        menu_add_nvr_big.ll_scan_qr_big.setOnClickListener(this);
        menu_add_nvr_big.ll_search_land_big.setOnClickListener(this);
        // Tapping the outer layout routes to onClick, which only closes this menu.
        menu_add_nvr_big.ll_add_menu_big.setOnClickListener(this);
    }



    public void hidePopupWindowBig(){
        if(addCameraWindowBig!=null){
            addCameraWindowBig.dismiss();
            // The flag is cleared only when the window exists, so calling this before any show
            // leaves the flag as it was.
            isShowPopupWindowBig=false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back while the big menu is open, this returns false; with back otherwise it returns
        // true after showing the exit dialog.
        boolean isS=false;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(isShowPopupWindowBig){
                hidePopupWindowBig();
            }else{
                isS=true;
                showExitDialog();
            }
        }else{
            // Every key other than back gets the default handling.
            isS= super.onKeyDown(keyCode, event);
        }
        return isS;
    }

    private void showExitDialog(){
        // Built lazily; both buttons set it to null after dismissing, so the next back press
        // builds a fresh dialog.
        if(exitDialog==null){
            exitDialog=new TipDialog(this,R.string.exit_tip,true,true);
        }

        exitDialog.setOkBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes from the end of the list so indexes stay valid while it shrinks; each
                // activity removed is finished.
                for (int i = Global.mActivityTask.size()-1; i >= 0 ; i--) {
                    Activity mActivity=Global.mActivityTask.remove(i);
                    mActivity.finish();
                }
                // Each NVR is logged out before the SDK is de-initialised, then the list is
                // cleared and all event threads are stopped.
                for (NVRInfo t : Global.mNVRInfoList) {
                    SyncNVRSDKUtil.sendLoggoutMsg(t, null);
                }
                SyncNVRSDKUtil.sendNVRDeInitMsg();
                Global.mNVRInfoList.clear();

                GlobalEvent.getInstance().stopThreadAll();

                if(exitDialog!=null){
                    exitDialog.dismiss();
                }
                exitDialog=null;
                // Quitting the SDK looper comes last, after all messages for it have been sent.
                SyncNVRSDKUtil.quitLooperSafely();
            }
        });
        exitDialog.setCancelBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exitDialog!=null){
                    exitDialog.dismiss();
                }
                exitDialog=null;
            }
        });
        exitDialog.show();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Plays the zoom-in and zoom-out animation when this activity is brought back with a new
        // intent.
        MainActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }





    // nested element.
    class ViewHolderMenuAddNVR {
        /**
         * Bound by showPopupWindow to the rows of the newest inflated menu view.
         */
        public LinearLayout ll_manual_add;
        public LinearLayout ll_scan_qr;
        public LinearLayout ll_search_land;

    }

    class ViewHolderMenuAddNVRBig{
        /**
         * The outer layout of the full-screen menu; a tap on it closes the menu.
         */
        public LinearLayout ll_add_menu_big;
        public LinearLayout ll_manual_add_big;
        public LinearLayout ll_scan_qr_big;
        public LinearLayout ll_search_land_big;
    }

}
