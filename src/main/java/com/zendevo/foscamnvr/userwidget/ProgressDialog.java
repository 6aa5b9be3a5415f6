/*
 * Shows a full-screen dialog with a rotating progress image, a status text and an optional close
 * button. Every constructor ends in initControl(), which inflates the layout, loads the rotation
 * animation and stretches the window. show() restarts the animation each time the dialog appears.
 * Tapping the close button notifies the OnCancelClickListener, if one is set, and then dismisses
 * the dialog; showOff, hideClose() and showClose() control whether that button is visible.
 */
package com.zendevo.foscamnvr.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.nvrviewer.R;

public class ProgressDialog extends Dialog implements View.OnClickListener {
    private TextView tv_conn;
    private ImageView imgv_conn;
    private ImageView imgv_conn_cancle;
    private Animation anim;
    private Context context;
    private View view;
    /**
     * Read by initControl() to choose the close button's visibility; it is still false during the
     * initControl() run made by the delegated constructor.
     */
    private boolean showOff = false;
    private OnCancelClickListener onCancelClickListener;

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initControl();
    }

    public ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initControl();
    }

    public ProgressDialog(Context context) {
        this(context, R.style.ProgressDialogTheme);
        this.context = context;
        // initControl() already ran inside the delegated constructor; this call inflates the
        // layout again and replaces the content view, so the fields then point at the new views.
        initControl();
    }

    public ProgressDialog(Context context, boolean showOff) {
        this(context, R.style.ProgressDialogTheme);
        /* 设置关闭键的显示/隐藏 */
        this.showOff = showOff;
        // This second initControl() is what applies showOff, since the first one ran before the
        // field was assigned.
        initControl();
    }

    private void initControl() {
        /* 初始化布局视图 */
        view = View.inflate(context, R.layout.progressdialog, null);
        setContentView(view);
        tv_conn = (TextView) view.findViewById(R.id.tv_conn);
        imgv_conn = (ImageView) view.findViewById(R.id.imgv_conn);
        /* 加载动画 */
        anim = AnimationUtils.loadAnimation(context, R.anim.rotate_progressdialog);

        LinearInterpolator li = new LinearInterpolator();// 不停顿

        // A linear interpolator keeps the rotation at constant speed instead of easing in and out
        // on each turn.
        anim.setInterpolator(li);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // MATCH_PARENT on both sides makes the dialog window cover the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params); // 修改设置

        imgv_conn_cancle = (ImageView) view.findViewById(R.id.imgv_conn_cancle);
        imgv_conn_cancle.setOnClickListener(this);

        if (showOff) {
            imgv_conn_cancle.setVisibility(View.VISIBLE);
        } else {
            imgv_conn_cancle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgv_conn_cancle:
            // The listener runs before dismiss(), so it is called while the dialog is still
            // showing.
            if (onCancelClickListener != null) {
                onCancelClickListener.onCancel();
            }
            dismiss();
            break;
        default:
            break;
        }
    }

    public void setContentText(String content) {
        if (null != tv_conn) {
            tv_conn.setText(content);
        }
    }

    /**
     * 隐藏关闭进度框按钮
     */
    public void hideClose() {
        showOff = false;
        imgv_conn_cancle.setVisibility(View.GONE);
    }

    /**
     * 显示关闭按钮
     */
    public void showClose() {
        showOff = true;
        imgv_conn_cancle.setVisibility(View.VISIBLE);
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public static interface OnCancelClickListener {
        public void onCancel();
    }

    @Override
    public void show() {
        // Rebuilds the animation the same way initControl() does, if it is absent.
        if (anim == null) {
            anim = AnimationUtils.loadAnimation(context, R.anim.rotate_progressdialog);
            LinearInterpolator li = new LinearInterpolator();// 不停顿
            anim.setInterpolator(li);
        }

        if (imgv_conn != null) {
            // The animation is restarted on each show() call, before the window appears, so a
            // dialog shown again spins again.
            imgv_conn.startAnimation(anim);
        }
        super.show();
    }
}
