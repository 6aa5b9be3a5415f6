/*
 * Converts between the current time, epoch values and date or time strings, for display and for
 * recording search and playback. Each call builds its own SimpleDateFormat, which uses the
 * device's default time zone. Some methods pin Locale.US while others use the default locale.
 * Parsing methods return 0 on a ParseException instead of throwing. dateToSecond reads the shared
 * search date from Global.mSearchRecord.
 */
package com.zendevo.foscamnvr.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateAndTimeUtils {
	private static final String TAG = "DateAndTimeUtils";

	/**
	 * 获取系统时间
	 */
	public static String getDate() {
		// 当前系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		Date curDate = new Date(System.currentTimeMillis());

		return formatter.format(curDate);

	}

	/**
	 * 获取系统时间
	 */
	public static String getDateStriping() {
		// 当前系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		Date curDate = new Date(System.currentTimeMillis());

		return formatter.format(curDate);

	}

	/**
	 * 获取系统时间和日期
	 */
	public static String getDateAndTime() {
		// 当前系统时间和日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");

		Date curDateAndTime = new Date(System.currentTimeMillis());

		return formatter.format(curDateAndTime);
	}

	public static String getCurrDateTime() {
		// yyyy-MM-dd-HH-mm-ss-SS
		// 当前系统时间和日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SS");

		Date curDate = new Date(System.currentTimeMillis());

		// In SimpleDateFormat, SS is the millisecond field padded to at least two digits, not
		// hundredths of a second.
		String str = formatter.format(curDate);
		Logs.i(TAG, "date str = " + str);
		return str;
	}

	public static String getDateTime(long second) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// The argument is seconds since the epoch, so it is scaled to milliseconds before the Date
		// is built.
		Date mDateAndTime = new Date(1000l * second);

		String str = formatter.format(mDateAndTime);
		return str;
	}

	public static String getDateTimeHHMM(long second) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// Here, unlike getDateTime, the value is used directly as milliseconds.
		Date mDateAndTime = new Date(second);

		String str = formatter.format(mDateAndTime);
		return str;

	}

	public static String getDateTimeHHMMssSS(long second) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");

		// The value is used as milliseconds, and the trailing :SS prints the millisecond field.
		Date mDateAndTime = new Date(second);

		String str = formatter.format(mDateAndTime);
		return str;

	}
	
	
	public static long getDateTimeMill(String mDateTime) {
		// Parses with Locale.US in the default time zone; a string that does not match the pattern
		// gives 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date date;
		long time = 0;
		try {
			date = sdf.parse(mDateTime);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			time = 0;
		}
		return time;

	}

	/***************************** 回放 S **********************************/
	/**
	 * 获取当前系统时间的小时和分钟
	 * @return
	 */
	public static String getNowHourMinute() {
		Calendar nowCal = Calendar.getInstance();
		// Gives the current hour in 24-hour form and the minute, each padded by addZero; hour 9
		// and minute 5 give 09:05.
		return addZero(nowCal.get(Calendar.HOUR_OF_DAY)) + ":" + addZero(nowCal.get(Calendar.MINUTE));
	}

	private static String addZero(int num) {
		// Prepends 0 only when the decimal text is one character long, so 7 becomes 07 and 12
		// stays 12.
		return String.valueOf(num).length() == 1 ? "0" + num : String.valueOf(num);
	}
	 
	public static String getRecodeCurrentDate(long millseconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		// The argument is treated as milliseconds since the epoch.
		Date curDate = new Date(millseconds);

		String str = formatter.format(curDate);
		return str;

	}

	public static long getDateTimeMillPV(String mDateTime) {
		// yyyy-MM-dd-HH-mm-ss-SS
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SS", Locale.US);
		Date date;
		long time = 0;
		try {
			date = sdf.parse(mDateTime);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			time = 0;
		}
		return time;
	}
	
	public static String secForTime(long mill) {
		// The argument is treated as seconds. 3900 gives hour 1 and minutes 65 % 60 = 5, so 01:05.
		// Hours are not wrapped, so 90000 gives 25:00.
		int hour = (int) (mill / 3600);
		int minutes = (int) ((mill / 60) % 60);

		return String.format(Locale.US,"%02d:%02d", hour, minutes).toString();
	}

	

	public static long timeToSecond(String time) {
		long second = 0;
		// Only a five-character string containing a colon is converted; anything else returns 0.
		// The first two digits are multiplied by 3600 and the last two by 60, so "01:30" gives
		// 3600 + 1800 = 5400. Non-numeric parts throw NumberFormatException.
		if (time.contains(":") && time.length() == 5) {
			long min = Integer.parseInt(time.substring(0, 2)) * 60 * 60;
			long sec = Integer.parseInt(time.substring(3)) * 60;
			second = min + sec;
		}

		return second;
	}

	public static String stringForTime(long totalSeconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);

		// The seconds are formatted as a wall-clock time in the default time zone, so the output
		// shifts with the device's offset from UTC.
		Date curDate = new Date(1000l * totalSeconds);

		String str = formatter.format(curDate);
		return str;
	}


	
	public static String stringForTimeSecond(long totalSeconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		// Seconds since the epoch are scaled to milliseconds and formatted in the default time
		// zone.
		Date curDate = new Date(1000l * totalSeconds);
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 将录像搜索日期加上传入的时间转换为秒数
	 * 
	 * @param dateFormat
	 *            传入的时间 (HH:mm)
	 * @return 对应时刻的秒数，解析失败返回0
	 */
	public static long dateToSecond(String dateFormat) {
		// Year comes from characters 0 to 3 of the shared search date, month from 5 to 6, and day
		// from 8 to the end, which assumes a yyyy-MM-dd layout.
		String dateMessage = Global.mSearchRecord.search_record_date;
		if (dateMessage == null || TextUtils.isEmpty(dateMessage)) {
			return 0;
		}
		int curr_year = Integer.parseInt(dateMessage.substring(0, 4));
		int curr_month = Integer.parseInt(dateMessage.substring(5, 7));
		int curr_day = Integer.parseInt(dateMessage.substring(8));

		StringBuffer sb = new StringBuffer();

		sb.append(curr_year + "-");

		int month = curr_month;
		// Restores the two-digit fields lost by parseInt, so month 3 and day 7 become 03 and 07
		// before the HH:mm argument is appended.
		if (month < 10) {
			sb.append("0");
		}
		sb.append(month + "-");

		if (curr_day < 10) {
			sb.append("0");
		}
		sb.append(curr_day + " ");
		sb.append(dateFormat);

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		Date date = null;
		try {
			// A parse failure leaves date null, and the method returns 0. Success returns epoch
			// seconds in the default time zone.
			date = sf.parse(sb.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {
			return date.getTime() / 1000;
		} else {
			return 0l;
		}
	}



	/***************************** 回放 E **********************************/
}
