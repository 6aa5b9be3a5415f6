/*
 * Wraps an AlertDialog that shows a note and up to two buttons in a custom layout with no title.
 * The constructors take the note text and which buttons to show. setOKText, setCancelText,
 * setOkBtnClick and setCancelBtnClick only store values, and show() applies them when it sets the
 * layout, so they must be called before show().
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
 * 更新Dialog，只显示文字，没有标题
 */
public class AppUpdateDialog {

	private AlertDialog _alertDialog = null;
	private String _okString = "";
	private String _cancelString = "";
	private View.OnClickListener _okBtnClickListener = null;
	private View.OnClickListener _cancleBtnClickListener = null;
	private Button btn_tip_dialog_ok;
	private TextView tv_tip_dialog_note;
	private Button btn_tip_dialog_cancel;
	private Context context;
	private String dialogNote;
	/**
	 * In show(), these flags decide whether each button stays visible or is set to GONE.
	 */
	boolean ok;
	boolean cancel;
	private Window _win;

	public AppUpdateDialog(Context context, int dialogNote, boolean ok,
			boolean cancel) {
		this.context = context;
		// Here dialogNote is a string resource id, resolved at once into the text.
		this.dialogNote = context.getResources().getString(dialogNote);
		this.ok = ok;
		// _okString is still empty at this point, so this constructor always defaults the OK text
		// to R.string.ok.
		if (TextUtils.isEmpty(_okString)) {
			_okString = context.getString(R.string.ok);
		}

		this.cancel = cancel;
		_alertDialog = new AlertDialog.Builder(this.context).create();
	}

	public AppUpdateDialog(Context context, String dialogTitle,
			String dialogNote, String okString, boolean ok, boolean cancel) {
		this.context = context;
		this.dialogNote = dialogNote;
		this.ok = ok;
		// A null or empty okString falls back to R.string.ok; dialogTitle is not stored anywhere.
		_okString = TextUtils.isEmpty(okString) ? context
				.getString(R.string.ok) : okString;
		this.cancel = cancel;
		_alertDialog = new AlertDialog.Builder(this.context).create();
	}

	public AppUpdateDialog(Context context, String dialogNote, boolean ok,
			boolean cancel) {
		this.context = context;
		this.dialogNote = dialogNote;
		this.ok = ok;
		if (TextUtils.isEmpty(_okString)) {
			_okString = context.getString(R.string.ok);
		}
		this.cancel = cancel;
		_alertDialog = new AlertDialog.Builder(this.context).create();
	}

	public void setOKText(String okString) {
		_okString = okString;
	}

	public void setCancelText(String cancelString) {
		_cancelString = cancelString;
	}

	public void show() {
		// The back key does not close the dialog, so the caller has to call dismiss(), for example
		// from a button listener.
		_alertDialog.setCancelable(false);
		_alertDialog.show();
		_win = _alertDialog.getWindow();
		// The content view is set only after show(), replacing the window's content with the
		// custom layout.
		_win.setContentView(R.layout.app_update_dialog);
		tv_tip_dialog_note = (TextView) _win
				.findViewById(R.id.tv_tip_dialog_note);
		tv_tip_dialog_note.setText(dialogNote);
		btn_tip_dialog_ok = (Button) _win.findViewById(R.id.btn_tip_dialog_ok);
		if (_okString != null && !_okString.equals("")) {
			btn_tip_dialog_ok.setText(_okString);
		}
		btn_tip_dialog_cancel = (Button) _win
				.findViewById(R.id.btn_tip_dialog_cancel);
		// An empty cancel text leaves the label the layout already gives the button.
		if (_cancelString != null && !_cancelString.equals("")) {
			btn_tip_dialog_cancel.setText(_cancelString);
		}
		if (!ok) {
			btn_tip_dialog_ok.setVisibility(View.GONE);
		}
		if (!cancel) {
			btn_tip_dialog_cancel.setVisibility(View.GONE);
		}
		// A listener left null makes its button do nothing, and a click does not dismiss the
		// dialog by itself.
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
