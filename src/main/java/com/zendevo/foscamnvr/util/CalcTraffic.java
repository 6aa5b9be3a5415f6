/*
 * Every two seconds, a background loop samples the receive and transmit byte counters that
 * TrafficStats keeps for one app uid. When Global.isNeedLog is set, it logs the kilobytes moved in
 * that interval. calc starts the loop and stopCalc ends it. getTotalByte reads the last computed
 * total from whichever thread calls it.
 */
package com.zendevo.foscamnvr.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.SystemClock;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;

public class CalcTraffic {

	private static final String TAG = "CalcTraffic";
	private Handler currHandler;

	private volatile boolean isNeedCalc = true;
	/**
	 * Incremented by each calc that creates a task. A running loop exits once this differs from
	 * the value it captured, so an old loop still asleep after stopCalc and a new calc quits
	 * instead of running beside the new one.
	 */
	private volatile int calcGeneration = 0;
	public CalcTraffic(Context context,Handler currHandler){
		this.context = context;
		this.currHandler = currHandler;
	}
	private Context context;
	private long totalByteApp = 0;
	private long getByteApp = 0; 
	private long sendByteApp = 0;
	
	private long getByte = 0;
	private long sendByte = 0; 
	
	private int netUid = -1;
	private Thread calcThread = null;
	public void calc(){
		 netUid = getNetUid();
		isNeedCalc = true;
		// Only the first call after construction or stopCalc creates a task. A repeat call while
		// one runs only refreshes netUid and isNeedCalc, and the loop reads both on every pass.
		if(calcThread==null){
			final int generation = ++calcGeneration;
			calcThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// These are the baseline counters. Each later reading is a delta against them,
					// and they are reset after every logged interval.
					getByte = TrafficStats.getUidRxBytes(netUid);
					sendByte = TrafficStats.getUidTxBytes(netUid);
					while (isNeedCalc && generation == calcGeneration) {
						try {
							SystemClock.sleep(2000);
							
							if(Global.isNeedLog && generation == calcGeneration){
								getByteApp = (TrafficStats.getUidRxBytes(netUid)-getByte)/1024;
								sendByteApp = (TrafficStats.getUidTxBytes(netUid)-sendByte)/1024;
								totalByteApp = getByteApp+sendByteApp;
								// The sum covers the 2000 ms sleep, so halving gives a per-second
								// figure: 300 KB received plus 100 KB sent gives 200.
								totalByteApp = (long) (totalByteApp / 2.0);
								Logs.i(TAG, "getByteApp=="+getByteApp+"Kb/s"+","+"sendByteApp=="+sendByteApp+"Kb/s"+","+"totalByte=="+totalByteApp+"Kb/s");
								getByte = TrafficStats.getUidRxBytes(netUid);
								sendByte = TrafficStats.getUidTxBytes(netUid);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			// calcThread is never started itself; it is passed as a Runnable to Global.es and
			// otherwise serves as a non-null marker.
			Global.es.submit(calcThread);
		}
		
	}
	/**
	 * Looks up the uid of the package named in the string below; if that package is not installed,
	 * -1 is returned.
	 */
	private int getNetUid() {
	   int netUid = -1;
        PackageManager packageManager = this.context.getPackageManager();
        try {
            ApplicationInfo zendevoInfo = packageManager.getApplicationInfo("com.prisania.nvrviewer", PackageManager.GET_META_DATA);
            netUid = zendevoInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        return netUid;
    }
	/**
	 * The loop ends after its current sleep, and clearing the marker lets the next calc create a
	 * new task.
	 */
	public void stopCalc(){
		isNeedCalc = false;
		calcThread = null;
	}
	public long getTotalByte() {
		return this.totalByteApp;
	}

}
