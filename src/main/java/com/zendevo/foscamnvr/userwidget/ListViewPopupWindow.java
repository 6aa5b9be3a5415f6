/*
 * Shows a full-screen modal popup with a titled list of preset or cruise entries, each with an
 * optional delete button, and reports taps to an OnClickItem listener. The constructor chosen
 * fixes the title. The inner adapter later compares that title to decide whether cruiseFragment
 * names each entry as a preset or as a cruise. Each row tags its name text and delete button with
 * the row position, and this class's onClick reads that tag back and forwards it to the listener.
 * The adapter reads mListString every time it runs, so setListAdapter only swaps the reference and
 * asks the list to redraw.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.view.videolive.CruiseControlFragment;
import com.prisania.nvrviewer.R;

import java.util.ArrayList;

/**自定义的List弹窗
 */
public class ListViewPopupWindow implements View.OnClickListener
{

    /**
     * Set in the constructor and cleared by dismiss; once it is null, show does nothing, so a
     * dismissed instance stays closed.
     */
    private PopupWindow                                 mPopupWindow          = null;

    private ListView                                    lv_preset_list        = null;

    private TextView                                    tv_title              = null;

    /**
     * Raw entry keys; rows display the names cruiseFragment derives from them, and the four edge
     * keys from Constant get no delete button.
     */
    private ArrayList<String>                           mListString           = null;

    private Context                                     context               = null;

    /**
     * Whether delete buttons may appear; the preset constructor always sets it to true.
     */
    private boolean                                     isShowDelete          = false;

    private PresetBaseAdapter                           mPresetBaseAdapter    = null;

    private OnClickItem                                 mOnClickItem          = null;

    private View                                        v_listview_popup_window;

    private CruiseControlFragment cruiseFragment;

    public ListViewPopupWindow(Context context, CruiseControlFragment cruiseFragment, ArrayList<String> mListString)
    {
        super();
        this.mListString = mListString;
        this.context = context;
        this.cruiseFragment = cruiseFragment;
        // Preset variant: the title is the preset string, and deletion is allowed except for the
        // edge entries.
        this.isShowDelete = true;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v_listview_popup_window = inflater.inflate(R.layout.listview_popup_window, null, true);
        // The field is still null at this point, so the popup is always created; focusable true
        // makes it take key and touch input while shown.
        if (mPopupWindow == null)
            mPopupWindow = new PopupWindow(v_listview_popup_window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A touch that reaches the root view closes the popup, and returning false lets the event
        // carry on. This closes the PopupWindow directly, so the field stays set and show can open
        // it again, unlike dismiss.
        v_listview_popup_window.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mPopupWindow.dismiss();
                return false;
            }
        });
        lv_preset_list = (ListView) v_listview_popup_window.findViewById(R.id.lv_preset_list);
        tv_title = (TextView) v_listview_popup_window.findViewById(R.id.tv_title);
        tv_title.setText(context.getResources().getString(R.string.preset));
        mPresetBaseAdapter = new PresetBaseAdapter();
        lv_preset_list.setAdapter(mPresetBaseAdapter);
    }

    public ListViewPopupWindow(Context context, CruiseControlFragment cruiseFragment, ArrayList<String> mListString, boolean isShowDelete)
    {
        super();
        this.mListString = mListString;
        this.context = context;
        this.cruiseFragment = cruiseFragment;
        this.isShowDelete = isShowDelete;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v_listview_popup_window = inflater.inflate(R.layout.listview_popup_window, null, true);
        if (mPopupWindow == null)
            mPopupWindow = new PopupWindow(v_listview_popup_window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        v_listview_popup_window.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mPopupWindow.dismiss();
                return false;
            }
        });
        lv_preset_list = (ListView) v_listview_popup_window.findViewById(R.id.lv_preset_list);
        tv_title = (TextView) v_listview_popup_window.findViewById(R.id.tv_title);
        // Cruise variant: this title selects cruise naming in getView, and isShowDelete comes from
        // the caller.
        tv_title.setText(context.getResources().getString(R.string.cruise));
        mPresetBaseAdapter = new PresetBaseAdapter();
        lv_preset_list.setAdapter(mPresetBaseAdapter);
    }

    public void setListAdapter(ArrayList<String> mListString){
        this.mListString = mListString;
        if (mPresetBaseAdapter == null)
            mPresetBaseAdapter = new PresetBaseAdapter();
        // notifyDataSetChanged makes the ListView call getCount and getView again, and both read
        // the newly assigned list.
        mPresetBaseAdapter.notifyDataSetChanged();
    }

    public void setOnClickItem(OnClickItem mOnClickItem)
    {
        this.mOnClickItem = mOnClickItem;
    }

    public void show()
    {
        if (mPopupWindow != null)
            mPopupWindow.showAtLocation(v_listview_popup_window, Gravity.CENTER, 0, 0);
    }

    public void dismiss()
    {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
        // With the field nulled, later calls to show and dismiss do nothing.
        mPopupWindow = null;
    }

    /**
     * Rows come from mListString by index; getItem and getItemId both return the position itself
     * rather than the entry.
     */
    private class PresetBaseAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mListString.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled row views are reused, and their tags and listeners are reset for every
            // position, so a reused row reports its current position.
            if (convertView == null)
            {
                convertView = View.inflate(context, R.layout.preset_base_adapter, null);
            }
            Button btn_preset_delete = (Button) convertView.findViewById(R.id.btn_preset_delete);
            btn_preset_delete.setTag(new Integer(position));
            btn_preset_delete.setOnClickListener(ListViewPopupWindow.this);
            TextView tv_preset_name = (TextView) convertView.findViewById(R.id.tv_preset_name);
            // The title set by the constructor picks the naming: the preset title uses
            // getPresetUIName and the cruise title uses getCruiseUIName. Any other title leaves a
            // reused row's text unchanged.
            if (tv_title.getText().equals(context.getString(R.string.preset))){
                tv_preset_name.setText(cruiseFragment.getPresetUIName(mListString.get(position)));
            } else if (tv_title.getText().equals(context.getString(R.string.cruise))){
                tv_preset_name.setText(cruiseFragment.getCruiseUIName(mListString.get(position)));
            }
            tv_preset_name.setTag(new Integer(position));
            tv_preset_name.setOnClickListener(ListViewPopupWindow.this);
            if (isShowDelete)
            {
                // The four edge entries never show a delete button, even when deletion is allowed.
                if (mListString.get(position).equals(Constant.TOP_MOST)
                        || mListString.get(position).equals(Constant.BOTTOM_MOST)
                        || mListString.get(position).equals(Constant.LEFT_MOST)
                        || mListString.get(position).equals(Constant.RIGHT_MOST)){
                    btn_preset_delete.setVisibility(View.GONE);
                } else {
                    btn_preset_delete.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                btn_preset_delete.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Views are told apart by id, so the name text and delete button of every row land here;
        // the tag holds the row position set in getView.
        switch (v.getId())
        {
            case R.id.tv_preset_name:
                if (mOnClickItem != null)
                {
                    mOnClickItem.onClickItem((Integer) v.getTag());
                }
                break;
            case R.id.btn_preset_delete:
                if (mOnClickItem != null)
                {
                    mOnClickItem.onClickDeleteItem((Integer) v.getTag());
                }
                break;
        }
    }

    /**
     * Callback for row taps; both methods receive the row's position in the current list.
     */
    public interface OnClickItem
    {
        void onClickItem(int position);

        void onClickDeleteItem(int position);
    }
}
