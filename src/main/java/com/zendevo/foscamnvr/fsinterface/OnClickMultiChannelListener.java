/*
 * Callback contract for clicks, refresh clicks and double clicks on a multi-channel view, each
 * given the view and its position.
 */
package com.zendevo.foscamnvr.fsinterface;

import android.view.View;

/**
 * Function: 修改显示画面接口类
 */
public interface OnClickMultiChannelListener {
	public void onClickMultiChannel(View v, int position);
	public void onClickRefresh(View v, int position);
	public void onDoubleClickMultiChannel(View v, int position);
}
