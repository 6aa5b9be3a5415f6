/*
 * Presents a list of countries in a fixed-size dialog and reports the user's pick through a
 * Handler. The constructor inflates the list layout, sets or hides the title, binds an adapter
 * over the given RegisterCountry list and sizes the window. The adapter marks the row whose
 * position equals the preselected index with a check icon. A tap sends a message carrying the
 * tapped position and closes the dialog.
 */
package com.zendevo.foscamnvr.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.model.RegisterCountry;
import com.prisania.nvrviewer.R;

import java.util.List;

public class RegisterCountryListDialog extends Dialog {
    private View list_dialog;
    /**
     * Index of the preselected country; the adapter compares each row position against it to
     * decide where to show the check mark.
     */
    private int already_select_data = 0;

    public RegisterCountryListDialog(Context context, int selectData, List<RegisterCountry> options,
            final Handler currHandler, int title) {
        super(context, R.style.wifi_dialog);
        list_dialog = View.inflate(getContext(), R.layout.drop_down_list, null);

        ListView listView = (ListView) list_dialog.findViewById(R.id.drop_down_list);
        TextView textTitle = (TextView) list_dialog.findViewById(R.id.drop_down_title);
        // A title of 0 means no string resource, so the title view is hidden instead of set.
        if (0 == title) {
            textTitle.setVisibility(View.GONE);
        } else {
            textTitle.setText(title);
        }

        already_select_data = selectData;
        DropDownListAdapter optionsAdapter = new DropDownListAdapter(context, options);
        listView.setAdapter(optionsAdapter);
        // Scrolls the list so the preselected row is visible when the dialog opens.
        listView.setSelection(already_select_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int location, long arg3) {
                // The receiving handler recognizes the pick by its what code and reads the chosen
                // index from arg1; for example, tapping the fourth row sends arg1 = 3. currHandler
                // must be non-null, or the tap throws.
                Message msg = new Message();
                msg.what = MessageCode.OTHER_DROP_DOWN_LIST_ITEMCLICK;
                msg.arg1 = location;
                currHandler.sendMessage(msg);
                // Dismissal follows the send, so every tap both reports the pick and closes the
                // list.
                dismiss();
            }
        });

        setContentView(list_dialog);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        float density = getDensity(getContext());
        // The window is 300 x 240 dp converted to pixels: at density 1.5 that is 450 x 360 px.
        params.width = (int) (300 * density);
        params.height = (int) (240 * density);
        win.setAttributes(params);
    }

    private float getDensity(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.density;
    }

    private class DropDownListAdapter extends BaseAdapter {
        private List<RegisterCountry> data_option;
        private LayoutInflater inflater;

        public DropDownListAdapter(Context context, List<RegisterCountry> list) {
            inflater = LayoutInflater.from(context);
            data_option = list;
        }

        @Override
        public int getCount() {
            // The list is used as given, not copied; a null options list makes this throw when the
            // list view asks for the count.
            return data_option.size();
        }

        @Override
        public Object getItem(int position) {
            return data_option.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder myHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, which avoids repeating the
            // findViewById calls.
            if (convertView == null) {
                myHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.drop_down_item, null);
                myHolder.data_text = (TextView) convertView.findViewById(R.id.drop_down_text);
                myHolder.user_icon = (ImageView) convertView.findViewById(R.id.drop_down_checked_image);
                convertView.setTag(myHolder);
            } else {
                myHolder = (ViewHolder) convertView.getTag();
            }

            myHolder.data_text.setText(data_option.get(position).getCountryName());

            // Visibility is set in both branches, so a recycled row that showed the check mark
            // does not keep it.
            if (already_select_data == position) {
                myHolder.user_icon.setVisibility(View.VISIBLE);
            } else {
                myHolder.user_icon.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView data_text;
            ImageView user_icon;
        }
    }
}
