/*
 * Builds a nine-way split playback view: a ViewPager whose pages each hold one video surface plus
 * overlay covers for one-, four- and nine-channel layouts. initControl must run first. It fixes
 * screenChannels at nine before the base class initialises and sizes the pages from the recorder's
 * channel count. It fills the shared cover arrays so that page i, slot k sits at index i*9+k (or
 * i*4+k), and only then attaches the adapter. Touch handlers on the covers turn a cover's array
 * index into a slot on the current page, update the activity's selected channel and location, and
 * pass events to the gesture detector. Page changes restore the nine-channel layout and highlight
 * the page's first cover.
 */
package com.zendevo.foscamnvr.view.videoliverecode;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceCoverView;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceView;
import com.zendevo.foscamnvr.util.SystemUtil;
import com.prisania.nvrviewer.R;

/**
 * @Description: 九分屏显示自定义view
 */
public class MultiRecodeSurfaceView_9 extends BaseMultiRecodeSurfaceView {
    /**
     * Number of ViewPager pages, set in initControl; it sizes the per-page cover arrays and bounds
     * the inflate loop.
     */
    private int scrNumber;

    public MultiRecodeSurfaceView_9(Context context) {
        super(context);
    }

    public MultiRecodeSurfaceView_9(Context context, AttributeSet atts) {
        super(context, atts);
    }

    /**
     * Order matters: the layout and ViewPager must exist and screenChannels must be nine before
     * super.initControl runs, and the adapter is attached only after each page view has been added
     * to screenView.
     */
    @Override
    public void initControl() {
        long start = System.currentTimeMillis();
        LayoutInflater.from(getContext()).inflate(
                R.layout.multi_recode_surface_view_9, this, true);

        ui_scroll_layout_recode = (ViewPager) findViewById(R.id.ui_scroll_layout_recode_9);
        ui_scroll_layout_recode.setOnPageChangeListener(this);

        screenChannels = EMediaType.NINE_CHANNELS.getValue();
        super.initControl();

        // The page count comes from the recorder's channel count and the nine-per-page layout, and
        // it drives both array sizes below.
        scrNumber = SystemUtil.calcAllScreen(Global.currentNVRInfo.mediaType, EMediaType.NINE_CHANNELS.getValue());

        play_cover_four_channels = new VideoSurfaceCoverView[scrNumber * EMediaType.FOUR_CHANNELS.getValue()];
        play_cover_nine_channels = new VideoSurfaceCoverView[scrNumber * EMediaType.NINE_CHANNELS.getValue()];

        for (int i = 0; i < scrNumber; i++) {
            View mView = View.inflate(getContext(), R.layout.video_surface_four_nine_recode, null);
            screenView.add(mView);
            // vsv_video_play_recode and mViewHoldFourNineChannels are indexed by page but are not
            // allocated here, so they must already hold at least scrNumber entries.
            vsv_video_play_recode[i] = (VideoSurfaceView) mView.findViewById(R.id.vsrl_four_nine_recode_temp_0);

            mViewHoldFourNineChannels[i].cover_all_one_channels = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_one_channels_temp_0);
            mViewHoldFourNineChannels[i].ll_all_four_channels = (LinearLayout) mView.findViewById(R.id.ll_all_cover_four_channels);
            mViewHoldFourNineChannels[i].ll_all_nine_channels = (LinearLayout) mView.findViewById(R.id.ll_all_cover_nine_channels);


            mViewHoldFourNineChannels[i].setChannels(EMediaType.NINE_CHANNELS);

            // The freshly created cover is replaced at once by the one inflated in the page
            // layout, so the array ends up referencing the on-screen view.
            play_cover_one_channels[i] = new VideoSurfaceCoverView(getContext());
            play_cover_one_channels[i] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_one_channels_temp_0);

            for (int j = i * 4; j <= i * 4 + 3; j++) {
                play_cover_four_channels[j] = new VideoSurfaceCoverView(getContext());
            }

