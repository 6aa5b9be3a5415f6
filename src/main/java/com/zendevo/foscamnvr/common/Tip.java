/*
 * Shows short on-screen messages as Android toasts: either plain text, or a custom bar with a
 * white label on a warning background placed centred, near the bottom, or under a given view.
 * Every show method shares one gate. It returns early while the static isShow flag is set;
 * otherwise it sets the flag and starts a background thread that clears it after 2000 or 3500 ms,
 * so a second call in that window is dropped, not queued. The last toast built is kept in a static
 * field so toastCancel can close it and reopen the gate at once.
 */
package com.zendevo.foscamnvr.common;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevo.foscamnvr.util.DisplayUtil;
import com.zendevo.foscamnvr.util.Utils;
import com.prisania.nvrviewer.R;

public class Tip {
    private static final String TAG = "Tip";
    /**
     * Shared gate for all show methods; true from an accepted call until its timer thread wakes or
     * toastCancel runs.
     */
    private static boolean isShow = false;
    static final int SHOW_INTERVAL_SHORT = 2000 ;			// 自动消失时间(ms）
    static final int SHOW_INTERVAL_LONG = 3500 ;			// 自动消失时间(ms）
    /**
     * Spacing in dip around the label in custom toasts, converted to pixels on each call through
     * the display helpers.
     */
    static final int topPaddingDip = 5;
    static final int leftPaddingDip = 5;
    /**
     * Most recent toast made by any show method; replaced on each accepted call and cleared by
     * toastCancel.
     */
    static Toast toast;

    /**
     * Plain short toast of literal text; a null context, null or empty text, or a closed gate
     * shows nothing.
     */
    public static void show(Context mContext, String str) {
    	try {
	    	if (mContext == null || isShow || TextUtils.isEmpty(str))
	    		return;
	    	
	    	isShow = true;
	    	
	    	// Timer thread that reopens the gate after the short interval, matching the platform's
	    	// short toast duration, whether or not the toast is still visible.
	    	new Thread(new Runnable() {
    			public void run() {
    				SystemClock.sleep(SHOW_INTERVAL_SHORT);
    				isShow = false;
    			}
    		}).start();
	    	
	    	toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
	    	toast.show();
    	} catch (Exception e) {
    		// Failures are printed and swallowed so callers never see an exception from showing a
    		// tip.
    		e.printStackTrace();
    	}
    }

