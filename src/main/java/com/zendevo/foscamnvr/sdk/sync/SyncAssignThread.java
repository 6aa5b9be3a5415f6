/*
 * Runs calls into the native NVR SDK one at a time on a single looper thread. The public send
 * methods build Messages that carry an NVRInfo, a reply Handler and arguments, and the thread's
 * handler runs the matching SDK call in queue order. A caller that passes a listener first has it
 * queued as a separate registration message, so the listener is already in the shared FIFO list
 * when the command runs; the result is then posted to the caller's Handler, where the oldest
 * listener is taken and called. Login is split in two: this thread creates the SDK handle, and a
 * pool thread performs the blocking Login and reports NVR_LOGIN. The thread must be running, with
 * its handler created, before any send method has effect.
 */
package com.zendevo.foscamnvr.sdk.sync;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.daltavia.nvr.sdk.NVR_Node;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.ObservationHandler;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.util.DBCloudNVRUtil;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;
import com.zendevo.foscamnvr.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SyncAssignThread extends Thread {
	public final static String TAG = "SyncAssignThread";
	/**
	 * Created on this thread inside run(), so it is null until then. Every send method checks it
	 * and quietly drops its message while it is null. quitLooperSafely sets it back to null.
	 */
	private Handler currHandler = null;
	/**
	 * Pending result listeners, oldest first, shared by every command type. Each result runnable
	 * takes the head of this list, whichever command produced the result, so listeners are
	 * consumed strictly in registration order.
	 */
	private ArrayList<ISyncNVRSDKAll> mISyncNVRSDKAllList = new ArrayList<ISyncNVRSDKAll>();
	private ArrayList<Map<String, ISyncNVRSDKAll>> mISyncMap = new ArrayList<Map<String, ISyncNVRSDKAll>>();
	/**
	 * Runs the blocking login step. After the pre-login shutdown stops this pool, loginNVRThread
	 * sends later logins to addTPManager.
	 */
	private ThreadPoolManager beforeTPManager = new ThreadPoolManager();
	private ThreadPoolManager addTPManager = new ThreadPoolManager();
	private static final int timeOutMS = 5000;
	/**
	 * Timeout handed to the SDK's Login, Logout and seek calls.
	 */
	private static final int TIME_OUT = 5000;

	public SyncAssignThread() {

	}

	@Override
	public void run() {
		super.run();
		// Looper.prepare must come before the no-argument Handler below, which binds to this
		// thread's looper. As a result every message sent through currHandler is handled here, one
		// at a time, in the order it was sent.
		Looper.prepare();
		currHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// re starts at -1, and a listener receives that value whenever a case makes no SDK
				// call, for example when the device is not logged in.
				int re = -1;
				HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
				// Every message passes through addISyncNVRSDK first. Listener registrations and
				// the pre-login shutdown are handled there, and for those codes the switch below
				// falls to default.
				addISyncNVRSDK(msg);
				switch (msg.what) {
				case SyncConstant.MSG_SYNC_LOGIN_IN:
					NVRInfo mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					// For a login, msg.obj is the Handler that later receives the NVR_LOGIN
					// result.
					Handler mNVRHandler = (Handler) msg.obj;
					if (mNVRInfo == null) {
						Logs.e(TAG, "MSG_SYNC_LOGIN_IN mNVRInfo == null");
						break;
					}
					loginNVRThread(mNVRInfo, mNVRHandler);
					break;
				case SyncConstant.MSG_SYNC_LOGIN_OUT:
					// isHave is true only when the sender registered a listener, and only then is
					// a result posted back.
					boolean isHave = msg.getData().getBoolean("isHave");
					mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					mNVRHandler = (Handler) msg.obj;
					if (mNVRInfo == null) {
						Logs.e(TAG, "MSG_SYNC_LOGIN_OUT mNVRInfo == null");
						break;
					}
					logoutNVR(mNVRInfo, mNVRHandler, isHave);
					break;
				case SyncConstant.MSG_SYNC_RESUME_PLAYBACK:
					isHave = msg.getData().getBoolean("isHave");
					mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					mNVRHandler = (Handler) msg.obj;
					if (mNVRInfo == null) {
						Logs.e(TAG,
								"MSG_SYNC_RESUME_PLAYBACK mNVRInfo == null");
						break;
					}

					Logs.i(TAG, "FosNVRJNI.ResumePlayBack before "
							+ "nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
					if (mNVRInfo.isLogined()) {
						Logs.i(TAG, "FosNVRJNI.ResumePlayBack after " + "re=="
								+ re + ",nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
					} else {
						// A device that is not logged in gets a login queued through its own
						// ObservationHandler, which is created the first time it is needed. The
						// command itself is not replayed after that login, and a registered
						// listener receives re = -1.
						if (mNVRInfo.currHandler == null) {
							mNVRInfo.currHandler = new ObservationHandler();
						}
						SyncNVRSDKUtil.sendLoginMsg(mNVRInfo,
								mNVRInfo.currHandler);
						Logs.e(TAG,
								"FosNVRJNI.ResumePlayBack after "
										+ "no result,beause nvrSDKHandler is invalid");
					}
					// The map travels inside the SyncRunnable to the caller's Handler thread, and
					// the result is read there rather than on this thread.
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								// Listeners are used in order. Index 0 belongs to the oldest
								// command still waiting for its result, and it is taken off before
								// it is called.
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onResumePlayBack((Integer) paramHashMap.get("re"));
								}
							}
						});
					}

					break;
				case SyncConstant.MSG_SYNC_PAUSE_PLAYBACK:
					isHave = msg.getData().getBoolean("isHave");
					mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					mNVRHandler = (Handler) msg.obj;
					if (mNVRInfo == null) {
						Logs.e(TAG,
								"MSG_SYNC_PAUSE_PLAYBACK mNVRInfo == null");
						break;
					}

					Logs.i(TAG, "FosNVRJNI.PausePlayBack before"
							+ "nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
					// Same not-logged-in handling as the resume case above: a login is queued and
					// the listener gets -1.
					if (mNVRInfo.isLogined()) {
						Logs.i(TAG,
								"FosNVRJNI.PausePlayBack after " + "re==" + re
										+ ",nvrSDKHandler=="
										+ mNVRInfo.nvrSDKHandler);
					} else {
						if (mNVRInfo.currHandler == null) {
							mNVRInfo.currHandler = new ObservationHandler();
						}
						SyncNVRSDKUtil.sendLoginMsg(mNVRInfo,
								mNVRInfo.currHandler);
						Logs.e(TAG,
								"FosNVRJNI.PausePlayBack after "
										+ "no result,beause nvrSDKHandler is invalid");
					}
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onPausePlayBack((Integer) paramHashMap.get("re"));
								}
							}
						});
					}
					break;
				case SyncConstant.MSG_SYNC_SEEK_PLAYBACK:
					isHave = msg.getData().getBoolean("isHave");
					mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					long mSeekStartTime = msg.getData().getLong("mSeekStartTime");
					// When no listener was registered, sendPlayBackCmdMsg sets msg.obj to
					// currHandler itself. Since isHave is then false, nothing is posted to it.
					mNVRHandler = (Handler) msg.obj;

					Logs
							.i(TAG,
									"FosNVRJNI.PlayBackCmd seek "
											+ "nvrSDKHandler=="
											+ mNVRInfo.nvrSDKHandler
											+ ",startTime=="
											+ DateAndTimeUtils
													.getDateTime(mSeekStartTime));
					if (mNVRInfo.isLogined()) {
						// mSeekStartTime is narrowed to int and passed as both the start and the
						// end time. A value above Integer.MAX_VALUE wraps; for example, 2147483648
						// becomes -2147483648.
						re = FosNVRJNI.PlayBackCmd(mNVRInfo.nvrSDKHandler, 0,
								(int) mSeekStartTime, (int) mSeekStartTime,
								TIME_OUT);
						Logs.i(TAG, "FosNVRJNI.PlayBackCmd seek return==" + re + ",startTime=="
								+ DateAndTimeUtils.getDateTime(mSeekStartTime));
					} else {
						if (mNVRInfo.currHandler == null) {
							mNVRInfo.currHandler = new ObservationHandler();
						}
						SyncNVRSDKUtil.sendLoginMsg(mNVRInfo,
								mNVRInfo.currHandler);
						Logs.e(TAG,
								"FosNVRJNI.PlayBackCmd seek after "
										+ "no result,beause nvrSDKHandler is invalid");
					}
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onPlayBackCmd((Integer) paramHashMap.get("re"));
								}
							}
						});
					}
					break;
				case SyncConstant.MSG_SYNC_NVR_SDK_INIT:
					Logs.i(TAG, "FosNVRJNI.Init before");
					// Init and the log level run on this thread, so they complete before any
					// command queued after sendNVRInitMsg. Global.isNeedLog chooses level 7 or 0.
					FosNVRJNI.Init();
					Logs.i(TAG, "FosNVRJNI.Init after");
					if (Global.isNeedLog) {
						FosNVRJNI.SetLogLevel(7);
					} else {
						FosNVRJNI.SetLogLevel(0);
					}

					break;
				case SyncConstant.MSG_SYNC_NVR_SDK_DEINIT:
					Logs.i(TAG, "FosNVRJNI.DeInit before");
					FosNVRJNI.DeInit();
					Logs.i(TAG, "FosNVRJNI.DeInit after");

					break;
				case SyncConstant.MSG_SYNC_START_RECORD:
					isHave = msg.getData().getBoolean("isHave");
					mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					String videoPath = msg.getData().getString("videoPath");
					mNVRHandler = (Handler) msg.obj;
					Logs.i(TAG, "FosNVRJNI.StartRecord before "
							+ "nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
					// msg.arg1 carries the channel set by sendStartRecordCmdMsg, and the Bundle
					// carries the file path.
					if (mNVRInfo.isLogined()) {
						re = FosNVRJNI.StartRecord(mNVRInfo.nvrSDKHandler,
								msg.arg1, videoPath, 1);
						Logs.i(TAG, "FosNVRJNI.StartRecord after " + "re=="
								+ re + "nvrSDKHandler==" + mNVRInfo.nvrSDKHandler
								+ ",channel==" + msg.arg1 + ",fileName=="
								+ videoPath);
					} else {
						if (mNVRInfo.currHandler == null) {
							mNVRInfo.currHandler = new ObservationHandler();
						}
						SyncNVRSDKUtil.sendLoginMsg(mNVRInfo,
								mNVRInfo.currHandler);
						Logs.e(TAG,
								"FosNVRJNI.StartRecord after "
										+ "no result,beause nvrSDKHandler is invalid");
					}
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onStartRecord((Integer) paramHashMap.get("re"));
								}
							}
						});
					}
					break;
				case SyncConstant.MSG_SYNC_STOP_RECORD:
					isHave = msg.getData().getBoolean("isHave");
					mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					mNVRHandler = (Handler) msg.obj;
					Logs.i(TAG, "FosNVRJNI.StopRecord before "
							+ "nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
					if (mNVRInfo.isLogined()) {
						// msg.arg1 is the channel set by sendStopRecordCmdMsg.
						re = FosNVRJNI.StopRecord(mNVRInfo.nvrSDKHandler,
								msg.arg1);
						Logs.i(TAG, "FosNVRJNI.StopRecord after "
								+ "nvrSDKHandler==" + mNVRInfo.nvrSDKHandler
								+ ",result==" + re + ",channel==" + msg.arg1);
					} else {
						if (mNVRInfo.currHandler == null) {
							mNVRInfo.currHandler = new ObservationHandler();
						}
						SyncNVRSDKUtil.sendLoginMsg(mNVRInfo,
								mNVRInfo.currHandler);
						Logs.e(TAG,
								"FosNVRJNI.StopRecord after "
										+ "no result,beause nvrSDKHandler is invalid");
					}
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onStopRecord((Integer) paramHashMap.get("re"));
								}
							}
						});
					}
					break;
				case SyncConstant.MSG_SYNC_OPEN_AUDIO:
					isHave = msg.getData().getBoolean("isHave");
					mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					mNVRHandler = (Handler) msg.obj;
					Logs.i(TAG,
							"FosNVRJNI.OpenAudio before nvrSDKHandler=="
									+ mNVRInfo.nvrSDKHandler + ",channels=="
									+ msg.arg1 + ",type==" + msg.arg2);
					// arg1 holds the channel and arg2 the type, both taken from
					// sendOpenAudioCmdMsg.
					if (mNVRInfo.isLogined()) {
						Logs.i(TAG, "FosNVRJNI.OpenAudio after nvrSDKHandler=="
								+ mNVRInfo.nvrSDKHandler + ",result==" + re);
					} else {
						if (mNVRInfo.currHandler == null) {
							mNVRInfo.currHandler = new ObservationHandler();
						}
						SyncNVRSDKUtil.sendLoginMsg(mNVRInfo,
								mNVRInfo.currHandler);
						Logs.e(TAG,
								"FosNVRJNI.OpenAudio after "
										+ "no result,beause nvrSDKHandler is invalid");
					}
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onOpenAudio((Integer) paramHashMap.get("re"));
								}
							}
						});
					}
					break;
				case SyncConstant.MSG_SYNC_CLOSE_AUDIO:
					isHave = msg.getData().getBoolean("isHave");
					mNVRInfo = (NVRInfo) msg.getData().getSerializable(
							"mNVRInfo");
					mNVRHandler = (Handler) msg.obj;
					Logs.i(TAG,
							"FosNVRJNI.CloseAudio before nvrSDKHandler=="
									+ mNVRInfo.nvrSDKHandler + ",channels=="
									+ msg.arg1);
					if (mNVRInfo.isLogined()) {
						Logs.i(TAG, "FosNVRJNI.CloseAudio after nvrSDKHandler=="
								+ mNVRInfo.nvrSDKHandler + ",result==" + re);
					} else {
						if (mNVRInfo.currHandler == null) {
							mNVRInfo.currHandler = new ObservationHandler();
						}
						SyncNVRSDKUtil.sendLoginMsg(mNVRInfo,
								mNVRInfo.currHandler);
						Logs.e(TAG,
								"FosNVRJNI.CloseAudio after "
										+ "no result,beause nvrSDKHandler is invalid");
					}
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onCloseAudio((Integer) paramHashMap.get("re"));
								}
							}
						});
					}
					break;
				case SyncConstant.MSG_SYNC_DISCOVERY:
					isHave = msg.getData().getBoolean("isHave");
					// Discovery uses no NVRInfo, so it needs no login and never queues one.
					mNVRHandler = (Handler) msg.obj;
					int spacecount = msg.getData().getInt("spacecount");
					// 20 is the fallback when the bundled string does not parse. sendDiscoveryMsg
					// stores String.valueOf(outCount), so a null outCount arrives as "null",
					// throws NumberFormatException, and the count stays 20.
					Integer outCount = 20;
					try {
						// A fresh box: Discovery writes the count into it, which it may not do to a
						// cached one such as Integer.valueOf(-1).
						outCount = new Integer(msg.getData().getString(
								"outCount"));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					int time = msg.getData().getInt("time");
					// There are exactly 20 slots; the logging loop below stops at the last one.
					NVR_Node[] searchNodeArray = new NVR_Node[20];
					Logs.i(TAG, "FosNVRJNI.Discovery before spacecount=="
							+ spacecount + ",outCount==" + outCount + ",time=="
							+ time);
					// The call runs on this looper, so every message queued behind it waits until
					// Discovery returns.
					re = FosNVRJNI.Discovery(searchNodeArray, spacecount,
							outCount);
					Logs.i(TAG, "FosNVRJNI.Discovery after result=" + re
							+ ",outCount==" + outCount);
					// The loop is bounded by outCount, not by re, and stops at an empty slot.
					for (int i = 0; i < outCount && i < searchNodeArray.length
							&& searchNodeArray[i] != null; i++) {
						String strRe = "num=" + i + ",mac="
								+ searchNodeArray[i].mac + ",name="
								+ searchNodeArray[i].name + ",uid="
								+ searchNodeArray[i].uid + ",ip="
								+ searchNodeArray[i].ip + ",mask="
								+ searchNodeArray[i].mask + ",dns="
								+ searchNodeArray[i].dns + ",gateway="
								+ searchNodeArray[i].gateway;
						Logs.i(TAG, strRe);
					}
					// The listener receives the array itself, which may have null slots after the
					// nodes that were found, along with re and outCount.
					paramHashMap.put("re", re);
					paramHashMap.put("outCount", outCount);
					paramHashMap.put("searchNodeArray", searchNodeArray);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onDiscovery((Integer) paramHashMap.get("re"),
											(Integer) paramHashMap.get("outCount"),
											(NVR_Node[]) paramHashMap.get("searchNodeArray"));
								}
							}
						});
					}

					break;
				case SyncConstant.MSG_SYNC_STOP_DISCOVERY:
					isHave = msg.getData().getBoolean("isHave");
					mNVRHandler = (Handler) msg.obj;
					Logs.i(TAG, "FosNVRJNI.StopDiscovery before");
					// Like discovery, this needs no NVRInfo or login. Only re reaches the
					// listener.
					re = FosNVRJNI.StopDiscovery();
					Logs.i(TAG, "FosNVRJNI.StopDiscovery after");
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onStopDiscovery((Integer) paramHashMap.get("re"));
								}
							}
						});
					}

					break;
				case SyncConstant.MSG_SYNC_RESTART_DISCOVERY:
					isHave = msg.getData().getBoolean("isHave");
					mNVRHandler = (Handler) msg.obj;
					Logs.i(TAG, "FosNVRJNI.RestartDiscovery before");
					re = FosNVRJNI.RestartDiscovery();
					Logs.i(TAG, "FosNVRJNI.RestartDiscovery after");
					paramHashMap.put("re", re);
					if (null != mNVRHandler && isHave) {
						mNVRHandler.post(new SyncRunnable(paramHashMap) {
							@Override
							public void run() {
								ISyncNVRSDKAll t = takeListener();
								if (t != null) {
									t.onRestartDiscovery((Integer) paramHashMap.get("re"));
								}
							}
						});
					}

					break;
				default:
					break;
				}

			}
		};
		Looper.loop();
	}

	/**
	 * 登记回调监听;或在登录前关闭线程池,并按本地与云端列表的差异登出/登录设备
	 */
	private void addISyncNVRSDK(Message msg) {
		// Every registration code is treated the same way: the code says only that msg.obj is a
		// listener to append, not which command it belongs to.
		switch (msg.what) {
		case SyncConstant.MSG_ADD_I_LOGIN_IN:
		case SyncConstant.MSG_ADD_I_LOGIN_OUT:
		case SyncConstant.MSG_ADD_I_OPEN_PLAYBACK:
		case SyncConstant.MSG_ADD_I_CLOSE_PLAYBACK:
		case SyncConstant.MSG_ADD_I_RESUME_PLAYBACK:
		case SyncConstant.MSG_ADD_I_PAUSE_PLAYBACK:
		case SyncConstant.MSG_ADD_I_SEEK_PLAYBACK:
		case SyncConstant.MSG_ADD_I_NVR_SDK_INIT:
		case SyncConstant.MSG_ADD_I_NVR_SDK_DEINIT:
		case SyncConstant.MSG_ADD_I_OPEN_VIDEO:
		case SyncConstant.MSG_ADD_I_CLOSE_VIDEO:
		case SyncConstant.MSG_ADD_I_START_RECORD:
		case SyncConstant.MSG_ADD_I_STOP_RECORD:
		case SyncConstant.MSG_ADD_I_OPEN_AUDIO:
		case SyncConstant.MSG_ADD_I_OPEN_RECODEC_VIDEO:
		case SyncConstant.MSG_ADD_I_CLOSE_RECODEC_VIDEO:
		case SyncConstant.MSG_ADD_I_DISCOVERY:
		case SyncConstant.MSG_ADD_I_STOP_DISCOVERY:
		case SyncConstant.MSG_ADD_I_RESTART_DISCOVERY:
		case SyncConstant.MSG_ADD_I_CLOSE_AUDIO:
			// sendAddISyncMsg never sends a null listener; a null obj here adds nothing to the
			// list.
			if (msg.obj != null) {
				ISyncNVRSDKAll mISyncNVRSDKAll = (ISyncNVRSDKAll) msg.obj;
				synchronized (mISyncNVRSDKAllList) {
					mISyncNVRSDKAllList.add(mISyncNVRSDKAll);
				}
			}
			break;
		case SyncConstant.MSG_SHUT_DOWN_BEFORE_LOGIN:
			if (beforeTPManager != null) {
				// Once the pool is stopped, loginNVRThread hands every later login to
				// addTPManager.
				beforeTPManager.shutdownNow();

				// The two global lists are compared after syncData. Each surplus or partly
				// matching entry only gets a logout or login message queued on this thread, and
				// those messages run after this handler returns.
				DBCloudNVRUtil.getInstance().syncData(Global.mNVRInfoList,
						Global.dbNVRInfoList);

				ArrayList<NVRInfo> dbPlusList = DBCloudNVRUtil.getInstance()
						.getDBSurplus(Global.mNVRInfoList, Global.dbNVRInfoList);
				for (NVRInfo t : dbPlusList) {
					// Passing a null listener means this logout posts no result anywhere.
					sendLoggoutMsg(t, null);
				}
				ArrayList<NVRInfo> cloudPlusList = DBCloudNVRUtil.getInstance()
						.getCloudSurplus(Global.mNVRInfoList,
								Global.dbNVRInfoList);
				for (NVRInfo t : cloudPlusList) {
					// Each login's NVR_LOGIN result goes to that device's own currHandler.
					sendLoginMsg(t, t.currHandler);
				}
				ArrayList<NVRInfo> dbCloudPartSameList = DBCloudNVRUtil
						.getInstance().getDBCloudPartSame(Global.mNVRInfoList,
								Global.dbNVRInfoList);
				for (NVRInfo t : dbCloudPartSameList) {
					sendLoggoutMsg(t, null);
				}
				// onFinish is posted as soon as the logouts and logins are queued, not after they
				// have run.
				if (msg.obj != null) {
					final OnFinishPreLogin mOnFinishPreLogin = (OnFinishPreLogin) msg.obj;
					Global.currHandler.post(new Runnable() {
						@Override
						public void run() {
							mOnFinishPreLogin.onFinish();
						}
					});

				}
			}
			break;
		default:
			break;
		}
	}

	public static interface OnFinishPreLogin {
		public abstract void onFinish();
	}

	/**
	 * 登录前关闭线程池并同步设备列表,完成后回调
	 */
	public void sendShutdownBeforLogin(OnFinishPreLogin mOnFinishPreLogin) {
		// msg.obj carries the callback. If the thread has not started yet, the message is dropped
		// and onFinish is never called.
		Message msg = new Message();
		msg.what = SyncConstant.MSG_SHUT_DOWN_BEFORE_LOGIN;
		msg.obj = mOnFinishPreLogin;
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	/**
	 * 在本线程中执行SDK初始化
	 */
	public void sendNVRInitMsg() {
		Message msg = new Message();
		msg.what = SyncConstant.MSG_SYNC_NVR_SDK_INIT;
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	/**
	 * 在本线程中执行SDK反初始化
	 */
	public void sendNVRDeInitMsg() {
		Message msg = new Message();
		msg.what = SyncConstant.MSG_SYNC_NVR_SDK_DEINIT;
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	/**
	 * 在本线程中执行登录
	 */
	public void sendLoginMsg(NVRInfo mNVRInfo, Handler mHandler) {
		// This path takes no listener. The result arrives as NVR_LOGIN on mHandler, with arg1 0 if
		// no handle could be created.
		Message msg = new Message();
		msg.what = SyncConstant.MSG_SYNC_LOGIN_IN;
		msg.obj = mHandler;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendLoggoutMsg(NVRInfo mNVRInfo, ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		// The registration message is sent before the command message. Because the queue is FIFO,
		// the listener is in mISyncNVRSDKAllList by the time the command's result is posted.
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_LOGIN_OUT);
		}
		Message msg = new Message();
		// The logout result is always posted to Global.currHandler, whichever thread called this
		// method.
		msg.obj = Global.currHandler;
		msg.what = SyncConstant.MSG_SYNC_LOGIN_OUT;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		mBundle.putBoolean("isHave", isHave);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendDiscoveryMsg(int spacecount, Integer outCount, int time,
			Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_DISCOVERY);
		}
		Message msg = new Message();
		msg.what = SyncConstant.MSG_SYNC_DISCOVERY;
		Bundle mBundle = new Bundle();
		msg.obj = mHandler;
		mBundle.putBoolean("isHave", isHave);
		mBundle.putInt("spacecount", spacecount);
		// outCount travels as a string, and the discovery case parses it back with a fallback of
		// 20.
		mBundle.putString("outCount", String.valueOf(outCount));
		mBundle.putInt("time", time);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendStopDiscoveryMsg(Handler mHandler,
			ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_STOP_DISCOVERY);
		}
		Message msg = new Message();
		msg.what = SyncConstant.MSG_SYNC_STOP_DISCOVERY;
		Bundle mBundle = new Bundle();
		msg.obj = mHandler;
		mBundle.putBoolean("isHave", isHave);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendRestartDiscoveryMsg(Handler mHandler,
			ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_RESTART_DISCOVERY);
		}
		Message msg = new Message();
		msg.what = SyncConstant.MSG_SYNC_RESTART_DISCOVERY;
		Bundle mBundle = new Bundle();
		msg.obj = mHandler;
		mBundle.putBoolean("isHave", isHave);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	/**
	 * Registration messages carry no Bundle. Only msg.obj and the code are read, in
	 * addISyncNVRSDK.
	 */
	private void sendAddISyncMsg(ISyncNVRSDKAll mISyncNVRSDKAll, int msgWhat) {
		if (null != mISyncNVRSDKAll) {
			Message msg = new Message();
			msg.obj = mISyncNVRSDKAll;
			msg.what = msgWhat;
			if (currHandler != null) {
				currHandler.sendMessage(msg);
			}
		}
	}

	public void sendResumePlayBackMsg(NVRInfo mNVRInfo, Handler mHandler,
			ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_RESUME_PLAYBACK);
		}
		Message msg = new Message();
		msg.obj = mHandler;
		msg.what = SyncConstant.MSG_SYNC_RESUME_PLAYBACK;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		mBundle.putBoolean("isHave", isHave);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendPausePlayBackMsg(NVRInfo mNVRInfo, Handler mHandler,
			ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_PAUSE_PLAYBACK);
		}
		Message msg = new Message();
		msg.obj = mHandler;
		msg.what = SyncConstant.MSG_SYNC_PAUSE_PLAYBACK;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		mBundle.putBoolean("isHave", isHave);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendPlayBackCmdMsg(NVRInfo mNVRInfo, long mSeekStartTime,
			Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_SEEK_PLAYBACK);
		}
		Message msg = new Message();
		// Without a listener, obj is currHandler, which marks the message for the removeMessages
		// call below.
		msg.obj = isHave ? mHandler : currHandler;
		msg.what = SyncConstant.MSG_SYNC_SEEK_PLAYBACK;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		mBundle.putBoolean("isHave", isHave);
		mBundle.putLong("mSeekStartTime", mSeekStartTime);
		msg.setData(mBundle);
		if (currHandler != null) {
			// Any seek still waiting in the queue without a listener is dropped, so a seek whose
			// listener is registered always runs and reports its result.
			currHandler.removeMessages(SyncConstant.MSG_SYNC_SEEK_PLAYBACK, currHandler);
			currHandler.sendMessage(msg);
		}
	}

	public void sendStartRecordCmdMsg(NVRInfo mNVRInfo, int channel,
			String videoPath, Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_START_RECORD);
		}
		Message msg = new Message();
		msg.obj = mHandler;
		msg.what = SyncConstant.MSG_SYNC_START_RECORD;
		msg.arg1 = channel;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		mBundle.putBoolean("isHave", isHave);
		mBundle.putString("videoPath", videoPath);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendStopRecordCmdMsg(NVRInfo mNVRInfo, int channel,
			Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_STOP_RECORD);
		}
		Message msg = new Message();
		msg.obj = mHandler;
		msg.what = SyncConstant.MSG_SYNC_STOP_RECORD;
		msg.arg1 = channel;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		mBundle.putBoolean("isHave", isHave);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendOpenAudioCmdMsg(NVRInfo mNVRInfo, int channel, int type,
			Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_OPEN_AUDIO);
		}
		Message msg = new Message();
		msg.obj = mHandler;
		msg.what = SyncConstant.MSG_SYNC_OPEN_AUDIO;
		msg.arg1 = channel;
		msg.arg2 = type;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		mBundle.putBoolean("isHave", isHave);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	public void sendCloseAudioCmdMsg(NVRInfo mNVRInfo, int channel,
			Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		boolean isHave;
		if (null == mISyncNVRSDKAll) {
			isHave = false;
		} else {
			isHave = true;
			sendAddISyncMsg(mISyncNVRSDKAll, SyncConstant.MSG_ADD_I_CLOSE_AUDIO);
		}
		Message msg = new Message();
		msg.obj = mHandler;
		msg.what = SyncConstant.MSG_SYNC_CLOSE_AUDIO;
		msg.arg1 = channel;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		mBundle.putBoolean("isHave", isHave);
		msg.setData(mBundle);
		if (currHandler != null) {
			currHandler.sendMessage(msg);
		}
	}

	/**
	 * 登录方法
	 */
	private void loginNVRThread(NVRInfo mNVRInfo, Handler mHandler) {
		// Runs on the sync thread. It only creates or checks the SDK handle, then hands the
		// blocking Login to a pool.
		if (null == mNVRInfo) {
			return;
		}
		long start = System.currentTimeMillis();
		long end = System.currentTimeMillis();
		// Retries handle creation for up to 1500 ms. end advances only after a Create attempt, and
		// every other path leaves the loop by return or break.
		while ((end - start) < 1500) {
			// An unusable NVRInfo ends the attempt without sending any message to mHandler.
			if (NVRInfo.isUsable(mNVRInfo)) {
				if (mNVRInfo.nvrSDKHandler > 0) {
					int mHanleState = FosNVRJNI
							.CheckHandle(mNVRInfo.nvrSDKHandler);
					// 2: 在线, 1: 连接中
					if (mHanleState == 2
							|| mHanleState == 1) {
						Logs.i(TAG,
								"nvrSDKHandler is FOS_HANDLE_ONLINE or FOS_HANDLE_CONNECTTING, mHanleState=="
										+ mHanleState + ",uid==" + mNVRInfo.uid);
						// An online or connecting handle is kept and no new login starts, so this
						// call sends no NVR_LOGIN message.
						return;
					} else {
						Logs.i(TAG, "nvrSDKHandler is error, mHanleState=="
								+ mHanleState + ",uid==" + mNVRInfo.uid);
						// For any other state, the old handle is logged out and released, which
						// sets it to -1, and Create runs once. The loop then ends whatever Create
						// returns, and the check below decides what happens next.
						logoutNVR(mNVRInfo, null, false);
						Logs.i(TAG, "FosNVRJNI.Create before mNVRInfo.ddns=="
								+ mNVRInfo.ddns + ",mNVRInfo.ip=="
								+ mNVRInfo.ip + ",mNVRInfo.uid=="
								+ mNVRInfo.uid);
						mNVRInfo.nvrSDKHandler = FosNVRJNI.Create(
								mNVRInfo.ddns, mNVRInfo.port, mNVRInfo.ip,
								mNVRInfo.port, mNVRInfo.uid, mNVRInfo.mac,
								mNVRInfo.user, mNVRInfo.pwd);
						Logs.i(TAG, "FosNVRJNI.Create after mNVRHandler=="
								+ mNVRInfo.nvrSDKHandler + ",uid==" + mNVRInfo.uid);
						break;
					}
				} else {
					Logs.i(TAG, "FosNVRJNI.Create before mNVRInfo.ddns=="
							+ mNVRInfo.ddns + ",mNVRInfo.ip==" + mNVRInfo.ip
							+ ",mNVRInfo.uid==" + mNVRInfo.uid);
					mNVRInfo.nvrSDKHandler = FosNVRJNI.Create(mNVRInfo.ddns,
							mNVRInfo.port, mNVRInfo.ip, mNVRInfo.port,
							mNVRInfo.uid, mNVRInfo.mac, mNVRInfo.user,
							mNVRInfo.pwd);
					Logs.i(TAG, "FosNVRJNI.Create after mNVRHandler=="
							+ mNVRInfo.nvrSDKHandler + ",uid==" + mNVRInfo.uid);
					end = System.currentTimeMillis();
					// A zero handle is retried after 20 ms. If each round took about 100 ms,
					// roughly 15 attempts would fit in the window.
					if (mNVRInfo.nvrSDKHandler == 0) {
						Logs.e(TAG,
								"FosNVRJNI.Create==ip_ddns_uid nvrSDKHandler==0 ERROR");
						SystemClock.sleep(20);
					}
					if (mNVRInfo.nvrSDKHandler > 0) {
						break;
					}
				}
			} else {
				return;
			}
		}
		// Login blocks for up to TIME_OUT, so it runs on a pool thread and this looper keeps
		// serving commands meanwhile.
		if (mNVRInfo.nvrSDKHandler > 0) {
			if (!beforeTPManager.isShutdown()) {
				beforeTPManager.exec(new LoginThread(mNVRInfo, mHandler));
			} else {
				addTPManager.exec(new LoginThread(mNVRInfo, mHandler));
			}
		} else {
			// If Create never produced a positive handle, mHandler gets NVR_LOGIN with arg1 0 and
			// no NVRInfo in obj.
			Logs.e(TAG, "FosNVRJNI.Create fail uid==" + mNVRInfo.uid);
			Message msg = new Message();
			msg.what = MessageCode.NVR_LOGIN;
			msg.arg1 = 0;
			if (null != mHandler) {
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs FosNVRJNI.Login for a handle that was already created on the sync thread, then reports
	 * the outcome to the given Handler.
	 */
	private class LoginThread extends Thread {
		private NVRInfo mNVRInfo;
		private Handler mHandler;

		public LoginThread(NVRInfo mNVRInfo, Handler mHandler) {
			this.mNVRInfo = mNVRInfo;
			this.mHandler = mHandler;
		}

		@SuppressLint("UseValueOf")
		@Override
		public void run() {
			super.run();
			if (NVRInfo.isUsable(mNVRInfo)) {
				if (mNVRInfo.nvrSDKHandler > 0) {
					int loginReturn;
					Integer usrRight = new Integer(-1);
					Integer media = new Integer(8);
					Logs.i(TAG,
							"FosNVRJNI.Login before nvrSDKHandler=="
									+ mNVRInfo.nvrSDKHandler + ",uid=="
									+ mNVRInfo.uid);
					loginReturn = FosNVRJNI.Login(mNVRInfo.nvrSDKHandler,
							usrRight, media, TIME_OUT);
					Logs.i(TAG, "FosNVRJNI.Login after result==" + loginReturn
							+ ",uid==" + mNVRInfo.uid + ",usrRight=="
							+ usrRight + ",mNVRInfo.mediaType=="
							+ mNVRInfo.mediaType);
					// A failed login queues a logout on the sync thread to release the handle. The
					// failure code still reaches mHandler as arg1.
					if (loginReturn != 0) {
						sendLoggoutMsg(mNVRInfo, null);
					}
					Message msg = new Message();
					msg.what = MessageCode.NVR_LOGIN;
					msg.obj = mNVRInfo;
					msg.arg1 = loginReturn;
					synchronized (mNVRInfo.isSendLoginMsg) {
						// The flag is set to 1 before the NVR_LOGIN message is sent.
						mNVRInfo.isSendLoginMsg = 1;
						if (null != mHandler) {
							mHandler.sendMessage(msg);
						} else {
							Logs.e(TAG,
									"login can not send msg,beause mHandler is null uid=="
											+ mNVRInfo.uid);
						}
					}
				} else {
					Logs.i(TAG, "no login mNVRHandler=="
							+ mNVRInfo.nvrSDKHandler + ",uid==" + mNVRInfo.uid);
				}
			}
		}
	}

	/**
	 * Takes the oldest listener off mISyncNVRSDKAllList, or gives null when the list is empty or
	 * its head is null (which then stays). The list is added to on this thread and taken from on
	 * the callers' threads, so both hold its lock.
	 */
	private ISyncNVRSDKAll takeListener() {
		synchronized (mISyncNVRSDKAllList) {
			if (mISyncNVRSDKAllList.size() > 0 && mISyncNVRSDKAllList.get(0) != null) {
				return mISyncNVRSDKAllList.remove(0);
			}
			return null;
		}
	}

	/**
	 * Base class for the result runnables. It only carries the result map from the sync thread to
	 * the caller's Handler, and each anonymous subclass overrides run.
	 */
	private class SyncRunnable implements Runnable {
		public HashMap<String, Object> paramHashMap = null;

		public SyncRunnable(HashMap<String, Object> paramHashMap) {
			this.paramHashMap = paramHashMap;
		}

		@Override
		public void run() {
		}
	}

	/**
	 * Logs out and releases a positive handle, then always sets the handle to -1. loginNVRThread
	 * reads anything not above 0 as having no handle and creates a new one.
	 */
	private void logoutNVR(NVRInfo mNVRInfo, Handler mNVRHandler, boolean isHave) {
		int logoutRe = -1;
		if (null != mNVRInfo && mNVRInfo.nvrSDKHandler > 0) {
			Logs.i(TAG, "FosNVRJNI.Logout before nvrSDKHandler=="
					+ mNVRInfo.nvrSDKHandler);
			FosNVRJNI.Logout(mNVRInfo.nvrSDKHandler, TIME_OUT);
			Logs.i(TAG, "FosNVRJNI.Logout after nvrSDKHandler=="
					+ mNVRInfo.nvrSDKHandler);
			// Release runs only if the uid, ddns or ip is non-empty. All three branches make the
			// same call, and the order only chooses which identifier gets logged.
			if (null != mNVRInfo && null != mNVRInfo.uid
					&& !mNVRInfo.uid.equals("")) {
				Logs.i(TAG, "FosNVRJNI.Release before==" + mNVRInfo.uid
						+ ",nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
				FosNVRJNI.Release(mNVRInfo.nvrSDKHandler);
				Logs.i(TAG, "FosNVRJNI.Release after==" + mNVRInfo.uid
						+ ",nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
			} else if (null != mNVRInfo && null != mNVRInfo.ddns
					&& !mNVRInfo.ddns.equals("")) {
				Logs.i(TAG, "FosNVRJNI.Release before==" + mNVRInfo.ddns
						+ ",nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
				FosNVRJNI.Release(mNVRInfo.nvrSDKHandler);
				Logs.i(TAG, "FosNVRJNI.Release after==" + mNVRInfo.ddns
						+ ",nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
			} else if (null != mNVRInfo && null != mNVRInfo.ip
					&& !mNVRInfo.ip.equals("")) {
				Logs.i(TAG, "FosNVRJNI.Release before==" + mNVRInfo.ip
						+ ",nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
				FosNVRJNI.Release(mNVRInfo.nvrSDKHandler);
				Logs.i(TAG, "FosNVRJNI.Release after==" + mNVRInfo.ip
						+ ",nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
			}
		} else {
			Logs.i(TAG, "no need to loggout beacuse nvrSDKHandler=="
					+ mNVRInfo.nvrSDKHandler);
		}
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("re", logoutRe);
		// A result is posted only for a registered listener. The internal logouts from
		// loginNVRThread and LoginThread pass no listener and post nothing.
		if (null != mNVRHandler && isHave) {
			mNVRHandler.post(new SyncRunnable(paramHashMap) {
				@Override
				public void run() {
					ISyncNVRSDKAll t = takeListener();
					if (t != null) {
						t.onLogout((Integer) paramHashMap.get("re"));
					}
				}
			});
		}
		mNVRInfo.nvrSDKHandler = -1;
	}

	/**
	 * Works from a new thread: it spins until none of the checked codes is queued, quits the
	 * looper, clears currHandler so later send methods do nothing, and then ends the app's own
	 * process.
	 */
	public void quitLooperSafely() {
		if (currHandler != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 等待队列中的消息处理完
					while (hasMessages(currHandler)) {
					}
					if (currHandler != null) {
						currHandler.getLooper().quit();
						Logs.e(TAG, "quit");
					}
					currHandler = null;

					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).start();
		}
	}

	/**
	 * Checks each what value from MSG_SYNC_LOGIN_IN to MSG_ADD_I_CLOSE_RECODEC_VIDEO inclusive, so
	 * it sees only codes whose numbers fall in that range. A null handler counts as having no
	 * messages.
	 */
	private boolean hasMessages(Handler mHandler) {
		if (mHandler != null) {
			for (int i = SyncConstant.MSG_SYNC_LOGIN_IN; i <= SyncConstant.MSG_ADD_I_CLOSE_RECODEC_VIDEO; i++) {
				if (mHandler.hasMessages(i)) {
					return true;
				}
			}
			Logs.e(TAG, "Handler no msg");
			return false;
		}
		Logs.i(TAG, "Handler no msg");
		return false;
	}
}
