package com.zendevo.foscamnvr.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.view.subview.photo.PhotoBrowserActivity;
import com.zendevo.foscamnvr.view.subview.photo.PhotoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local tab lists the saved pictures and recordings; a picture pages and zooms. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	/** A picture where the live view saves one: app folder / mac / snapImg or record / channel. */
	private static void save(String path) throws Exception {
		File f = new File(Constant.SDPath + "02AABBCCDDEE" + path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static float scale(PhotoView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++) {
			delete(in[i]);
		}
		f.delete();
	}

	@Test
	public void listsPagesAndZooms() throws Exception {
		Start app = AppUser.loggedIn();
		delete(new File(Constant.SDPath)); // nothing saved by earlier tests
		save("/snapImg/0/20240101120000.jpg");
		save("/snapImg/1/20240101120100.jpg");
		save("/record/0/20240101120200.mp4");
		save("/record/0/20240101120200.mp4.jpg");
		app.command("click ll_main_local");
		app.command("click recordsLayout");
		assertEquals(2, ((GridView) app.view("gridview")).getAdapter().getCount());
		app.command("click ll_video");
		assertEquals(1, ((GridView) app.view("gridview")).getAdapter().getCount());
		app.command("click ll_photo");
		app.command("item gridview 0");
		assertTrue(app.current() instanceof PhotoBrowserActivity);
		ViewPager pager = (ViewPager) app.view("vp_photo_album");
		assertEquals(2, pager.getAdapter().getCount());
		int first = pager.getCurrentItem();
		app.command("drag vp_photo_album " + (first == 0 ? -250 : 250));
		assertEquals(1 - first, pager.getCurrentItem());
		PhotoView page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				page = (PhotoView) pager.getChildAt(i);
			}
		}
		float before = scale(page);
		app.command("tap vp_photo_album 0.5 2");
		assertEquals(2 * before, scale(page), 0.01f);
	}
}
