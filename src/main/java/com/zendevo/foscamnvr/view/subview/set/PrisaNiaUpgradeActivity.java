/*
 * Firmware check-and-upgrade screen for the current NVR. initControl builds currVersion as
 * "hardware_firmware" from Global.currentNVRInfo, or fetches both values with a getDevInfo CGI
 * command when either is missing. It then acts on mENVRUpgradeStatue: it queues a firmware lookup,
 * shows an already known new version, or reports that the firmware is current. The lookup runs
 * GetUpgradeFirmwareRunnable, which replies to MyHandler; MyHandler stores the download URI and
 * version in the shared firmware model. MyHandler also applies progress updates and failures, and
 * for progress it reads isUpgradeFail, which mNVREventMsg sets from SDK upgrade responses.
 * upgradeNVR either looks up the URI first, or starts the remote upgrade on a new thread, starts
 * UpgradeProgressService and resets PlaybackSearchFragment's static playback state.
 */
package com.zendevo.foscamnvr.view.subview.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.daltavia.nvr.sdk.FosNVRJNI;
import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EUpgradeStatue;
import com.zendevo.foscamnvr.fsservice.UpgradeProgressService;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.model.DevInfoModel;
import com.zendevo.foscamnvr.runnable.GetUpgradeFirmwareRunnable;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.zendevo.foscamnvr.sdk.NVREventMsgHandler;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.util.ParseNVRReturn;
import com.zendevo.foscamnvr.view.videolive.PlaybackSearchFragment;
import com.prisania.nvrviewer.R;

import java.lang.ref.WeakReference;

/**
 * 功能：检查更新
 * 
 */