            // Page i owns four-layout slots i*4 to i*4+3; for page 2 these are indices 8 to 11.
            play_cover_four_channels[i * 4] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_four_channels_temp_0);
            play_cover_four_channels[i * 4 + 1] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_four_channels_temp_1);
            play_cover_four_channels[i * 4 + 2] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_four_channels_temp_2);
            play_cover_four_channels[i * 4 + 3] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_four_channels_temp_3);

            for (int j = i * 9; j <= i * 9 + 8; j++) {
                play_cover_nine_channels[j] = new VideoSurfaceCoverView(getContext());
            }

            // Page i owns nine-layout slots i*9 to i*9+8; page 1, slot 3 lands at index 12, which
            // is the tag later decoded back into a slot on touch.
            play_cover_nine_channels[i * 9] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_0);
            play_cover_nine_channels[i * 9 + 1] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_1);
            play_cover_nine_channels[i * 9 + 2] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_2);
            play_cover_nine_channels[i * 9 + 3] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_3);
            play_cover_nine_channels[i * 9 + 4] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_4);
            play_cover_nine_channels[i * 9 + 5] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_5);
            play_cover_nine_channels[i * 9 + 6] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_6);
            play_cover_nine_channels[i * 9 + 7] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_7);
            play_cover_nine_channels[i * 9 + 8] = (VideoSurfaceCoverView) mView.findViewById(R.id.cover_nine_channels_temp_8);
        }
        ui_scroll_layout_recode.setAdapter(vpAdapter);

        setChannelClick(play_cover_one_channels);
        setChannelClick(play_cover_four_channels);
        setChannelClick(play_cover_nine_channels);

        // hide the progress on covers that have no channel behind them
        if (null != play_cover_nine_channels) {
            // Only the first page's slots are affected: with mediaType 4, covers 4 through 8 hide
            // their progress while covers 0 to 3 keep it.
            if (Global.currentNVRInfo.mediaType < 9) {
                for (int i = Global.currentNVRInfo.mediaType; i < 9; i++) {
                    play_cover_nine_channels[i].hideProgress();
                }
            }
        }

        long end = System.currentTimeMillis();
        // Logs how many milliseconds the whole setup took, measured from start at the top of the
        // method.
        Logs.e("test", "nine screen waster time==" + (end - start));
    }

    /**
     * Gives each cover the same touch behaviour, tagging it with its array index; the loop stops
     * at the first null entry, so later covers get no listeners.
     */
    private void setChannelClick(VideoSurfaceCoverView[] cover_channels) {
        for (int i = 0; i < cover_channels.length; i++) {
            if (null != cover_channels[i]) {
                cover_channels[i].setTag(new Integer(i));

                cover_channels[i].setOnClickListener(new OnClickListener() {
                    public void onClick(View tempview) {

                    }
                });
                cover_channels[i].setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int tempcurrChannel = (Integer) v.getTag();
                            // Converts the cover's array index into a slot on the visible page:
                            // tag 12 on screen 1 with nine channels gives slot 3.
                            int tempcurrLocation = tempcurrChannel - mCurScreen * screenChannels;
                            int[] tmpShowChId = getShowChId();
                            if (tempcurrLocation >= 0 && tempcurrLocation < tmpShowChId.length) {
                                // Only a slot mapped to a real channel, from zero up to the
                                // recorder's channel count, changes the selection; other slots
                                // fall through.
                                if (tmpShowChId[tempcurrLocation] >= 0 && tmpShowChId[tempcurrLocation] < Global.currentNVRInfo.mediaType) {
                                    mBaseVideoLiveActivity.currChannel = tmpShowChId[tempcurrLocation];
                                    ((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).currLocation = tempcurrLocation;
                                    // mark the touched channel when several channels are shown
                                    if (MultiRecodeSurfaceView_9.this.screenChannels != EMediaType.ONE_CHANNELS.getValue()) {
                                        showRect(tempcurrChannel);
                                    }
                                    if (mOnClickMultiChannelListener != null) {
                                        mOnClickMultiChannelListener.onClickMultiChannel(MultiRecodeSurfaceView_9.this, mBaseVideoLiveActivity.currChannel);
                                    }
                                }
                            }

                            // Runs on every press, including presses on slots that did not change
                            // the selection.
                            mBaseVideoLiveActivity.controlViewShowHide();

                        }

                        // Every event, not only presses, reaches the gesture detector, and
                        // returning true keeps this cover receiving the rest of the gesture.
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });

            } else {
                break;
            }
        }
    }

    /**
     * Called by the ViewPager, since this view is its page-change listener; restores the
     * nine-channel layout on the new page before the base class handles the change.
     */
    @Override
    public void onPageSelected(int position) {
        screenChannels = EMediaType.NINE_CHANNELS.getValue();

        // Skips positions past the end of the holder array and pages that have no holder.
        if (mViewHoldFourNineChannels.length > position)
            if (mViewHoldFourNineChannels[position] != null) {
                mViewHoldFourNineChannels[position].setChannels(EMediaType.NINE_CHANNELS);
            }

        super.onPageSelected(position);

        // Highlights the first cover of the now-current page; for example, page 2 maps to index
        // 18.
        showRect(getCurrScreenIndex() * EMediaType.NINE_CHANNELS.getValue());
    }

}
