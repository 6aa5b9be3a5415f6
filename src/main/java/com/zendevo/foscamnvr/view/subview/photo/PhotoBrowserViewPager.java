package com.zendevo.foscamnvr.view.subview.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The picture pager. A pinch inside a page can leave the pager with a pointer it no longer
 * knows; such events are dropped instead of crashing.
 */
public class PhotoBrowserViewPager extends ViewPager {

	public PhotoBrowserViewPager(Context context) {
		super(context);
	}

	public PhotoBrowserViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
