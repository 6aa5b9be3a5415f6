/*
 * Shows a layout with one button, and turns a JSON device list into NVRInfo objects. A Handler
 * field logs messages 100 and 200, and an NVREventMsg subclass logs an ability change and writes
 * it onto the button. analyseReturnJson walks the "data" array, reads each optional key into a
 * local default, then copies the locals into a new NVRInfo per entry, decrypting the password with
 * CodeCipher on the way.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.zendevo.foscamnvr.model.EventAbilityModel;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.zendevo.foscamnvr.util.CodeCipher;
import com.prisania.nvrviewer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity {
    private Button btn_click_one;

    /**
     * Only what values 100 and 200 produce a log line; any other value falls through the switch
     * with no output.
     */
    private Handler currHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    Log.i("test", "处理消息:100 TestActivity");
                    break;
                case 200:
                    Log.i("test", "处理消息:200 TestActivity");
                    break;
            }
        }
    };

    NVREventMsg mNVREventMsg = new NVREventMsg() {

        // Calls the superclass handler first, then logs and relabels the button; btn_click_one
        // must already be set by onCreate, or setText throws NullPointerException.
        public void onNVREventAbilityCHG(EventAbilityModel mEventAbilityModel, FosEvent_Data data) {
            super.onNVREventAbilityCHG(mEventAbilityModel, data);
            Log.i("test", "处理消息:onNVREventAbilityCHG TestActivity");
            btn_click_one.setText("处理消息:onNVREventAbilityCHG TestActivity");
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        btn_click_one = (Button) findViewById(R.id.btn_click_one);
        btn_click_one.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds an NVRInfo for each device entry in the "data" array.
     * 
     * @param jsonObject
     */
    private void analyseReturnJson(JSONObject jsonObject) {
        try {
            // A missing "data" key, a non-array value or a non-object entry throws JSONException,
            // which the catch below prints; entries after the failing one are not read.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                // Every field starts at "" or 0 and keeps that default when its key is absent or
                // holds JSON null, since isNull is true for both.
                String mac = "";
                String uid = "";
                String ddns = "";
                String ip = "";
                int port = 0;
                String devName = "";
                String conType = "";
                String productType = "";
                String ipcid = "";
                int mediaType = 0;
                String user = "";
                String passwd = "";
                String isSupportRecode = "";
                if (!data.isNull("id")) {
                    ipcid = data.getString("id");
                }
                if (!data.isNull("mac")) {
                    mac = data.getString("mac");

                }
                if (!data.isNull("uid")) {
                    uid = data.getString("uid");
                }
                if (!data.isNull("ddns")) {
                    ddns = data.getString("ddns");
                }
                if (!data.isNull("ip")) {
                    ip = data.getString("ip");
                }
                // getInt accepts a number or a numeric string, so "8000" gives 8000; a non-numeric
                // value throws JSONException and ends the loop.
                if (!data.isNull("port")) {
                    port = data.getInt("port");
                }
                if (!data.isNull("devName")) {
                    devName = data.getString("devName");
                }
                if (!data.isNull("devDesc")) {
                    data.getString("devDesc");
                }
                if (!data.isNull("conType")) {
                    conType = data.getString("conType");
                }

                if (!data.isNull("productType")) {
                    productType = data.getString("productType");

                }
                if (!data.isNull("mediaType")) {
                    mediaType = data.getInt("mediaType");
                }
                if (!data.isNull("user")) {
                    user = data.getString("user");
                }
                if (!data.isNull("password")) {
                    passwd = data.getString("password");
                }
                // getLong throws JSONException for a value that cannot be read as a long, so a
                // malformed ctime stops the parse even though no NVRInfo field is set from it.
                if (!data.isNull("ctime")) {
                    data.getLong("ctime");
                }
                if (!data.isNull("isSupportRecode")) {
                    isSupportRecode = data.getString("isSupportRecode");
                }

                NVRInfo currNvr = new NVRInfo();

                currNvr.ipcid = ipcid;
                currNvr.mac = mac;
                currNvr.uid = uid;
                currNvr.user = user;

                // conType must be a decimal integer string, so "2" gives 2. A missing or empty
                // value stays "" and is not parsed, so the NVRInfo default is kept.
                if (!conType.isEmpty()) {
                    // A non-numeric conType such as "a" throws NumberFormatException, which the
                    // JSONException catch does not handle, so it leaves the method.
                    currNvr.conType = Integer.parseInt(conType);
                }
                currNvr.productType = productType;
                // pwd holds the result of CodeCipher.decrypt on the "password" value, not the raw
                // JSON string.
                currNvr.pwd = CodeCipher.decrypt(passwd);

                currNvr.ddns = ddns;

                currNvr.port = port;
                currNvr.ip = ip;

                currNvr.mediaType = mediaType;
                // Logs mediaType at error level for each entry, including the default 0 when the
                // key is missing.
                Log.e("test", "nvr.mediaType==" + currNvr.mediaType);
                currNvr.devName = devName;
                currNvr.isSupportRecode = isSupportRecode;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
