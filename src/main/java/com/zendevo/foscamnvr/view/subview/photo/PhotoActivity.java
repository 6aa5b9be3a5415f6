/*
 * Lists the saved pictures and recordings in a grid with two tabs. onResume rescans storage into
 * photoList and videoList and reapplies the current tab. showList points at one of those two
 * lists, and both the adapter and the item click handler read through it, so switching tabs is a
 * reference swap plus notifyDataSetChanged. Thumbnails are decoded on the UI thread in getView,
 * with cells one third of the screen width tall.
 */
package com.zendevo.foscamnvr.view.subview.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.AppApplication;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.util.FileUtil;
import com.prisania.nvrviewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The pictures and recordings saved from the video screens (app folder / mac / snapImg or
 * record / channel), newest first. A picture opens in PhotoBrowserActivity, a recording in the
 * system's video player.
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gridview;
	private TextView tv_photo, tv_video;
	private ArrayList<File> photoList = new ArrayList<File>();
	private ArrayList<File> videoList = new ArrayList<File>();
	/**
	 * Starts on the picture tab; onResume keeps whichever list this points at, so returning from a
	 * viewer keeps the tab.
	 */
	private ArrayList<File> showList = photoList;
	private FileAdapter mAdapter = new FileAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.local_record_picture);
		findViewById(R.id.ll_photo).setOnClickListener(this);
		findViewById(R.id.ll_video).setOnClickListener(this);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_video = (TextView) findViewById(R.id.tv_video);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadFiles();
		selectTab(showList == photoList);
	}

	/** The app folder, where FileUtil saves them. */
	private File getRootDir() {
		// Without mounted external storage, the internal files folder is scanned instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return new File(Constant.SDPath);
		}
		return new File(AppApplication.getInstance().getFilesDir().getAbsolutePath() + FileUtil.FILENAME);
	}

	private void loadFiles() {
		// Cleared first because onResume calls this on every return and would otherwise add
		// duplicate entries.
		photoList.clear();
		videoList.clear();
		// listFiles returns null when the root is missing or unreadable; the lists then stay empty
		// and the empty-tab tip shows.
		File[] macDirs = getRootDir().listFiles();
		if (macDirs != null) {
			for (File macDir : macDirs) {
				addChannelFiles(new File(macDir, FileUtil.SNAPFILENAME), photoList);
				addChannelFiles(new File(macDir, FileUtil.RECODEFILENAME), videoList);
			}
		}
		// The picture saved beside a recording (its name + ".jpg") is its thumbnail, not a recording.
		for (Iterator<File> i = videoList.iterator(); i.hasNext();) {
			if (i.next().getName().endsWith(".jpg")) {
				i.remove();
			}
		}
		// Each list is reversed after sortFile so the newest file comes first.
		FileUtil.sortFile(photoList);
		Collections.reverse(photoList);
		FileUtil.sortFile(videoList);
		Collections.reverse(videoList);
	}

	/** The files in each channel folder under dir. */
	private void addChannelFiles(File dir, ArrayList<File> list) {
		// A missing snapImg or record folder gives null and adds nothing.
		File[] channelDirs = dir.listFiles();
		if (channelDirs != null) {
			for (File channelDir : channelDirs) {
				FileUtil.getFileList(channelDir, list);
			}
		}
	}

	private void selectTab(boolean isPhoto) {
		// Only the reference changes, and both lists stay loaded.
		showList = isPhoto ? photoList : videoList;
		tv_photo.setTextColor(getResources().getColor(isPhoto ? R.color.text_white : R.color.text_assist_press));
		tv_photo.setCompoundDrawablesWithIntrinsicBounds(0, isPhoto ? R.drawable.ic_tab_photo_selected : R.drawable.ic_tab_photo_nor, 0, 0);
		tv_video.setTextColor(getResources().getColor(isPhoto ? R.color.text_assist_press : R.color.text_white));
		tv_video.setCompoundDrawablesWithIntrinsicBounds(0, isPhoto ? R.drawable.ic_tab_video_nor : R.drawable.ic_tab_video_selected, 0, 0);
		mAdapter.notifyDataSetChanged();
		// The tip shows every time an empty tab is selected, including on each onResume.
		if (showList.isEmpty()) {
			Tip.show(this, isPhoto ? R.string.photo_warning_msg_empty : R.string.video_warning_msg_empty);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigate_left:
			finish();
			break;
		case R.id.ll_photo:
			selectTab(true);
			break;
		case R.id.ll_video:
			selectTab(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes showList, the same list the adapter drew from.
		File file = showList.get(position);
		if (showList == photoList) {
			Intent intent = new Intent(this, PhotoBrowserActivity.class);
			// File is Serializable, so it can travel in the Intent as an extra.
			intent.putExtra("current_photo", file);
			startActivity(intent);
		} else {
			try {
				// startActivity throws when nothing can handle the video intent, and the catch
				// keeps this screen open.
				startActivity(FileUtil.getVideoFileIntent(file));
			} catch (Exception e) {
				// no video player on this device
				e.printStackTrace();
			}
		}
	}

	/** One square thumbnail per file. */
	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public Object getItem(int position) {
			return showList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			// The decode width and the cell height: a 1080-pixel screen gives 360. While
			// screenWidth is still 0 the cell wraps its content, and decodeFile gets a negative
			// width, so the picture is not scaled down.
			int size = Global.screenWidth > 0 ? Global.screenWidth / 3 : AbsListView.LayoutParams.WRAP_CONTENT;
			// Layout params are set only on new views; recycled ones keep those from their
			// creation.
			if (imageView == null) {
				imageView = new ImageView(PhotoActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			}
			File file = showList.get(position);
			Bitmap bitmap;
			if (showList == photoList) {
				bitmap = PhotoBrowserAdapter.decodeFile(file, size);
			} else {
				// A recording's thumbnail is the picture saved beside it; failing that, a frame is
				// taken from the video itself.
				bitmap = PhotoBrowserAdapter.decodeFile(new File(file.getPath() + ".jpg"), size);
				if (bitmap == null) {
					bitmap = FileUtil.getFrameFromVideo(file.getPath());
				}
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				// A placeholder is used when neither source gives a bitmap, so a recycled view
				// never shows another file's image.
				imageView.setImageResource(showList == photoList ? R.drawable.default_photo : R.drawable.default_video);
			}
			imageView.setContentDescription(file.getName());
			return imageView;
		}
	}
}
