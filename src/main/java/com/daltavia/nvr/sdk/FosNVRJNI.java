/*
 * Declares static native entry points into a device SDK, and loads the shared libraries that
 * implement them in a static initializer. Most calls take an int handle as the first argument,
 * often with a channel number, and return an int code. Larger results such as frames, record
 * entries, events and cache details are written into objects that the caller passes in. Each
 * library group loads in its own try block, so a missing library prints a stack trace and the
 * later groups still load. A native method whose library never loaded throws UnsatisfiedLinkError
 * when it is called.
 */
package com.daltavia.nvr.sdk;

public class FosNVRJNI {
	
/**
 *FOS SDK
 */
	public native static String GetSdkVersion();
	public native static int Init();
	public native static void DeInit();
	public native static int StartRecord(int nHandle,int nChannel,String FileName, int nRecordType );
	public native static int StopRecord(int nHandle,int nChannel);
	public native static int SetDownLoadPath(int nHandle, String path);
	/**
	 * Found nodes are written into the caller-supplied NVR_Node array.
	 */
	public native static int Discovery(NVR_Node[] nodeList, int len, Integer recvLen);
	public native static int CheckHandle(int nHandle);
	public native static int GetAudioData(int nHandle, int nChannel, FrameData FrameData);
	public native static int GetPBAudioData(int nHandle, int nBlockChannel, FrameData FrameData);
	public native static int GetPBVideoData(int nHandle, int nBlockChannel, FrameData FrameData, int nTimeOut);
	/**
	 * The Raw variants copy into a byte array sized by bufLen, while the plain variants and those
	 * ending in 2 fill a FrameData and take a timeout.
	 */
	public native static int GetPBRawVideoData(int nHandle, int nBlockChannel, byte[] rawDataBuf, int bufLen, Integer nDataLen);
	public native static int GetPBRawVideoData2(int nHandle, int nBlockChannel, FrameData FrameData, int nTimeOut);
	public native static int GetVideoData(int nHandle, int nBlockChannel, FrameData FrameData, int nTimeOut);
	public native static int GetRawVideoData(int nHandle, int nBlockChannel, byte[] rawDataBuf, int bufLen, Integer nDataLen);
	/**
	 * The live-view variants ending in 2 also take a ScreenSplitInfo along with the FrameData and
	 * the timeout.
	 */
	public native static int GetRawVideoData2(int nHandle, int nBlockChannel,FrameData frameData, int timeout,ScreenSplitInfo splitInfo);
	public native static int GetVideoData2(int nHandle, int nBlockChannel, FrameData FrameData, int nTimeOut,ScreenSplitInfo splitInfo);
	public native static int OpenPlayBack(int nHandle, int nChannel, long startTimeStamp, long endTimeStamp, long fristPts, int dwSpeed,int reserved);
	public native static int PlayBackCmd(int nHandle, int nBlockChannel, int nCmd, int nValue, int nReserved);
	public native static int ClosePlayback(int nHandle, int nBlockChannel);
	public native static int Create(String IP, int Port, String PPID, int nParam1, String UserName, String Password, String strReserved, String cookie);
	public native static int ReInitP2P();
	public native static int Login(int nHandle, Integer ErrorCode, Integer retUsrLevl, int nReserved);
	public native static int SearchRecordFiles(int nHandle, long startTimeSec, long endTimeSec, int nRecordType, int nChannel, Integer recordNodeLen, int jsonLen);
	/**
	 * Reads a single record entry, chosen by index, into the caller's RecordNode.
	 */
	public native static int GetRecordNodeInfo(int nHandle, int index, RecordNode node);
	public native static int GetIPCCGIResult(int nHandle, int remoteHandle,String url, StrData json, Integer retlen, int bufLen);
	/**
	 * Opening takes both a block channel and a channel number, plus separate time_out and
	 * cmd_time_out values, while CloseVideo takes only a channel and a command timeout.
	 */
	public native static int OpenVideo(int nHandle, int BlockChannel, int ChnnalNum, int resolution, int time_out, int cmd_time_out, int deviceType, int streamType);
	public native static int CloseVideo(int nHandle, int ChannelNUm, int nCmdTimeout);
	public native static int GetCGIResult(int nHandle,String url, StrData json, Integer retlen, int bufLen);
	public native static int RestartDiscovery();
	public native static int StopDiscovery();
	public native static int DiscoveryCurrentNVR(int nHandle, NVR_Node[] nodeList, int len, int nReserved);
	public native static int DownLoadRecord(int nHandle, RecordNode recrodNode, int dmtf);
	public native static int DownLoadCancel(int nHandle);
	public native static int SnapPicRawdataBuffer(int nHandle, int BlockChannelNum, byte[] rawDataBuf, Integer len);
	public native static int SnapPicRawdataFile(int nHandle, int BlockChannelNum, String filePath);
	public native static int SnapPic2Buffer(int nHandle,  int BlockChannelNum, byte[] jpgDataBuf,Integer len);
	public native static int SnapPic2File(int nHandle,  int BlockChannelNum, String filePath);
	/**
	 * Release and Logout return void, so callers get no status back from them.
	 */
	public native static void Release(int nHandle);
	public native static void Logout(int nHandle, int nParam1);
	public native static int GetEvent(int nHandle, FosEvent_Data eventData);
	public native static int SetConnectLevl(int nHandle, int BlockChannelNum, int streamType);
	public native static int GetPBCacheInfo(int nHandle, int BlockChannelNum, CacheInfo Info);
	public native static void SetLogLevel(int Level);
	
