/*
 * Settings screen for the currently selected NVR, from which the user opens the account, NVR
 * upgrade and IPC upgrade screens or deletes the device. onCreate registers mNVREventMsg with
 * GlobalEvent, and onDestroy removes it. When an ability response arrives, the listener shows or
 * hides the two upgrade rows and clears the login progress that initControl may have started.
 * Deleting goes through showDelDialog, then deleteNVR: it logs the device out, removes it from the
 * in-memory list and the database, then returns to MainActivity after a short delay. isRun is true
 * only between onResume and onStop, and showTip uses it to drop tips while the screen is not in
 * the foreground.
 */
package com.zendevo.foscamnvr.view.subview.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fsenum.ESkip;
import com.zendevo.foscamnvr.fsenum.EUpgradeStatue;
import com.zendevo.foscamnvr.model.NVRAbilityInitModel;
import com.zendevo.foscamnvr.sdk.GlobalEvent;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.userwidget.TipDialog;
import com.zendevo.foscamnvr.util.UpgradeUtil;
import com.zendevo.foscamnvr.view.MainActivity;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;
import com.prisania.nvrviewer.R;

/**
 * 功能：我的nvr：关于NVR and IPC
 */
public class PrisaNiaSetActivity extends BaseActivity implements View.OnClickListener {

    public static final int MSG_IS_LOGINED = 1001;

    private static final String TAG = "PrisaNiaSetActivity";

    /**
     * Milliseconds that deleteNVR's worker thread sleeps before it opens MainActivity and finishes
     * this screen.
     */
    private static final int SHOW_WAIT_TIME = 1500;

    private Button btn_delete_device = null;
    /**
     * Built lazily and reused after Cancel. The OK handler sets it to null, so the next
     * showDelDialog builds a fresh dialog.
     */
    private TipDialog mDelTipDialog = null;

    private RelativeLayout rl_dev_set = null;
    private RelativeLayout rl_nvr_check_update = null;
    private RelativeLayout rl_ipc_check_update = null;

    private View v_line_0, v_line_1, v_line_2;

