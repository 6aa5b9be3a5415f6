/*
 * Pages through picture files. Each page is a PhotoView created in instantiateItem, holding the
 * bitmap decoded to about screen width. destroyItem removes the page and calls its destroyBitmap.
 * decodeFile is static and is also used by PhotoActivity for its thumbnails.
 */
package com.zendevo.foscamnvr.view.subview.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zendevo.foscamnvr.common.Global;

import java.io.File;
import java.util.ArrayList;

/**
 * One zoomable page per picture file.
 */
public class PhotoBrowserAdapter extends PagerAdapter {

	private ArrayList<File> mFiles;

	public PhotoBrowserAdapter(ArrayList<File> files) {
		mFiles = files;
	}

	@Override
	public int getCount() {
		return mFiles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		Bitmap bitmap = decodeFile(mFiles.get(position), Global.screenWidth);
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
		}
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		PhotoView photoView = (PhotoView) object;
		container.removeView(photoView);
		photoView.destroyBitmap();
	}

	/**
	 * Decodes the picture scaled down by a power of two to about width pixels across (no
	 * scaling when width is 0); null when it is no picture.
	 */
	public static Bitmap decodeFile(File file, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass fills only the size fields, without decoding pixels.
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		// Doubles the sample size while the halved width still reaches the target. A picture 1920
		// wide with a target of 360 goes to 2, then 4, and stops at 4, so it decodes 480 wide.
		while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
