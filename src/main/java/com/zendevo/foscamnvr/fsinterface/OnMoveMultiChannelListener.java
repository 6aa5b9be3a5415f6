/*
 * Single callback reporting the view and position when a multi-channel view moves.
 */
package com.zendevo.foscamnvr.fsinterface;

import android.view.View;

/**
 * Function: 修改显示画面移动时发生的事件接口类
 */
public interface OnMoveMultiChannelListener {
	public void onMoveMultiChannel(View v, final int position);
}
