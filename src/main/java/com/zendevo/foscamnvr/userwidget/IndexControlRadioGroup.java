/*
 * Shows a row of page-indicator dots and tracks which one is selected. Every constructor inflates
 * a layout holding an inner RadioGroup and fills it with Global.MAX_CHANNELS image dots.
 * showAmount then sets how many dots are visible from a channel count and a per-page count.
 * choseIndex, minIndex and addIndex move the highlighted dot. The selected index and the visible
 * count live in shared fields, so showAmount must run before the index methods have any dots to
 * update.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zendevo.foscamnvr.common.Global;
import com.prisania.nvrviewer.R;

/**自定义的小圆点控件
 */
public class IndexControlRadioGroup extends RadioGroup
{

    private int   _choseIndex                                 ;
    private RadioGroup rg_all_dot                               ;
    /**
     * One dot per possible channel, built once in initControl; rb[i] is the i-th child added to
     * rg_all_dot.
     */
    private ImageView rb[]                                        ;

    /**
     * Number of visible dots, set by showAmount; it is 0 until then, and also whenever everything
     * fits on one page.
     */
    private int amount                                         ;



    private int numChannels                    ;

    public IndexControlRadioGroup(Context context)
    {
        super(context);
        _choseIndex = 0;
        rg_all_dot = null;
        initControl(context);
    }

    public IndexControlRadioGroup(Context context, AttributeSet attrs, int defStyle)
    {
        // RadioGroup offers no constructor taking a style, so defStyle is not passed on.
        super(context, attrs);
        _choseIndex = 0;
        rg_all_dot = null;
        initControl(context);
    }

    public IndexControlRadioGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _choseIndex = 0;
        rg_all_dot = null;
        initControl(context);
    }

    private void initControl(Context context)
    {
        rb = new ImageView[Global.MAX_CHANNELS] ;
        LayoutInflater.from(context).inflate(R.layout.index_control_radiogroup, this, true);

        rg_all_dot = (RadioGroup) findViewById(R.id.rg_all_dot);
        RadioGroup.LayoutParams  lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < Global.MAX_CHANNELS; i++)
        {
            // The first dot starts selected and has no left margin; every later dot gets its own
            // params with a left margin, so the dots are spaced apart.
            if (i == 0)
            {
                rb[i] = new ImageView(getContext());
                rb[i].setLayoutParams(lp);
                rb[i].setImageResource(R.drawable.page_dot_selected);
                rg_all_dot.addView(rb[i]);
            }
            else
            {
                rb[i] = new ImageView(getContext());
                RadioGroup.LayoutParams  dotLp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                dotLp.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.video_play_fragment_dot_intervel);
                rb[i].setLayoutParams(dotLp);
                rb[i].setImageResource(R.drawable.page_dot_nor);
                rg_all_dot.addView(rb[i]);
            }
        }

    }



    public void choseIndex(int index)
    {
        _choseIndex = index;
        // Only the first amount dots are repainted; with amount 0 the index is stored but no dot
        // changes.
        for (int i = 0; i < amount; i++)
        {
            if (i == _choseIndex)
            {
                rb[i].setImageResource(R.drawable.page_dot_selected);

            }
            else
            {
                rb[i].setImageResource(R.drawable.page_dot_nor);
            }
        }
    }

    /**设置Dot个数
     * @param numChannels 每页通道数
     * @param mediaType 通道数
     */
    public void showAmount(int numChannels, int mediaType)
    {
        this.numChannels = numChannels;
        // The page count is rounded up: 9 channels at 4 per page gives 9/4 = 2 with remainder 1,
        // so 3 dots. A numChannels of 0 throws ArithmeticException.
        amount = mediaType / numChannels;
        if (mediaType % numChannels != 0)
        {
            amount = amount + 1;
        }
        // A single page needs no indicator, so 4 channels at 4 per page ends with 0 dots and every
        // dot is hidden.
        if (amount == 1){
            amount = 0;
        }
        for (int i = 0; i < Global.MAX_CHANNELS; i++)
        {
            if (i < amount)
            {
                rb[i].setVisibility(View.VISIBLE);
            }
            else
            {
                rb[i].setVisibility(View.GONE);
            }
        }
    }

    public void minIndex()
    {
        // Moves to the next index only while a later page exists; with amount 3, index 2 stays 2.
        if (_choseIndex >= 0 && _choseIndex < (amount-1))
        {
            _choseIndex+=1;
            choseIndex(_choseIndex);
        }
    }

    public void addIndex()
    {
        // Steps back by one; index 0 stays 0, and an index at or past amount is left alone.
        if (_choseIndex > 0 && _choseIndex < amount)
        {
            _choseIndex-=1;
            choseIndex(_choseIndex);
        }
    }

    public int getChoseIndex()
    {
        return _choseIndex;
    }

    public int getNumChannels()
    {
        return numChannels;
    }
}