	/**
	 * Each upgrade call takes either a URL or a local file path together with a timeout, and the
	 * IPC forms also take a block channel.
	 */
	public native static int UpgradeNvrByRemote(int nHandle, String url, int nNVRUpdateTimeout);
	public native static int UpgradeNvrByFile(int nHandle, String filepath, int nNVRUpdateTimeout);
	public native static int UpgradeIpcByRemote(int nHandle, String url, int BlockChannelNum, int nIPCUpdateTimeout);
	public native static int UpgradeIpcByFile(int nHandle, String filepath, int BlockChannelNum, int nIPCUpdateTimeout);
	
	public native static int GetIPCList(int nHandle, IpcNode info, Integer size, int ipcbuflen);

	static{
		// Runs once, when the class is first initialized, so every load is attempted before any
		// native method here is first called. A failed load inside a try skips the rest of that
		// try, so loads that share a block succeed or are skipped together.
		try {
		    System.loadLibrary("faac");
		} catch (UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
		try {
		    System.loadLibrary("mp4v2");
		} catch (UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
		try {
		    System.loadLibrary("openal");
		    // Attempted only if the load above it in this block succeeded.
		    System.loadLibrary("openal_aec");
		} catch (UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
		 try {
		    System.loadLibrary("crypto");
		} catch (UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
		try {
		    System.loadLibrary("ssl");
			 // Skipped whenever the line above throws, since both share one try.
			 System.loadLibrary("p2pJni");
		} catch (UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
		try {
			 System.loadLibrary("IOTCAPIs");
			 System.loadLibrary("RDTAPIs");
		 } catch (UnsatisfiedLinkError e) {
			 e.printStackTrace();
		 }

		 try {
			 System.loadLibrary("cooee");
		 }catch (UnsatisfiedLinkError e) {
			 e.printStackTrace();
		 }

	     try {
        	System.out.println("System.loadLibrary('FosSdkJni nvr') in");
	    	System.loadLibrary("FosSdkJni");
        	// Printed only after a successful load, so its absence from the output marks a
        	// failure.
        	System.out.println("System.loadLibrary('FosNVRJni nvr') out");
	    } catch (UnsatisfiedLinkError e) {
	        e.printStackTrace();
	    }
	}
}
