package com.zendevo.foscamnvr.model;

import android.os.Handler;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.ObservationHandler;
import com.zendevo.foscamnvr.fsenum.EResolution;
import com.zendevo.foscamnvr.fsenum.EUpgradeStatue;
import com.zendevo.foscamnvr.sdk.sync.ISyncNVRSDKAll;
import com.zendevo.foscamnvr.sdk.sync.SyncPlayBackThread;
import com.zendevo.foscamnvr.sdk.sync.SyncVideoThread;
import com.zendevo.foscamnvr.view.proxy.KitIPCModMin;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类功能：NVR 实体类
 */
public class NVRInfo implements Cloneable, Serializable {

	/**
	 * Keep this value unchanged so instances serialized earlier can still be deserialized.
	 */
	private static final long serialVersionUID = 7872028878655153496L;

	private static String TAG = "NVRInfo";

	/**
	 * Starts at -1 until a handle is assigned; isLogined passes it to CheckHandle.
	 */
	public int nvrSDKHandler = -1;
	/** 通讯类型：局域网、广域网 */
	public int conType = -1;

	/** 序列号 */
	public int seqno;

	/** MAC */
	public String mac = "";

	/** 产品类型 */
	public String productType = "";
	
	/** 设备名称 */
	public String devName = "";

	/** UID */
	public String uid = "";

	/** IP */
	public String ip = "";
	/** DDNS */
	public String ddns = "";

	/** 端口 */
	public int port;

	/** 用户名 */
	public String user = "";

	/** 密码 */
	public String pwd = "";

	/** 对应这个NVR连接的码流类型 */
	public int mediaType = 8;

	/** NVR绑定用户后才会有这个ipcid，未绑定则为空 */
	public String ipcid = "";

	/** 云台标志位（ 0不支持，1支持 ） */
	public int[] ptFlag = new int[Global.MAX_CHANNELS];

	/** 电子焦距标志位（ 0不支持，1支持 ） */
	public int[] zoomFlag = new int[Global.MAX_CHANNELS];

	/** NVR的modelName信息 */
	public String[] modelName = new String[Global.MAX_CHANNELS];

	public int[] model = new int[Global.MAX_CHANNELS];

	public String[] appver = new String[Global.MAX_CHANNELS];

	public String[] sysver = new String[Global.MAX_CHANNELS];

	public String firmwareVersion;

	/** 硬件版本 */
	public String hardwareVersion;

	/**
	 * 固件更新信息模块--NVR主机当前的固件信息
	 */
	public FirmwareModel mNVRFirmwareModel = new FirmwareModel();

	/** NVR升级状态 */
	public EUpgradeStatue mENVRUpgradeStatue = EUpgradeStatue.NO_GET_UPGRADE;

	/** IPC升级状态 */
	public EUpgradeStatue mEIPCUpgradeStatue = EUpgradeStatue.NO_GET_UPGRADE;

	public EResolution mEResolution = EResolution.FLUENT;

	/** 是否支持录像 */
	public String isSupportRecode = "0";
	/**
	 * 能力集模块
	 */
	public NVRAbilityInitModel mNVRAbilityInitModel = null;

	/**
	 * 向NVR发送通信初始化后返回的实体信息
	 */
	public KitIPCModModel mKitIPCModModel = null;

	/** 频道状态信息 */
	public NVRChannelsStatus[] mNVRChannelsStatus = new NVRChannelsStatus[Global.MAX_CHANNELS];

	/*-----------------------------------------------View 相关变量------------------------------------------*/

	/** 封装IPC频道简要信息的实体 */
	public ArrayList<KitIPCModMin> mKitIPCModMin = new ArrayList<KitIPCModMin>();

	/**
	 * Created lazily by startVideoThread and set back to null by stopVideoThread, as is
	 * mSyncPlayBackThread.
	 */
	private SyncVideoThread mSyncVideoThread = null;

	private SyncPlayBackThread mSyncPlayBackThread = null;

	public ObservationHandler currHandler = null;

	/** 该NVR有多少个频道打开视频 */
	public int isOpenedVideoChannel = 0;