    /**
     * Shows a resource string as a custom bar offset from the screen centre toward the bottom; a
     * stringId of zero or below counts as no message.
     */
    public static void showBottom(final Activity mContext, int stringId,int screenBottomDip) {
    	try {
    		if (mContext == null || isShow || stringId <= 0) {
    			return;
    		}
    		
        	isShow = true;
        	
        	// The timer starts before the toast is built, so the gate still reopens on schedule if
        	// building the view throws.
        	new Thread(new Runnable() {
    			public void run() {
    				SystemClock.sleep(SHOW_INTERVAL_SHORT);
    				isShow = false;
    			}
    		}).start();
        	
        	// Made with empty text so the toast's default layout can serve as the container for
        	// the added label.
        	toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        	
        	LinearLayout layout = (LinearLayout)toast.getView();
        	LayoutParams parames = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	parames.gravity = Gravity.CENTER;
    		// Here the spacing is applied as margins around the label, not as padding inside it as
    		// in the warning methods.
    		parames.topMargin = DisplayUtil.dip2px(mContext, topPaddingDip);
    		parames.bottomMargin = DisplayUtil.dip2px(mContext, topPaddingDip);
    		parames.leftMargin = DisplayUtil.dip2px(mContext, leftPaddingDip);
    		parames.rightMargin = DisplayUtil.dip2px(mContext, leftPaddingDip);
    		TextView tv = new TextView(mContext);
    		tv.setLayoutParams(parames);
    		tv.setText(stringId);
    		int nColor = mContext.getResources().getColor(R.color.bg_white);
    		tv.setTextColor(nColor);
    		
    		layout.setBackgroundResource(R.drawable.bg_warning);
    		layout.setOrientation(LinearLayout.HORIZONTAL);
    		layout.addView(tv);
    		
    		// Half the screen height minus half of screenBottomDip in pixels; the halving is
    		// integer division in dip, so 101 becomes 50. With a 1920 px screen and 50 dip
    		// converting to 100 px, the offset is 960 - 100 = 860.
    		double screenHeight = (0.5) * DisplayUtil.getScreenHeight(mContext) - DisplayUtil.dip2px(mContext, screenBottomDip/2);
    		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, (int)screenHeight);
    		toast.show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public static void show(Context mContext, int stringId) {
    	try {
    		if (mContext == null || isShow || stringId <= 0) {
    			return;
    		}
    		
    		isShow = true;
    		
    		new Thread(new Runnable() {
    			public void run() {
    				SystemClock.sleep(SHOW_INTERVAL_SHORT);
    				isShow = false;
    			}
    		}).start();    		

    		toast = Toast.makeText(mContext, stringId, Toast.LENGTH_SHORT);
    		toast.show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * longtime picks both the toast length and the gate time, pairing LENGTH_LONG with 3500 ms and
     * LENGTH_SHORT with 2000 ms.
     */
    public static void show(Context mContext, int stringId, final boolean longtime) {
    	try {
    		if (mContext == null || isShow || stringId <= 0)
    			return;
    		
    		isShow = true;
    	
    		new Thread(new Runnable() {
    			public void run() {
    				if (longtime) {
    					SystemClock.sleep(SHOW_INTERVAL_LONG);
    				} else {
    					SystemClock.sleep(SHOW_INTERVAL_SHORT);
    				}
    				isShow = false;
    			}
    		}).start();
    		
    		toast = Toast.makeText(mContext, stringId, longtime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    		toast.show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    

	/**
	 * Centred warning bar for a resource string; the gate stays closed for the long interval to
	 * match LENGTH_LONG.
	 */
	public static void showWarning(Context mContext, int stringId) {
    	try {
    		if (mContext == null || isShow || stringId <= 0)
    			return;
    		
        	isShow = true;
        	
        	new Thread(new Runnable() {
    			public void run() {
    				SystemClock.sleep(SHOW_INTERVAL_LONG);
    				isShow = false;
    			}
    		}).start();
        	
        	toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER,0,0);
        	LinearLayout layout = (LinearLayout)toast.getView();
    		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		layoutParams.gravity = Gravity.CENTER;
    		
    		TextView tv = new TextView(mContext);
    		tv.setLayoutParams(layoutParams);
    		int topPadding = Utils.dip2px(mContext, topPaddingDip);
    		int leftPadding = Utils.dip2px(mContext, leftPaddingDip);
    		tv.setPadding(leftPadding, topPadding, leftPadding, topPadding);
    		tv.setText(stringId);
    		int nColor = mContext.getResources().getColor(R.color.bg_white);
    		tv.setTextColor(nColor);
    		
    		layout.setBackgroundResource(R.drawable.bg_warning);
    		layout.setOrientation(LinearLayout.HORIZONTAL);
    		layout.addView(tv);
    		if(toast!=null)
    		{
    			toast.show();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Warning bar centred horizontally on view v with its bottom on v's bottom edge. v must
     * already be laid out, since its screen position and size are read here.
     */
    public static void showTipAlignSurfaceViewBottom(Context mContext,View v, int stringId) {
    	try {
    		if (mContext == null || isShow || stringId <= 0)
    			return;
    	
	    	isShow = true;
	    	
	    	new Thread(new Runnable() {
    			public void run() {
    				SystemClock.sleep(SHOW_INTERVAL_LONG);
    				isShow = false;
    			}
    		}).start();
	    	
	    	toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
	    	
        	LinearLayout layout = (LinearLayout)toast.getView();
    		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		layoutParams.gravity = Gravity.CENTER;
    		
    		TextView tv = new TextView(mContext);
    		tv.setLayoutParams(layoutParams);
    		int topPadding = Utils.dip2px(mContext, topPaddingDip);
    		int leftPadding = Utils.dip2px(mContext, leftPaddingDip);
    		tv.setPadding(leftPadding, topPadding, leftPadding, topPadding);
    		int nColor = mContext.getResources().getColor(R.color.bg_white);
    		tv.setTextColor(nColor);
    		
    		layout.setBackgroundResource(R.drawable.bg_warning);
    		layout.setOrientation(LinearLayout.HORIZONTAL);
    		layout.addView(tv);
    		// The text is set before measuring, so the measured size includes the message.
    		tv.setText(stringId);
    		
    		// place the toast so its bottom lines up with the bottom edge of the view
    		int[] location = new int[2];
    		v.getLocationOnScreen(location);
    		int myLocationY=location[1];
    		int widthOfLocation = v.getWidth();
    		int heightOfLocation = v.getHeight();
    		// Zero specs mean unspecified, so the layout reports the size its content wants.
    		layout.measure(0,0);
    		int heightLayout = layout.getMeasuredHeight();
    		int widthLayout = layout.getMeasuredWidth();
    		// For example, a 1080 px wide view and a 300 px layout give 540 - 150 = 390. This
    		// value is offset by the view's own left edge.
    		int xGravity = location[0] + (widthOfLocation/2)-(widthLayout/2);
    		// Top edge placed so the bar ends at the view's bottom: a view at y 200 that is 600 px
    		// tall, with a 100 px bar, gives 700.
    		int yGravity = myLocationY + heightOfLocation -heightLayout;
    		// A negative x, from a bar wider than the view near the left edge, is mirrored rather
    		// than clamped: -40 becomes 40.
    		xGravity = Math.abs(xGravity);
    		toast.setGravity(Gravity.LEFT|Gravity.TOP, xGravity, yGravity);
    		toast.show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Same centred warning bar as the resource variant, but for literal text, which is also
     * written to the debug log.
     */
    public static void showWarning(Context mContext, String s) {
    	try {
    		if (mContext == null || isShow || TextUtils.isEmpty(s))
    			return;

    		isShow = true;
    		
    		new Thread(new Runnable() {
    			public void run() {
    				SystemClock.sleep(SHOW_INTERVAL_LONG);
    				isShow = false;
    			}
    		}).start();
    		
    		Logs.d(TAG, s);
    		toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER,0,0);
        	LinearLayout layout = (LinearLayout)toast.getView();
    		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		layoutParams.gravity = Gravity.CENTER;
    		TextView tv = new TextView(mContext);
    		tv.setLayoutParams(layoutParams);
    		int topPadding = Utils.dip2px(mContext, topPaddingDip);
    		int leftPadding = Utils.dip2px(mContext, leftPaddingDip);
    		tv.setPadding(leftPadding, topPadding, leftPadding, topPadding);
    		int nColor = mContext.getResources().getColor(R.color.bg_white);
    		tv.setTextColor(nColor);
    		layout.setBackgroundResource(R.drawable.bg_warning);
    		layout.setOrientation(LinearLayout.HORIZONTAL);
    		layout.addView(tv);
    		tv.setText(s);
    		toast.show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Reopens the gate at once, so the next show call is accepted without waiting for a timer
     * thread.
     */
    public static void toastCancel() {
    	try {
    		isShow= false;
	    	if (toast != null) {
	    		toast.cancel();
	    		toast = null;
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