public class PrisaNiaUpgradeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PrisaNiaUpgradeActivity";

    // 获取升级地址
    private static final int MSG_GET_UPGRADE_FIRMWARE = 1000;

    /**
     * MyHandler handles this by showing an error tip, resetting the progress bar and re-enabling
     * the upgrade button.
     */
    private static final int MSG_UPGRADE_FAIL = 1001;

    /**
     * arg1 carries the raw progress count. MyHandler scales it to a percentage out of 240.
     */
    public static final int MSG_UPGRADE_PROGRESS = 1002;

    private TextView tv_current_version = null;
    private TextView tv_new_version = null;

    private LinearLayout ll_all_upgrade_tip = null;
    private TextView tv_congratulations = null;
    private TextView tv_percent = null;
    private Button btn_firmware_upgrade = null;
    private ProgressBar pb_percent = null;

    /**
     * Stays null until both versions are known. GetUpgradeFirmwareRunnable receives whatever value
     * it holds when the lookup starts.
     */
    private String currVersion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_nvr_upgrade_activity);
        initControl();
    }

    private void initControl() {

        findViewById(R.id.navigate_left).setOnClickListener(this);

        tv_current_version = (TextView) findViewById(R.id.tv_current_version);
        tv_new_version = (TextView) findViewById(R.id.tv_new_version);

        tv_percent = (TextView) findViewById(R.id.tv_percent);
        pb_percent = (ProgressBar) findViewById(R.id.pb_percent);

        btn_firmware_upgrade = (Button) findViewById(R.id.btn_firmware_upgrade);
        btn_firmware_upgrade.setOnClickListener(this);

        ll_all_upgrade_tip = (LinearLayout) findViewById(R.id.ll_all_upgrade_tip);
        tv_congratulations = (TextView) findViewById(R.id.tv_congratulations);

        // Only NO_GET_UPGRADE triggers a lookup. The other two statuses reuse results from an
        // earlier lookup held in mNVRFirmwareModel.
        if (Global.currentNVRInfo.mENVRUpgradeStatue == EUpgradeStatue.NO_GET_UPGRADE) {
            showProgress(R.string.s_firmware_check_firmware, false);
            // Only queued, not handled inline, so initControl finishes (including currVersion
            // below) before the lookup message is processed. Without both versions, getDevInfo
            // queues it once they are known.
            if (Global.currentNVRInfo.firmwareVersion != null && Global.currentNVRInfo.hardwareVersion != null)
                currHandler.sendEmptyMessage(MSG_GET_UPGRADE_FIRMWARE);

        } else if (Global.currentNVRInfo.mENVRUpgradeStatue == EUpgradeStatue.IS_UPGRADE) {
            ll_all_upgrade_tip.setVisibility(View.VISIBLE);

            tv_new_version.setVisibility(View.VISIBLE);
            // Shows the version stored by a previous GET_UPGRADE_FIRMWARE_SUCC, without contacting
            // the server again.
            tv_new_version.setText(getString(R.string.s_firmware_updated_version)
                    + Global.currentNVRInfo.mNVRFirmwareModel.version);

        } else if (Global.currentNVRInfo.mENVRUpgradeStatue == EUpgradeStatue.NO_UPGRADE) {
            ll_all_upgrade_tip.setVisibility(View.GONE);

            tv_congratulations.setText(R.string.s_firmware_congratulations);
            tv_congratulations.setVisibility(View.VISIBLE);

            Tip.show(this, R.string.s_firmware_latest_version);

        }

        // Both values must be non-null; otherwise currVersion would contain "null".
        if (Global.currentNVRInfo.firmwareVersion != null && Global.currentNVRInfo.hardwareVersion != null) {
            currVersion = Global.currentNVRInfo.hardwareVersion + "_" + Global.currentNVRInfo.firmwareVersion;
            tv_current_version.setText(getString(R.string.s_firmware_current_version) + currVersion);
        } else {
            // Asynchronous fallback: getDevInfo fills in both versions and then queues the lookup
            // itself, so the progress shown above stays up until it does.
            Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.getDevInfoCmd(),
                    new SendCGICmdThread.OnCGIResult() {

                        @Override
                        public void onCGIResult(int re, String mQCMsgData) {
                            getDevInfo(mQCMsgData);
                        }
                    }));
        }

    }

    private NVREventMsg mNVREventMsg = new NVREventMsg() {

        @Override
        public void onNVREventAppUpgradeResp(int result, FosEvent_Data data) {
            // Events without a payload are ignored and leave isUpgradeFail unchanged.
            if (data == null || data.data == null)
                return;
            String mQCMsgData = new String(data.data);
            int tmpResult = ParseNVRReturn.AppUpgradeResult(mQCMsgData);
            // Any of these four parsed results marks the upgrade as failed and shows a tip; every
            // other result clears the flag. The flag takes effect on the next MSG_UPGRADE_PROGRESS
            // message.
            if (tmpResult == -116
                    || tmpResult == -117
                    || tmpResult == -118
                    || tmpResult == -1) {
                isUpgradeFail = true;
                Tip.show(PrisaNiaUpgradeActivity.this, R.string.s_firmware_internal_err);
            } else {
                isUpgradeFail = false;
            }

        }

    };

    /**
     * Written by mNVREventMsg and read only in the MSG_UPGRADE_PROGRESS branch of MyHandler.
     */
    public boolean isUpgradeFail = false;

    /**
     * mNVREventMsg is passed to the NVREventMsgHandler base; the same handler is the reply target
     * for GetUpgradeFirmwareRunnable.
     */
    public MyHandler currHandler = new MyHandler(mNVREventMsg, this);

    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a destroyed
     * screen alive.
     */
    public static class MyHandler extends NVREventMsgHandler {

        private WeakReference<PrisaNiaUpgradeActivity> weak_my_nvr_upgrade_activity = null;

        public MyHandler(NVREventMsg mNVREventMsg, PrisaNiaUpgradeActivity my_nvr_upgrade_activity) {
            super(mNVREventMsg);
            weak_my_nvr_upgrade_activity = new WeakReference<PrisaNiaUpgradeActivity>(my_nvr_upgrade_activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PrisaNiaUpgradeActivity my_upgrade_activity = weak_my_nvr_upgrade_activity.get();
            // Once the activity has been collected, every message is dropped, including the
            // base-class handling at the end.
            if (my_upgrade_activity != null) {
                switch (msg.what) {
                    case MSG_GET_UPGRADE_FIRMWARE:

                        // Reads currVersion at processing time, which is why the message is queued
                        // only after that value is set.
                        Global.es.submit(new GetUpgradeFirmwareRunnable(my_upgrade_activity,
                                Global.currentNVRInfo.productType, my_upgrade_activity.currVersion, my_upgrade_activity.currHandler));

                        break;
                    case MSG_UPGRADE_FAIL:
                        Tip.show(my_upgrade_activity, R.string.s_firmware_internal_err);
                        if (my_upgrade_activity.pb_percent != null)
                            my_upgrade_activity.pb_percent.setProgress(0);
                        if (my_upgrade_activity.btn_firmware_upgrade != null) {
                            my_upgrade_activity.btn_firmware_upgrade.setEnabled(true);
                            my_upgrade_activity.btn_firmware_upgrade.setBackgroundResource(R.drawable.sel_bg_btn_dialog_ok);
                        }
                        break;
                    // 升级进度刷新
                    case MSG_UPGRADE_PROGRESS:

                        // After a failure, progress updates do not advance the bar; they reset it
                        // to 0 and re-enable the button.
                        if (my_upgrade_activity.isUpgradeFail) {
                            if (my_upgrade_activity.pb_percent != null)
                                my_upgrade_activity.pb_percent.setProgress(0);
                            if (my_upgrade_activity.btn_firmware_upgrade != null) {
                                my_upgrade_activity.btn_firmware_upgrade.setEnabled(true);
                                my_upgrade_activity.btn_firmware_upgrade.setBackgroundResource(R.drawable.sel_bg_btn_dialog_ok);
                            }
                        } else {
                            int mProgress = msg.arg1;
                            // Full scale is 240 counts: arg1 120 gives 120*1000*100/240000 = 50%,
                            // and 240 gives 100%. Integer division truncates, so 1 gives 0%.
                            my_upgrade_activity.tv_percent.setText(mProgress * 1000 * 100 / 240000 + "%");
                            my_upgrade_activity.pb_percent.setProgress(mProgress);
                            // 如果进度不为100% 禁止升级
                            if (my_upgrade_activity.pb_percent.getProgress() * 1000 < 240000) {
                                my_upgrade_activity.btn_firmware_upgrade.setEnabled(false);
                                my_upgrade_activity.btn_firmware_upgrade.setBackgroundResource(R.drawable.btn_forbiden);
                            } else {
                                my_upgrade_activity.btn_firmware_upgrade.setEnabled(true);
                                my_upgrade_activity.btn_firmware_upgrade.setBackgroundResource(R.drawable.sel_bg_btn_dialog_ok);
                            }
                        }
                        break;

                    // 获取升级地址成功
                    case MessageCode.GET_UPGRADE_FIRMWARE_SUCC:

                        my_upgrade_activity.hideProgress();

                        my_upgrade_activity.ll_all_upgrade_tip.setVisibility(View.VISIBLE);

                        // Stored in the shared NVR model, so upgradeNVR and later visits to this
                        // screen can use the URI without another lookup.
                        Global.currentNVRInfo.mNVRFirmwareModel.downloadUri = msg.getData().getString("downloadUri");
                        Global.currentNVRInfo.mNVRFirmwareModel.version = msg.getData().getString("version");

                        Logs.i(TAG, "downloadUri==" + Global.currentNVRInfo.mNVRFirmwareModel.downloadUri + ",version=="
                                + Global.currentNVRInfo.mNVRFirmwareModel.version);

                        my_upgrade_activity.tv_new_version.setVisibility(View.VISIBLE);
                        my_upgrade_activity.tv_new_version.setText(my_upgrade_activity.getString(R.string.s_firmware_updated_version)
                                + Global.currentNVRInfo.mNVRFirmwareModel.version);

                        // With IS_UPGRADE stored, the next initControl skips the lookup, and
                        // PrisaNiaSetActivity shows the NVR red dot.
                        Global.currentNVRInfo.mENVRUpgradeStatue = EUpgradeStatue.IS_UPGRADE;

                        break;

                    // 没有获取到升级地址
                    case MessageCode.GET_UPGRADE_FIRMWARE_FAIL:
                        // A failed lookup is shown as "already latest", but the status stays
                        // NO_GET_UPGRADE, so the next visit looks up again.
                        my_upgrade_activity.hideProgress();
                        my_upgrade_activity.ll_all_upgrade_tip.setVisibility(View.GONE);

                        my_upgrade_activity.tv_congratulations.setText(R.string.s_firmware_congratulations);
                        my_upgrade_activity.tv_congratulations.setVisibility(View.VISIBLE);

                        Tip.show(my_upgrade_activity, R.string.s_firmware_latest_version);
                        break;
                    default:
                        break;
                }

                // Runs after the local switch for every message, but only while the activity
                // reference is still alive.
                super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_firmware_upgrade:
                upgradeNVR();
                break;

            case R.id.navigate_left:
                // Removes this screen from Global.mActivityTask before finishing.
                Global.mActivityTask.remove(this);
                finish();
                break;
        }
    }

    private void upgradeNVR() {

        // With no URI yet, this press only starts a lookup. A successful reply stores the URI, and
        // a further press starts the upgrade.
        if (Global.currentNVRInfo.mNVRFirmwareModel.downloadUri == null) {

            Global.es.submit(new GetUpgradeFirmwareRunnable(PrisaNiaUpgradeActivity.this, Global.currentNVRInfo.productType, currVersion,
                    currHandler));

        } else {
            // UpgradeNvrByRemote blocks, so it runs on its own thread rather than the UI thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Logs.i(TAG, "FosNVRJNI.UpgradeNvrByRemote start nvrSDKHandler=="
                            + Global.currentNVRInfo.nvrSDKHandler + ",downloadUri=="
                            + Global.currentNVRInfo.mNVRFirmwareModel.downloadUri);
                    int re = FosNVRJNI.UpgradeNvrByRemote(Global.currentNVRInfo.nvrSDKHandler,
                            Global.currentNVRInfo.mNVRFirmwareModel.downloadUri, 1000);
                    Logs.i(TAG, "FosNVRJNI.UpgradeNvrByRemote end result==" + re);

                    // The progress service starts after the JNI call returns, whatever value re
                    // holds.
                    Intent intent = new Intent(PrisaNiaUpgradeActivity.this, UpgradeProgressService.class);
                    startService(intent);

                    // 停止PLAYBACK下载文件
                    PlaybackSearchFragment.PLAYEXACTLYVALUE = 0;

                    // Along with PLAYEXACTLYVALUE, the playback time, the frame time and the three
                    // record collections are reset. Each collection is cleared only if it is
                    // non-null.
                    PlaybackSearchFragment.CURRENTPLAYTIME = 0;
                    PlaybackSearchFragment.frameTime = 0;
                    if (PlaybackSearchFragment.recordArrayList != null)
                        PlaybackSearchFragment.recordArrayList.clear();
                    if (PlaybackSearchFragment.RECOED_MAP != null)
                        PlaybackSearchFragment.RECOED_MAP.clear();
                    if (PlaybackSearchFragment.ALARM_RECOED_MAP != null)
                        PlaybackSearchFragment.ALARM_RECOED_MAP.clear();

                }
            }).start();
        }

    }

    /**
     * Only a reply containing "getDevInfo" counts as device info. If parsing then returns null,
     * nothing changes and the progress stays visible.
     */
    private void getDevInfo(String mQCMsgData) {
        if (mQCMsgData != null && mQCMsgData.contains("getDevInfo")) {
            Logs.i(TAG, "EventID.NVR_CGI_INFO:getDevInfo");

            DevInfoModel devInfo = ParseNVRReturn.cgiDevInfo(mQCMsgData);
            if (devInfo != null) {

                Logs.i(TAG, "get dev info succ");

                Global.currentNVRInfo.firmwareVersion = devInfo.firmwareVersion;
                Global.currentNVRInfo.hardwareVersion = devInfo.hardwareVersion;
                currVersion = Global.currentNVRInfo.hardwareVersion + "_" + Global.currentNVRInfo.firmwareVersion;
                tv_current_version.setText(getString(R.string.s_firmware_current_version) + currVersion);

                // Queues the lookup now that currVersion is set, finishing the flow that
                // initControl deferred.
                currHandler.sendEmptyMessage(MSG_GET_UPGRADE_FIRMWARE);
            }
        } else {
            // For a null or unrelated reply, hides the progress and shows the new-version panel.
            // It fills in the version only when the firmware model already holds one.
            hideProgress();
            ll_all_upgrade_tip.setVisibility(View.VISIBLE);
            tv_new_version.setVisibility(View.VISIBLE);
            if (Global.currentNVRInfo.mNVRFirmwareModel != null && Global.currentNVRInfo.mNVRFirmwareModel.version != null)
                tv_new_version.setText(getString(R.string.s_firmware_updated_version)
                        + Global.currentNVRInfo.mNVRFirmwareModel.version);
        }
    }

}
