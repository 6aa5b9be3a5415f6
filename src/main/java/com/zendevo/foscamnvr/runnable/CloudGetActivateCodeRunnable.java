/*
 * Asks the cloud service for an activation code for a user name and turns the result into a Tip
 * with a string resource. run makes the blocking CloudAPI.getAuthCode call and classifies the JSON
 * errorCode into a MessageCode. It then posts that code to its own handler, which picks the Tip
 * text for each code. Because the handler is created in the constructor, the Tips run on the
 * constructing thread's looper, wherever run itself executes.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.prisania.nvrviewer.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */
public class CloudGetActivateCodeRunnable implements Runnable {

    final String TAG = "GetActivateCodeRunnable";
    String user_name;
    Context context;
    private boolean isRun = true;

    private ActivateCodeHandler currHandler;

    public CloudGetActivateCodeRunnable(String user_name, Context context) {
        this.user_name = user_name;
        this.context = context;
        // Handler's no-argument constructor binds to the current thread's Looper. The runnable
        // must therefore be constructed on a thread that has one, such as the main thread;
        // otherwise this line throws RuntimeException.
        currHandler = new ActivateCodeHandler(context);
    }


    @Override
    public void run() {
        // This blocking network call returns before any of the checks below run.
        String strResult = CloudAPI.getAuthCode(context, user_name);
        if (!isRun) {
            return;
        }
        if (currHandler == null) {
            return;
        }
        // A null or empty reply is reported as CLOUD_UNKNOW_ERR, while unparseable JSON below
        // gives CLOUD_FAILED. The handler shows the same error tip for both.
        if (strResult == null || "".equals(strResult)) {
            currHandler.sendEmptyMessage(MessageCode.CLOUD_UNKNOW_ERR);
            return;
        }

        try {
            JSONObject json = new JSONObject(strResult);
            String returnCode = json.getString("errorCode");
            // An empty errorCode is success. The other branches use contains, so the first
            // fragment found wins, and any unlisted code falls through to CLOUD_UNKNOW_ERR.
            if (returnCode.equals("")) {
                currHandler.sendEmptyMessage(MessageCode.CLOUD_SUCCESS);
            } else if (returnCode.contains("009999")) {
                Logs.d(TAG, "该api不存在或者未实现");
                currHandler.sendEmptyMessage(MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT);
            } else if (returnCode.contains("000006")) {
                Logs.d(TAG, "请求参数错误");
                currHandler.sendEmptyMessage(MessageCode.CLOUD_INVALID_PARAMETER);
            } else if (returnCode.contains("000066")) {
                currHandler.sendEmptyMessage(MessageCode.FC_SYSTEM_UPGRADE);
            } else if (returnCode.contains("000099")) {
                Logs.d(TAG, "系统错误");
                currHandler.sendEmptyMessage(MessageCode.CLOUD_SYSTEM_ERROR);
            } else if (returnCode.contains("020010")) {
                Logs.d(TAG, "username not exists");
                currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS);
            } else if (returnCode.contains("020080")) {
                Logs.d(TAG, "username not exists");
                //帐号未激活
                currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_NOT_ACTIVATED);
            } else {
                Logs.d(TAG, "other returnCode = " + returnCode);
                currHandler.sendEmptyMessage(MessageCode.CLOUD_UNKNOW_ERR);
            }
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
            currHandler.sendEmptyMessage(MessageCode.CLOUD_FAILED);
        }
    }


    /**
     * The handler is static and holds only a WeakReference, so queued messages do not keep the
     * Context alive. If the Context has been collected, get returns null and that null is what Tip
     * receives.
     */
    private static class ActivateCodeHandler extends Handler {

        private WeakReference<Context> weak_content;

        ActivateCodeHandler(Context context) {
            weak_content = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context m_context = weak_content.get();
            // Several codes share one error tip through case fall-through. A what value with no
            // case shows nothing and only reaches super.handleMessage.
            switch (msg.what) {
                case MessageCode.CLOUD_SUCCESS:
                    Tip.showWarning(m_context, R.string.forgetpwd_request_valid_succ);
                    break;
                case MessageCode.CLOUD_UNKNOW_ERR:
                case MessageCode.CLOUD_FAILED:
                case MessageCode.CLOUD_INVALID_PARAMETER:
                case MessageCode.CLOUD_SYSTEM_ERROR:
                case MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT:
                    Tip.showWarning(m_context, R.string.forgetpwd_request_valid_err);
                    break;
                case MessageCode.FC_SYSTEM_UPGRADE:
                    Tip.show(m_context, R.string.fs_system_upgrade);
                    break;
                case MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS:
                    Tip.showWarning(m_context, R.string.forgetpwd_account_not_exists);
                    break;
                case MessageCode.CLOUD_ACCOUNT_NOT_ACTIVATED:
                    Tip.showWarning(m_context, R.string.s_account_not_activation);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
