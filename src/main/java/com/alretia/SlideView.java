/*
 * Scrolls a horizontal row left by up to the delete view's width to uncover that view, which sits
 * right of the caller's content. onInterceptTouchEvent records the down point and claims the
 * gesture once the finger moves sideways. onTouchEvent then drags the scroll between 0 and that
 * width and, on release, snaps the row open or closed through smoothScrollTo. A tap without a drag
 * closes an open row or is reported to the listener as a click.
 */
package com.alretia;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.prisania.nvrviewer.R;

/**
 * A list row that slides left to show its delete button (layout slide_view_merge, placed right of
 * the content). A tap without a slide is reported as onSlideClick.
 */
public class SlideView extends LinearLayout {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private View mDeleteView;
	private int mDeleteWidth;
	private int mTouchSlop;
	private int mStatus = SLIDE_STATUS_OFF;
	private float mDownX, mDownY, mLastX;
	private boolean isDragging = false;
	private ValueAnimator mAnimator;
	private OnSlideListener mOnSlideListener;

	public interface OnSlideListener {
		/** A tap on the row. */
		void onSlideClick(View view);

		/** The row slid to status (SLIDE_STATUS_OFF or SLIDE_STATUS_ON). */
		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		mDeleteView = findViewById(R.id.rl_delete);
		mDeleteView.setVisibility(INVISIBLE);
		mDeleteWidth = getResources().getDimensionPixelSize(R.dimen.btn_delete_width);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts the row's content left of the delete button, at the row's full width. */
	public void setContentView(View view) {
		addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public View getDeleteView() {
		return mDeleteView;
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public int getCurrStatus() {
		return mStatus;
	}

	/** Hides the delete button. */
	public void shrink() {
		mStatus = SLIDE_STATUS_OFF;
		smoothScrollTo(0);
	}

	/**
	 * Animates scrollX to x at 2 ms per pixel, so going from 120 to 0 takes 240 ms. Any running
	 * animation is cancelled first, so two never move the row at once.
	 */
	private void smoothScrollTo(int x) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (getScrollX() == x) {
			return;
		}
		mAnimator = ValueAnimator.ofInt(getScrollX(), x);
		mAnimator.setDuration(Math.abs(getScrollX() - x) * 2L);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		mAnimator.start();
	}

	/** The delete button shows while the row is slid away from its place. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Any scroll past 0 makes the delete view visible; back at 0 it is hidden again.
		mDeleteView.setVisibility(l > 0 ? VISIBLE : INVISIBLE);
	}

	/** Takes the events from the content once the finger moves sideways. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true hands the rest of the gesture to onTouchEvent, which starts from the
			// down point recorded here.
			return isSideways(ev);
		}
		return false;
	}

	private boolean isSideways(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// Sideways means more than the slop horizontally and more horizontal than vertical travel,
		// so vertical list scrolling is left to the parent.
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = ev.getY();
			isDragging = false;
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && isSideways(ev)) {
				isDragging = true;
				mStatus = SLIDE_STATUS_START_SCROLL;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (isDragging) {
				// Moving the finger left makes mLastX - x positive and scrolls the content left.
				// For example, scrollX 50, last 300 and x 280 give 70, which is then clamped to
				// 0..mDeleteWidth.
				int scrollX = (int) (getScrollX() + mLastX - x);
				scrollTo(Math.max(0, Math.min(mDeleteWidth, scrollX)), 0);
			}
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				isDragging = false;
				// Past half the width the row opens, otherwise it closes. With a width of 200, a
				// release at 120 opens it and animates to 200 in 160 ms; a release at 90 closes
				// it.
				mStatus = getScrollX() > mDeleteWidth / 2 ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF;
				smoothScrollTo(mStatus == SLIDE_STATUS_ON ? mDeleteWidth : 0);
				if (mOnSlideListener != null) {
					mOnSlideListener.onSlide(this, mStatus);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// A tap on an open row closes it instead of clicking; shrink does not call
				// onSlide.
				if (mStatus == SLIDE_STATUS_ON) {
					shrink();
				} else if (mOnSlideListener != null) {
					mOnSlideListener.onSlideClick(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
