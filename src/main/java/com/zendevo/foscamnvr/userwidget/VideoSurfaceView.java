/*
 * Displays live or recorded video from a network video recorder SDK on a SurfaceView, by either of
 * two paths that share the same frame object, flags and handler. In software mode a DrawThread
 * repeatedly asks the SDK for decoded pixels, copies them into an ARGB bitmap and scales it,
 * centred, onto the locked canvas. In hardware mode a PlayerThread feeds raw H.264 frames to a
 * MediaCodec that renders straight onto the surface: a polling loop below API 21, a callback
 * decoder from API 21 on. Hardware mode switches to the software path after five failed codec
 * set-ups or more than 400 bad output rounds. Split-screen channels only show frames after a
 * matching Z frame, and report layout, resolution and playback changes as messages. init must come
 * before startDraw, since the worker threads read the SDK handle, channel and handler it sets;
 * stopDraw clears the playing flag, joins the threads and frees the codec and bitmap.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.daltavia.nvr.sdk.FrameData;
import com.daltavia.nvr.sdk.ScreenSplitInfo;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fsenum.EFrameType;
import com.zendevo.foscamnvr.fsenum.EResolution;
import com.zendevo.foscamnvr.fsenum.ESnapType;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;
import com.zendevo.foscamnvr.util.ScreenSplitInfoFactory;
import com.zendevo.foscamnvr.util.SystemUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registers itself as its own SurfaceHolder callback in initVideoSurfaceView, so surface size
 * changes and destruction reach surfaceChanged and surfaceDestroyed.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    static final String TAG = "VideoSurfaceView";
    /**
     * Software frames wider or taller than 2000 pixels get no bitmap in drawBitCanvas, so they are
     * skipped rather than drawn.
     */
    final int maxWidth = 2000;//最大2000
    final int maxHeight = 2000;//最大2000
    /**
     * Number of consecutive empty reads in DrawThread before onOpenFail fires; each miss sleeps 5
     * ms, so 4000 misses mean at least 20 seconds spent sleeping.
     */
    final int MAX_COUNT = 4000;
    /**
     * Consecutive-miss counter; reset to 0 by every valid frame and after each onOpenFail call.
     */
    private int NoDataCount = 0;
    private Canvas mCanvas;
    private SurfaceHolder sfh;//双缓冲
    /**
     * Receives every status message this view sends (first frame, screen change, resolution,
     * playback, snapshot); stopDraw sets it to null, and onOpenFail then uses Global.currHandler
     * instead.
     */
    public Handler _currHandler;
    /**
     * One-shot flag so DRAW_FIRST_BITMAP_SUCC is sent only once per start; startDraw and
     * DrawThread set it back to true.
     */
    private boolean isFirstGetData = true;
    /**
     * SDK handle passed to every FosNVRJNI call; stays -1 until init is called.
     */
    public int nvrSDKHandler = -1;
    public int nvrChannel = 0;
    /**
     * Single frame object reused for every SDK read; created in startDraw and set to null in
     * stopDraw, which is why the worker loops check it for null.
     */
    private FrameData videoData = null;//视频数据
    /**
     * Wraps the current frame bytes so Bitmap.copyPixelsFromBuffer can read them; rebuilt for each
     * software frame.
     */
    private ByteBuffer buffer = null;
    public Lock mLock = new ReentrantLock();//锁

    private DrawThread mDrawThread = null;//画线程 软解码的时候会使用
    private PlayerThread mPlayerThread = null;//播放线程 硬解码的时候会使用
    /**
     * Volatile because the worker threads and codec callbacks poll it while stopDraw clears it
     * from another thread; all decode loops end on false.
     */
    private volatile boolean isPlaying = false;//播放标记
    private OnOpenFail mOnOpenFail;//打开回调函数
    /**
     * Bitmap sized to the last software frame; drawBitCanvas recreates it when the frame size
     * changes and recycleBit frees it.
     */
    private Bitmap mBit = null;//画布
    private Rect src;//图片区域
    /**
     * Target rectangle on the surface, recomputed by initDrawRang for every drawn frame.
     */
    private Rect dst;
    /**
     * Passed back unchanged to OnOpenFail.onOpenFail so the listener can tell which view failed.
     */
    private Integer iNum; //分屏控件的数量

    /**
     * Surface size in pixels, re-read in surfaceChanged; calcImgSize and initDrawRang fit and
     * centre the picture within it.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Fitted picture size produced by calcImgSize; it keeps the frame's aspect ratio inside the
     * surface.
     */
    private int imgWidth = 0;
    private int imgHeight = 0;

    /**
     * Set by callers to ask for a snapshot; snapBitmap clears it on the next decoded frame, so one
     * request yields at most one snapshot.
     */
    public boolean isNeedSnap = false;//是否需要截屏
    public ESnapType mESnapType = ESnapType.SNAP;//截屏类型

    private long startDecodeTime = 0;//开始写入的时间戳
    private long endDecodeTime = 0;//接收到数据的时间戳

    /**
     * Split-screen metadata filled by the SDK on each read for channels at or above
     * Global.currentNVRInfo.mediaType; the worker thread creates it before its first read.
     */
    private ScreenSplitInfo spinfo = null;//屏幕分屏对象
    /**
     * Expected screen_type; a Z frame must match it, together with multiChannels, before frames
     * are shown.
     */
    private int screenType;
    /**
     * Expected ch_bit layout; -1, which the three-argument init sets, turns off layout change
     * messages.
     */
    private int multiChannels = -1;//屏幕分屏标记
    /**
     * Copy of the last layout reported through MSG_CHANDE_SCREEN; later Z frames are compared with
     * it so each further change is reported once.
     */
    private ScreenSplitInfo PCBmultiChannels = null;//屏幕分屏对象
    /**
     * Stays false until a Z frame matches the expected layout; until then split-screen frames are
     * dropped on every decode path.
     */
    private boolean isGetZFrame = false;//是否收到Z帧
    /**
     * Ensures the first mismatch after the stream became ready triggers only one MSG_CHANDE_SCREEN
     * from the block that also fills PCBmultiChannels.
     */
    private boolean isGetChangeScreenZFrame = false;//是否收到改变分屏的Z帧
    /**
     * Buffer size handed to GetRawVideoData2, 2 MiB (2 * 1024 * 1024 = 2,097,152 bytes).
     */
    private int iFrameSize = 2 * 1024 * 1024;
    private int frameRate = 25;//帧率
    /**
     * Lock held by PlayerThread for a whole hardware decode run; stopDraw takes it after the join
     * before releasing the codec.
     */
    private Object playObject = new Object();//播放线程同步享元
    /**
     * Tracks the liveORpb state so MSG_CHANDE_PLAYBACK is sent only when the stream enters
     * playback, not on every playback frame.
     */
    private boolean isPlayBackData = false;//是否在回放数据
    private Integer outLen = 0;//实际传入硬解码器的硬件数组长度
    /**
     * Set by the API below 21 loop when bad output rounds exceed 400; after the codec is released
     * the view continues in software mode.
     */
    boolean chgSoftDecode = false;//是否切换成软解码
    /**
     * Size the hardware decoder is configured with, 640x480 until a frame says otherwise;
     * surfaceChanged also uses it to fit the picture before the first software frame.
     */
    private int decode1PicWidth = 640;//硬解码宽1
    private int decode1PicHeight = 480;//硬解码高1
    /**
     * Set when the API below 21 loop sees a new frame size; after the loop ends the decoder is
     * rebuilt at that size.
     */
    private boolean isDoDecode_1 = false;//是否切换了流的分辨率
    /**
     * Consecutive codec set-up failures; the fifth one resets it to 0 and switches to software
     * decoding.
     */
    private int mInitExceptoinTime = 0;//初始化硬编码器异常次数 5次认为错误，切换成软编码
    /**
     * Limit on consecutive bad output rounds or callback errors; exceeding 400 moves playback to
     * the software path.
     */
    private static final int INDEX_ILLEGATLITY_TIMES = 400;
    private MediaCodec codec;
    private MediaFormat mediaFormat;
    private int outputBufferIndexIllegalityTimes = 0;//记录出现异常索引的次数
    /**
     * Channel the API 21+ input callback reads from; computed before codec.start so the first
     * callback already sees it.
     */
    int muNVRChannel;

    /**
     * Instantiates a new My surface view.
     *
     * @param context the context
     */
    public VideoSurfaceView(Context context) {
        super(context);
        // All three constructors end here, so the holder callback and rectangles exist whichever
        // constructor inflation uses.
        initVideoSurfaceView(context);
    }

    /**
     * Instantiates a new My surface view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoSurfaceView(context);
    }

    /**
     * Instantiates a new My surface view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoSurfaceView(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only logs; playback starts with startDraw, not with surface creation.
        Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + " channels===" + nvrChannel + "  surfaceCreated");
    }

    /**
     * 开始播放
     */
    public void startDraw() {
        Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + " channels===" + nvrChannel + "  startDraw");
        // Set before any worker thread starts, because each loop and decode method checks it first
        // and would exit at once otherwise.
        isPlaying = true;
        Logs.i(TAG, "startDraw===" + VideoSurfaceView.TAG);
        // A new frame object each start, because stopDraw sets the previous one to null.
        videoData = new FrameData();
        isGetZFrame = false;
        isGetChangeScreenZFrame = false;
        isFirstGetData = true;
        mCanvas = new Canvas();
        // Hardware decoding needs both device support and the global switch; otherwise the
        // software path is used straight away.
        if (SystemUtil.isSupportHardDecode() && Global.isHardware) {//判断是否支持硬解码
            mPlayerThread = new PlayerThread();
            mPlayerThread.start();
        } else
            doSoftwareDecode();//软件解码处理
    }

    /**
     * 软件解码处理
     */
    private void doSoftwareDecode() {
        // Checked because this method is also reached as a fallback from the hardware paths, which
        // may run after playback was stopped.
        if (isPlaying) {
            // Channels at or above mediaType are read through GetVideoData2 with mediaType as the
            // channel plus split-screen metadata; lower channels use the plain per-channel call
            // below.
            if (nvrChannel >= Global.currentNVRInfo.mediaType) {
                mDrawThread = new DrawThread() {
                    @Override
                    public int getVideoData() {
                        // Reads one decoded frame into videoData and the layout into spinfo; the
                        // result feeds DrawThread's -1 and 0 checks.
                        int result = FosNVRJNI.GetVideoData2(nvrSDKHandler,
                                Global.currentNVRInfo.mediaType, videoData, 2,spinfo);
                        identifyingVideoData(videoData, result);
                        // Before a matching Z frame arrives, any frame is logged and then
                        // discarded by returning -1, which DrawThread skips without counting a
                        // miss or sleeping.
                        if (!isGetZFrame && videoData != null
                                && null != videoData.data) {
                            {
                                Logs.i(TAG, "the data is dirty and throw away it ,UID:"
                                        + Global.currentNVRInfo.uid
                                        + "  channels==="
                                        + Global.currentNVRInfo.mediaType
                                        + "  GetVideoData end data length=="
                                        + videoData.data.length
                                        + ",videoData.frameTag=="
                                        + (char) videoData.frameTag
                                        + ",videoData.channel=="
                                        + videoData.channel
                                        + ",videoData.pts=="
                                        + DateAndTimeUtils
                                        .getDateTimeHHMMssSS(videoData.pts)
                                        + ",videoData.time=="
                                        + DateAndTimeUtils
                                        .getDateTimeHHMMssSS(videoData.pts)
                                        + ",startDecodeTime=="
                                        + DateAndTimeUtils
                                        .getDateTimeHHMMssSS(startDecodeTime)
                                        + ",endDecodeTime=="
                                        + DateAndTimeUtils
                                        .getDateTimeHHMMssSS(endDecodeTime)
                                        + ",decodeTime=="
                                        + (endDecodeTime - startDecodeTime));
                            }
                            result = -1;
                        } else if (spinfo != null && spinfo.liveORpb == 1) {
                            if (!isPlayBackData) {
                                _currHandler
                                        .sendEmptyMessage(MessageCode.MSG_CHANDE_PLAYBACK);
                            }
                            isPlayBackData = true;
                            result = -1;
                        } else if (spinfo != null && spinfo.liveORpb == 0) {
                            isPlayBackData = false;
                        }
                        return result;
                    }
                };
                mDrawThread.start();
            } else {
                mDrawThread = new DrawThread() {
                    @Override
                    public int getVideoData() {
                        // Non-split channels read their own channel number without layout data or
                        // Z frame gating.
                        int result = FosNVRJNI.GetVideoData(nvrSDKHandler,
                                nvrChannel, videoData, 2);
                        return result;
                    }
                };
                mDrawThread.start();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel + "  surfaceChanged");
        // Sizes are re-read here because at construction the view is not yet laid out and getWidth
        // and getHeight return 0.
        initVideoSurfaceViewWH();
        Logs.i(TAG, "channels===" + nvrChannel + "  surfaceChanged decode1PicWidth==" + decode1PicWidth
                + ",decode1PicHeight=" + decode1PicHeight);
        // Fits the picture using the decoder size, e.g. a 1920x1080 surface with 640x480 gives
        // imgHeight 1080 and imgWidth 1080*640/480 = 1440.
        calcImgSize(decode1PicWidth, decode1PicHeight);//根据屏幕的宽高计算当前显示的高宽
        Logs.i(TAG, "channels===" + nvrChannel + "  surfaceChanged imgWidth==" + imgWidth
                + ",imgHeight=" + imgHeight);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logs.e(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel + "  surfaceDestroyed");
        // Stops playback here so no thread keeps drawing onto or decoding into a destroyed
        // surface.
        stopDraw();
    }

    /**
     * 停止播放
     */
    public void stopDraw() {
        Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel + "  stopDraw begin");
        // Cleared first so every worker loop and codec callback sees false and ends before the
        // joins below.
        isPlaying = false;
        if (mDrawThread != null) {
            // join is retried after an interruption, so this call returns only once the draw
            // thread has ended.
            while (true)// 等待线程结束，被中断时重试
            {
                try {
                    Logs.i(TAG, "mDrawThread.join() before channel==" + nvrChannel);
                    mDrawThread.join();// 加入线程
                    Logs.i(TAG, "mDrawThread.join() after channel==" + nvrChannel);
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != mPlayerThread) {
            while (true)// 等待线程结束，被中断时重试
            {
                try {
                    Logs.i(TAG, "mPlayerThread.join() before channel==" + nvrChannel);
                    mPlayerThread.join();// 加入线程
                    Logs.i(TAG, "mPlayerThread.join() after channel==" + nvrChannel);
                    // The codec is released only after the player thread has returned, under the
                    // same lock that thread held during its decode run.
                    synchronized (playObject) {
                        stopAndReleaseCodec();
                    }
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Later failure callbacks then post through Global.currHandler, and startDraw needs a new
        // init call to restore a handler.
        _currHandler = null;
        mDrawThread = null;
        mPlayerThread = null;
        // Drops the frame bytes before the object itself so the large array is released.
        if (videoData != null) {
            videoData.data = null;
        }
        videoData = null;
        Logs.i(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel + "  stopDraw end");
        if (buffer != null) {
            buffer.clear();
        }
        buffer = null;
        // Frees the bitmap pixels; a later startDraw creates a new bitmap on its first frame.
        recycleBit();
        if (mCanvas != null) {
            mCanvas = null;
        }

    }

    /**
     * 初始化VideoView对象
     */
    private void initVideoSurfaceView(Context context) {
        // Holder and callback registration happen once per view; the surface itself may be created
        // later.
        sfh = this.getHolder();// 获取holder
        sfh.addCallback(this);
        if (mCanvas == null) {
            mCanvas = new Canvas();
        }
        // Allocated once and rewritten by initDrawRang per frame, so no rectangle is allocated
        // while drawing.
        src = new Rect();
        dst = new Rect();
        initVideoSurfaceViewWH();
    }

    /**
     * 获取当前宽高
     */
    private void initVideoSurfaceViewWH() {
        surfaceWidth = this.getWidth();// 控件的宽度
        surfaceHeight = this.getHeight();// 控件的高度
    }

    /**
     * 根据宽高计算显示区域
     *
     * @param srcPicWidth
     * @param srcPicHeight
     */
    private void calcImgSize(int srcPicWidth, int srcPicHeight) {
        // 计算比例
        if (surfaceHeight * srcPicWidth <= surfaceWidth * srcPicHeight) {
            // Cross-multiplication compares aspect ratios without division: when the surface is
            // relatively wider than the picture, the height fills the surface and the width is
            // scaled down.
            imgHeight = surfaceHeight;
            imgWidth = surfaceHeight * srcPicWidth / srcPicHeight;
        } else {
            // Otherwise the width fills the surface; e.g. a 400x600 surface with a 640x480 picture
            // gives 600*640 = 384000 > 400*480 = 192000, so imgWidth 400 and imgHeight 400*480/640
            // = 300.
            imgWidth = surfaceWidth;
            imgHeight = surfaceWidth * srcPicHeight / srcPicWidth;
        }
    }

    /**
     * 初始化属性
     *
     * @param nvrSDKHandler nvr句柄
     * @param nvrChannel    通道号
     */
    public void init(int nvrSDKHandler, int nvrChannel, Handler currHandler) {
        // Three-argument form for a single channel; it turns off layout change detection by
        // setting multiChannels to -1.
        this.nvrSDKHandler = nvrSDKHandler;
        this.nvrChannel = nvrChannel;
        // A null handler keeps the previous one, so a second init can change the channel without
        // losing the message target.
        if (currHandler != null) {
            this._currHandler = currHandler;
        }
        multiChannels = -1;
    }

    /**
     * 初始化属性
     *
     * @param nvrSDKHandler nvr句柄
     * @param nvrChannel    通道号
     */
    public void init(int nvrSDKHandler, int nvrChannel, Handler currHandler, int multiChannels, int screenType) {
        this.nvrSDKHandler = nvrSDKHandler;
        this.nvrChannel = nvrChannel;
        if (currHandler != null) {
            this._currHandler = currHandler;
        }
        // Sets the layout that Z frames must match before split-screen frames are shown.
        this.multiChannels = multiChannels;
        this.screenType = screenType;
    }

    /**
     * 获取播放中的状态
     *
     * @return 获取播放中的状态
     */
    public boolean getPlayingState() {
        return isPlaying;
    }

    /**
     * 设置打开时回调函数
     *
     * @param i
     * @param mOnOpenFail
     */
    public void setOnOpenFail(Integer i, OnOpenFail mOnOpenFail) {
        // Stores the index reported back on failure together with the listener.
        iNum = i;
        this.mOnOpenFail = mOnOpenFail;
    }

    /**
     * 视频打开时的回调函数
     *
     */
    private void onOpenFail() {
        // Runs on a worker thread, so the listener is posted to a handler instead of being called
        // directly.
        if (_currHandler != null) {
            if (mOnOpenFail != null) {
                _currHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnOpenFail.onOpenFail(iNum);
                    }
                });
            }
        } else {
            // After stopDraw has cleared the view's handler, the global handler is used, if one is
            // set.
            if (mOnOpenFail != null && Global.currHandler != null) {
                Global.currHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnOpenFail.onOpenFail(iNum);
                    }
                });
            }
        }

    }

    /**
     * 视频回调函数数据识别
     *
     * @param mVideoData 视频数据对象
     * @param result
     */
    private void identifyingVideoData(FrameData mVideoData, int result) {
        // frameTag holds a character frame type; only the Z type carries layout and quality data
        // in spinfo.
        char frameType = (char) mVideoData.frameTag;
        if (frameType == (EFrameType.FRAME_TYPE_Z.getValues())) {
            // The first Z frame whose ch_bit and screen_type equal the expected values marks the
            // stream as ready, after which the callers stop dropping frames.
            if (!isGetZFrame && spinfo.ch_bit == multiChannels
                    && spinfo.screen_type == screenType) {// 是否收到Z帧的处理
                Logs.i(TAG, "isFirstGetZFrame spinfo.version==" + spinfo.version + ",spinfo.screen_type=="
                        + spinfo.screen_type + ",spinfo.resolution==" + spinfo.resolution
                        + ",spinfo.ch_bit==" + spinfo.ch_bit);
                isGetZFrame = true;
            }
            if (spinfo != null) {
                VideoLogs.i(TAG, "spinfo.version==" + spinfo.version + ",spinfo.screen_type=="
                        + spinfo.screen_type + ",spinfo.resolution==" + spinfo.resolution + ",spinfo.ch_bit=="
                        + spinfo.ch_bit);
            }
            // Once ready, the first Z frame with a different layout records it in PCBmultiChannels
            // and asks the handler to change the screen, with spinfo as the message object.
            if (multiChannels != -1
                    && (spinfo.ch_bit != multiChannels || spinfo.screen_type != screenType)
                    && isGetZFrame && !isGetChangeScreenZFrame) {

                isGetChangeScreenZFrame = true;
                PCBmultiChannels = ScreenSplitInfoFactory.create(spinfo);
                Message msg = new Message();
                Logs.i(TAG, "change screen , spinfo.screen_type==" + spinfo.screen_type + ",spinfo.resolution=="
                        + spinfo.resolution + ",spinfo.ch_bit==" + spinfo.ch_bit);
                msg.what = MessageCode.MSG_CHANDE_SCREEN;
                msg.obj = spinfo;
                _currHandler.sendMessage(msg);
            }

            // Each later Z frame whose layout differs from the last reported one sends another
            // MSG_CHANDE_SCREEN and replaces the stored copy.
            if (multiChannels != -1 && isGetZFrame && PCBmultiChannels != null && spinfo != null
                    && ((spinfo.ch_bit != PCBmultiChannels.ch_bit || spinfo.screen_type != PCBmultiChannels.screen_type))) {
                PCBmultiChannels = ScreenSplitInfoFactory.create(spinfo);
                Message msg = new Message();
                msg.what = MessageCode.MSG_CHANDE_SCREEN;
                msg.obj = spinfo;
                _currHandler.sendMessage(msg);
            }

            // A non-negative pqmode that differs from the current resolution setting sends
            // MSG_CHANDE_RESOLUTION with the new value in arg1.
            if (spinfo.pqmode >= 0) {
                if (spinfo.pqmode != Global.currentNVRInfo.mEResolution
                        .getValue()) {// 清晰度处理
                    Message msg = new Message();
                    msg.what = MessageCode.MSG_CHANDE_RESOLUTION;
                    msg.arg1 = spinfo.pqmode;
                    Logs.e("test", "VideoSurfaceView==" + EResolution.getEValue(spinfo.pqmode)
                            + ",Global.currentNVRInfo.mEResolution=="
                            + Global.currentNVRInfo.mEResolution);
                    _currHandler.sendMessage(msg);
                }

            }
            // Reset to -1 so a later read that does not rewrite these fields fails the pqmode >= 0
            // test and does not report the same change again.
            spinfo.resolution = -1;
            spinfo.pqmode = -1;
        } else {
            // Non-Z frames before the stream is ready are only logged here; the callers do the
            // dropping.
            if (!isGetZFrame && videoData != null && null != videoData.data) {
                Logs.i(TAG, "the data is dirty and throw away it ,UID:"
                        + Global.currentNVRInfo.uid + "  channels===" + nvrChannel
                        + "  GetVideoData end data length=="
                        + videoData.data.length + ",videoData.frameType=="
                        + (char) videoData.frameTag + ",videoData.channel=="
                        + videoData.channel + ",videoData.pts=="
                        + DateAndTimeUtils.getDateTimeHHMMssSS(videoData.pts)
                        + ",videoData.time=="
                        + DateAndTimeUtils
                        .getDateTimeHHMMssSS(videoData.pts));
            }
        }
    }

    /**
     * 停止播放后把画布绘制成黑色
     */
    private void drawCanvasBlack() {
        // Called at the end of every DrawThread iteration but acts only after playback stops while
        // a bitmap exists, painting the surface black as the loop ends.
        if (!isPlaying && null != mBit) {
            try {
                mCanvas = sfh.lockCanvas();// 锁定画布
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // lockCanvas can return null, for instance when the surface is gone, so painting
                // and posting only happen with a real canvas.
                if (mCanvas != null) {
                    mCanvas.drawColor(Color.BLACK);
                    sfh.unlockCanvasAndPost(mCanvas);
                }
            }
        }
    }

    /**
     * 拷贝buffer 到canvas
     */
    private void drawBitCanvas() {
        try {
            // The canvas is locked before the bitmap work and released in finally, so every
            // successful lock is posted even when drawing fails.
            mCanvas = sfh.lockCanvas();// 锁定画布
            buffer = ByteBuffer.wrap(videoData.data);
            if (buffer != null && buffer.capacity() > 0) {
                // A new bitmap is made only when none exists or the frame size changed; same-size
                // frames reuse it.
                if (mBit == null
                        || (mBit.getWidth() != videoData.picWidth || mBit
                        .getHeight() != videoData.picHeight)) {// 图片尺寸变化时重新创建bitmap
                    // Recorded even when the frame is too large to draw, so a later surfaceChanged
                    // fits the picture to the latest frame size.
                    decode1PicWidth = videoData.picWidth;
                    decode1PicHeight = videoData.picHeight;
                    recycleBit();
                    if (videoData.picWidth <= maxWidth
                            && videoData.picHeight <= maxHeight) {
                        mBit = createBitmap(videoData.picWidth, videoData.picHeight);
                    } else {
                        mBit = null;
                    }
                }
                if (null != mBit) {
                    // Only frames that actually reach the bitmap count as the first drawn frame.
                    sendDrawFirstMsg();
                    drawBit();
                    if (isNeedSnap) { //是否需要截屏
                        // Snapshots in software mode copy the bitmap just filled, so they match
                        // what is on screen.
                        snapBitmap(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any drawing error discards the bitmap, so the next frame starts with a freshly
            // created one.
            recycleBit();
        } finally {
            if (mCanvas != null) {
                sfh.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    /**
     * 判断接收的数据是否有效
     *
     * @param result 帧数据
     * @return 有效为TRUE 无效为FALSE
     */
    private boolean isGetVideoData(int result) {
        // A frame counts as valid only when the SDK returned 0 and supplied data; anything else is
        // a miss for the no-data counter.
        return videoData.data == null || result != 0 ? false : true;
    }

    /**
     * 绘制图片
     */
    private void drawBit() {
        // copyPixelsFromBuffer reads 4 bytes per ARGB_8888 pixel and throws if the buffer is
        // shorter, which drawBitCanvas catches.
        mBit.copyPixelsFromBuffer(buffer);// 拷贝buffer的像素到bitmap
        buffer.position(0);
        // Leaves the buffer at position 0 so the bytes can be read again from the start.
        buffer.rewind();// 倒带,否则下次进入时就不能显示了
        // Recomputes the fit per frame because the surface or frame size may have changed since
        // the last one.
        calcImgSize(mBit.getWidth(), mBit.getHeight());// 根据屏幕的宽高计算当前显示的高宽
        initDrawRang();
        // Clears the old frame so the bars beside a letterboxed picture are black.
        mCanvas.drawColor(Color.BLACK);
        // A null source rectangle draws the whole bitmap, scaled into the centred destination.
        mCanvas.drawBitmap(mBit, null, dst, null);
    }

    /**
     * 图片到原始区域和终点区域定位
     */
    private void initDrawRang() { // 图片到原始区域和终点区域定位
        src.left = 0;
        src.top = 0;
        src.right = imgWidth;
        src.bottom = imgHeight;

        // Centres the picture; e.g. a 1440x1080 picture on a 1920x1080 surface gives left 960-720
        // = 240, top 0, right 1680, bottom 1080.
        dst.left = surfaceWidth / 2 - imgWidth / 2;
        dst.top = surfaceHeight / 2 - imgHeight / 2;
        dst.right = imgWidth + dst.left;
        dst.bottom = imgHeight + dst.top;
    }

    /**
     * Writes only when the global video log flag is on, and catches any exception so logging
     * cannot end a decode loop.
     */
    private void printVideoDataLog(String sdkName) {
        try {
            if (Global.isVideoSurfaceViewLog) {
                if (videoData != null && null != videoData.data) {
                    VideoLogs.i(TAG, "UID==" + Global.currentNVRInfo.uid
                            + ",channels==" + nvrChannel + "," + sdkName
                            + " end data length==" + videoData.data.length
                            + ",videoData.frameType=="
                            + (char) videoData.frameTag + ",videoData.channel=="
                            + videoData.channel + ",videoData.pts=="
                            + DateAndTimeUtils.getDateTimeHHMMssSS(videoData.pts)
                            + ",videoData.time=="
                            + DateAndTimeUtils.getDateTimeHHMMssSS(videoData.time));
                } else {
                    VideoLogs.i(TAG, "UID==" + Global.currentNVRInfo.uid
                            + ",channels==" + nvrChannel + "," + sdkName + ",is null");

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base draw loop; the stream source comes from getVideoData, which doSoftwareDecode overrides
     * for the split or single channel case.
     */
    private class DrawThread extends Thread {
        @Override
        public void run() {
            // Reset at thread start because this thread can also be started as a fallback from the
            // hardware path, after earlier frames changed these flags.
            isFirstGetData = true;
            isGetZFrame = false;// 是否收到过Z帧
            isGetChangeScreenZFrame = false;
            Logs.i(TAG, "isGetZFrame = false");
            // Split channels need spinfo before the first GetVideoData2 read, so it is created
            // here and not in startDraw.
            if (nvrChannel >= Global.currentNVRInfo.mediaType) {
                spinfo = new ScreenSplitInfo();
            }
            while (isPlaying) {
                // While the surface is not valid the loop re-reads the holder and retries, and it
                // ends if playback stops.
                if (!sfh.getSurface().isValid()) {
                    sfh = getHolder();
                    VideoLogs.e(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel
                            + "  surface不可用");
                    continue;
                }
                try {
                    // Frames are read only when the global SDK handle is positive and a frame
                    // object exists.
                    if (Global.currentNVRInfo.nvrSDKHandler > 0
                            && videoData != null) {

                        int result = getVideoData();
                        // GetVideoData函数返回 -1 表示获取视频为省去显示过程直接返回
                        if (result == -1) {
                            continue;
                        }
                        if (isGetVideoData(result)) {// video数据读取是否有效
                            NoDataCount = 0;
                            frameRate = videoData.frameRate;
                            printVideoDataLog("FosNVRJNI.GetVideoData");
                            drawBitCanvas();

                        } else {

                            // Counts consecutive misses; at 4000 the counter is reset and
                            // onOpenFail fires, so the listener is called again after every
                            // further 4000 misses.
                            NoDataCount++;
                            if (NoDataCount == MAX_COUNT) {//判断是否到达20S
                                NoDataCount = 0;
                                onOpenFail();
                            }
                            VideoLogs.i(TAG, "UID:" + Global.currentNVRInfo.uid
                                    + "  channels===" + nvrChannel
                                    + "  GetVideoData end videoData.data is null");

                            // A short pause between failed reads so an empty stream does not spin
                            // the CPU.
                            SystemClock.sleep(5);
                        }
                    }
                } catch (Exception ex) {
                    // Drops the partial frame data so the next round's validity check does not
                    // treat it as a frame.
                    if (videoData != null) {
                        videoData.data = null;
                    }
                    ex.printStackTrace();
                }
                drawCanvasBlack();
            }
        }

        /**
         * 获取每个通道的按需取流
         *
         * @return 取流的长度 ret
         */
        public int getVideoData() {
            // Base version returns 0 without reading, so an unmodified DrawThread's frame is
            // judged on videoData.data alone.
            return 0;
        }
    }

    /**
     * 画面截屏
     *
     * @param isSoftware 是否为软解
     */
    private void snapBitmap(boolean isSoftware) {
        // Cleared before the attempt, so a failed snapshot is not retried on every frame.
        isNeedSnap = false;
        try {
            // The lock is created on first use and shared through Global with readers of
            // Global.snapBitmap.
            if (null == Global.snapLock) {
                Global.snapLock = new Object();
            }
            if (isSoftware) {
                synchronized (Global.snapLock) {
                    // Copies the bitmap because mBit is overwritten by the next frame and recycled
                    // on stop.
                    Global.snapBitmap = mBit.copy(
                            Bitmap.Config.ARGB_8888, true);
                }
                Message msg = new Message();
                msg.arg1 = mESnapType.getValue();
                msg.what = MessageCode.MSG_GET_SNAP_PICTURE;
                _currHandler.sendMessage(msg);
            } else {
                synchronized (Global.snapLock) {
                    // In hardware mode the decoded pixels go straight to the surface, so the
                    // snapshot is fetched from the SDK into a 1 MiB buffer and decoded with
                    // BitmapFactory.
                    byte[] mData = new byte[1024 * 1024];// 缓存区
                    Integer mLen = new Integer(0);// 真实的缓存区长度
                    int tmpChannel = 0;
                    // Channels above mediaType are read through the mediaType channel; when
                    // nvrChannel equals mediaType both branches give the same value, matching the
                    // >= test used elsewhere.
                    if (nvrChannel > Global.currentNVRInfo.mediaType) {
                        tmpChannel = Global.currentNVRInfo.mediaType;

                    } else {
                        tmpChannel = nvrChannel;
                    }
                    Logs.i("SyncAssignThread",
                            "FosNVRJNI.SnapPicRawdataBuffer before tmpChannel=="
                                    + tmpChannel);
                    int re = FosNVRJNI.SnapPicRawdataBuffer(nvrSDKHandler,
                            tmpChannel, mData,
                            mLen);
                    Logs.i("SyncAssignThread",
                            "FosNVRJNI.SnapPicRawdataBuffer after re=="
                                    + re);
                    // The bitmap is built and the handler told only when the SDK returned 0.
                    if (re == 0) {
                        Global.snapBitmap = BitmapFactory.decodeByteArray(
                                mData, 0, mLen);
                        Message msg = new Message();
                        msg.arg1 = mESnapType.getValue();
                        msg.what = MessageCode.MSG_GET_SNAP_PICTURE;
                        _currHandler.sendMessage(msg);
                    }
                }

            }
        } catch (OutOfMemoryError e) {
            // Out-of-memory during the copy or decode is caught here; the snapshot is lost but
            // decoding continues.
            e.printStackTrace();
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * 创建图片
     *
     * @param width  宽
     * @param height 高
     * @return bitmap
     */
    private Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = null;
        // Zero or negative sizes return null, so drawBitCanvas keeps mBit null and skips drawing.
        if (width > 0 && height > 0) {
            try {
                VideoLogs.i(TAG, "UID:" + Global.currentNVRInfo.uid
                        + "  createBitmap begin , width = " + width + " ,  height = " + height);
                // ARGB_8888 uses 4 bytes per pixel; a 1920x1080 frame needs 1920*1080*4 =
                // 8,294,400 bytes.
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                VideoLogs.i(TAG, "UID:" + Global.currentNVRInfo.uid
                        + "  channels===" + nvrChannel
                        + "  createBitmap end ");
            } catch (OutOfMemoryError e) {
                VideoLogs.i(TAG, "UID:" + Global.currentNVRInfo.uid
                        + "  channels===" + nvrChannel
                        + "  createBitmap OutOfMemoryError , run System.gc() ");
                System.gc();
                System.runFinalization();
            }
        }
        return bitmap;
    }

    /**
     * 回收bitmap
     */
    private void recycleBit() {
        // Checks isRecycled first because this runs both on size changes and in stopDraw.
        if (mBit != null && !mBit.isRecycled()) {
            mBit.recycle();
        }
        mBit = null;
    }

    /**
     * 发送第一次画图信息
     */
    private void sendDrawFirstMsg() {
        // Sent only while playing, carrying the channel in arg1, then disarmed until the next
        // start.
        if (isFirstGetData && isPlaying) {
            Message msg = new Message();
            msg.what = MessageCode.DRAW_FIRST_BITMAP_SUCC;
            msg.arg1 = nvrChannel;
            _currHandler.sendMessage(msg);
            isFirstGetData = false;
        }
    }

    /**
     * 视频打开 回调函数接口.
     */
    public interface OnOpenFail {

        /**
         * 视频 打开 回调函数接口
         *
         * @param iNum 分屏控件的数量
         */
        void onOpenFail(Integer iNum);
    }

    /**
     * The type Player thread.
     */
    private class PlayerThread extends Thread {
        /**
         * 构造函数.
         */
        public PlayerThread() {

        }

        @Override
        public void run() {
            // Holds playObject for the whole run so stopDraw cannot release the codec while a
            // decode method is still using it.
            synchronized (playObject) {
                // The callback decoder relies on MediaCodec.setCallback and getInputBuffer(index),
                // which appeared in API 21, so older devices use the polling loop.
                if (Build.VERSION.SDK_INT < 21) {
                    doHardwareDecode_1();
                } else {
                    doHardwareDecode_2();
                }
            }
        }
    }

    /**
     * 低版本硬解码处理方案
     */
    private synchronized void doHardwareDecode_1() {
        // Synchronized on the view like stopAndReleaseCodec; retries call this method again on the
        // same thread, which Java's reentrant monitors allow.
        if (isPlaying) {

            // Waits for a valid surface, since the codec renders straight onto it; the wait ends
            // early if playback stops.
            while (isPlaying && !sfh.getSurface().isValid()) {
                sfh = getHolder();
                VideoLogs.e(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel
                        + "  surface不可用");
            }
            // Cleared per attempt so a size change or fallback from an earlier run does not carry
            // over.
            isDoDecode_1 = false;
            chgSoftDecode = false;
            String key_mime = "video/avc";//h264

            //创建mediaFormat
            mediaFormat = MediaFormat.createVideoFormat(key_mime, decode1PicWidth,
                    decode1PicHeight);
            ByteBuffer[] inputBuffers;
            try {
                //通过类型，创建MediaCodec
                codec = MediaCodec.createDecoderByType(key_mime);

                //配置mediaFormat
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                //configure第四个参数为0，表示解码器
                codec.configure(mediaFormat, sfh.getSurface(), null, 0);
                // Set-up order is create, configure with the output surface, then start; buffers
                // can only be fetched after start.
                codec.start();
                // Below API 21 the input buffers come as an array indexed by the value
                // dequeueInputBuffer returns.
                inputBuffers = codec.getInputBuffers();// 同步模式下的输入buffer
                codec.getOutputBuffers();
            } catch (Throwable e) {
                e.printStackTrace();
                Logs.e(TAG, "doHardwareDecode_1 init Throwable");
                // Releases any half-built codec before retrying, so only one codec exists at a
                // time.
                stopAndReleaseCodec();
                // Retries recursively: failures 1 to 4 call this method again, and the fifth
                // resets the count and moves to the software path.
                mInitExceptoinTime++;
                if (mInitExceptoinTime < 5) {
                    doHardwareDecode_1();
                } else {

                    mInitExceptoinTime = 0;
                    doSoftwareDecode();
                }
                return;
            }

            // A working codec resets both failure counters, so earlier failures do not count
            // against this run.
            outputBufferIndexIllegalityTimes = 0;
            mInitExceptoinTime = 0;
            // Split channels are read through the mediaType channel, with spinfo for the layout
            // data.
            int tmpNVRChannel = nvrChannel;
            if (nvrChannel >= Global.currentNVRInfo.mediaType) {
                tmpNVRChannel = Global.currentNVRInfo.mediaType;
                spinfo = new ScreenSplitInfo();
            }

            while (isPlaying) {
                try {
                    // 从输入buffer 队列中请求一个有效的buffer的索引
                    int inputBuffIndex = codec.dequeueInputBuffer(0);
                    // A timeout of 0 makes dequeueInputBuffer return at once; a negative index
                    // means no input slot is free this round.
                    if (inputBuffIndex >= 0) {
                        // Reads one raw compressed frame of at most iFrameSize bytes into
                        // videoData.
                        int re = FosNVRJNI.GetRawVideoData2(nvrSDKHandler,
                                tmpNVRChannel, videoData, iFrameSize, spinfo);
                        printVideoDataLog("doHardwareDecode_1 FosNVRJNI.GetRawVideoData2");
                        if (re == 0 && videoData != null
                                && videoData.data != null && videoData.data.length > 0) {
                            // Snapshots are requested from the SDK here because decoded pixels
                            // only exist on the surface.
                            if (isNeedSnap) {
                                snapBitmap(false);
                            }
                            char frameType = (char) videoData.frameTag;
                            if (frameType == 'I' || frameType == 'P') {
                                outLen = videoData.data.length;
                                frameRate = videoData.frameRate;
                            } else {
                                outLen = 0;
                            }
                            // Applies the split-screen rules: frames before a matching Z frame and
                            // playback frames are fed with length 0.
                            if (nvrChannel >= Global.currentNVRInfo.mediaType) {
                                identifyingVideoData(videoData, re);
                                if (!isGetZFrame && videoData != null
                                        && null != videoData.data) {
                                    {
                                        Logs.i(TAG, "the data is dirty and throw away it ,UID:"
                                                + Global.currentNVRInfo.uid
                                                + "  channels==="
                                                + Global.currentNVRInfo.mediaType
                                                + "  GetVideoData end data length=="
                                                + videoData.data.length
                                                + ",videoData.frameTag=="
                                                + (char) videoData.frameTag
                                                + ",videoData.channel=="
                                                + videoData.channel
                                                + ",videoData.pts=="
                                                + DateAndTimeUtils
                                                .getDateTimeHHMMssSS(videoData.pts)
                                                + ",videoData.time=="
                                                + DateAndTimeUtils
                                                .getDateTimeHHMMssSS(videoData.pts)
                                                + ",startDecodeTime=="
                                                + DateAndTimeUtils
                                                .getDateTimeHHMMssSS(startDecodeTime)
                                                + ",endDecodeTime=="
                                                + DateAndTimeUtils
                                                .getDateTimeHHMMssSS(endDecodeTime)
                                                + ",decodeTime=="
                                                + (endDecodeTime - startDecodeTime));
                                    }
                                    outLen = 0;
                                }
                                if (spinfo != null && spinfo.liveORpb == 1) {
                                    if (!isPlayBackData) {
                                        _currHandler
                                                .sendEmptyMessage(MessageCode.MSG_CHANDE_PLAYBACK);
                                    }
                                    isPlayBackData = true;
                                    outLen = 0;
                                } else if (spinfo != null && spinfo.liveORpb == 0) {
                                    isPlayBackData = false;
                                }
                            }
                            // The frame is fed when its size is unknown or unchanged; e.g. 640x480
                            // frames into a 640x480 decoder go straight in.
                            if (videoData.picWidth <= 0
                                    || videoData.picHeight <= 0
                                    || (decode1PicWidth == videoData.picWidth && decode1PicHeight == videoData.picHeight)) {
                                ByteBuffer inputBuffer = inputBuffers[inputBuffIndex];
                                inputBuffer.clear();// 清空原先的老数据。准备写入新的数据
                                inputBuffer.put(videoData.data, 0, outLen);
                            } else {

                                Logs.i(TAG, "onOutputFormatChanged videoData.picWidth=="
                                                + videoData.picWidth
                                                + ",videoData.picHeight=="
                                                + videoData.picHeight

                                );
                                // A new size such as 1280x720 is recorded and the loop broken, so
                                // the codec is released and rebuilt at that size; this frame is
                                // not decoded.
                                decode1PicWidth = videoData.picWidth;
                                decode1PicHeight = videoData.picHeight;
                                mediaFormat.setInteger(MediaFormat.KEY_WIDTH, videoData.picWidth);
                                mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, videoData.picHeight);
                                isDoDecode_1 = true;
                                ByteBuffer inputBuffer = inputBuffers[inputBuffIndex];
                                inputBuffer.clear();
                                inputBuffer.put(videoData.data, 0, 0);
                                break;
                            }
                        } else {
                            // A failed or empty read still queues a zero-length buffer, so the
                            // dequeued slot goes back to the codec.
                            outLen = 0;
                        }
                        // 输入队列
                        codec.queueInputBuffer(inputBuffIndex, 0, outLen, 0, 0);
                    } else {
                        VideoLogs.e(
                                TAG,
                                "codec.dequeueInputBuffer=="
                                        + inputBuffIndex);
                    }
                    // Output is polled without waiting, once per round, whether or not input was
                    // queued.
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int outputBufferIndex = codec.dequeueOutputBuffer(info, 0L);
                    if (outputBufferIndex >= 0) {
                        // true renders the decoded buffer onto the configured surface before
                        // releasing it.
                        codec.releaseOutputBuffer(outputBufferIndex, true);
                        sendDrawFirstMsg();
                        outputBufferIndexIllegalityTimes = 0;
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        codec.getOutputFormat();
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        codec.getOutputBuffers();
                    } else {
                        // Only rounds that fed data and got no output are counted; more than 400
                        // in a row switch to software decoding.
                        if (outLen > 0) {
                            outputBufferIndexIllegalityTimes++;
                            VideoLogs.e(
                                    TAG,
                                    "outputBufferIndexIllegalityTimes=="
                                            + outputBufferIndexIllegalityTimes);
                            if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
                                chgSoftDecode = true;
                                break;
                            }

                        }
                    }
                    // Sleeps 5 ms when nothing was fed so an idle stream does not spin.
                    if (outLen == 0) {
                        SystemClock.sleep(5);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logs.e(TAG, "doHardwareDecode_1 do queueInputBuffer Throwable");
                    // Exceptions share the bad-round counter, so more than 400 consecutive errors
                    // and empty results together also end the loop.
                    outputBufferIndexIllegalityTimes++;
                    if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
                        chgSoftDecode = true;
                        break;
                    } else {
                        continue;
                    }
                }
            }
            // The codec is released before any follow-up, so a rebuilt or software path does not
            // overlap this decoder.
            stopAndReleaseCodec();
            // Fallback takes priority; otherwise a recorded size change restarts this method with
            // the new decode1PicWidth and decode1PicHeight.
            if (chgSoftDecode) {
                Logs.i(TAG, "change to doSoftwareDecode");
                doSoftwareDecode();
            } else if (isDoDecode_1) {
                Logs.i(TAG, "contine doHardwareDecode_1");
                doHardwareDecode_1();
            }

        }
    }

    /**
     * 高版本硬解码处理方案
     */
    private synchronized void doHardwareDecode_2() {
        // Unlike the polling loop, this method returns soon after codec.start; decoding then
        // continues in the callbacks below until stopAndReleaseCodec.
        if (isPlaying) {
            // Waits for a valid surface because configure below needs it as the output; the wait
            // ends if playback stops.
            while (isPlaying && !sfh.getSurface().isValid()) {
                sfh = getHolder();
                VideoLogs.e(TAG, "UID:" + Global.currentNVRInfo.uid + "  channels===" + nvrChannel
                        + "  surface不可用");
            }
            try {
                String key_mime = "video/avc";
                mediaFormat = MediaFormat.createVideoFormat
                        (key_mime, decode1PicWidth,decode1PicHeight);
                codec = MediaCodec.createDecoderByType(key_mime);
            } catch (Throwable e) {
                e.printStackTrace();
                Logs.e(TAG, "doHardwareDecode_2 Exception mInitExceptoinTime==" + mInitExceptoinTime);
                stopAndReleaseCodec();
                mInitExceptoinTime++;
                if (mInitExceptoinTime < 5) {
                    doHardwareDecode_2();
                } else {
                    mInitExceptoinTime = 0;
                    doSoftwareDecode();
                }
                return;
            }

            // Callback-mode decoder: each free input slot triggers one SDK read and each decoded
            // buffer is rendered at once.
            MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
                @Override
                public void onOutputFormatChanged(MediaCodec codec,
                                                  MediaFormat format) {
                    Logs.i(TAG, "codec onOutputFormatChanged=="
                            + format.toString());
                    // Writes the last frame's dimensions into the reported format when they are
                    // known.
                    if (videoData != null && videoData.picHeight > 0 && videoData.picWidth > 0) {
                        format.setInteger(MediaFormat.KEY_WIDTH, videoData.picWidth);
                        format.setInteger(MediaFormat.KEY_HEIGHT, videoData.picHeight);
                    }
                }

                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    try {

                        // Frames are fed only while playing; after stopDraw each free slot is
                        // queued empty with the end-of-stream flag.
                        if (isPlaying) {
                            byte[] bs = new byte[iFrameSize];
                            // Uses muNVRChannel, which is mediaType for split channels, computed
                            // before start.
                            int re = FosNVRJNI.GetRawVideoData2(nvrSDKHandler,
                                    muNVRChannel, videoData, iFrameSize, spinfo);
                            printVideoDataLog("doHardwareDecode_2 FosNVRJNI.GetRawVideoData2");
                            if (re == 0 && videoData != null
                                    && videoData.data != null && videoData.data.length > 0) {
                                if (isNeedSnap) {
                                    snapBitmap(false);
                                }
                                char frameType = (char) videoData.frameTag;
                                if (frameType == 'I' || frameType == 'P') {
                                    outLen = videoData.data.length;
                                    frameRate = videoData.frameRate;
                                } else {
                                    outLen = 0;
                                }
                                // Same split-screen dropping and playback detection as the polling
                                // loop: affected frames are queued with length 0.
                                if (nvrChannel >= Global.currentNVRInfo.mediaType) {
                                    identifyingVideoData(videoData, re);
                                    if (!isGetZFrame && videoData != null
                                            && null != videoData.data) {
                                        {
                                            Logs.i(TAG, "the data is dirty and throw away it ,UID:"
                                                    + Global.currentNVRInfo.uid
                                                    + "  channels==="
                                                    + Global.currentNVRInfo.mediaType
                                                    + "  GetVideoData end data length=="
                                                    + videoData.data.length
                                                    + ",videoData.frameTag=="
                                                    + (char) videoData.frameTag
                                                    + ",videoData.channel=="
                                                    + videoData.channel
                                                    + ",videoData.pts=="
                                                    + DateAndTimeUtils
                                                    .getDateTimeHHMMssSS(videoData.pts)
                                                    + ",videoData.time=="
                                                    + DateAndTimeUtils
                                                    .getDateTimeHHMMssSS(videoData.pts)
                                                    + ",startDecodeTime=="
                                                    + DateAndTimeUtils
                                                    .getDateTimeHHMMssSS(startDecodeTime)
                                                    + ",endDecodeTime=="
                                                    + DateAndTimeUtils
                                                    .getDateTimeHHMMssSS(endDecodeTime)
                                                    + ",decodeTime=="
                                                    + (endDecodeTime - startDecodeTime));
                                        }
                                        outLen = 0;
                                    }
                                    if (spinfo != null && spinfo.liveORpb == 1) {
                                        if (!isPlayBackData) {
                                            _currHandler
                                                    .sendEmptyMessage(MessageCode.MSG_CHANDE_PLAYBACK);
                                        }

                                        isPlayBackData = true;
                                        outLen = 0;
                                    } else if (spinfo != null && spinfo.liveORpb == 0) {
                                        isPlayBackData = false;
                                    }
                                }
                                // In callback mode the slot's buffer is fetched by index instead
                                // of from an array.
                                ByteBuffer inputBuffer = codec
                                        .getInputBuffer(index);// 异步模式下的输入buffer
                                inputBuffer.clear();
                                inputBuffer.put(videoData.data, 0, outLen);
                            } else {
                                outLen = 0;
                            }
                            // 输入队列
                            codec.queueInputBuffer(index, 0, outLen, 0, 0);
                        } else {
                            // Marks the end of the stream when playback has stopped, so the
                            // decoder stops asking for input.
                            Logs.i(TAG, "codec.queueInputBuffer before " + "MediaCodec.BUFFER_FLAG_END_OF_STREAM");
                            codec.queueInputBuffer(index, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            Logs.i(TAG, "codec.queueInputBuffer after " + "MediaCodec.BUFFER_FLAG_END_OF_STREAM");
                        }
                        // Any successful feed resets the shared bad-round counter.
                        outputBufferIndexIllegalityTimes = 0;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Logs.e(TAG, "doHardwareDecode_2 onInputBufferAvailable Excrption");

                        // More than 400 consecutive failures in this callback release the codec
                        // and move to software decoding.
                        outputBufferIndexIllegalityTimes++;
                        if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
                            outputBufferIndexIllegalityTimes = 0;
                            stopAndReleaseCodec();
                            doSoftwareDecode();
                        }

                    }

                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec,
                                                    int index, MediaCodec.BufferInfo info) {
                    try {
                        // End of stream or a stopped player is only logged; the buffer below is
                        // still released and rendered.
                        if (info != null && info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                || !isPlaying)// 视频流结束
                        {
                            Logs.i(TAG, "codec onOutputBufferAvailable " +
                                    "MediaCodec.BUFFER_FLAG_END_OF_STREAM");
                        }

                        ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                        MediaFormat bufferFormat = codec
                                .getOutputFormat(index);
                        // true renders the frame onto the surface; the output buffer returns to
                        // the codec either way.
                        codec.releaseOutputBuffer(index, true); // 释放输出队列 buffer
                        sendDrawFirstMsg();
                        outputBufferIndexIllegalityTimes = 0;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Logs.e(TAG, "doHardwareDecode_2 onInputBufferAvailable Excrption");
                        // Output failures use the same counter and limit as input failures.
                        outputBufferIndexIllegalityTimes++;
                        if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
                            outputBufferIndexIllegalityTimes = 0;
                            stopAndReleaseCodec();
                            doSoftwareDecode();
                        }
                    }

                }

                // A codec error discards the codec and starts over: a new hardware decoder
                // normally, the software path once more than 400 errors have been counted.
                @Override
                public void onError(MediaCodec codec,
                                    MediaCodec.CodecException e) {
                    e.printStackTrace();
                    Logs.e(TAG, "onError " + e.getMessage());
                    stopAndReleaseCodec();
                    outputBufferIndexIllegalityTimes++;
                    SystemClock.sleep(5);
                    if (outputBufferIndexIllegalityTimes > INDEX_ILLEGATLITY_TIMES) {
                        doSoftwareDecode();
                    } else {
                        doHardwareDecode_2();
                    }

                }
            };
            // In callback mode the callback has to be set before configure, so it is installed
            // first.
            codec.setCallback(codecCallback);
            try {
                Logs.i(TAG, "codec.configure before");
                codec.configure(mediaFormat, sfh.getSurface(), null, 0);
                Logs.i(TAG, "codec.configure after");
                // If no installed codec claims this format, the decoder is released and the
                // software path is used instead of starting it.
                MediaCodecList w = new MediaCodecList(
                        MediaCodecList.ALL_CODECS);
                String s = w.findDecoderForFormat(mediaFormat);
                if (s == null) {
                    stopAndReleaseCodec();
                    doSoftwareDecode();
                    return;
                }
                // Computed before start so the first onInputBufferAvailable call reads the right
                // channel and a ready spinfo.
                muNVRChannel = nvrChannel;
                if (nvrChannel >= Global.currentNVRInfo.mediaType) {
                    muNVRChannel = Global.currentNVRInfo.mediaType;
                    spinfo = new ScreenSplitInfo();
                }
                Logs.i(TAG, "codec.getOutputFormat before");
                mediaFormat = codec.getOutputFormat();
                Logs.i(TAG, "codec.getOutputFormat after mediaFormat==" + mediaFormat);
                Logs.i(TAG, "codec.start before " + "mediaFormat");
                // Starting the codec begins the input callbacks; from here the callbacks drive all
                // frame reads.
                codec.start();
                Logs.i(TAG, "codec.start after");
            } catch (Throwable e) {
                // Configure or start failures retry up to four times, then switch to software
                // decoding, as the creation failure does.
                e.printStackTrace();
                Logs.e(TAG, "doHardwareDecode_2 Exception mInitExceptoinTime==" + mInitExceptoinTime);
                stopAndReleaseCodec();
                mInitExceptoinTime++;
                if (mInitExceptoinTime < 5) {
                    doHardwareDecode_2();
                } else {
                    mInitExceptoinTime = 0;
                    doSoftwareDecode();
                }
            }
        }
    }


    /**
     * 释放硬解码连接.
     */
    private synchronized void stopAndReleaseCodec() {
        // stop is attempted first, and release runs in finally even when stop throws.
        try {
            if (codec != null) {
                Logs.i(TAG, "codec.stop before");
                codec.stop();
                Logs.i(TAG, "codec.stop end");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                Logs.i(TAG, "codec.release before");
                codec.release();
                Logs.i(TAG, "codec.release after");
            }
            // Nulled so repeated calls, from stopDraw, failure paths and onError, do nothing once
            // the codec is gone.
            codec = null;
        }

    }

    /**
     * The type Video logs.
     */
    static class VideoLogs {
        /**
         * i.
         *
         * @param tag the tag
         * @param msg the msg
         */
        public static void i(String tag, String msg) {
            // Verbose video logging goes through the global switch so frame-by-frame logs can be
            // turned off.
            if (Global.isVideoSurfaceViewLog) {
                Log.i(tag, msg);
            }

        }

        /**
         * e.
         *
         * @param tag the tag
         * @param msg the msg
         */
        public static void e(String tag, String msg) {
            // Error logs here follow the same switch, unlike the Logs calls used elsewhere in this
            // view.
            if (Global.isVideoSurfaceViewLog) {
                Log.e(tag, msg);
            }

        }
    }
}
