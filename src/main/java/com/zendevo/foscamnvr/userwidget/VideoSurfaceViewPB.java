/*
 * Plays back recorded video for one recorder channel on a SurfaceView, pulling frames and audio
 * from native FosNVRJNI calls. init supplies the SDK handle, channel, start time and message
 * handler, and startDraw then sets isPlaying and starts an audio polling thread plus one video
 * path. The video path is either a PlayerThread running a MediaCodec H.264 decoder that renders
 * straight to the surface (a blocking loop before Lollipop, callbacks from Lollipop on) or a
 * DrawThread that copies decoded pixels into a Bitmap and draws it. Repeated hardware failures
 * hand over to DrawThread. Every path paces itself through TimeStamp, using the frameRate and
 * averageDecodeTime fields they share; stopDraw clears isPlaying and joins the threads.
 */
package com.zendevo.foscamnvr.userwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.daltavia.nvr.sdk.FrameData;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fsinterface.OnFrameDataChangeListener;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;
import com.zendevo.foscamnvr.util.SystemUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoSurfaceViewPB extends SurfaceView implements
        SurfaceHolder.Callback {
	static final String TAG = "VideoSurfaceViewPB";

	/** 图像最大宽高 */
	final int maxWidth = 2000;
	/**
	 * Frames wider or taller than these limits get no bitmap in DrawThread and are not drawn.
	 */
	final int maxHeight = 2000;
	final int MAX_COUNT = 2000;
	/**
	 * Set back to true whenever a decode path starts, so sendDrawFirstMsg posts one first-frame
	 * message per start.
	 */
	private boolean isFirstGetData = true;

	/** 播放器资源 */
	private SurfaceHolder sfh;
	/**
	 * Replaced by the canvas returned from lockCanvas while drawing; startDraw and the constructor
	 * give it a plain Canvas.
	 */
	private Canvas mCanvas;
	/**
	 * Filled by calcImgSize and refreshPosition; the drawing calls pass dst as the target and
	 * scale the whole bitmap into it.
	 */
	private Rect src, dst;

	/** 播放数据定义 */
	public int nvrSDKHandler = -1;

	/** 获取哪个通道的数据 */
	public int nvrChannel = 0;
	/**
	 * One FrameData reused for every frame; the native calls overwrite its data, size, time and
	 * rate fields each time. Created in startDraw and set to null in stopDraw.
	 */
	private FrameData videoData = null;
	private FrameData audioData = null;
	private ByteBuffer buffer = null;

	public Lock mLock = new ReentrantLock();
	private DrawThread mDrawThread = null;
	private AudioThread mAudioThread = null;

	/** 播放状态 */
	private volatile boolean isPlaying = false;

	private Bitmap mBit = null;
	private Bitmap mDrawBit = null;

	/**
	 * Created by init, or by DrawThread if init has not run; the hardware paths use it without a
	 * null check.
	 */
	private TimeStamp mTimeStamp;

	/**
	 * Read from the view size in surfaceChanged, because the view has not been laid out yet when
	 * the constructor runs.
	 */
	public int surfaceWidth = 0;
	public int surfaceHeight = 0;

	private int imgWidth = 0;
	private int imgHeight = 0;

	/** 文件中没有新数据,记录次数 */
	private int NoDataCount = 0;
	private Context context = null;

	/** 使用硬解码时的参数定义 */
	/** 硬解码错误计数 */
	private int outputBufferIndexIllegalityTimes = 0;
	/**
	 * Consecutive hardware failures allowed; the 401st in a row switches to software drawing.
	 */
	private static final int INDEX_ILLEGATLITY_TIMES  = 400;
	/** 设定解码器 */
	private MediaCodec codec;
	private MediaFormat mediaFormat;
	/** 开始解码的时间，结束解码的时间，解码耗时，平均解码耗时 **/
	private long startDecodeTime = -1;
	/**
	 * Both times feed the running averageDecodeTime that TimeStamp uses to shorten sleeps.
	 */
	private long endDecodeTime = -1;
	private long decodeTime = 0;

	/** 播放线程处理 */
	private PlayerThread mPlayerThread = null;
	boolean chgSoftDecode = false;
	/** 当前解码过程是否重来一次 */
	boolean isDoDecode_1 = false;
	/** Iframe 最大数据长度 */
	private int iFrameSize = 1024 * 1024 * 2;
	/** 平均解码耗时 */
	private long averageDecodeTime = -1;
	/** 解码帧率 */
	private int frameRate = 25;
	/** 同步化锁定对象 */
	private Object playObject = new Object();
	/** 硬解码使用的图像宽高 */
	private int decode1PicWidth = 1920;
	/**
	 * Starting size for the hardware decoder; doHardwareDecode_1 replaces it when the stream
	 * reports a different size, and surfaceChanged uses it when no bitmap exists yet.
	 */
	private int decode1PicHeight = 1080;
	/** 当前送入解码器的数据长度 */
	private Integer outLen = new Integer(0);
	/** 初始化硬解码异常最多允许5次 */
	private int mInitExceptoinTime = 0;

	/**
	 * Shared by all decode threads; each writes it just before sleeping.
	 */
	private long sleepTime;

	/**
	 * Receives PLAY_BACK_DRAW_FIRST_BITMAP_SUCC with the channel in arg1; must be set through init
	 * before startDraw.
	 */
	public Handler _currHandler;

	private OnFrameDataChangeListener mOnFrameDataChangeListener;

	/**
	 * Each constructor registers this view for its own surface callbacks through
	 * initVideoSurfaceView.
	 */
	public VideoSurfaceViewPB(Context context) {
		super(context);
		initVideoSurfaceView(context);
	}

	public VideoSurfaceViewPB(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoSurfaceView(context);
	}

	public VideoSurfaceViewPB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoSurfaceView(context);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only logs; decoding starts from startDraw, and the decode paths wait for the surface to
		// become valid themselves.
		Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + " channels==="
				+ nvrChannel + "  surfaceCreated");
	}

	public void startDraw() {
		Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + " channels==="
				+ nvrChannel + "  startDraw");
		// isPlaying must be true before any thread starts, because every loop and decode method
		// returns at once when it is false.
		isPlaying = true;
		videoData = new FrameData();
		audioData = new FrameData();
		// Fixed 9600-byte buffer handed to GetPBAudioData for each audio read.
		audioData.data = new byte[9600];
		mAudioThread = new AudioThread();
		mCanvas = new Canvas();
		// The hardware path runs on PlayerThread; the software path starts DrawThread directly.
		if (SystemUtil.isSupportHardDecode()) {
			/** 支持硬解码处理 */
			mPlayerThread = new PlayerThread();
			mPlayerThread.start();
		} else {
			/** 不支持硬解码时采用软解码 */
			doSoftwareDecode();
		}
		mAudioThread = new AudioThread();
		mAudioThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels==="
				+ nvrChannel + "  surfaceChanged");
		// Re-reads the surface size, then recomputes dst from the software bitmap if one exists,
		// otherwise from the hardware decoder size.
		initVideoSurfaceViewWH();
		if (mBit != null) {
			calcImgSize(mBit.getWidth(), mBit.getHeight());
		} else {
			calcImgSize(decode1PicWidth, decode1PicHeight);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logs.e(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels==="
				+ nvrChannel + "  surfaceDestroyed");
		// A full stop, so the retained bitmap is recycled as well.
		stopDraw(false);
	}

	/**
	 * Stops playback and joins all threads. With isPause true the last bitmap is kept so the frame
	 * can be shown again; with false it is recycled.
	 */
	public void stopDraw(boolean isPause) {

		Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels==="
				+ nvrChannel + "  stopDraw begin");

		// Clearing the flag first is what lets each thread loop end; the joins below would block
		// forever otherwise.
		isPlaying = false;

		if (null != mDrawThread) {
			// Repeats the join until it returns without being interrupted.
			while (true) {
				try {
					Logs.i(TAG, "mDrawThread.join() before channel==" + nvrChannel);
					mDrawThread.join();
					Logs.i(TAG, "mDrawThread.join() after channel==" + nvrChannel);
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		mDrawThread = null;
		if (mPlayerThread != null) {
			while (true) {
				try {
					Logs.i(TAG, "mPlayerThread.join() before channel==" + nvrChannel);
					mPlayerThread.join();
					Logs.i(TAG, "mPlayerThread.join() after channel==" + nvrChannel);
					// With the callback decoder PlayerThread ends as soon as the codec starts, so
					// the codec is still live after the join and is released here, under the same
					// lock PlayerThread holds while decoding.
					synchronized (playObject) {
						stopAndReleaseCodec();
					}
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		mPlayerThread = null;
		if (mAudioThread != null) {
			try {
				// Joined once; an interrupt leaves the audio thread unjoined and carries on.
				mAudioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mAudioThread = null;

		if (null != videoData) {
			videoData.data = null;
			videoData = null;
		}
		if (null != audioData) {
			audioData.data = null;
			audioData = null;
		}
		Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels==="
				+ nvrChannel + "  stopDraw end");
		if (buffer != null) {
			buffer.clear();
		}
		buffer = null;
		// Pause keeps mBit so refreshPosition and drawCanvasBlack still have a frame to work with.
		if (!isPause) {
			if (mBit != null && !mBit.isRecycled()) {
				mBit.recycle();
				System.gc();
			}
			mBit = null;
		}
		if (null != mCanvas) {
			mCanvas = null;
		}
	}

	private void initVideoSurfaceView(Context context) {

		sfh = this.getHolder();
		// Registers this view as the holder callback so surfaceChanged and surfaceDestroyed reach
		// this class.
		sfh.addCallback(this);

		if (null == mCanvas) {
			mCanvas = new Canvas();
		}

		this.context = context;

		src = new Rect();
		dst = new Rect();
		initVideoSurfaceViewWH();
	}

	private void initVideoSurfaceViewWH() {
		surfaceWidth = this.getWidth();
		surfaceHeight = this.getHeight();
	}

	/**
	 * Fills src with the picture size and dst with the whole surface, because imgWidth and
	 * imgHeight are set to the surface size, so the offsets are always zero. Example: surface
	 * 1080x607 and picture 1920x1080 give src (0,0,1920,1080) and dst (0,0,1080,607), so the
	 * picture is stretched to fill the view.
	 */
	private void calcImgSize(int srcPicWidth, int srcPicHeight) {

		imgWidth = surfaceWidth;
		imgHeight = surfaceHeight;

		src.left = 0;
		src.top = 0;
		src.right = srcPicWidth;
		src.bottom = srcPicHeight;

		dst.left = (surfaceWidth - imgWidth) / 2;
		dst.top = (surfaceHeight - imgHeight) / 2;
		dst.right = dst.left + imgWidth;
		dst.bottom = dst.top + imgHeight;

	}

	public void init(int nvrSDKHandler, long playTime, int nvrChannel,
			Handler currHandler) {
		if (null == mTimeStamp) {
			mTimeStamp = new TimeStamp();
		}
		this.nvrSDKHandler = nvrSDKHandler;
		// Stored as the reference frame time that getSleepTime subtracts from each frame time; a
		// playTime of 5 becomes 5000.
		mTimeStamp.startFrameTime = 1000L * playTime;
		this.nvrChannel = nvrChannel;
		_currHandler = currHandler;
	}

	public boolean getPlayingState() {
		return isPlaying;
	}

	/**
	 * 用于解决播放过程中，find设备后需要将屏幕清空
	 */
	private void drawCanvasBlack() {
		// Acts only after playback has stopped with a bitmap retained. lockCanvas can return null,
		// so the fill and post happen only for a non-null canvas.
		if (!isPlaying && mBit != null) {
			try {
				mCanvas = sfh.lockCanvas();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCanvas != null) {
					mCanvas.drawColor(Color.BLACK);
					sfh.unlockCanvasAndPost(mCanvas);
				}
			}
		}
	}

	/**
	 * Blocking decode loop used before Lollipop. Each pass fetches one raw H.264 frame of up to
	 * iFrameSize bytes, queues it (with zero length when none came), waits up to one frame period
	 * for output and renders it to the surface. The loop ends when playback stops, when the
	 * picture size changes (the method then calls itself with the new size) or after 401
	 * consecutive failures (switching to DrawThread). Being synchronized, it holds this object's
	 * monitor for as long as it runs.
	 */
	@SuppressLint("InlinedApi")
	private synchronized void doHardwareDecode_1(){
		if (!isPlaying) {
			return;
		}
		// Spins without sleeping, fetching the holder again, until the surface is valid or
		// playback stops.
		while (isPlaying) {
			/** Surface不可用时等待 */
			if(sfh.getSurface().isValid()){
				break;
			}
			sfh = this.getHolder();
			DebugLog.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels==="
					+ nvrChannel + "  surface不可用");
		}
		/** 是否重新来一次 */
		isDoDecode_1 = false;
		chgSoftDecode = false;
		/** 重新开始时再通知首帧数据 */
		isFirstGetData = true;

		String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
		mediaFormat = MediaFormat.createVideoFormat(mimeType,
				decode1PicWidth, decode1PicHeight);
		ByteBuffer[] inputBuffers;
		try {
			codec = MediaCodec.createDecoderByType(mimeType);
			mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
			codec.configure(mediaFormat, sfh.getSurface(), null, 0);
			codec.start();
			inputBuffers = codec.getInputBuffers();
			codec.getOutputBuffers();
		} catch (Throwable e) {
			e.printStackTrace();
			Logs.e(TAG, "doHardwareDecode_1 init Throwable");
			stopAndReleaseCodec();
			mInitExceptoinTime++;
			// Counts consecutive start failures: failures 1 to 4 retry by recursion, and the 5th
			// resets the counter and switches to software drawing. A successful start also resets
			// it below.
			if (mInitExceptoinTime < 5) {
				doHardwareDecode_1();
			} else {
				mInitExceptoinTime = 0;
				/** 用软解处理 */
				doSoftwareDecode();
			}
			return;
		}
		/** 循环 */
		outputBufferIndexIllegalityTimes = 0;
		mInitExceptoinTime = 0;
		// Anchors the wall clock that getSleepTime compares frame times against.
		mTimeStamp.startSystemTime = System.currentTimeMillis();
		while (isPlaying) {
			int inputBuffIndex;
			int re = -1;
			try {
				// A timeout of 0 returns at once; a negative index means no input buffer is free,
				// so no frame is fetched this pass, but output is still drained below.
				inputBuffIndex = codec.dequeueInputBuffer(0);
				if(inputBuffIndex >= 0){
					ByteBuffer buffer = null;
					setDecodeStartTime();
					re = FosNVRJNI.GetPBRawVideoData2(nvrSDKHandler, nvrChannel, videoData,
							iFrameSize);
					// A frame counts only when the native call returns 0 and the data array is
					// non-empty.
					if (re == 0 && videoData != null && videoData.data != null && videoData.data.length>0) {
						setDecodeEndTime();
						printVideoDataLog("doHardwareDecode_1 FosNVRJNI.GetRawVideoData2");
						mTimeStamp.nowFrameTime = videoData.time;
						if (null != mOnFrameDataChangeListener && videoData.data.length > 0) {
							mOnFrameDataChangeListener.onFrameDataChange(videoData);
						}
						if (mOnFrameDataChangeListener != null
								&& (char) videoData.frameTag == 'E') {
							mOnFrameDataChangeListener.onFrameDataFinish();
						}
						outLen = videoData.data.length;
						frameRate = videoData.frameRate;
						// When the stream size differs from the codec's, the new size is stored
						// and the loop breaks; the codec is released after the loop and
						// doHardwareDecode_1 restarts with the new size. The fetched frame is not
						// queued to this codec.
						if (videoData.picWidth > 0
								&& videoData.picHeight > 0
								&& (decode1PicWidth != videoData.picWidth || decode1PicHeight != videoData.picHeight)) {
							Logs.i(TAG, "onOutputFormatChanged videoData.picWidth==" + videoData.picWidth + ",videoData.picHeight==" + videoData.picHeight);
							decode1PicWidth = videoData.picWidth;
							decode1PicHeight = videoData.picHeight;
							mediaFormat.setInteger(MediaFormat.KEY_WIDTH,videoData.picWidth);
							mediaFormat.setInteger(MediaFormat.KEY_HEIGHT,videoData.picHeight);
							isDoDecode_1 = true;
							buffer = inputBuffers[inputBuffIndex];
							buffer.clear();
							buffer.put(videoData.data, 0, 0);
							break;
						}
						/** 调用InputBuffer */
						buffer = inputBuffers[inputBuffIndex];
						buffer.clear();
						buffer.put(videoData.data, 0, outLen);
					} else {
						printVideoDataLog("doHardwareDecode_1 FosNVRJNI.GetRawVideoData2");
						outLen = 0;
					}
					// Zero-length input is queued when no frame came, so the dequeued buffer goes
					// back to the codec.
					codec.queueInputBuffer(inputBuffIndex, 0, outLen, 0, 0);
				} else{
					DebugLog.e(TAG, "codec.dequeueInputBuffer==" + inputBuffIndex);
				}
				/** 每一帧都有与之相应的 bufferinfo，这里先要开一个 MediaCodec.BufferInfo 实例，便于取出当前这一帧输出的相关信息 */
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				if(frameRate == 0){
					frameRate = 25;
				}
				// Waits for output for one frame period in microseconds; at 25 fps that is 1000000
				// / 25 = 40000 µs. A rate of 0 is replaced by 25 above to avoid division by zero.
				int outputBufferIndex = codec.dequeueOutputBuffer(info, (1000000 / frameRate));
				if (outputBufferIndex >= 0) {
					endDecodeTime = System.currentTimeMillis();
					// The first sample is taken as is, then each new sample is averaged with the
					// old value: average 30 ms and sample 50 ms give 40 ms. The start time is
					// taken before the native fetch, so fetch time is included.
					if (averageDecodeTime == -1) {
						averageDecodeTime = endDecodeTime - startDecodeTime;
					} else {
						averageDecodeTime = (averageDecodeTime + (endDecodeTime - startDecodeTime)) / 2;
					}
					// Passing true renders the buffer to the configured surface.
					codec.releaseOutputBuffer(outputBufferIndex, true);
					/** 表示获取的数据 */
					sendDrawFirstMsg();
					outputBufferIndexIllegalityTimes = 0;
				} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					codec.getOutputFormat();
				} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					/*
					 * If outputBufferIndex equals to
					 * MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED, you should
					 * update your buffer set with new returned buffers.
					 */
					codec.getOutputBuffers();
				} else if (outLen > 0) {
					// Only timeouts that follow a queued frame count as failures; empty passes do
					// not.
					outputBufferIndexIllegalityTimes++;
					/** 统计硬解码过程中的错误计数 */
					if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
						/** 切换到软解码实现 */
						chgSoftDecode = true;
						break;
					}
				}

				if (re == 0 && videoData != null && videoData.data != null
						&& videoData.data.length > 0) {
					/** 有数据就休眠 */
					try {
						mTimeStamp.nowSystemTime = System.currentTimeMillis();
						sleepTime = mTimeStamp.getSleepTime();
						// Sleeps of 0 or less and sleeps over a second are replaced by the plain
						// frame-period estimate.
						if (sleepTime > 1000 || sleepTime <= 0 ) {
							sleepTime = mTimeStamp.normalTime(0, 0);
						}
						SystemClock.sleep(sleepTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
				Logs.e(TAG, "doHardwareDecode_1 do queueInputBuffer Throwable");
				// Exceptions count toward the same limit as output timeouts.
				outputBufferIndexIllegalityTimes++;
				if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
					/** 切换到软解码 */
					chgSoftDecode = true;
					break;
				}
			}
		}
		/** 是否切换到软解码 */
		/** 加快资源的释放 */
		stopAndReleaseCodec();
		if (chgSoftDecode) {
			Logs.i(TAG, "change to doSoftwareDecode");
			/** 切换到软解码 */
			doSoftwareDecode();
			return;
		}
		if (isDoDecode_1) {
			Logs.i(TAG, "contine doHardwareDecode_1");
			doHardwareDecode_1();
		}
	}

	/**
	 * Decoder for Lollipop and later using MediaCodec callbacks. It waits for a valid surface,
	 * checks that some decoder handles H.264 at the current size, sets the callback, then
	 * configures and starts the codec and returns. From then on the codec's callback thread
	 * fetches, queues and renders frames until playback stops or the failure limit sends it to
	 * software drawing.
	 */
	private  synchronized void doHardwareDecode_2(){
		if (!isPlaying) {
			return;
		}
		while (isPlaying) {
			/** Surface不可用时等待 */
			if(sfh.getSurface().isValid()){
				break;
			}
			sfh = this.getHolder();
			DebugLog.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels==="
					+ nvrChannel + "  surface不可用");
		}
		try {
			/** 重新开始时再通知首帧数据 */
			isFirstGetData = true;
			String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
			mediaFormat = MediaFormat.createVideoFormat(mimeType,
					decode1PicWidth, decode1PicHeight);
			MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
			// Returns null when no installed decoder supports the format, which goes straight to
			// software drawing.
			String decoderName = mediaCodecList.findDecoderForFormat(mediaFormat);

			if(decoderName == null){
				stopAndReleaseCodec();
				doSoftwareDecode();
				return;
			}
			codec = MediaCodec.createDecoderByType(mimeType);
		} catch (Throwable e) {
			e.printStackTrace();
			retryHardwareDecode_2();
			return;
		}
		// MediaCodec requires the callback to be set before configure for asynchronous mode.
		codec.setCallback(new MediaCodec.Callback() {

			@Override
			public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
				Logs.i(TAG, "onOutputFormatChanged==" + format.toString());
				// Writes the stream's own size into the reported output format object when the
				// frame carries one.
				if (videoData != null && videoData.picHeight > 0
						&& videoData.picWidth > 0) {
					format.setInteger(MediaFormat.KEY_WIDTH, videoData.picWidth);
					format.setInteger(MediaFormat.KEY_HEIGHT, videoData.picHeight);
				}
			}

			@Override
			public void onInputBufferAvailable(MediaCodec codec, int index) {
				try {
					if (isPlaying) {
						ByteBuffer buffer = null;
						byte[] data = new byte[iFrameSize];
						setDecodeStartTime();
						int re = FosNVRJNI.GetPBRawVideoData2(nvrSDKHandler, nvrChannel, videoData,
								iFrameSize);
						setDecodeEndTime();
						printVideoDataLog("doHardwareDecode_2 FosNVRJNI.GetRawVideoData2");
						if (re == 0 && videoData != null && videoData.data != null
								&& videoData.data.length>0) {
							/** 表示获取的数据 */
							sendDrawFirstMsg();
							mTimeStamp.nowFrameTime = videoData.time;
							if (null != mOnFrameDataChangeListener
									&& videoData.data.length > 0) {
								mOnFrameDataChangeListener.onFrameDataChange(videoData);
							}
							if (mOnFrameDataChangeListener != null
									&& (char) videoData.frameTag == 'E') {
								mOnFrameDataChangeListener.onFrameDataFinish();
							}
							outLen = videoData.data.length;
							frameRate = videoData.frameRate;
							if (frameRate == 0) {
								frameRate = 25;
							}
							/** 调用InputBuffer */
							buffer = codec.getInputBuffer(index);
							buffer.clear();
							buffer.put(videoData.data, 0, outLen);
						} else {
							outLen = 0;
						}
						// Each input is queued with the same presentation time of 5000 µs, and
						// zero length when no frame came.
						codec.queueInputBuffer(index, 0, outLen, 5000L, 0);
						// The sleep runs on the codec's callback thread, so it also holds back
						// later callbacks delivered there; this sets the playback pace.
						if (outLen > 0) {
							/** 有数据就休眠 */
							try {
								mTimeStamp.nowSystemTime = System.currentTimeMillis();
								sleepTime = mTimeStamp.getSleepTime();
								if (sleepTime > 1000 || sleepTime <= 0 ) {
									sleepTime = mTimeStamp.normalTime(0, 0);
								}
								SystemClock.sleep(sleepTime);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (!isPlaying) {
							return;
						}
					}
					// Any pass without an exception resets the failure count.
					outputBufferIndexIllegalityTimes = 0;
				} catch (Throwable e) {
					e.printStackTrace();
					Logs.i(TAG, "onInputBufferAvailable==" + (e.getMessage()));
					outputBufferIndexIllegalityTimes++;
					// After 401 failures in a row the codec is released and DrawThread takes over.
					if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
						outputBufferIndexIllegalityTimes = 0;
						stopAndReleaseCodec();
						// 硬件解码失败 转为用软解处理
						doSoftwareDecode();
					}
				}
			}


			@Override
			public void onOutputBufferAvailable(MediaCodec codec, int index,
					MediaCodec.BufferInfo info) {
				try {
					codec.getOutputBuffer(index);
					/** 根据返回的索引，获取输出格式 */
					codec.getOutputFormat(index);
					endDecodeTime = System.currentTimeMillis();
					if (averageDecodeTime == -1) {
						averageDecodeTime = endDecodeTime - startDecodeTime;
					} else {
						averageDecodeTime = (averageDecodeTime + (endDecodeTime - startDecodeTime)) / 2;
					}
					// Restarts the measurement so the next sample covers the time until the
					// following output.
					startDecodeTime = System.currentTimeMillis();
					/** 每次取出后记得将其返回到 MediaCodec 实例中 */
					codec.releaseOutputBuffer(index, true);
					// After playback stops, the output callback releases the codec itself.
					if (!isPlaying) {
						/** 关闭硬解码 */
						stopAndReleaseCodec();
						return;
					}
					outputBufferIndexIllegalityTimes = 0;
				} catch (Throwable e) {
					e.printStackTrace();
					Logs.i(TAG, "onOutputBufferAvailable==" + (e.getMessage()));
					outputBufferIndexIllegalityTimes++;
					if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
						outputBufferIndexIllegalityTimes = 0;
						stopAndReleaseCodec();
						// 硬件解码失败 转为用软解处理
						doSoftwareDecode();
					}
				}
			}

			@Override
			public void onError(MediaCodec codec, MediaCodec.CodecException e) {
				// Releases the codec, waits 15 ms, then starts a new hardware decoder from this
				// callback thread, or software drawing once the failure limit is passed.
				e.printStackTrace();
				Logs.e(TAG, "onError " + e.getMessage());
				stopAndReleaseCodec();
				outputBufferIndexIllegalityTimes++;
				SystemClock.sleep(15);
				if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
					doSoftwareDecode();
				} else {
					doHardwareDecode_2();
				}
			}
		});
		try {
			// Any failure here goes through retryHardwareDecode_2, the same limit of 5 start
			// attempts as the blocking path.
			codec.configure(mediaFormat, sfh.getSurface(), null, 0);
			Logs.i(TAG, "codec.start() " + codec.getOutputFormat());
			mediaFormat = codec.getOutputFormat();
			codec.start();
			// Anchors the wall clock for pacing and the first decode-time measurement.
			mTimeStamp.startSystemTime = System.currentTimeMillis();
			startDecodeTime = System.currentTimeMillis();
		} catch (Throwable e) {
			e.printStackTrace();
			retryHardwareDecode_2();
		}
	}

	/**
	 * After the asynchronous decoder failed to start: up to 5 attempts in a row, then software
	 * decoding, with the counter cleared for a later start.
	 */
	private void retryHardwareDecode_2() {
		stopAndReleaseCodec();
		mInitExceptoinTime++;
		if (mInitExceptoinTime < 5) {
			doHardwareDecode_2();
		} else {
			mInitExceptoinTime = 0;
			// 用软解处理
			doSoftwareDecode();
		}
	}

	/**
	 * Stop and release sit in separate try blocks so a failing stop still releases, and codec is
	 * null afterwards either way. It is synchronized on this, the same monitor as both decode
	 * methods.
	 */
	private synchronized void stopAndReleaseCodec(){
		try {
			if (null != codec) {
				codec.stop();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			if (null != codec) {
				codec.release();
			}
			codec = null;
		} catch (Throwable e) {
			e.printStackTrace();
			codec = null;
		}
	}

	private void doSoftwareDecode() {
		// Does nothing once playback has stopped, so late fallbacks from decoder callbacks start
		// no thread.
		if (!isPlaying) {
			return;
		}
		mDrawThread = new DrawThread();
		// Java priority here; DrawThread raises the OS thread priority further when it runs.
		mDrawThread.setPriority(Thread.MAX_PRIORITY);
		mDrawThread.start();
	}

	private void sendDrawFirstMsg() {
		// Posts once per decode start; later frames find the flag false.
		if (isFirstGetData) {
			Message msg = new Message();
			/** 通知已获取到回放数据 */
			msg.what = MessageCode.PLAY_BACK_DRAW_FIRST_BITMAP_SUCC;
			msg.arg1 = nvrChannel;
			_currHandler.sendMessage(msg);
			isFirstGetData = false;
		}
	}

	/**
	 * Returns null for a zero or negative size or when memory runs out. ARGB_8888 uses 4 bytes per
	 * pixel, so 1920x1080 needs 8,294,400 bytes.
	 */
	private Bitmap createBitmap(int width, int height) {
		Bitmap bitmap = null;
		if(width > 0 && height > 0){
			try {
				DebugLog.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  "
						+ "createBitmap begin , width = " + width + " ,  height = " + height);
				bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
				DebugLog.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel
						+ "  createBitmap end ");
			} catch (OutOfMemoryError e) {
				DebugLog.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel
						+ "  createBitmap OutOfMemoryError , run System.gc() ");
				System.gc();
				System.runFinalization();
			}
		}
		return bitmap;
	}
	/**
	 * Polls the native audio call while playing, with the wait derived from the reported audio
	 * rate.
	 */
	class AudioThread extends Thread {
		@Override
		public void run() {
			super.run();
			Integer iWaitTime = 20;
			int result;
			while (isPlaying) {
				try {
					if (null != audioData) {
						DebugLog.i(TAG, "FosNVRJNI.GetPBAudioData before nvrSDKHandler==" + nvrSDKHandler
								+ ",nvrChannel==" + nvrChannel);
						result = FosNVRJNI.GetPBAudioData(nvrSDKHandler, nvrChannel,
								audioData);
						DebugLog.i(TAG, "FosNVRJNI.GetPBAudioData after result==" + result + ",audioData==" + audioData.data.length);
						if (null != audioData && audioData.audiobitRate > 0) {
							// Integer division: a rate of 50 gives 20 ms; a rate above 1000 gives
							// 0, which is replaced by 20 below.
							iWaitTime = (1000 / audioData.audiobitRate);
						}
						if (iWaitTime <= 0) {
							iWaitTime = 20;
						}
						SystemClock.sleep(iWaitTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Errors pause 20 ms so a failing call does not spin.
					SystemClock.sleep(20);
				}
			}
		}
	}

	/**
	 * Software drawing path: fetches frames already decoded to pixels (mode 2), copies them into
	 * an ARGB_8888 bitmap matching the frame size, draws it over black onto the locked canvas and
	 * posts it after the pacing sleep.
	 */
	class DrawThread extends Thread {
		@Override
		public void run() {
			if (!isPlaying) {
				return;
			}
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			/** 重新开始时再通知首帧数据 */
			isFirstGetData = true;
			if (mTimeStamp == null) {
				mTimeStamp = new TimeStamp();
			}
			mTimeStamp.startSystemTime = System.currentTimeMillis();
			while (isPlaying) {
				/** Surface不可用时等待 */
				if (!sfh.getSurface().isValid()) {
					DebugLog.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels==="
							+ nvrChannel + "  surface不可用");
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				try {
					// The guard reads the global handle, but the fetch uses this view's own
					// handle.
					if (Global.currentNVRInfo.nvrSDKHandler > 0
							&& null != videoData) {
						NoDataCount = 0;
						startDecodeTime = System.currentTimeMillis();
						int result = FosNVRJNI.GetPBVideoData(nvrSDKHandler, nvrChannel, videoData, 2);
						if (null != videoData.data && result == 0) {// 有数据
							endDecodeTime = System.currentTimeMillis();
							if (averageDecodeTime == -1) {
								averageDecodeTime = endDecodeTime - startDecodeTime;
							} else {
								averageDecodeTime = (endDecodeTime - startDecodeTime + averageDecodeTime)/2;
							}
							mTimeStamp.nowFrameTime = videoData.time;
							frameRate = videoData.frameRate;
							if (frameRate == 0) {
								frameRate = 25;
							}
							if (null != mOnFrameDataChangeListener && videoData.data.length > 0) {
								mOnFrameDataChangeListener.onFrameDataChange(videoData);
							}
							if (mOnFrameDataChangeListener != null && (char) videoData.frameTag == 'E') {
								mOnFrameDataChangeListener.onFrameDataFinish();
							}
							if(Global.isVideoSurfaceViewLog){
								DebugLog.i(TAG, "UID:" + Global.currentNVRInfo.uid + ","
										+ "channels===" + nvrChannel
										+ "FosNVRJNI.GetPBVideoData end "
										+ "data length==" + videoData.data.length
										+ ",videoData.frameRate=="
										+ videoData.frameRate
										+ ",videoData.pts=="
										+ videoData.pts
										+ ",videoData.time=="
										+ DateAndTimeUtils.getDateTimeHHMMssSS(videoData.time)
										+ ",startDecodeTime=="
										+ DateAndTimeUtils.getDateTimeHHMMssSS(startDecodeTime)
										+ ",endDecodeTime=="
										+ DateAndTimeUtils.getDateTimeHHMMssSS(endDecodeTime)
										+ ",decodeTime=="
										+ (endDecodeTime - startDecodeTime)
										+ ",averageDecodeTime=="
										+ averageDecodeTime
										);
							}
							try {
								mCanvas = sfh.lockCanvas();
								/** 预取数据 ，取数据 */
								buffer = ByteBuffer.wrap(videoData.data);
								if (null != buffer && buffer.capacity() > 0) {
									// The bitmap is recreated only when the frame size changes;
									// oversized frames leave mBit null, so nothing is drawn.
									if (mBit == null|| mBit.getWidth() != videoData.picWidth
											|| mBit.getHeight() != videoData.picHeight) {
										if (mBit != null && !mBit.isRecycled()) {
											mBit.recycle();
										}
										mBit = null;
										if(videoData.picWidth <= maxWidth
												&& videoData.picHeight <= maxHeight) {
											mBit = createBitmap(videoData.picWidth,videoData.picHeight);
										} else {
											mBit = null;
										}
									}
									if (null != mBit ) {
										/** 图像指针数据拷贝在Buffer中 */
										sendDrawFirstMsg();
										// copyPixelsFromBuffer throws when the buffer holds fewer
										// than width × height × 4 bytes; the catch below then
										// recycles the bitmap so the next frame recreates it.
										mBit.copyPixelsFromBuffer(buffer);
										// Rewinds the wrapped buffer after the copy, leaving it
										// back at the start.
										buffer.rewind();
										calcImgSize(mBit.getWidth(),
												mBit.getHeight());
										mCanvas.drawColor(Color.BLACK);
										mCanvas.drawBitmap(mBit, null, dst, null);
										try {
											mTimeStamp.nowSystemTime = System.currentTimeMillis();
											sleepTime = mTimeStamp.getSleepTime();
											if (sleepTime > 1000 || sleepTime <= 0 ) {
												sleepTime = mTimeStamp.normalTime(0, 0);
											}
											// The sleep happens while the canvas is still locked,
											// so the frame is posted only after the pacing delay.
											sleep(sleepTime);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (mBit != null && !mBit.isRecycled()) {
									mBit.recycle();
									System.gc();
								}
								mBit = null;
							} finally {
								// Posting in finally unlocks the canvas even when drawing failed.
								if (null != mCanvas) {
									sfh.unlockCanvasAndPost(mCanvas);
								}
							}
						} else {// 没有数据
							// No frame: waits one frame period less the average decode time, then
							// retries.
							sleepTime = mTimeStamp.normalTime(0, 0);
							sleep(sleepTime);
							DebugLog.i(TAG, "UID:" + Global.currentNVRInfo.uid
									+ "  channels===" + nvrChannel + ","
									+ "FosNVRJNI.GetVideoDataPB end" + "==videoData.data is null");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Redraws the retained bitmap after a layout change. Full screen sets src and dst to the
	 * screen, with the global height used as the width and the global width as the height;
	 * otherwise dst is recomputed from the surface. The view is then laid out to dst's size.
	 * Nothing happens when no bitmap exists, as in the hardware paths.
	 */
	public void refreshPosition(boolean isFullScreen) {
		if (mBit != null) {
			if (isFullScreen) {
				src.left = dst.left = 0;
				src.top = dst.top = 0;
				src.right = dst.right = Global.screenHeight;
				src.bottom = dst.bottom = Global.screenWidth;
			} else {
				if (mBit != null) {
					calcImgSize(mBit.getWidth(), mBit.getHeight());
				}
			}
			Canvas tmpCanvas = null;
			try {
				/** Surface有效时才绘制 */
				if(sfh.getSurface().isValid()){
					tmpCanvas = sfh.lockCanvas();
					if (mBit != null && tmpCanvas != null) {
						tmpCanvas.drawBitmap(mBit, null, dst, null);
					}
					this.layout(0, 0, dst.right, dst.bottom);
					invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (tmpCanvas != null) {
						sfh.unlockCanvasAndPost(tmpCanvas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logs only when Global.isVideoSurfaceViewLog is set.
	 */
	static class DebugLog {
	    public static void i(String tag, String msg) {
	        if(Global.isVideoSurfaceViewLog){
	            Log.i(tag, msg);
	        }
	    }

	    public static void e(String tag, String msg) {
	        if(Global.isVideoSurfaceViewLog){
	            Log.e(tag, msg);
	        }
	    }
	}

	public void setOnFrameDataChangeListener(
			OnFrameDataChangeListener onFrameDataChange) {
		mOnFrameDataChangeListener = onFrameDataChange;
	}

	/** 使用硬解码：开始解码时处理过程 */
	private void setDecodeStartTime() {
		startDecodeTime = System.currentTimeMillis();
	}

	private void setDecodeEndTime() {
		endDecodeTime = System.currentTimeMillis();
	}

	/**
	 * Resets the start-failure count and holds playObject while choosing and running a decoder by
	 * Android version. For the blocking decoder the lock is held until decoding ends; for the
	 * callback decoder only until the codec starts.
	 */
	private class PlayerThread extends Thread{

		public PlayerThread() {
			super();
		}

		@Override
		public void run() {
			mInitExceptoinTime = 0;
			synchronized (playObject) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				doHardwareDecode_1();
			} else {
				doHardwareDecode_2();
			}
			}
		}
		
	}

	/**
	 * Pacing math: compares how far the frame times have advanced since startFrameTime with how
	 * far the wall clock has advanced since startSystemTime, and moves startSystemTime when the
	 * two drift too far apart.
	 */
	class TimeStamp {
		/** 开始时间 */
		long startSystemTime = 0;
		/** 现在时间 */
		long nowSystemTime = 0;
		/** 开始时间戳 */
		long startFrameTime = 0;
		/** 当前时间戳 */
		long nowFrameTime = 0;

		/** 获取休眠时间戳 */
		public long getSleepTime() {
			long sleepTime = 0;
			if (!isPlaying) {
				sleepTime = 0;
				DebugLog.i(TAG, "sleepTime_1==" + sleepTime);
				return sleepTime;
			}
			// When decoding takes longer than a frame period, no sleep: at 25 fps the budget is 40
			// ms, so an average of 45 ms returns 0.
			if (averageDecodeTime > 1000 / frameRate) {
				sleepTime = 0;
				DebugLog.i(TAG, "averageDecodeTime==" + averageDecodeTime + ",sleepTime_2==" + sleepTime);
				return sleepTime;
			}
			if (nowFrameTime != 0) {
				// Example: startFrameTime 5000 and nowFrameTime 5400 give 400 ms of video; 350 ms
				// of wall time leaves a 50 ms sleep.
				sleepTime = (nowFrameTime - startFrameTime)- (nowSystemTime - startSystemTime);
				if (sleepTime > 0 ) {
					if (sleepTime > 1000) {
						/** 播放时间与当前时间相差1000以上时调整起始时间来时间同步 */
						startSystemTime = startSystemTime - sleepTime;
						sleepTime = normalTime(3,4);
					} else {
						DebugLog.i(TAG, "sleepTime_5==" + sleepTime);
					}
				} else {
					if (sleepTime <= -200) {
						/** 播放时间落后当前时间200以上时调整起始时间来时间同步 */
						startSystemTime = startSystemTime - sleepTime;
						sleepTime = normalTime(6,7);
					} else {
						sleepTime = 0;
						DebugLog.i(TAG, "sleepTime_8==" + sleepTime);
					}
				}
			} else {
				// No frame time yet, so the plain frame-period estimate is used.
				sleepTime = normalTime(9,10);
			}
			return sleepTime;
		}

		/**
		 * Returns the frame period minus the average decode time, or 0 when decoding already takes
		 * the whole period: 25 fps with a 15 ms average gives 25. The two arguments only label the
		 * debug log line.
		 */
		public long normalTime(int time1, int time2){
			long sleepTime = 0;
			if (averageDecodeTime < 1000 / frameRate) {
				sleepTime = (1000 / frameRate) - averageDecodeTime;
				DebugLog.i(TAG,"sleepTime_" + time1 + "==" + sleepTime);
			} else {
				DebugLog.i(TAG, "sleepTime_" + time2 + "==" + sleepTime);
			}
			return sleepTime;
		}
	}
	
	
	private void printVideoDataLog(String sdkName){
		// Logging failures are caught so they cannot stop a decode loop.
		try {
			if (Global.isVideoSurfaceViewLog) {
				if (videoData != null && videoData.data != null ) {
					DebugLog.i(TAG, "UID==" + Global.currentNVRInfo.uid + "," +
							"channels==" + nvrChannel + "," + sdkName +
							" end data length==" + videoData.data.length +
							",videoData.frameRate==" + videoData.frameRate +
							",videoData.frameType==" + ((char)videoData.frameTag) +
							",videoData.channel==" + videoData.channel +
							",videoData.pts==" + videoData.pts +
							",videoData.time==" + DateAndTimeUtils.getDateTimeHHMMssSS(videoData.time) +
							",averageDecodeTime==" + averageDecodeTime);
				} else {
					DebugLog.i(TAG, "UID==" + Global.currentNVRInfo.uid +
							",channels==" + nvrChannel +
							","+ sdkName + ",is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
