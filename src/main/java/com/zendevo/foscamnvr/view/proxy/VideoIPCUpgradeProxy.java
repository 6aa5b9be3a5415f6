/*
 * Finds which online IPC channels of Global.currentNVRInfo have firmware updates, using one server
 * request per camera model. getIPCUpgrade sorts online channels into up to six KitIPCModMin groups
 * by matching each channel's model against mKitIPCModModel.KitIPCMod. It sets count to the number
 * of non-empty groups and submits one GetIPCFirmwareUpdateRunnable per group. currHandle
 * decrements count on every reply, and the update reply also stores the returned links on the
 * group carried in the message and adds that group to mKitIPCModMin. When count reaches zero, the
 * IGetVerResult listener is told and mEIPCUpgradeStatue is set from UpgradeUtil.isIPCUpgrade.
 */
package com.zendevo.foscamnvr.view.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fsenum.EUpgradeStatue;
import com.zendevo.foscamnvr.model.UpgradeLink;
import com.zendevo.foscamnvr.runnable.GetIPCFirmwareUpdateRunnable;
import com.zendevo.foscamnvr.util.UpgradeUtil;

import org.json.JSONArray;

/**
 * 类名称：VideoIPCUpgradeProxy
 */
public class VideoIPCUpgradeProxy {

	private final static String TAG = "VideoUpgrade";

	/**
	 * One slot per KitIPCMod index, 0 to 5. These objects are replaced at the start of each
	 * call. The contains checks only keep a channel from appearing twice.
	 */
	private KitIPCModMin kitIPCMod0 = new KitIPCModMin();
	private KitIPCModMin kitIPCMod1 = new KitIPCModMin();
	private KitIPCModMin kitIPCMod2 = new KitIPCModMin();
	private KitIPCModMin kitIPCMod3 = new KitIPCModMin();
	private KitIPCModMin kitIPCMod4 = new KitIPCModMin();
	private KitIPCModMin kitIPCMod5 = new KitIPCModMin();

	/**
	 * Number of requests still awaiting a reply; getIPCUpgrade sets it, and each handled reply
	 * decrements it.
	 */
	private int count = 0;
	private Context context = null;
	private IGetVerResult mIGetVerResult = null;

	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private Handler currHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 获取到IPC升级链接
			 */
			case MessageCode.UPGRADE_FIRMWARE_ANCIENT:
				// 需要升级的IPC
				count--;
				JSONArray urlJsonDataArr = (JSONArray) msg.obj;
				int msgArg2 = msg.arg2;
				UpgradeLink[] ulinkArr = UpgradeUtil.analyseUpgradeLink(
						context, urlJsonDataArr);

