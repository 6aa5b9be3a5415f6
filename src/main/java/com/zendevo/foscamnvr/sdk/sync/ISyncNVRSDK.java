package com.zendevo.foscamnvr.sdk.sync;

import com.daltavia.nvr.sdk.NVR_Node;

/**
 * Result callbacks for queued SDK requests. As shown for playback, they run on the handler passed
 * with the request, and only when a listener was supplied.
 */
public interface ISyncNVRSDK {

	// 以下为回放回调函数
	/**
	 * ISyncNVRSDK.onOpenPlayBack 回调函数，调用OpenPlayBack后返回
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 * @param channel
	 *            NVR设备通道号
	 * @param intervalTimeTamp
	 *            开始回放时标
	 */
	void onOpenPlayBack(int re, int channel, long intervalTimeTamp);

	/**
	 * onResumePlayBack 回调函数，调用ResumePlayBack后返回 具体功能需查看Foscam最新SDK文档
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 */
	void onResumePlayBack(int re);

	/**
	 * onClosePlayback 回调函数，调用ClosePlayback返回 具体功能需查看Foscam最新SDK文档
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 */
	void onClosePlayback(int re);

	/**
	 * onPausePlayBack 回调函数，调用PausePlayBack时返回 具体功能需查看Foscam最新SDK文档
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 */
	void onPausePlayBack(int re);

	// 以上为回放回调函数

	// 以下为预览回调函数

	/**
	 * onOpenVideo 回调函数，调用OpenVideo后返回 具体功能需查看Foscam最新SDK文档
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 * @param channel
	 *            NVR设备通道号
	 */
	void onOpenVideo(int re, int channel);

	/**
	 * onCloseVideo 回调函数，调用CloseVideo后返回 具体功能需查看Foscam最新SDK文档
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 */
	void onCloseVideo(int re);

	/**
	 * onPlayBackCmd 回调函数，调用PlayBackCmd后返回 具体功能需查看Foscam最新SDK文档
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 */
	void onPlayBackCmd(int re);

	/**
	 * 开始录像
	 * 
	 * @param re
	 */

	void onStartRecord(int re);

	/**
	 * 结束录像
	 * 
	 * @param re
	 */
	void onStopRecord(int re);

	/**
	 * 开启音频
	 * 
	 * @param re
	 */
	void onOpenAudio(int re);

	/**
	 * 关闭音频
	 * 
	 * @param re
	 */
	void onCloseAudio(int re);

	/**
	 * 打开重定向视频
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 * @param RecodecVideoCh
	 */
	void onOpenRecodecVideo(int re, int RecodecVideoCh);

	/**
	 * 关闭重定向视频
	 * 
	 * @param re
	 */

	void onCloseReCodecVideo(int re);

	/**
	 * 发现局域网摄像机
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 * @param outCount
	 *            摄像机数量
	 * @param mNVR_Node
	 *            摄像机节点列表
	 */
	void onDiscovery(int re, Integer outCount, NVR_Node[] mNVR_Node);

	/**
	 * 停止发现局域网摄像机
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 */
	void onStopDiscovery(int re);

	/**
	 * 重新发现局域网摄像机
	 * 
	 * @param re
	 *            SDK返回值，详情见com.fos.nvr.sdk.NVR_ERR类对应值
	 */
	void onRestartDiscovery(int re);

	/**
	 * Called after Logout, for a logout sent with a listener.
	 * 
	 * @param re
	 *            the logout's result
	 */
	void onLogout(int re);

	// 以上为预览回调函数

}