	/** 该NVR是否已经发送过登陆命令 */
	public Integer isSendLoginMsg = 0;
	
	/**
	 * The copy is built from a fresh instance. Per-channel arrays are new and copied element by
	 * element, but the object fields, channel status entries, mKitIPCModMin list and handler are
	 * shared with the original. The copy gets its own worker threads, created lazily by
	 * startVideoThread. isOpenedVideoChannel and isSendLoginMsg are not copied and start at 0 in
	 * the copy.
	 */
	@Override
	public NVRInfo clone() {
		NVRInfo mNVRInfo = new NVRInfo();
		mNVRInfo.nvrSDKHandler = this.nvrSDKHandler;
		mNVRInfo.conType = this.conType;
		mNVRInfo.seqno = this.seqno;
		mNVRInfo.mac = this.mac;
		mNVRInfo.productType = this.productType;
		mNVRInfo.devName = this.devName;
		mNVRInfo.uid = this.uid;
		mNVRInfo.ip = this.ip;
		mNVRInfo.ddns = this.ddns;
		mNVRInfo.port = this.port;
		mNVRInfo.user = this.user;
		mNVRInfo.pwd = this.pwd;
		mNVRInfo.mediaType = this.mediaType;
		mNVRInfo.ipcid = this.ipcid;
		for (int i = 0; i < mNVRInfo.ptFlag.length; i++)
			mNVRInfo.ptFlag[i] = this.ptFlag[i];
		for (int i = 0; i < mNVRInfo.zoomFlag.length; i++)
			mNVRInfo.zoomFlag[i] = this.zoomFlag[i];
		for (int i = 0; i < mNVRInfo.modelName.length; i++)
			mNVRInfo.modelName[i] = this.modelName[i];
		for (int i = 0; i < mNVRInfo.model.length; i++)
			mNVRInfo.model[i] = this.model[i];
		for (int i = 0; i < mNVRInfo.appver.length; i++)
			mNVRInfo.appver[i] = this.appver[i];
		for (int i = 0; i < mNVRInfo.sysver.length; i++)
			mNVRInfo.sysver[i] = this.sysver[i];
		mNVRInfo.firmwareVersion = this.firmwareVersion;
		mNVRInfo.hardwareVersion = this.hardwareVersion;
		mNVRInfo.mNVRFirmwareModel = this.mNVRFirmwareModel;
		mNVRInfo.mENVRUpgradeStatue = this.mENVRUpgradeStatue;
		mNVRInfo.mEIPCUpgradeStatue = this.mEIPCUpgradeStatue;
		mNVRInfo.mEResolution = this.mEResolution;
		mNVRInfo.isSupportRecode = this.isSupportRecode;
		mNVRInfo.mNVRAbilityInitModel = this.mNVRAbilityInitModel;
		mNVRInfo.mKitIPCModModel = this.mKitIPCModModel;
		for (int i = 0; i < mNVRInfo.mNVRChannelsStatus.length; i++)
			mNVRInfo.mNVRChannelsStatus[i] = this.mNVRChannelsStatus[i];
		mNVRInfo.mKitIPCModMin = this.mKitIPCModMin;
		// The copy does not share threads, so stopVideoThread on one copy cannot leave the other
		// holding quit threads.
		mNVRInfo.mSyncVideoThread = null;
		mNVRInfo.mSyncPlayBackThread = null;
		mNVRInfo.currHandler = this.currHandler;
		return mNVRInfo;
	}

	/**
	 * 开启该NVR的视频线程
	 */
	public void startVideoThread() {
		// Each thread is created only when absent, so repeated calls only log.
		if (mSyncVideoThread == null) {
			mSyncVideoThread = new SyncVideoThread();
			mSyncVideoThread.start();
		} else {
			Logs.e(TAG, "mSyncVideoThread is not null uid==" + this.uid);
		}
		if (mSyncPlayBackThread == null) {
			mSyncPlayBackThread = new SyncPlayBackThread();
			mSyncPlayBackThread.start();
		} else {
			Logs.e(TAG, "mSyncPlayBackThread is not null uid==" + this.uid);
		}
	}

