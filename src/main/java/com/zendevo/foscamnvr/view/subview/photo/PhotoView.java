/*
 * An ImageView drawn through its image matrix with a PhotoViewAttacher, keeping every bitmap set
 * on it so destroyBitmap can recycle them later.
 */
package com.zendevo.foscamnvr.view.subview.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class PhotoView extends ImageView {
    private final PhotoViewAttacher mAttacher;
    private ArrayList<Bitmap> mBitmapList = null;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // MATRIX makes ImageView draw with its image matrix instead of fitting the bitmap.
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setImageBitmap(Bitmap bm) {
        if (mBitmapList == null) {
            mBitmapList = new ArrayList<Bitmap>();
        }
        // Replaced bitmaps stay listed too, until destroyBitmap runs.
        mBitmapList.add(bm);
        super.setImageBitmap(bm);
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    public void destroyBitmap() {
        if (mBitmapList != null) {
            // Walks backwards so remove(i) shifts no unvisited entry; null or recycled entries are
            // skipped, and the list is dropped anyway.
            for (int i = mBitmapList.size() - 1; i >= 0; i--) {
                if (mBitmapList.get(i) != null && !mBitmapList.get(i).isRecycled()) {
                    mBitmapList.get(i).recycle();
                    mBitmapList.remove(i);
                }
            }
            mBitmapList = null;
        }
    }

}