    /**
     * Set in onResume and cleared in onStop. While it is false, showTip discards tips, so handler
     * results that arrive while the screen is stopped show nothing.
     */
    private boolean isRun = false;
    private ImageView iv_nvr_red_dot = null;
    private ImageView iv_ipc_red_dot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_nvr_set_activity);
        // Paired with removeSDKMessage in onDestroy. Until it is removed, SDK ability responses
        // drive setNVRUpgradeUI and setIPCUpgradeUI.
        GlobalEvent.getInstance().addSDKMessage(mNVREventMsg);
        initControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;

    }

    private void initControl() {
        // This progress stays up until the ability response or an NVR_LOGIN result calls
        // hideProgress.
        if (!Global.currentNVRInfo.isLogined()) {
            showProgress(R.string.manual_ddns_ip_is_logging, false);
        }

        findViewById(R.id.navigate_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.setting);

        btn_delete_device = (Button) findViewById(R.id.btn_delete_device);
        btn_delete_device.setOnClickListener(this);

        rl_dev_set = (RelativeLayout) findViewById(R.id.rl_dev_set);
        rl_dev_set.setOnClickListener(this);

        rl_nvr_check_update = (RelativeLayout) findViewById(R.id.rl_nvr_check_update);
        rl_nvr_check_update.setOnClickListener(this);
        iv_nvr_red_dot = (ImageView) findViewById(R.id.iv_nvr_red_dot);

        rl_ipc_check_update = (RelativeLayout) findViewById(R.id.rl_ipc_check_update);
        rl_ipc_check_update.setOnClickListener(this);
        iv_ipc_red_dot = (ImageView) findViewById(R.id.iv_ipc_red_dot);

        v_line_0 = findViewById(R.id.v_line_0);
        v_line_1 = findViewById(R.id.v_line_1);
        v_line_2 = findViewById(R.id.v_line_2);
    }

    /**
     * The row and its divider v_line_1 are shown or hidden together, based on UpgradeUtil. The red
     * dot is updated only when the row is visible, and only the IS_UPGRADE status shows it.
     */
    private void setNVRUpgradeUI() {
        if (UpgradeUtil.isSupportNVRUpgrade(Global.currentNVRInfo)) {
            rl_nvr_check_update.setVisibility(View.VISIBLE);
            v_line_1.setVisibility(View.VISIBLE);
            if (Global.currentNVRInfo.mENVRUpgradeStatue == EUpgradeStatue.IS_UPGRADE) {
                iv_nvr_red_dot.setVisibility(View.VISIBLE);
            } else {
                iv_nvr_red_dot.setVisibility(View.GONE);
            }
        } else {
            rl_nvr_check_update.setVisibility(View.GONE);
            v_line_1.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setNVRUpgradeUI for the IPC row, using divider v_line_2 and mEIPCUpgradeStatue.
     */
    private void setIPCUpgradeUI() {

        if (UpgradeUtil.isSupportIPCUpgrade(Global.currentNVRInfo)) {
            rl_ipc_check_update.setVisibility(View.VISIBLE);
            v_line_2.setVisibility(View.VISIBLE);
            if (Global.currentNVRInfo.mEIPCUpgradeStatue == EUpgradeStatue.IS_UPGRADE) {
                iv_ipc_red_dot.setVisibility(View.VISIBLE);
            } else {
                iv_ipc_red_dot.setVisibility(View.GONE);
            }
        } else {
            rl_ipc_check_update.setVisibility(View.GONE);
            v_line_2.setVisibility(View.GONE);
        }
    }

    /**
     * The base MyBaseHandler processes each message first. The switch then maps login and cloud
     * result codes to tips, and ignores any code not listed.
     */
    private BaseActivity.MyBaseHandler currHandler = new BaseActivity.MyBaseHandler(this) {
        @Override
        public void handleMessage(Message msg, Activity tActivity) {
            super.handleMessage(msg, tActivity);
            switch (msg.what) {
                case MessageCode.NVR_LOGIN:
                    // arg1 is 0 on success and 2 for wrong credentials; the credentials case also
                    // logs the NVR session out. Any other value counts as a generic failure. Every
                    // branch hides the progress.
                    if (msg.arg1 == 0) {
                        showTip(R.string.login_succ);
                        hideProg();
                    } else if (msg.arg1 == 2) {
                        showTip(R.string.user_pwd_is_error);
                        hideProg();
                        SyncNVRSDKUtil.sendLoggoutMsg(Global.currentNVRInfo, null);
                    } else {
                        showTip(R.string.login_fail);
                        hideProg();
                    }
                    break;
                // A cloud success runs the same local deletion as the dialog's OK button.
                case MessageCode.CLOUD_SUCCESS:

                    hideProg();
                    showTip(R.string.deleting_device_succ);
                    deleteNVR("tab_nvrinfo");

                    break;

                // These five codes share a single removal-failure tip. hideProgress runs twice,
                // directly and through hideProg.
                case MessageCode.CLOUD_UNKNOW_ERR:
                case MessageCode.CLOUD_FAILED:
                case MessageCode.CLOUD_INVALID_PARAMETER:
                case MessageCode.CLOUD_SYSTEM_ERROR:
                case MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT:
                    hideProgress();
                    showTip(R.string.s_err_remove_device);
                    hideProg();
                    break;

                // Any of these authorization codes sends the user to LoginActivity and closes this
                // screen.
                case MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS:
                case MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH:
                case MessageCode.CLOUD_AUTH_OPENID_NOT_EXISTS:
                case MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH:
                case MessageCode.CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH:
                case MessageCode.CLOUD_AUTH_ACCESSTOKEN_EXPIRED:
                    hideProgress();
                    showTip(R.string.s_login_expired);
                    hideProg();

                    startActivity(new Intent().setClass(PrisaNiaSetActivity.this, LoginActivity.class));
                    finish();

                    break;
                case MessageCode.FC_SYSTEM_UPGRADE:
                    hideProgress();
                    showTip(R.string.fs_system_upgrade);
                    hideProg();
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dev_set:
                startActivity(new Intent(this, PrisaNiaAccountActivity.class));
                break;

            case R.id.rl_nvr_check_update:
                startActivity(new Intent(this, PrisaNiaUpgradeActivity.class));
                break;

            case R.id.rl_ipc_check_update:
                startActivity(new Intent(this, MyIPCUpgradeActivity.class));
                break;

            case R.id.btn_delete_device:

                showDelDialog();

                break;
            case R.id.navigate_left:
                // Marks this screen as the exit source before finishing. onBackPressed sets the
                // same marker, so both ways out leave Global.isSkip identical.
                Global.isSkip = ESkip.PrisaNiaSetActivity;
                finish();
                break;
        }

    }

    /**
     * Both button listeners are set again on every call, even when the dialog instance is reused.
     */
    private void showDelDialog() {
        if (mDelTipDialog == null) {
            mDelTipDialog = new TipDialog(this, R.string.delete_note, true, true);
        }
        mDelTipDialog.setOkBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK deletes locally at once: the progress is shown and hidden immediately, then
                // the success tip and deleteNVR run.
                showProgress(R.string.s_del_device, false);
                hideProg();
                showTip(R.string.deleting_device_succ);
                deleteNVR("tab_nvrinfo");
                if (mDelTipDialog != null) {
                    mDelTipDialog.dismiss();
                    mDelTipDialog = null;
                }

            }
        });
        mDelTipDialog.setCancelBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses and keeps mDelTipDialog for the next showDelDialog.
                if (mDelTipDialog != null) {
                    mDelTipDialog.dismiss();
                }

            }
        });
        mDelTipDialog.show();
    }

    /**
     * Order matters: logout and both removals use Global.currentNVRInfo, which this method does
     * not clear. The database delete targets the table named by tabName.
     */
    private void deleteNVR(String tabName) {
        SyncNVRSDKUtil.sendLoggoutMsg(Global.currentNVRInfo, null);
        Global.mNVRInfoList.remove(Global.currentNVRInfo);
        DBHelper db = DBHelper.getInstance(this);
        db.deleteNVRInfo(Global.currentNVRInfo, tabName);

        // The delay runs on a separate thread so the UI thread is not blocked. Navigation is
        // posted back with runOnUiThread because startActivity and finish belong on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(SHOW_WAIT_TIME);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent t = new Intent(PrisaNiaSetActivity.this, MainActivity.class);
                        // If a MainActivity instance already exists in the task, REORDER_TO_FRONT
                        // brings it forward instead of stacking another copy.
                        t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(t);
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRun = false;
    }

    private void hideProg() {
        hideProgress();
    }

    /**
     * Public wrapper over Tip.showBottom that shows the tip only while isRun is true.
     */
    public void showTip(int resId) {
        if (isRun) {
            Tip.showBottom(this, resId, 396);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global.isSkip = ESkip.PrisaNiaSetActivity;
    }

    /**
     * On an ability response, the superclass handling runs first, then both upgrade rows are
     * rebuilt from Global.currentNVRInfo and any progress is hidden.
     */
    private NVREventMsg mNVREventMsg = new NVREventMsg() {

        @Override
        public void onNVREventAbilityResp(NVRAbilityInitModel mNVRAbilityInitModel, FosEvent_Data data) {
            super.onNVREventAbilityResp(mNVRAbilityInitModel, data);
            setNVRUpgradeUI();
            setIPCUpgradeUI();
            hideProgress();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
    }

}
