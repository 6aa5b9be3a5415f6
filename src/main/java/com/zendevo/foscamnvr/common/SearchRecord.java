/*
 * Holds the state of one recording search, where -1 and null mean unset.
 */
package com.zendevo.foscamnvr.common;

public class SearchRecord {

    /**  是否正在搜索录像文件  */
    public boolean isSearch = false;
   
   	/** 要搜索的回放通道  */
    public int search_record_channel = -1;
    
    /**  回放录像的类型 0, // 所有录像 ,1, // 移动侦测录像,2, // 外部报警录像,3, // Sd卡报警录像	
     * 
     * */
    public int recordType = -1;
    /**  搜索哪天的录像  */
    public String search_record_date = null;

    /**  是否为离线录像回放  */
    public boolean isPlayBackOffLine = false;
    
    public SearchRecord(){
    	
    }
    
    /**  获取搜索录像文件的开始时间  */
	public String getStartDateTime() {
		// Builds a whole-day range, e.g. day "D" gives "D 00:00:00" to "D 23:59:59"; while the day
		// is null the text begins with "null".
		return search_record_date + " "+"00:00:00";
	}
	
	/**  获取搜索录像文件的结束时间  */
	public String getEndDateTime() {
		return search_record_date + " "+"23:59:59";
	}
	
    /**   清除数据  */
	public void clearData() {
		// Resets only the search criteria; isSearch and isPlayBackOffLine keep their values.
		this.search_record_date = null;
		this.recordType = -1;
		this.search_record_channel = -1;
	}
}
