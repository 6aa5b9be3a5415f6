/*
 * Shows the snapshot images tied to the photo passed in the "current_photo" extra in a swipeable
 * pager, opened on that photo. onCreate builds a directory from Constant.SDPath, a segment of the
 * photo's path and FileUtil.SNAPFILENAME. It gathers that directory's files into one list for a
 * PhotoBrowserAdapter, then selects the photo. onDestroy frees the PhotoView pages' bitmaps.
 */
package com.zendevo.foscamnvr.view.subview.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.util.FileUtil;
import com.prisania.nvrviewer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片浏览
 *
 */
public class PhotoBrowserActivity extends BaseActivity {

    private PhotoBrowserViewPager vp_photo_album;// 装照片视图
    private PhotoBrowserAdapter browserAdapter;
    private LinearLayout ll_back_up;// 返回上层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album_activity);

        // 获取控件
        File photo_file = (File) getIntent().getExtras().get("current_photo");
        // Must run before setAdapter below, because it assigns vp_photo_album.
        initControl();
        // 初始化数据
        ArrayList<File> pictureFileArr = new ArrayList<File>();
        // Uses the path segment right after "PrisaNiaViewer" in the photo's path as the sub-directory
        // whose snapshots are browsed.
        String subDir = getMacString(photo_file.getPath().split(File.separator));
        // With no marker segment, the scan is skipped and the adapter gets an empty list.
        if (!TextUtils.isEmpty(subDir)) {
            String picturePath = Constant.SDPath + subDir + FileUtil.SNAPFILENAME;
            File picDir = new File(picturePath);

            if (picDir.exists()) {
                // listFiles returns null when the path is not a readable directory, hence the null
                // check.
                File[] tempFiles = picDir.listFiles();
                if (tempFiles != null && tempFiles.length > 0) {

                    for (int i = 0; i < tempFiles.length; i++) {

                        // Each entry is passed with the same pictureFileArr, so whatever
                        // getFileList adds collects in one list.
                        FileUtil.getFileList(tempFiles[i], pictureFileArr);
                    }
                }
            }

        }
        browserAdapter = new PhotoBrowserAdapter(pictureFileArr);
        // 装载相片集合
        vp_photo_album.setAdapter(browserAdapter);

        if (photo_file != null) {
            // indexOf relies on File.equals, which compares path strings, so the extra must match
            // a listed path exactly; otherwise the pager stays on its first item.
            int position = pictureFileArr.indexOf(photo_file);
            if (-1 != position) {
                vp_photo_album.setCurrentItem(position);
            }
        }

        // 返回键
        ll_back_up = (LinearLayout) findViewById(R.id.ll_back_up);
        ll_back_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * 获取mac
     *
     * @param tempDir
     * @return
     */
    private String getMacString(String[] tempDir) {
        // Returns the segment after the last "PrisaNiaViewer" match, or null; e.g. [...,
        // "PrisaNiaViewer", "ABC"] gives "ABC". If the marker is the final segment, reading i + 1
        // throws and the catch returns any earlier match.
        String mac = null;
        if (tempDir != null) {
            try {
                for (int i = 0; i < tempDir.length; i++) {
                    if (tempDir[i] != null && tempDir[i].equals("PrisaNiaViewer"))
                        mac = tempDir[i + 1];
                }
                return mac;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * 视图初始化
     */
    private void initControl() {
        vp_photo_album = (PhotoBrowserViewPager) findViewById(R.id.vp_photo_album);
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Recycles the bitmaps of PhotoView pages still in the pager before removing them, so their
     * memory goes with the activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (vp_photo_album != null) {
            for (int i = 0; i < vp_photo_album.getChildCount(); i++) {
                if (vp_photo_album.getChildAt(i) instanceof PhotoView) {
                    ((PhotoView) vp_photo_album.getChildAt(i)).destroyBitmap();
                }

            }
            vp_photo_album.removeAllViews();
            vp_photo_album = null;
        }
    }

}
