/*
 * Overlay laid over one video pane: it inflates a layout holding a loading image, a recording
 * indicator, a channel label and four edge rectangles, and exposes calls to show or hide each. The
 * loading image doubles as a spinner. showProgress sets the loading picture for the ONE_, FOUR_ or
 * NINE_CHANNELS media type and starts a rotate animation, while hideProgress stops it and drops
 * the animation objects. setRefreshImg swaps in a refresh picture on a later UI pass, guarded by a
 * request counter that each later loading or refresh call bumps, so a stale post does nothing.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.prisania.nvrviewer.R;

public class VideoSurfaceCoverView extends RelativeLayout {

	private Context context;

	private TextView tv_video_play_cover = null;
	
	public ImageView img_loading_cover = null;
	
	private Animation mAnim = null;
	
	private TextView tv_recording_cover = null;
	
	private LinearInterpolator li;

    /**
     * Set from the first attribute of the videosurfaceCoverview styleable. False makes initControl
     * hide the recording indicator and channel label at start.
     */
    private boolean isXMLShowAll = true;
    
    private TextView tv_screen_ch = null;
    
    private int channelsNumber;
    
    /**
     * Request counter. Each setRefreshImg or setLoadingImg call increments it, and a posted
     * refresh image is applied only if no such call came after it.
     */
    private int imgRequest;
	

	public VideoSurfaceCoverView(Context context) {
        super(context);
        this.context = context;
        initControl();
    }

    public VideoSurfaceCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Attributes must be read before initControl, which decides initial visibility from
        // isXMLShowAll. Index 0 is the styleable's first attribute and defaults to true.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.videosurfaceCoverview);
        for (int i = 0; i < ta.length(); i++) {
            int itemId = ta.getIndex(i);
            switch (itemId) {
            case 0:
                isXMLShowAll = ta.getBoolean(itemId, true);
                break;
            default:
                break;
            }
        }
        ta.recycle();
        initControl();
    }
    
    private void initControl() {
		
    	// Inflating with this as root and attach set to true adds the layout's children directly
    	// to this RelativeLayout, so the findViewById calls below find them.
    	LayoutInflater.from(getContext()).inflate(R.layout.video_surface_cover_view, this, true);
    	img_loading_cover = (ImageView)findViewById(R.id.img_loading_cover);
    	tv_screen_ch = (TextView) findViewById(R.id.tv_screen_ch);
		tv_recording_cover = (TextView)findViewById(R.id.tv_recording_cover);
		
		 // Show-all mode makes all three views visible. Otherwise the loading image keeps its
		 // layout visibility, the indicator is removed, and the label is hidden while keeping its
		 // space.
		 if (isXMLShowAll) {
			 setAllViewVisibility(VISIBLE);
         } else {
        	 if (tv_recording_cover != null) {
        		 tv_recording_cover.setVisibility(View.GONE);
        	 }
        	 if (tv_screen_ch != null) {
        		 tv_screen_ch.setVisibility(View.INVISIBLE);
        	 }
         }

	}

	/**
	 * Shows or hides the four edge views together; INVISIBLE keeps their layout space.
	 */
	public void setRectVisiable(boolean isShow) {
		if (isShow) {
			findViewById(R.id.ve_left_cover).setVisibility(View.VISIBLE);
			findViewById(R.id.ve_right_cover).setVisibility(View.VISIBLE);
			findViewById(R.id.ve_top_cover).setVisibility(View.VISIBLE);
			findViewById(R.id.ve_bottom_cover).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ve_left_cover).setVisibility(View.INVISIBLE);
			findViewById(R.id.ve_right_cover).setVisibility(View.INVISIBLE);
			findViewById(R.id.ve_top_cover).setVisibility(View.INVISIBLE);
			findViewById(R.id.ve_bottom_cover).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置刷新图片
	 * @param number
	 */
	public void setRefreshImg(int number){
				
		channelsNumber = number;
		hideProgress();
		// The captured value ties the posted runnables to this call. If setLoadingImg or another
		// setRefreshImg runs before the post executes, the counter moves on (say from 5 to 6), the
		// runnable sees 5 != 6, and it leaves the image alone.
		final int request = ++imgRequest;
		// Any spin left from showProgress is cleared. hideProgress above made the image invisible,
		// so it is made visible again here. A number matching none of the three types leaves the
		// previous image showing.
		img_loading_cover.clearAnimation();
		img_loading_cover.setVisibility(View.VISIBLE);
		if (number == EMediaType.ONE_CHANNELS.getValue()) {
			img_loading_cover.post(new Runnable() {

				@Override
				public void run() {
					if (request == imgRequest) {
						img_loading_cover.setImageResource(R.drawable.refresh_one_channels);
					}
				}
			});
		}else if (number == EMediaType.FOUR_CHANNELS.getValue()) {
			img_loading_cover.post(new Runnable() {

				@Override
				public void run() {
					if (request == imgRequest) {
						img_loading_cover.setImageResource(R.drawable.refresh_four_channels);
					}
				}
			});
			
		} else if(number == EMediaType.NINE_CHANNELS.getValue()){
			img_loading_cover.post(new Runnable() {

				@Override
				public void run() {
					if (request == imgRequest) {
						img_loading_cover.setImageResource(R.drawable.refresh_nine_channels);
					}
				}
			});
		}
	}
	
	/**
	 * 设置loading logo 图像
	 * @param number
	 */
	public void setLoadingImg(int number){
		
		channelsNumber = number;
		hideProgress();
		// Bumping the counter cancels any refresh image still queued by setRefreshImg, so the
		// loading image set below is not overwritten.
		imgRequest++;
		img_loading_cover.setVisibility(View.VISIBLE);
		if (number == EMediaType.ONE_CHANNELS.getValue()) {
			img_loading_cover.setImageResource(R.drawable.loading_one_loading);
		}else if (number == EMediaType.FOUR_CHANNELS.getValue()) {
			 img_loading_cover.setImageResource(R.drawable.loading_four_channels);
		} else if(number == EMediaType.NINE_CHANNELS.getValue()){
		 img_loading_cover.setImageResource(R.drawable.loading_nine_channels);
		}
	}
	
	public void showProgress(int number) {
		
		channelsNumber = number;
		// setLoadingImg calls hideProgress, which nulls mAnim and li, so both are normally
		// reloaded below before the animation starts.
		setLoadingImg(number);
		if (mAnim == null) {
			mAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading_progress);
		}
		if (li == null) {
			
			li = new LinearInterpolator();
		}
		
		mAnim.setInterpolator(li);
		if (img_loading_cover != null) {
			
			img_loading_cover.setVisibility(View.VISIBLE);
			img_loading_cover.startAnimation(mAnim);
		} 
	}

	public void hideProgress() {
		if (img_loading_cover != null) {
			
			img_loading_cover.setVisibility(View.INVISIBLE);
			img_loading_cover.clearAnimation(); 
			// Dropping the animation and interpolator makes the next showProgress build new ones.
			mAnim = null;
			li = null;
		}
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE, not a boolean.
	 */
	public void setRecordDotVisibility(int recordID) {
		if (tv_recording_cover != null) {

			tv_recording_cover.setVisibility(recordID);
		}
	}

	
	/**
	 * key goes to setText(int), so it must be a string resource id, and -1 clears the label
	 * instead. ID is a View visibility constant.
	 */
	public void setChIdVisibility(int key,int ID) {
		if (tv_screen_ch != null) {
			if (key == -1) {
				tv_screen_ch.setText("");
			} else {
				tv_screen_ch.setText(key);
			}
			tv_screen_ch.setVisibility(ID);
		}
	}
	

	/**
	 * Unlike the other two views, the channel label is only made INVISIBLE, so it keeps its space
	 * in the layout.
	 */
	public void setAllViewGONE() {
		if (img_loading_cover != null) {
			
			img_loading_cover.setVisibility(View.GONE);
		}
		if (tv_recording_cover != null) {

			tv_recording_cover.setVisibility(View.GONE);
		}
		if (tv_screen_ch != null) {
			tv_screen_ch.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Applies one visibility constant to the loading image, indicator and label. The edge
	 * rectangles are handled separately by setRectVisiable.
	 */
	public void setAllViewVisibility(int ID) {
		if(img_loading_cover!=null){
			img_loading_cover.setVisibility(ID);
		}
		if(tv_recording_cover!=null){
			tv_recording_cover.setVisibility(ID);
		}
		if (tv_screen_ch!=null) {
		  tv_screen_ch.setVisibility(ID);
		}
	}
	

}
