/*
 * Serves as one live-view cell: it inflates a video surface, a loading/refresh image, a recording
 * label and four edge views that form a frame. init hands the SDK handle, channel and caller's
 * Handler to the surface, and startDraw and stopDraw pass straight through. The loading image
 * shows a drawable matched to the grid size of one, four or nine channels, either as still refresh
 * art or as rotating loading art through showProgress.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.fsenum.ESnapType;
import com.prisania.nvrviewer.R;

public class VideoSurfaceRelativeLayout extends RelativeLayout {

	/**
	 * Last grid size given to init or an image setter; the drawable choice uses the argument, not
	 * this field.
	 */
	private int channelsNumber;

	private VideoSurfaceView vsv_video_play = null;
	public ImageView img_loading = null;
	private Animation mAnim = null;
	private TextView tv_recording = null;
	private Context context;
	private LinearInterpolator li; // 速度控制器

	public VideoSurfaceRelativeLayout(Context context) {
		super(context);
		initControl(context);
		this.context = context;
	}

	public VideoSurfaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl(context);
		this.context = context;
	}

	public VideoSurfaceRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initControl(context);
		this.context = context;
	}

	private void initControl(Context context) {
		LayoutInflater.from(context).inflate(R.layout.video_surface_fraglayout,
				this);
		vsv_video_play = (VideoSurfaceView) findViewById(R.id.vsv_video_play);
		img_loading = (ImageView) findViewById(R.id.img_loading);
		tv_recording = (TextView) findViewById(R.id.tv_recording);
		// withLayer applies only to animations run through this ViewPropertyAnimator, not to
		// startAnimation.
		ViewPropertyAnimator mViewPropertyAnimator =img_loading.animate();
		mViewPropertyAnimator.withLayer();
	}

	public void init(int nvrSDKHandler,int nvrChannel,int channelsNumber,Handler currHandler) {
		if (null != vsv_video_play) {
			vsv_video_play.init(nvrSDKHandler,nvrChannel,currHandler);
		}
		this.channelsNumber = channelsNumber;
	}

	public void startDraw() {
		if (null != vsv_video_play) {
			vsv_video_play.startDraw();
		}
	}

	public void stopDraw() {
		if (null != vsv_video_play) {
			vsv_video_play.stopDraw();
		}
	}

	/**
	 * INVISIBLE hides the frame edges but keeps their layout space.
	 */
	public void setRectVisiable(boolean showRect) {
		if (showRect) {
			findViewById(R.id.ve_left).setVisibility(View.VISIBLE);
			findViewById(R.id.ve_right).setVisibility(View.VISIBLE);
			findViewById(R.id.ve_top).setVisibility(View.VISIBLE);
			findViewById(R.id.ve_bottom).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ve_left).setVisibility(View.INVISIBLE);
			findViewById(R.id.ve_right).setVisibility(View.INVISIBLE);
			findViewById(R.id.ve_top).setVisibility(View.INVISIBLE);
			findViewById(R.id.ve_bottom).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops any rotation and shows the image; the drawable is set in a posted Runnable, and a size
	 * other than the three enum values keeps the previous drawable.
	 */
	public void setRefreshImg(int channelsNumber) {
		this.channelsNumber = channelsNumber;
		hideProgress();
		img_loading.clearAnimation();
		img_loading.setVisibility(View.VISIBLE);
		if (channelsNumber == EMediaType.ONE_CHANNELS.getValue()) {
			img_loading.post(new Runnable() {
				@Override
				public void run() {
					img_loading.setImageResource(R.drawable.refresh_one_channels);
				}
			});
		} else if (channelsNumber == EMediaType.FOUR_CHANNELS.getValue()) {
			img_loading.post(new Runnable() {
				@Override
				public void run() {
					img_loading
							.setImageResource(R.drawable.refresh_four_channels);
				}
			});
		} else if (channelsNumber == EMediaType.NINE_CHANNELS.getValue()) {
			img_loading.post(new Runnable() {
				@Override
				public void run() {
					img_loading
							.setImageResource(R.drawable.refresh_nine_channels);
				}
			});
		}
	}

	/**
	 * hideProgress leaves the image GONE, so it is made visible again before the posted drawable
	 * change.
	 */
	public void setLoadingImg(int channelsNumber) {
		this.channelsNumber = channelsNumber;
		hideProgress();
		img_loading.setVisibility(View.VISIBLE);
		if (channelsNumber == EMediaType.ONE_CHANNELS.getValue()) {
			img_loading.post(new Runnable() {
				@Override
				public void run() {
					img_loading.setImageResource(R.drawable.loading_one_loading);
				}
			});
		} else if (channelsNumber == EMediaType.FOUR_CHANNELS.getValue()) {
			img_loading.post(new Runnable() {
				@Override
				public void run() {
					img_loading
							.setImageResource(R.drawable.loading_four_channels);
				}
			});
		} else if (channelsNumber == EMediaType.NINE_CHANNELS.getValue()) {
			img_loading.post(new Runnable() {
				@Override
				public void run() {
					img_loading
							.setImageResource(R.drawable.loading_nine_channels);
				}
			});
		}
	}

	/**
	 * setLoadingImg calls hideProgress, which sets mAnim and li to null, so both are rebuilt on
	 * every call.
	 */
	public void showProgress(int channelsNumber) {
		this.channelsNumber = channelsNumber;
		setLoadingImg(channelsNumber);
		if (mAnim == null) {
			mAnim = AnimationUtils.loadAnimation(context,
					R.anim.rotate_loading_progress);
		}
		if (li == null) {
			li = new LinearInterpolator();
		}
		mAnim.setInterpolator(li);
		if (null != img_loading) {
			img_loading.setVisibility(View.VISIBLE);
			img_loading.startAnimation(mAnim);
		}
	}

	public void hideProgress() {
		if (null != img_loading) {
			img_loading.setVisibility(View.GONE);
			img_loading.clearAnimation();
			mAnim = null;
			li = null;
		}
	}

	/**
	 * Writes the surface's snap fields directly, with no null check.
	 */
	public void setSnapPicture(boolean isNeedSnap, ESnapType mESnapType) {
		vsv_video_play.isNeedSnap = isNeedSnap;
		vsv_video_play.mESnapType = mESnapType;
	}
	
	public void setRecordDotVisibility( int visibility){
		tv_recording.setVisibility(visibility);
	}

	public void setAllViewGONE() {
		img_loading.setVisibility(View.GONE);
		tv_recording.setVisibility(View.GONE);
	}

	public boolean getPlayingState() {
		return vsv_video_play.getPlayingState();
	}

	public VideoSurfaceView getVideoSurfaceView() {
		return vsv_video_play;
	}

	public void setOnOpenFail(Integer i, VideoSurfaceView.OnOpenFail mOnOpenFail) {
		if (null != vsv_video_play) {
			vsv_video_play.setOnOpenFail(i, mOnOpenFail);
		}
	}
}
