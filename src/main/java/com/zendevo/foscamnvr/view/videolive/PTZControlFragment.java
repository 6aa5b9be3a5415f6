/*
 * Runs the pan-tilt, zoom, focus and preset controls for the channel that the hosting live-video
 * activity reports in currChannel. Every check reads Global.currentNVRInfo at that channel index:
 * ptFlag and zoomFlag decide what is enabled, and mNVRChannelsStatus decides whether a command may
 * be sent. Pressing a direction, the centre or a zoom button sends a start command. Releasing or
 * cancelling the touch sends the matching stop, while the panel background shows which direction
 * is held. The preset button opens a popup that checks the name, submits an add-preset command and
 * reports the parsed reply as a tip. onCreateView must run first, because it sets the activity
 * reference and every view field that the other methods use.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.fsenum.EPtzCmd;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.model.CmdResultModel;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.userwidget.PresetPopupWindow;
import com.zendevo.foscamnvr.util.DisplayUtil;
import com.zendevo.foscamnvr.util.ParseNVRReturn;
import com.prisania.nvrviewer.R;

/**
 * Ptz界面
 */
public class PTZControlFragment extends BaseFragment implements
    View.OnTouchListener, View.OnClickListener
{

    /**
     * Panel behind the direction pad. Its background image is swapped to show the pressed
     * direction, the idle state or the disabled state when the channel has no pan-tilt support.
     */
    private LinearLayout ll_ptz_control = null;

    /**
     * Direction buttons use touch listeners, not click listeners, so that pressing can start a
     * move and releasing can stop it.
     */
    private ImageButton imgbtn_ptz_up = null;
    private ImageButton imgbtn_ptz_left = null;
    private ImageButton imgbtn_ptz_right = null;
    private ImageButton imgbtn_ptz_down = null;
    /**
     * The centre button sends a reset command on press. Its release only restores the panel image
     * and sends no stop.
     */
    private ImageButton imgbtn_ptz_center = null;

    /**
     * Hosting activity, cast once in onCreateView. It supplies currChannel, which indexes the
     * Global arrays on every touch, and it is the context for dp conversion and tips.
     */
    private BaseVideoLiveActivity mBaseVideoLiveActivity = null;

    private Button btn_add_preset = null;

    /**
     * Created lazily when the popup is first shown. hidePresetPopDialog sets it back to null, so
     * the next open builds a new window.
     */
    private PresetPopupWindow mPresetPopupWindow = null;

    /**
     * Zoom buttons are touch-driven like the direction pad: press starts zooming and release sends
     * zoom stop.
     */
    private Button btn_zoom_in = null;

    private Button btn_zoom_out = null;

    /**
     * The focus buttons send no command. Their release only shows a coming-soon tip.
     */
    private Button btn_focus_add = null;

    private Button btn_focus_minus = null;

    private View vPTZControl;

    @Override
    public View onCreateView(LayoutInflater inflaterFragment,
        ViewGroup container, Bundle savedInstanceState)
    {

        // The cast comes before initControl because initControl needs this reference for dp
        // conversion and currChannel. A host that is not a BaseVideoLiveActivity fails here with a
        // ClassCastException.
        mBaseVideoLiveActivity = (BaseVideoLiveActivity) getActivity();
        vPTZControl = inflaterFragment.inflate(R.layout.ptz_control_fragment,
            container, false);
        initControl();
        return vPTZControl;
    }

    /**
     * 初始化所有控件
     */
    private void initControl()
    {
        // The close icon's click goes straight to the hosting activity, so that activity, not this
        // fragment, handles closing the panel.
        vPTZControl.findViewById(R.id.iv_ptz_control_close)
            .setOnClickListener((BaseVideoLiveActivity) getActivity());

        ll_ptz_control = (LinearLayout) vPTZControl
            .findViewById(R.id.ll_ptz_control);

        imgbtn_ptz_up = (ImageButton) vPTZControl
            .findViewById(R.id.imgbtn_ptz_up);
        // The same touch listener serves every direction, zoom and focus button, and onTouch tells
        // them apart by view id.
        imgbtn_ptz_up.setOnTouchListener(this);

        imgbtn_ptz_left = (ImageButton) vPTZControl
            .findViewById(R.id.imgbtn_ptz_left);
        imgbtn_ptz_left.setOnTouchListener(this);

        imgbtn_ptz_right = (ImageButton) vPTZControl
            .findViewById(R.id.imgbtn_ptz_right);
        imgbtn_ptz_right.setOnTouchListener(this);

        imgbtn_ptz_down = (ImageButton) vPTZControl
            .findViewById(R.id.imgbtn_ptz_down);
        imgbtn_ptz_down.setOnTouchListener(this);

        imgbtn_ptz_center = (ImageButton) vPTZControl
            .findViewById(R.id.imgbtn_ptz_center);
        imgbtn_ptz_center.setOnTouchListener(this);

        btn_add_preset = (Button) vPTZControl.findViewById(R.id.btn_add_preset);
        // The preset button is the only view sent to onClick; a tap on it opens the popup.
        btn_add_preset.setOnClickListener(this);

        btn_focus_add = (Button) vPTZControl.findViewById(R.id.btn_focus_add);
        btn_focus_add.setOnTouchListener(this);

        btn_focus_minus = (Button) vPTZControl
            .findViewById(R.id.btn_focus_minus);
        btn_focus_minus.setOnTouchListener(this);

        // PTZ面板及方向键使用固定dp尺寸
        int viewHeight = DisplayUtil.dip2px(mBaseVideoLiveActivity, 118.0F);
        // In dp, the panel is 118 square and one unit is 29. Up and down become 58 wide by 29
        // high, left and right 29 by 58, and the centre 58 by 58. The middle row then spans 29 +
        // 58 + 29 = 116, inside the 118 panel.
        int ptzHeight = DisplayUtil.dip2px(mBaseVideoLiveActivity, 29.0F);

        // Uses RelativeLayout parameters, so the panel's parent must be a RelativeLayout. The -1
        // passed to addRule is RelativeLayout.TRUE, which centres the panel vertically.
        RelativeLayout.LayoutParams lp_ptz_control = new RelativeLayout.LayoutParams(
            viewHeight, viewHeight);
        lp_ptz_control.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp_ptz_control.leftMargin = getResources().getDimensionPixelSize(
            R.dimen.ptz_margin_left);

        // Replaces whatever size the layout XML gave, so the panel size comes from the values
        // above, not the resource file.
        ll_ptz_control.setLayoutParams(lp_ptz_control);

        LinearLayout.LayoutParams lp_ptz_ver = new LinearLayout.LayoutParams(
            ptzHeight * 2, ptzHeight);
        // Up and down share one parameter object because they take the same wide, short shape.
        imgbtn_ptz_up.setLayoutParams(lp_ptz_ver);
        imgbtn_ptz_down.setLayoutParams(lp_ptz_ver);

        LinearLayout.LayoutParams lp_ptz_hor = new LinearLayout.LayoutParams(
            ptzHeight, ptzHeight * 2);
        imgbtn_ptz_left.setLayoutParams(lp_ptz_hor);
        imgbtn_ptz_right.setLayoutParams(lp_ptz_hor);

        LinearLayout.LayoutParams lp_ptz_cen = new LinearLayout.LayoutParams(
            ptzHeight * 2, ptzHeight * 2);
        imgbtn_ptz_center.setLayoutParams(lp_ptz_cen);

        btn_zoom_in = (Button) vPTZControl.findViewById(R.id.btn_zoom_in);
        btn_zoom_in.setOnTouchListener(this);

        btn_zoom_out = (Button) vPTZControl.findViewById(R.id.btn_zoom_out);
        btn_zoom_out.setOnTouchListener(this);

        // 根据当前通道是否支持ptz/zoom刷新界面
       isSupportPTZUI(mBaseVideoLiveActivity.currChannel);
       // Runs after all the zoom buttons are found, because isSupportZoomUI sets their
       // backgrounds.
       isSupportZoomUI(mBaseVideoLiveActivity.currChannel);

    }

    /**
     * 设备是否支持rtz(0:不支持，1：支持)
     * @param channel
     */
    public void isSupportPTZUI(int channel)
    {
        // 0 means no pan-tilt support, and any other value is treated as supported. The channel
        // must be a valid index into ptFlag, or the array access throws.
        if (Global.currentNVRInfo.ptFlag[channel] == 0)
        {
            // The isAdded guard skips the resource calls when the fragment is not attached to an
            // activity. Calls that arrive then leave the views unchanged.
            if (isAdded())
            {

                ll_ptz_control
                    .setBackgroundResource(R.drawable.ptz_control_disabled);
                btn_add_preset
                    .setBackgroundResource(R.drawable.ipc_layer_btn_disabled);

                // The disabled state uses a single fixed colour, so the text no longer reacts to
                // being pressed.
                btn_add_preset.setTextColor(mBaseVideoLiveActivity
                    .getResources().getColor(R.color.text_color_disable));
            }
        }
        else
        {
            if (isAdded())
            {
                ll_ptz_control.setBackgroundResource(R.drawable.ptz_control);
                btn_add_preset.setBackgroundResource(R.drawable.a_sel_btn_layer);

                // 设置控件属性 Selector
                Resources aResource = this.getResources();
                // The colour comes from a selector, so the preset text colour follows the button's
                // pressed and enabled states instead of a single colour.
                ColorStateList aColorStateList = aResource
                    .getColorStateList(R.drawable.a_sel_add_preset_text_color);
                btn_add_preset.setTextColor(aColorStateList);
            }

        }
    }

    /**
     * 设备是否支持zoom(0:不支持，1：支持)
     * @param channel
     */
    public void isSupportZoomUI(int channel)
    {
        // Same rule as pan-tilt: 0 greys out both zoom buttons, and any other value gives them
        // their selector backgrounds. This changes images only; onTouch rechecks the flag itself.
        if (Global.currentNVRInfo.zoomFlag[channel] == 0)
        {
            if (isAdded())
            {

                btn_zoom_in.setBackgroundResource(R.drawable.zoom_in_disable);
                btn_zoom_out.setBackgroundResource(R.drawable.zoom_out_disable);
            }
        }
        else
        {
            if (isAdded())
            {
                btn_zoom_in.setBackgroundResource(R.drawable.a_sel_zoom_in);
                btn_zoom_out.setBackgroundResource(R.drawable.a_sel_zoom_out);
            }
        }
    }

    /**
     * Every path returns false, so the button's own touch handling still runs and drives its
     * pressed-state selector. Because buttons are clickable, that handling keeps the gesture, so
     * the matching UP or CANCEL still reaches this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // A press starts an action. The release branch below sends the stop that pairs with it.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            switch (v.getId())
            {
                case R.id.imgbtn_ptz_up:
                    // Unsupported channels get only a tip, with no image change and no command, so
                    // the panel keeps its disabled look.
                    if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0)
                    {
                        showTipBottom(R.string.no_support_function);
                        return false;
                    }

                    // Shows the up-pressed image for as long as the finger stays down. The release
                    // branch restores it.
                    if (isAdded())
                    {
                        ll_ptz_control
                            .setBackgroundResource(R.drawable.ptz_control_up);
                    }
                    // A command is sent only when the channel status equals ON_LINE. NO_DEVICE and
                    // OFF_LINE each get their own tip, and any other status value does nothing.
                    if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.ON_LINE
                        .getValue())
                    {
                        // Each press starts a new thread. The result callback is empty, so the
                        // reply to a move command is ignored.
                        new Thread(new SendCGICmdThread(
                            Global.currentNVRInfo, CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
                                EPtzCmd.PTZ_CMD_MOVE_UP.getValue()),
                            new SendCGICmdThread.OnCGIResult()
                            {
                                @Override
                                public void onCGIResult(int re,
                                    String mQCMsgData)
                                {
                                }
                            })).start();
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE
                        .getValue())
                    {

                        showTipBottom(R.string.no_device);
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.OFF_LINE
                        .getValue())
                    {
                        showTipBottom(R.string.dev_is_offline);
                    }
                    break;
                // Same sequence as up: support check, pressed image, then an online check before
                // sending the left-move command.
                case R.id.imgbtn_ptz_left:
                    if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0)
                    {
                        showTipBottom(R.string.no_support_function);
                        return false;
                    }
                    if (isAdded())
                    {
                        ll_ptz_control
                            .setBackgroundResource(R.drawable.ptz_control_left);
                    }

                    if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.ON_LINE
                        .getValue())
                    {
                        new Thread(new SendCGICmdThread(Global.currentNVRInfo,
                            CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
                                EPtzCmd.PTZ_CMD_MOVE_LEFT.getValue()),
                            new SendCGICmdThread.OnCGIResult()
                            {
                                @Override
                                public void onCGIResult(int re,
                                    String mQCMsgData)
                                {
                                }
                            })).start();
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE
                        .getValue())
                    {
                        showTipBottom(R.string.no_device);
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.OFF_LINE
                        .getValue())
                    {
                        showTipBottom(R.string.dev_is_offline);
                    }
                    break;
                // The centre uses the same checks but sends the reset command, which is sent as a
                // single press with no stop on release.
                case R.id.imgbtn_ptz_center:
                    if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0)
                    {
                        showTipBottom(R.string.no_support_function);
                        return false;
                    }

                    if (isAdded())
                    {
                        ll_ptz_control
                            .setBackgroundResource(R.drawable.ptz_control_center);
                    }
                    if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.ON_LINE
                        .getValue())
                    {
                        new Thread(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.ptzCmdCmd(
                            mBaseVideoLiveActivity.currChannel, EPtzCmd.PTZ_CMD_RESET.getValue()),
                            new SendCGICmdThread.OnCGIResult()
                            {
                                @Override
                                public void onCGIResult(int re,
                                    String mQCMsgData)
                                {
                                }
                            })).start();
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE
                        .getValue())
                    {

                        showTipBottom(R.string.no_device);
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.OFF_LINE
                        .getValue())
                    {
                        showTipBottom(R.string.dev_is_offline);
                    }
                    break;

                // Same checks as the other directions, sending the right-move command.
                case R.id.imgbtn_ptz_right:
                    if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0)
                    {
                        showTipBottom(R.string.no_support_function);
                        return false;
                    }
                    if (isAdded())
                    {
                        ll_ptz_control
                            .setBackgroundResource(R.drawable.ptz_control_right);
                    }
                    if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.ON_LINE
                        .getValue())
                    {
                        new Thread(new SendCGICmdThread(
                            Global.currentNVRInfo, CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
                                EPtzCmd.PTZ_CMD_MOVE_RIGHT.getValue()),
                            new SendCGICmdThread.OnCGIResult()
                            {
                                @Override
                                public void onCGIResult(int re,
                                    String mQCMsgData)
                                {
                                }
                            })).start();
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE
                        .getValue())
                    {

                        showTipBottom(R.string.no_device);
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.OFF_LINE
                        .getValue())
                    {
                        showTipBottom(R.string.dev_is_offline);
                    }
                    break;

                // Same checks as the other directions, sending the down-move command.
                case R.id.imgbtn_ptz_down:
                    if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0)
                    {
                        showTipBottom(R.string.no_support_function);
                        return false;
                    }
                    if (isAdded())
                    {
                        ll_ptz_control
                            .setBackgroundResource(R.drawable.ptz_control_down);
                    }
                    if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.ON_LINE
                        .getValue())
                    {
                        new Thread(new SendCGICmdThread(
                            Global.currentNVRInfo, CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
                                EPtzCmd.PTZ_CMD_MOVE_DOWN.getValue()),
                            new SendCGICmdThread.OnCGIResult()
                            {
                                @Override
                                public void onCGIResult(int re,
                                    String mQCMsgData)
                                {
                                }
                            })).start();
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE
                        .getValue())
                    {
                        showTipBottom(R.string.no_device);
                    }
                    else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.OFF_LINE
                        .getValue())
                    {
                        showTipBottom(R.string.dev_is_offline);
                    }
                    break;

                // Zoom checks only zoomFlag on press, not channel status. The command goes to
                // Global.es with a null callback instead of a new thread, so any reply is not
                // handled here.
                case R.id.btn_zoom_in:
                    if (Global.currentNVRInfo.zoomFlag[mBaseVideoLiveActivity.currChannel] == 0)
                    {
                        // Both zoom buttons are greyed together, since a missing zoom feature
                        // affects either direction.
                        if (isAdded())
                        {
                            btn_zoom_in
                                .setBackgroundResource(R.drawable.zoom_in_disable);
                            btn_zoom_out
                                .setBackgroundResource(R.drawable.zoom_out_disable);
                        }
                        Tip.showBottom(mBaseVideoLiveActivity, R.string.no_support_function,
                            396);
                        return false;
                    }
                    else
                    {
                        Global.es
                            .submit(new SendCGICmdThread(Global.currentNVRInfo,
                                CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
                                    EPtzCmd.PTZ_CMD_ZOOM_IN.getValue()), null));
                    }

                    break;

                // Mirror of zoom in with the zoom-out command, under the same flag check and
                // without a status check.
                case R.id.btn_zoom_out:
                    if (Global.currentNVRInfo.zoomFlag[mBaseVideoLiveActivity.currChannel] == 0)
                    {
                        if (isAdded())
                        {
                            btn_zoom_in
                                .setBackgroundResource(R.drawable.zoom_in_disable);
                            btn_zoom_out
                                .setBackgroundResource(R.drawable.zoom_out_disable);
                        }
                        Tip.showBottom(mBaseVideoLiveActivity,
                            R.string.no_support_function, 396);
                        return false;
                    }
                    else
                    {
                        Global.es.submit(new SendCGICmdThread(
                            Global.currentNVRInfo,
                            CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
                                EPtzCmd.PTZ_CMD_ZOOM_OUT.getValue()),
                            null));
                    }
                    break;
                default:
                    break;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL
            || event.getAction() == MotionEvent.ACTION_UP)
        {

            switch (v.getId())
            {
                case R.id.imgbtn_ptz_up:
                case R.id.imgbtn_ptz_left:
                case R.id.imgbtn_ptz_right:
                case R.id.imgbtn_ptz_down:

                    // The panel image is reset before the flag check, so even an unsupported
                    // channel shows the idle image for a moment; the check after this switch greys
                    // it again.
                    if (isAdded())
                    {
                        ll_ptz_control.setBackgroundResource(R.drawable.ptz_control);
                    }
                    // Stop is sent only when ptFlag is exactly 1 and the channel is online. A
                    // press that was refused on an unsupported or offline channel sends no stop.
                    if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 1)
                    {

                        if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.ON_LINE
                            .getValue())
                        {
                            new Thread(new SendCGICmdThread(
                                Global.currentNVRInfo, CGICmdList.ptzCmdCmd(
                                    mBaseVideoLiveActivity.currChannel,
                                    EPtzCmd.PTZ_CMD_RUN_STOP.getValue()), null))
                                .start();
                        }
                    }

                    break;
                // The centre sent reset, not a continuous move, so release only restores the
                // image.
                case R.id.imgbtn_ptz_center:
                    if (isAdded())
                    {
                        ll_ptz_control.setBackgroundResource(R.drawable.ptz_control);
                    }
                    break;
                // Zoom stop depends on online status alone, not on zoomFlag. Releasing after a
                // refused zoom press can therefore still send a stop.
                case R.id.btn_zoom_in:
                case R.id.btn_zoom_out:
                    if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.ON_LINE
                        .getValue())
                    {
                        new Thread(new SendCGICmdThread(
                            Global.currentNVRInfo, CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
                                EPtzCmd.PTZ_CMD_ZOOM_STOP.getValue()), null))
                            .start();
                    }
                    break;
                // The focus buttons only report that the feature is coming soon, on release rather
                // than on press.
                case R.id.btn_focus_add:
                case R.id.btn_focus_minus:
                    Tip.showBottom(mBaseVideoLiveActivity, R.string.coming_soon,
                        396);
                    break;

                default:
                    break;
            }

            // Runs after every release. When the channel has no pan-tilt support, it puts the
            // disabled image back so the idle image set above (as at 478) does not stay.
            if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0)
            {

                ll_ptz_control
                    .setBackgroundResource(R.drawable.ptz_control_disabled);
                return false;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Support is rechecked on every tap, because the channel may have changed since the
            // button was last styled.
            case R.id.btn_add_preset:

                if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0)
                {
                    // The disabled styling is applied again here, in case the button still shows
                    // the enabled look from an earlier channel.
                    if (isAdded())
                    {
                        btn_add_preset
                            .setBackgroundResource(R.drawable.ipc_layer_btn_disabled);
                        btn_add_preset.setTextColor(mBaseVideoLiveActivity
                            .getResources().getColor(R.color.text_color_disable));
                    }
                    Tip.showBottom(mBaseVideoLiveActivity, R.string.no_support_function,
                        396);
                }
                else
                {
                    // Only supported channels reach the popup, so an add-preset command is never
                    // built for a channel whose ptFlag is 0.
                    showPresetPopDialog();
                }
                break;

            default:
                break;
        }

    }

    // 添加预置点结果处理
    private void addPresetPoint(String mQCMsgData)
    {
        if (mQCMsgData == null
            || mQCMsgData.contains("ptzAddPresetPoint") == false)
        {
            return;
        }

        CmdResultModel tmpCmdResultModel = ParseNVRReturn
            .getCmdResultModelModel(mQCMsgData);
        // Parsing can return null, which counts as an unrelated reply and is ignored.
        if (tmpCmdResultModel == null
            || tmpCmdResultModel.cmd.equals("ptzAddPresetPoint") == false)
        {
            return;
        }

        if (tmpCmdResultModel.result != null
            && tmpCmdResultModel.result.equals("0"))
        {
            Tip.showBottom(mBaseVideoLiveActivity, R.string.add_preset_point_succ,
                396);
        }
        else if (tmpCmdResultModel.result != null
            && tmpCmdResultModel.result.equals("-1"))
        {
            Tip.showBottom(mBaseVideoLiveActivity, R.string.no_support_function,
                396);
        }
        else
        {
            Tip.showBottom(mBaseVideoLiveActivity, R.string.add_preset_point_fail,
                396);
        }

    }

    /**
     * Reuses an existing window or creates one. Both listeners are attached again on each show,
     * and the window is then displayed.
     */
    private void showPresetPopDialog()
    {

        if (mPresetPopupWindow == null)
        {
            mPresetPopupWindow = new PresetPopupWindow(mBaseVideoLiveActivity);
        }

        mPresetPopupWindow.setOnClickOK(new PresetPopupWindow.OnClickOK()
        {
            @Override
            public void onClickOK(View v)
            {
                // An empty or null name gets its own tip, separate from the format error below.
                if (mPresetPopupWindow.getPresetName() == null
                    || mPresetPopupWindow.getPresetName().equals(""))
                {
                    Tip.showBottom(mBaseVideoLiveActivity,
                        R.string.preset_point_name_is_null, 396);
                }
                else if (mPresetPopupWindow.getPresetName().matches(
                    "[0-9a-zA-Z_]{1,20}") == false)
                {
                    Tip.showBottom(mBaseVideoLiveActivity, R.string.preset_name_err,
                        396);
                }
                else
                {
                    // Sends the command with the current channel and the validated name. The reply
                    // is passed to addPresetPoint, which shows the outcome.
                    Global.es.submit(new SendCGICmdThread(
                        Global.currentNVRInfo, CGICmdList.ptzAddPresetPointCmd(mBaseVideoLiveActivity.currChannel,
                            mPresetPopupWindow.getPresetName()),
                        new SendCGICmdThread.OnCGIResult()
                        {
                            @Override
                            public void onCGIResult(int re, String mQCMsgData)
                            {
                                addPresetPoint(mQCMsgData);
                            }
                        }));

                    // The popup closes right after submitting, without waiting for the reply, so
                    // the result appears only as a tip.
                    hidePresetPopDialog();
                }
            }
        });
        mPresetPopupWindow.setOnClickCancel(new PresetPopupWindow.OnClickCancel()
        {

            @Override
            public void onClickCancel(View v)
            {
                // Cancel closes the popup without sending anything.
                hidePresetPopDialog();
            }
        });
        mPresetPopupWindow.show();
    }

    /**
     * Dismisses the window if one exists and always clears the field, so the next
     * showPresetPopDialog creates a new popup.
     */
    private void hidePresetPopDialog()
    {
        if (mPresetPopupWindow != null)
        {
            mPresetPopupWindow.dismiss();
        }
        mPresetPopupWindow = null;
    }

}
