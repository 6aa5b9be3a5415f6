/*
 * Keeps the date, channel and record type as local choices and shows them through showChoice. At
 * most one of the three panels is open at a time, and togglePanel closes the others. The start
 * values come from Global.mSearchRecord or today's date. Start search writes all three into
 * Global.mSearchRecord, zeroes PlaybackSearchFragment's static play position and sets
 * isClickSearch before finishing; until then nothing global changes.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.ERecordType;
import com.zendevo.foscamnvr.userwidget.pickview.OnWheelChangedListener;
import com.zendevo.foscamnvr.userwidget.pickview.WheelAdapter;
import com.zendevo.foscamnvr.userwidget.pickview.WheelView;
import com.prisania.nvrviewer.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the day, channel and record type of a playback search. The choice goes to
 * Global.mSearchRecord; PlaybackSearchFragment runs the search when the video screen returns.
 */
public class ChoseDatePlayBackActivity extends BaseActivity implements View.OnClickListener {

	/** Set when the user started a search here; cleared when a device is opened. */
	public static boolean isClickSearch = false;

	/**
	 * Year wheel index 0 stands for this year, so index i is START_YEAR + i both when reading and
	 * setting the wheel.
	 */
	private static final int START_YEAR = 2010;
	/**
	 * Index-parallel to CHANNEL_NAMES; the index of the tapped row is the channel number stored in
	 * searchChannel and in Global.mSearchRecord.
	 */
	private static final int[] CHANNEL_IDS = { R.id.tv_channel_1, R.id.tv_channel_2, R.id.tv_channel_3, R.id.tv_channel_4,
			R.id.tv_channel_5, R.id.tv_channel_6, R.id.tv_channel_7, R.id.tv_channel_8, R.id.tv_channel_9 };
	private static final int[] CHANNEL_NAMES = { R.string.channel_1, R.string.channel_2, R.string.channel_3, R.string.channel_4,
			R.string.channel_5, R.string.channel_6, R.string.channel_7, R.string.channel_8, R.string.channel_9 };
	private static final int[] TYPE_IDS = { R.id.tv_all_record, R.id.tv_normal_record, R.id.tv_alert_record };
	private static final int[] TYPE_NAMES = { R.string.record_all, R.string.record_normal, R.string.record_alert };
	/**
	 * Index-parallel to TYPE_IDS and TYPE_NAMES; each entry is an OR of ERecordType values. A
	 * stored recordType is matched by exact equality, so a value other than these three leaves no
	 * type chosen.
	 */
	private static final int[] TYPE_VALUES = { ERecordType.RECORD_ALL.getValue(),
			ERecordType.RECORD_SCHEDULE.getValue() | ERecordType.RECORD_MANUAL.getValue(),
			ERecordType.RECORD_MOTION.getValue() | ERecordType.RECORD_IOALARM.getValue() };

	private TextView tv_search_date, tv_chose_channel, tv_record_type;
	private View ll_chose_date, rl_chose_channel_pop, rl_record_type;
	private WheelView wv_year, wv_month, wv_day;

