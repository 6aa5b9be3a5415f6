/*
 * Wraps a focusable popup for entering a preset name, with add and cancel buttons whose clicks go
 * to interfaces the caller supplies. The constructor inflates the layout and builds the popup.
 * show() centers it over the Activity's window, getPresetName() reads the typed text, and
 * dismiss() closes it and drops the popup so later show() calls do nothing. Button clicks only
 * call the listeners; the popup does not close itself, so a listener must call dismiss().
 */
package com.zendevo.foscamnvr.userwidget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisania.nvrviewer.R;

public class PresetPopupWindow {
    private View v_preset_popup_window;
    private Context mContext;
    private PopupWindow mPopupWindow = null;
    private TextView tv_preset_add, tv_preset_cancel;
    private EditText et_preset_name = null;
    private OnClickOK mOnClickOK;
    public OnClickCancel mOnClickCancel = null;

    public PresetPopupWindow(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attach flag has no effect, so the inflated layout root is returned
        // unattached and becomes the popup content.
        v_preset_popup_window = inflater.inflate(R.layout.preset_popup_window, null, true);
        float scale = context.getResources().getDisplayMetrics().density;
        int dpWidth = 300;
        // The width is fixed at 300 dp converted to pixels: at density 2.0 this gives 600 px. The
        // height wraps the content.
        int wid = (int) (dpWidth * scale);
        if (mPopupWindow == null) {
            // The last argument makes the popup focusable, which lets the name field take keyboard
            // input.
            mPopupWindow = new PopupWindow(v_preset_popup_window, wid, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        tv_preset_add = (TextView) v_preset_popup_window.findViewById(R.id.tv_preset_add);
        tv_preset_cancel = (TextView) v_preset_popup_window.findViewById(R.id.tv_preset_cancel);
        et_preset_name = (EditText) v_preset_popup_window.findViewById(R.id.et_preset_name);
    }

    /**
     * 构造函数初始化后，用于在指定的父视图中显示弹出窗口，弹出窗口会显示在指定父视图的中间
     */
    public void show() {
        if (mPopupWindow != null) {
            // showAtLocation needs a view from a showing window; an Activity's decor view supplies
            // it, and for other contexts the popup's own content view is used.
            View anchor = v_preset_popup_window;
            if (mContext instanceof Activity) {
                anchor = ((Activity) mContext).getWindow().getDecorView();
            }
            mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭并销毁此弹出窗口
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Nulling the field makes dismissal final for this instance: show() then skips, so showing
        // the popup again needs a new PresetPopupWindow.
        mPopupWindow = null;
    }

    /**
     * 获取预设点名称
     * 
     * @return
     */
    public String getPresetName() {
        // Null is returned only when the name field was not found in the layout; otherwise the
        // result is the typed text, which may be empty.
        String strPresetName = null;
        if (et_preset_name != null) {
            strPresetName = et_preset_name.getText().toString();
        }
        return strPresetName;
    }

    /**
     * 设置添加按钮的响应事件
     * 
     * @param mOnClickOK
     */
    public void setOnClickOK(final OnClickOK mOnClickOK) {
        this.mOnClickOK = mOnClickOK;
        if (tv_preset_add != null) {
            tv_preset_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read from the field at click time, so a later call to this
                    // setter takes effect for the same button.
                    if (PresetPopupWindow.this.mOnClickOK != null) {
                        PresetPopupWindow.this.mOnClickOK.onClickOK(v);
                    }
                }
            });
        }
    }

    /**
     * 设置取消按钮的响应事件
     * 
     * @param mOnClickCancel
     */
    public void setOnClickCancel(final OnClickCancel mOnClickCancel) {
        this.mOnClickCancel = mOnClickCancel;
        if (tv_preset_cancel != null) {
            tv_preset_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PresetPopupWindow.this.mOnClickCancel != null) {
                        PresetPopupWindow.this.mOnClickCancel.onClickCancel(v);
                    }
                }
            });
        }
    }

    // 用于响应添加按钮的自定义监听接口
    public interface OnClickOK {
        void onClickOK(View v);
    }

    // 用于响应取消按钮的自定义监听接口
    public interface OnClickCancel {
        void onClickCancel(View v);
    }
}
