/*
 * Renders a known UID as a QR code into a temporary PNG and points the capture screen at that file
 * through the capture.image system property. The test then walks the add flow from the scan button
 * to the connect button. It expects the scanned text in the address field and a single recorder
 * with that UID in the global list. The property is cleared in finally so it does not carry over
 * into other tests.
 */
package com.zendevo.foscamnvr.device;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scanned QR code opens the add form with its UID, and the recorder is added by UID. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private static final String UID = "QRCODE0123456789ABCD";

	@Test
	public void scannedUidIsAdded() throws Exception {
		// The result is a 200 by 200 matrix in which true marks a dark module.
		BitMatrix code = new QRCodeWriter().encode(UID, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// Dark modules become black (0) and the rest white (0xFFFFFF), giving a plain RGB
				// picture that a QR decoder can read.
				picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("qrcode", ".png");
		file.deleteOnExit();
		ImageIO.write(picture, "png", file);
		System.setProperty("capture.image", file.getPath());
		try {
			Start app = AppUser.loggedIn();
			app.command("click navigate_right");
			app.command("click ll_scan_qr");
			assertEquals(UID, ((TextView) app.view("et_ddns_ip_uid")).getText().toString());
			app.text("et_ddns_ip_username", "admin");
			app.text("et_password_input", "admin");
			app.command("click btn_ddns_ip_uid_connet");
			// Waits for the login and the save to finish before the list is checked.
			app.settle(3000);
			assertEquals(1, Global.mNVRInfoList.size());
			assertEquals(UID, Global.mNVRInfoList.get(0).uid);
		} finally {
			System.clearProperty("capture.image");
		}
	}
}