	private String searchDate;
	/**
	 * -1 until a row is tapped or a saved channel is valid; start search warns while it is -1.
	 */
	private int searchChannel = -1;
	/** Index into TYPE_VALUES, -1 before a choice. */
	private int searchType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_date_playback_activity);
		initControl();
	}

	private void initControl() {
		findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.playback_search);
		tv_search_date = (TextView) findViewById(R.id.tv_search_date);
		tv_chose_channel = (TextView) findViewById(R.id.tv_chose_channel);
		tv_record_type = (TextView) findViewById(R.id.tv_record_type);
		ll_chose_date = findViewById(R.id.ll_chose_date);
		rl_chose_channel_pop = findViewById(R.id.rl_chose_channel_pop);
		rl_record_type = findViewById(R.id.rl_record_type);
		findViewById(R.id.rl_search_date).setOnClickListener(this);
		findViewById(R.id.rl_chose_channel).setOnClickListener(this);
		findViewById(R.id.rl_chose_record_type).setOnClickListener(this);
		findViewById(R.id.btn_chose_date_ok).setOnClickListener(this);
		findViewById(R.id.btn_chose_date_cancel).setOnClickListener(this);
		findViewById(R.id.btn_start_search_record).setOnClickListener(this);

		// One row per channel of the recorder.
		int channels = Math.min(CHANNEL_IDS.length, Global.currentNVRInfo.mediaType);
		// For example, a mediaType of 4 shows rows 0 to 3 and hides the other five; a mediaType
		// above nine is capped at the nine rows. Every row gets the listener, visible or not.
		for (int i = 0; i < CHANNEL_IDS.length; i++) {
			TextView tv = (TextView) findViewById(CHANNEL_IDS[i]);
			tv.setText(CHANNEL_NAMES[i]);
			tv.setOnClickListener(this);
			tv.setVisibility(i < channels ? View.VISIBLE : View.GONE);
		}
		for (int i = 0; i < TYPE_IDS.length; i++) {
			TextView tv = (TextView) findViewById(TYPE_IDS[i]);
			tv.setText(TYPE_NAMES[i]);
			tv.setOnClickListener(this);
		}

		// The last search of this device, else today.
		Calendar c = Calendar.getInstance();
		// Calendar months count from 0, hence the + 1; month index 2 prints as 03. The same
		// zero-padded yyyy-MM-dd shape is what the substring parsing in onClick reads back.
		searchDate = String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		if (Global.mSearchRecord.search_record_date != null) {
			searchDate = Global.mSearchRecord.search_record_date;
		}
		// A saved channel beyond the rows shown for this recorder is not taken over.
		if (Global.mSearchRecord.search_record_channel >= 0 && Global.mSearchRecord.search_record_channel < channels) {
			searchChannel = Global.mSearchRecord.search_record_channel;
		}
		// There is no break, so a later match would replace an earlier one; no match leaves -1.
		for (int i = 0; i < TYPE_VALUES.length; i++) {
			if (TYPE_VALUES[i] == Global.mSearchRecord.recordType) {
				searchType = i;
			}
		}

		wv_year = (WheelView) findViewById(R.id.wv_year);
		wv_month = (WheelView) findViewById(R.id.wv_month);
		wv_day = (WheelView) findViewById(R.id.wv_day);
		// The year wheel runs from START_YEAR to the current year.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, c.get(Calendar.YEAR)));
		wv_year.setLabel(getString(R.string.year_cal));
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setLabel(getString(R.string.month_cal));
		wv_month.setCyclic(true);
		// The day wheel gets its adapter only from updateDays, which runs when the date panel
		// opens and whenever the year or month wheel changes.
		wv_day.setLabel(getString(R.string.day_cal));
		wv_day.setCyclic(true);
		OnWheelChangedListener dayCount = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dayCount);
		wv_month.addChangingListener(dayCount);
		showChoice();
	}

	/** The day wheel holds the days of the chosen month. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields, and day 1 is valid in every month, so
		// getActualMaximum gives that month's length; February of a leap year gives 29. The month
		// wheel index is used as is, since it counts from 0 like Calendar.
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private void showChoice() {
		tv_search_date.setText(searchDate);
		// An unchosen channel or type shows as empty text.
		tv_chose_channel.setText(searchChannel < 0 ? "" : getString(CHANNEL_NAMES[searchChannel]));
		tv_record_type.setText(searchType < 0 ? "" : getString(TYPE_NAMES[searchType]));
	}

	/** Shows panel (or closes it when it is open) and closes the other two. */
	private void togglePanel(View panel) {
		// A null panel only closes all three; tapping the header of an open panel closes it too.
		boolean show = panel != null && panel.getVisibility() != View.VISIBLE;
		ll_chose_date.setVisibility(View.GONE);
		rl_chose_channel_pop.setVisibility(View.GONE);
		rl_record_type.setVisibility(View.GONE);
		if (show) {
			panel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Tip.toastCancel();
		int id = v.getId();
		// Channel and type rows are matched through the arrays before the switch; picking one
		// updates the text and closes every panel.
		for (int i = 0; i < CHANNEL_IDS.length; i++) {
			if (id == CHANNEL_IDS[i]) {
				searchChannel = i;
				showChoice();
				togglePanel(null);
				return;
			}
		}
		for (int i = 0; i < TYPE_IDS.length; i++) {
			if (id == TYPE_IDS[i]) {
				searchType = i;
				showChoice();
				togglePanel(null);
				return;
			}
		}
		switch (id) {
		case R.id.navigate_left:
			finish();
			break;
		case R.id.rl_search_date:
			// The wheels start at the date shown.
			wv_year.setCurrentItem(Integer.parseInt(searchDate.substring(0, 4)) - START_YEAR);
			wv_month.setCurrentItem(Integer.parseInt(searchDate.substring(5, 7)) - 1);
			updateDays();
			wv_day.setCurrentItem(Integer.parseInt(searchDate.substring(8)) - 1);
			togglePanel(ll_chose_date);
			break;
		case R.id.rl_chose_channel:
			togglePanel(rl_chose_channel_pop);
			break;
		case R.id.rl_chose_record_type:
			togglePanel(rl_record_type);
			break;
		case R.id.btn_chose_date_ok:
			// Wheel indexes back to a date: year index plus START_YEAR, month and day indexes plus
			// 1, so month index 0 and day index 8 give 01 and 09.
			searchDate = String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1,
					wv_day.getCurrentItem() + 1);
			showChoice();
			togglePanel(null);
			break;
		case R.id.btn_chose_date_cancel:
			togglePanel(null);
			break;
		case R.id.btn_start_search_record:
			// The channel is checked before the type, so with neither chosen only the channel
			// warning shows.
			if (searchChannel < 0) {
				Tip.showWarning(this, R.string.no_chose_channel);
			} else if (searchType < 0) {
				Tip.showWarning(this, R.string.no_chose_record_type);
			} else {
				Global.mSearchRecord.search_record_date = searchDate;
				Global.mSearchRecord.search_record_channel = searchChannel;
				Global.mSearchRecord.recordType = TYPE_VALUES[searchType];
				Global.mSearchRecord.isSearch = true;
				// Nothing is playing any more, so the playback screen searches again.
				PlaybackSearchFragment.PLAYEXACTLYVALUE = 0;
				PlaybackSearchFragment.CURRENTPLAYTIME = 0;
				PlaybackSearchFragment.frameTime = 0;
				// The flag is static, so it outlives this screen and stays set until other code
				// clears it.
				isClickSearch = true;
				finish();
			}
			break;
		default:
			break;
		}
	}

	/** The numbers min to max, two digits at least. */
	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min;
		private final int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// Both ends count; 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Pads to two digits, so 5 shows as 05; years keep their four digits.
			return String.format(Locale.US, "%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			// The digit count of max, at least 2; 12 and 31 give 2, a four-digit year gives 4.
			return Math.max(String.valueOf(max).length(), 2);
		}
	}
}
