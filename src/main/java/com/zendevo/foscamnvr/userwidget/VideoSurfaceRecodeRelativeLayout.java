/*
 * An empty public class with no fields or methods.
 */
package com.zendevo.foscamnvr.userwidget;

public class VideoSurfaceRecodeRelativeLayout {
}
