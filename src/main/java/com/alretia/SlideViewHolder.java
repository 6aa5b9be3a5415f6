/*
 * Pairs a slide view with an untyped info object that starts out null.
 */
package com.alretia;

public class SlideViewHolder {
	public SlideView mSlideView;
	public Object mNVRInfo = null;
}
