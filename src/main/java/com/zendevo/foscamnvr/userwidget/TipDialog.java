/*
 * Wraps an AlertDialog that shows a note and up to two buttons from a custom layout. A constructor
 * fixes the note text and which buttons appear. The text and click setters only store values, and
 * show() applies them after the dialog is shown and its content is replaced, so those setters must
 * be called before show().
 */
package com.zendevo.foscamnvr.userwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prisania.nvrviewer.R;

/**
 * 自定义Dialog
 */
public class TipDialog {

    private Context context;
    private AlertDialog _alertDialog = null;
    private Window _win;
    private TextView _dialogNote;

    private String _okString = "";
    private String _cancelString = "";

    private View.OnClickListener _okBtnClickListener = null;
    private View.OnClickListener _cancleBtnClickListener = null;
    boolean ok;
    boolean cancel;
    private TextView tv_tip_dialog_note;
    private Button btn_tip_dialog_ok, btn_tip_dialog_cancel;
    private String dialogNote;

    /**
     * Takes the note as a string resource id; since _okString starts empty, the OK label here
     * always defaults to R.string.ok.
     */
    public TipDialog(Context context, int dialog_note, boolean ok, boolean cancel) {
        this.context = context;
        this.dialogNote = context.getResources().getString(dialog_note);
        this.ok = ok;
        if (_okString == null || TextUtils.isEmpty(_okString)) {
            _okString = context.getString(R.string.ok);
        }
        this.cancel = cancel;
        _alertDialog = new AlertDialog.Builder(this.context).create();

    }

    /**
     * A non-empty buttonText becomes the OK label; otherwise R.string.ok is used.
     */
    public TipDialog(Context context, String dialogTitle,
                     String dialog_note, String buttonText, boolean ok,
                     boolean cancel) {

        this.context = context;
        this.dialogNote = dialog_note;
        this.ok = ok;
        if (TextUtils.isEmpty(buttonText)) {
            _okString = context.getString(R.string.ok);
        } else {
            _okString = buttonText;
        }
        this.cancel = cancel;
        _alertDialog = new AlertDialog.Builder(this.context).create();
    }

    public TipDialog(Context context, String dialog_note, boolean ok,
                     boolean cancel) {
        this.context = context;
        this.dialogNote = dialog_note;
        this.ok = ok;
        if (_okString == null || TextUtils.isEmpty(_okString)) {
            _okString = context.getString(R.string.ok);
        }
        this.cancel = cancel;
        _alertDialog = new AlertDialog.Builder(this.context).create();
    }

    public void setOKText(String text) {
        _okString = text;
    }

    public void setCancelText(String text) {
        _cancelString = text;
    }

    /**
     * The content is set on the window only after show(), so the views are looked up from the
     * window at that point. Empty or null label strings leave the layout's own button text, and a
     * false ok or cancel flag removes that button with GONE.
     */
    public void show() {
        _alertDialog.show();
        _win = _alertDialog.getWindow();
        _win.setContentView(R.layout.tip_dialog_lay);
        tv_tip_dialog_note = (TextView) _win.findViewById(R.id.tv_tip_dialog_note);
        tv_tip_dialog_note.setText(dialogNote);

        btn_tip_dialog_ok = (Button) _win.findViewById(R.id.btn_tip_dialog_ok);
        if (_okString != null && !_okString.equals(""))
            btn_tip_dialog_ok.setText(_okString);

        btn_tip_dialog_cancel = (Button) _win.findViewById(R.id.btn_tip_dialog_cancel);
        if (_cancelString != null && !_cancelString.equals(""))
            btn_tip_dialog_cancel.setText(_cancelString);
        if (!ok) {
            btn_tip_dialog_ok.setVisibility(View.GONE);
        }
        if (!cancel) {
            btn_tip_dialog_cancel.setVisibility(View.GONE);
        }
        // These listeners are the buttons' only handlers, so one that should close the dialog must
        // call dismiss(); a listener that is still null leaves its button with no click handler.
        btn_tip_dialog_ok.setOnClickListener(_okBtnClickListener);
        btn_tip_dialog_cancel.setOnClickListener(_cancleBtnClickListener);

    }


    public void dismiss() {
        if (_alertDialog != null) {
            _alertDialog.dismiss();
        }
    }

    public void setOkBtnClick(View.OnClickListener positiveBtnClickListener) {
        _okBtnClickListener = positiveBtnClickListener;

    }

    public void setCancelBtnClick(View.OnClickListener negativeBtnClickListener) {
        _cancleBtnClickListener = negativeBtnClickListener;
    }
}
