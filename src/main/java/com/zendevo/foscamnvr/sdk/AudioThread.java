/*
 * Plays live audio for one NVR channel: init() builds a mono, 16-bit, 8000 Hz streaming AudioTrack
 * and starts it, then run() repeatedly pulls frames with FosNVRJNI.GetAudioData and writes their
 * PCM bytes to the track. init() has to be called before start(), or the loop finds a null track
 * on every pass. PausePlay and ResumePlay toggle the track, and run() stops reading from the SDK
 * while it is paused. StopRun stops and releases the track and then joins this thread, so
 * isPlayAudio must be cleared first for the join to return.
 */
package com.zendevo.foscamnvr.sdk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.daltavia.nvr.sdk.FrameData;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;

public class AudioThread extends Thread {
	private static final String TAG = "AudioThread";


	/**
	 * Volatile so a change made from another thread is seen by run(); clearing it is the only way
	 * the loop ends.
	 */
	public volatile boolean isPlayAudio = true;

	// 采样率
	final int sampleRateInHz = 8000;
	private AudioTrack mAudioTrack;

	/**
	 * Fallback size in bytes when getMinBufferSize reports ERROR or 0: at 16-bit mono 8000 Hz, 960
	 * bytes is 480 samples, or 60 ms of audio.
	 */
	final int defalutBufSize = 960;
	// SDK句柄
	private int nvrSDKHandler = 0;
	private Handler currHandler;
	private FrameData audioData = null;
	private int nvrChannel = 0;

	public AudioThread(int _nvrSDKHandler,int _nvrChannel, Handler _currHandler) {
		super();
		nvrSDKHandler=_nvrSDKHandler;
		nvrChannel = _nvrChannel;
		currHandler = _currHandler;
	}

	public void init() {
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz,AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSizeInBytes == AudioTrack.ERROR
				|| bufferSizeInBytes == 0) {
			bufferSizeInBytes = defalutBufSize;
		}
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes,AudioTrack.MODE_STREAM);
		// A track that failed to initialise is released and left null, so run() skips the SDK
		// read.
		if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			mAudioTrack.release();
			mAudioTrack = null;
		} else {
			// The track starts playing at once, so frames written in run() are heard as they
			// arrive.
			mAudioTrack.play();
		}
	}

	@Override
	public void run() {
		// While the track is null or paused, each pass goes straight to the next one without
		// waiting.
		while (isPlayAudio) {
			if (mAudioTrack == null) {
				Logs.i(TAG,"mAudioTrack==null or mAudioTrack== AudioTrack.PLAYSTATE_PAUSED");
				continue;
			}
			if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
				Logs.i(TAG,"mAudioTrack==null or mAudioTrack== AudioTrack.PLAYSTATE_PAUSED");
				continue;
			}
			// A new FrameData each pass is filled by the native call; it is kept in the field so
			// StopRun can drop its buffer.
			audioData = new FrameData();
			LocalLog.i(TAG,"FosNVRJNI.GetAudioData before");
			int re = FosNVRJNI.GetAudioData(nvrSDKHandler,nvrChannel,audioData);
			// A zero return means the SDK produced a frame, but data can still be null, so it is
			// checked before writing.
			if (re == 0 && audioData != null) {
				LocalLog.i(TAG, "FosNVRJNI.GetAudioData after result=="+ re+",nvrChannel=="+nvrChannel+",dataLen=="+(audioData.data == null ? "null" : String.valueOf(audioData.data.length)));
				if (mAudioTrack != null && audioData.data != null) {
					mAudioTrack.write(audioData.data, 0,audioData.data.length);
				}
			}else{
				LocalLog.i(TAG, "FosNVRJNI.GetAudioData after result=="+re+",nvrChannel=="+nvrChannel+" is null" );
			}
		}
		super.run();
	}

	public void PausePlay() {
		if (mAudioTrack != null
				&& mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.pause();
		}
	}

	public void ResumePlay() {
		if (mAudioTrack != null
				&& mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.play();
		}
	}

	public void StopRun() {
		try {
			// Only an initialised track is torn down; if init() left the track null, nothing here
			// runs, including the join.
			if (mAudioTrack != null
					&& mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {

				mAudioTrack.stop();
				mAudioTrack.release();
				// join() returns only once run() has left its loop, which needs isPlayAudio to be
				// false.
				join();
				if (audioData != null) {
					audioData.data = null;
					audioData = null;
				}
				mAudioTrack = null;
				System.gc();
				Logs.i(TAG, "StopRun");
			}
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * The per-frame messages in run() go through these helpers, so they print only while
	 * Global.isVideoSurfaceViewLog is on.
	 */
	static class LocalLog{
		public static void i(String tag, String msg){
			
			if(Global.isVideoSurfaceViewLog){
				Log.i(tag, msg);
			}
		}
		
		public static void e(String tag, String msg){
			
			if(Global.isVideoSurfaceViewLog){
				Log.e(tag, msg);
			}
		}
	}
	
	
}