	/**
	 * 停止该NVR的视频线程
	 */
	public void stopVideoThread() {
		if (mSyncVideoThread != null) {
			mSyncVideoThread.quitLooperSafely();
		}
		// Cleared so the next startVideoThread builds new threads instead of reusing quit ones.
		mSyncVideoThread = null;
		if (mSyncPlayBackThread != null) {
			mSyncPlayBackThread.quitLooperSafely();
		}
		mSyncPlayBackThread = null;
	}

	/**
	 * 开启视频回调
	 * 
	 * @param channel
	 *            打开第几个视频
	 * @param isMainStream
	 *            是否打开主码流
	 * @param videoMode
	 *            视频模式
	 * @param qcMode
	 *            画质模式
	 * @param chMode
	 *            通道模式
	 * @param mHandler
	 *            Handler，UI进程回调用
	 */
	public void sendOpenVideoMsg(int channel, int isMainStream, int videoMode, int qcMode, int chMode, Handler mHandler
			, ISyncNVRSDKAll mISyncNVRSDKAll) {
		// Makes sure mSyncVideoThread is non-null before it is dereferenced. This NVR is passed as
		// the target.
		startVideoThread();
		mSyncVideoThread.sendOpenVideoMsg(channel, isMainStream, videoMode, qcMode, chMode, this, mHandler, mISyncNVRSDKAll);
	}

	/**
	 * 关闭视频
	 *
	 * @param channel
	 *            关闭第几个视频
	 * @param mHandler
	 *            Handler，UI进程回调用
	 */
	public void sendCloseVideoMsg(int channel, Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		startVideoThread();
		mSyncVideoThread.sendCloseVideoMsg(channel, this, mHandler, mISyncNVRSDKAll);
	}

	/**
	 * 播放录像
	 * 
	 * @param chs
	 *            通道
	 * @param intervalTime
	 *            时间长
	 * @param mHandler
	 *            Handler，UI进程回调用
	 * @param mISyncNVRSDKAll
	 *            NVR所有sdk回调用接口
	 */
	public void sendOpenPlayBackMsg(NVRInfo mNVRInfo, int chs, long intervalTime, Handler mHandler,
									ISyncNVRSDKAll mISyncNVRSDKAll) {
		// The request runs on this object's playback thread even when mNVRInfo is a different NVR.
		startVideoThread();
		mSyncPlayBackThread.sendOpenPlayBackMsg(mNVRInfo, chs, intervalTime, mHandler, mISyncNVRSDKAll);
	}

	/**
	 * 关闭录像
	 * 
	 * @param mHandler
	 *            Handler，UI进程回调用
	 * @param mISyncNVRSDKAll
	 *            NVR所有sdk回调用接口
	 */
	public void sendClosePlaybackMsg(NVRInfo mNVRInfo, Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		startVideoThread();
		mSyncPlayBackThread.sendClosePlaybackMsg(mNVRInfo, mHandler, mISyncNVRSDKAll);
	}

	/**
	 * NVR的对象是否有用
	 */
	public static boolean isUsable(NVRInfo mNVRInfo) {
		boolean isUsable = false;
		// Only the user name is checked. A null object, or a null or empty user, makes it
		// unusable.
		if (mNVRInfo == null || mNVRInfo.user == null || mNVRInfo.user.equals("")) {
			Logs.e(TAG, "mNVRInfo == null || mNVRInfo.user == null || mNVRInfo.user==\"\"");
		} else {
			isUsable = true;
		}
		return isUsable;
	}

	/**
	 * 该NVR是否已经登陆并未中断
	 */
	public boolean isLogined() {
		// Only a CheckHandle result of 2 counts as logged in; every other value returns false.
		if (FosNVRJNI.CheckHandle(nvrSDKHandler) == 2)
			return true;
		else
			return false;
	}

	/**
	 * 添加登陆回调接口
	 */
	public void addOnLoginResult(ObservationHandler.OnLoginResult mOnResult) {
		// The listener is silently dropped when no handler has been assigned.
		if (currHandler != null)
			currHandler.addOnResult(mOnResult);
	}
}
