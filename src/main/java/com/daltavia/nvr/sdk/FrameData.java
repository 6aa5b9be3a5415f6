/*
 * Holds one media frame's bytes and its metadata, and is filled in by the native frame-fetching
 * calls.
 */
package com.daltavia.nvr.sdk;

public class FrameData {
	
	public int			channel;
    public byte[]       data;
    /**
     * The byte count is kept separately from data.length.
     */
    public int          len;
    public int          mediatype;          //0是音频，1是视频,2是音视频 ，3 同步包
    public int          isKey;
    public long         time;
    public int          decfmt;             // H.265 = 5  H.264 = 2
    public int		    videobitRate;
    public int		    frameRate;

    public int		    audiochannel;
    public int		    sampale;
    public int		    audiobitRate;

    public long		    pts;

    public int frameTag;                    //是否包含有音频能力
	public int          	picWidth;       // 视频宽
	public int          	picHeight;      // 视频高
    
}
