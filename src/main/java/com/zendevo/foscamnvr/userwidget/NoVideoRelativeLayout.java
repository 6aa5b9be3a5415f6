/*
 * Inflates a fixed layout into itself from each of its three constructors and adds no behaviour of
 * its own; the class is marked deprecated.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.prisania.nvrviewer.R;

/**自定义无视频显示控件
 */
@Deprecated
public class NoVideoRelativeLayout extends RelativeLayout
{

    public NoVideoRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initControl(context);
    }

    public NoVideoRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initControl(context);
    }

    public NoVideoRelativeLayout(Context context)
    {
        super(context);
        initControl(context);
    }

    private void initControl(Context context)
    {
        // attachToRoot true makes the inflated views direct children of this layout.
        LayoutInflater.from(context).inflate(R.layout.no_video_relative_layout, this, true);
    }
}
