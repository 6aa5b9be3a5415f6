/*
 * Stand-in for the camera QR scanner (a device this host does not have). Instead of a camera
 * picture it reads the image file named by the system property "capture.image", decodes the QR
 * code in it with zxing, and hands the text on as the scanner would: ManualDdnsIPActivity with
 * "uid_result" and "addNVRType" = ADD_NVR_SCAN_QR. Without a file or a code it shows the scan
 * failure tip and closes.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EAddNVRType;
import com.zendevo.foscamnvr.view.subview.add.ManualDdnsIPActivity;
import com.prisania.nvrviewer.R;

public class CaptureActivity extends Activity {

	private static final String TAG = "CaptureActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty("capture.image"));
		if (text != null) {
			Intent intent = new Intent(this, ManualDdnsIPActivity.class);
			intent.putExtra("uid_result", text);
			intent.putExtra("addNVRType", EAddNVRType.ADD_NVR_SCAN_QR);
			startActivity(intent);
		} else {
			Tip.show(getApplicationContext(), R.string.add_camera_scan_fail);
		}
		finish();
	}

	/** The text of the QR code in the image file, or null. */
	private String decode(String path) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			Logs.e(TAG, "no picture in " + path);
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			Logs.e(TAG, "no QR code in " + path + ": " + e);
			return null;
		}
	}
}