				// bundle中传递过来的MinKitIPCMod,需要设置当前检测到的link
				KitIPCModMin tmpKitIPCModMin = (KitIPCModMin) msg.getData()
						.getSerializable("mKitIPCModMin");
				// 为null时不处理
				if (tmpKitIPCModMin != null) {
					// The links go onto the group object taken from the message bundle, not onto
					// the kitIPCMod fields. setIsEffect needs them in place first because its
					// upgrade pass reads ulinkArr[0].
					tmpKitIPCModMin.ulinkArr = ulinkArr;
					// 设置对应的link和version有效
					tmpKitIPCModMin.setIsEffect();
					if (!Global.currentNVRInfo.mKitIPCModMin
							.contains(tmpKitIPCModMin)) {
						Global.currentNVRInfo.mKitIPCModMin
								.add(tmpKitIPCModMin);
					}

					// This completion check sits inside the null test, so a reply without a group
					// still lowers count but never triggers completion itself.
					if (count == 0) {
						if (mIGetVerResult != null) {
							// The listener runs before mEIPCUpgradeStatue is updated below, so it
							// sees the status as it was before this round.
							mIGetVerResult.onGetResult();
						}
						// 当当前NVR下的所有IPC都是最新，那么可以设置为无升级
						if (UpgradeUtil.isIPCUpgrade(Global.currentNVRInfo)) {
							Global.currentNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.IS_UPGRADE;
						} else {
							Global.currentNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.NO_UPGRADE;
						}
					}
				}
				break;
			/**
			 * 其他结果，只更新计数
			 */
			case MessageCode.GET_IPC_UPGRADE_FIRMWARE_FAIL:
			case MessageCode.CLOUD_FAILED:
			case MessageCode.UPGRADE_FIRMWARE_LATEST:
			case MessageCode.UPGRADE_FIRMWARE_PARAM_ERROR:
				count--;
				if (count == 0) {
					if (mIGetVerResult != null) {
						mIGetVerResult.onGetResult();
					}
					// 当当前NVR下的所有IPC都是最新，那么可以设置为无升级
					if (UpgradeUtil.isIPCUpgrade(Global.currentNVRInfo)) {
						Global.currentNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.IS_UPGRADE;
					} else {
						Global.currentNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.NO_UPGRADE;
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public VideoIPCUpgradeProxy(Context context) {
		this.context = context;
	}

	/**
	 * 开始NVR下IPC升级流程
	 */
	public void getIPCUpgrade() {
		// New group objects and a cleared global list keep channels from a previous call out of
		// this round.
		count = 0;
		kitIPCMod0 = new KitIPCModMin();
		kitIPCMod1 = new KitIPCModMin();
		kitIPCMod2 = new KitIPCModMin();
		kitIPCMod3 = new KitIPCModMin();
		kitIPCMod4 = new KitIPCModMin();
		kitIPCMod5 = new KitIPCModMin();
		if (Global.currentNVRInfo.mKitIPCModMin != null)
			Global.currentNVRInfo.mKitIPCModMin.clear();

		if (Global.currentNVRInfo.mKitIPCModModel != null) {
			// mediaType bounds the channel loop, and channels whose status entry is null or whose
			// isOnLine is not 1 are skipped. When mKitIPCModModel is null, no group is filled and
			// the call completes at the zero-count check below.
			for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
				// 此channel当前处于在线状态
				if (Global.currentNVRInfo.mNVRChannelsStatus[i] != null
						&& Global.currentNVRInfo.mNVRChannelsStatus[i].isOnLine == 1) {
					// 获取每个通道的model,对各个model中的最小app version和sys version进行判断，然后请求Server,更新app/sys
					if (Global.currentNVRInfo.model[i] == Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[0]) {

						// The first KitIPCMod entry equal to the channel's model wins, and
						// modelName ends up as that of the last channel matched. For example,
						// channels 0 and 1 on model KitIPCMod[0] and channel 3 on KitIPCMod[2]
						// give groups [0,1] and [3], so count becomes 2.
						kitIPCMod0.model = Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[0];
						kitIPCMod0.modelName = Global.currentNVRInfo.modelName[i];
						if (!kitIPCMod0.mChannel.contains(i))
							kitIPCMod0.mChannel.add(i);
					} else if (Global.currentNVRInfo.model[i] == Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[1]) {

						kitIPCMod1.model = Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[1];
						kitIPCMod1.modelName = Global.currentNVRInfo.modelName[i];
						if (!kitIPCMod1.mChannel.contains(i))
							kitIPCMod1.mChannel.add(i);
					} else if (Global.currentNVRInfo.model[i] == Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[2]) {

						kitIPCMod2.model = Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[2];
						kitIPCMod2.modelName = Global.currentNVRInfo.modelName[i];
						if (!kitIPCMod2.mChannel.contains(i))
							kitIPCMod2.mChannel.add(i);
					} else if (Global.currentNVRInfo.model[i] == Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[3]) {

						kitIPCMod3.model = Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[3];
						kitIPCMod3.modelName = Global.currentNVRInfo.modelName[i];
						if (!kitIPCMod3.mChannel.contains(i))
							kitIPCMod3.mChannel.add(i);
					} else if (Global.currentNVRInfo.model[i] == Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[4]) {
						kitIPCMod4.model = Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[4];
						kitIPCMod4.modelName = Global.currentNVRInfo.modelName[i];
						if (!kitIPCMod4.mChannel.contains(i))
							kitIPCMod4.mChannel.add(i);
					} else if (Global.currentNVRInfo.model[i] == Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[5]) {
						kitIPCMod5.model = Global.currentNVRInfo.mKitIPCModModel.KitIPCMod[5];
						kitIPCMod5.modelName = Global.currentNVRInfo.modelName[i];
						if (!kitIPCMod5.mChannel.contains(i))
							kitIPCMod5.mChannel.add(i);
					}
				}
			}
		}

		// All groups are counted before any task is submitted, so count already holds the full
		// total before any reply can decrement it.
		if (kitIPCMod0.mChannel.size() > 0)
			count++;
		if (kitIPCMod1.mChannel.size() > 0)
			count++;
		if (kitIPCMod2.mChannel.size() > 0)
			count++;
		if (kitIPCMod3.mChannel.size() > 0)
			count++;
		if (kitIPCMod4.mChannel.size() > 0)
			count++;
		if (kitIPCMod5.mChannel.size() > 0)
			count++;

		if (kitIPCMod0.mChannel.size() > 0) {

			Global.es.submit(new GetIPCFirmwareUpdateRunnable(context,
					currHandle, kitIPCMod0));
		}
		if (kitIPCMod1.mChannel.size() > 0) {
			Global.es.submit(new GetIPCFirmwareUpdateRunnable(context,
					currHandle, kitIPCMod1));
		}
		if (kitIPCMod2.mChannel.size() > 0) {
			Global.es.submit(new GetIPCFirmwareUpdateRunnable(context,
					currHandle, kitIPCMod2));
		}
		if (kitIPCMod3.mChannel.size() > 0) {
			Global.es.submit(new GetIPCFirmwareUpdateRunnable(context,
					currHandle, kitIPCMod3));
		}
		if (kitIPCMod4.mChannel.size() > 0) {
			Global.es.submit(new GetIPCFirmwareUpdateRunnable(context,
					currHandle, kitIPCMod4));
		}
		if (kitIPCMod5.mChannel.size() > 0) {
			Global.es.submit(new GetIPCFirmwareUpdateRunnable(context,
					currHandle, kitIPCMod5));
		}
		
		// With no non-empty groups, no reply will ever arrive, so completion is reported here
		// directly.
		if(count == 0){
			if (mIGetVerResult != null) {
				mIGetVerResult.onGetResult();
			}
			// 当当前NVR下的所有IPC都是最新，那么可以设置为无升级
			if (UpgradeUtil.isIPCUpgrade(Global.currentNVRInfo)) {
				Global.currentNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.IS_UPGRADE;
			} else {
				Global.currentNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.NO_UPGRADE;
			}
		}
	}

	/**
	 * 获取版本信息回调
	 */
	public interface IGetVerResult {

		/**
		 * 获取版本结果
		 */
		public void onGetResult();
	}

	/**
	 * 设置获取设备升级信息结果回调
	 * 
	 * @param mIGetVerResult
	 *            获取结果回调接口
	 */
	public void setGetVerResult(IGetVerResult mIGetVerResult) {
		this.mIGetVerResult = mIGetVerResult;
	}
}
