/*
 * Searches the NVR for recordings over a date range on a background executor, then turns the
 * results into a sorted list and start-time maps that feed a day-long timeline view. The button
 * opens the date chooser. onResume either starts a fresh search when the shared search record asks
 * for one, or restores the timeline and label from the static play-time fields. Dragging or
 * tapping the timeline ends in playRecode, which picks the record node at or nearest the chosen
 * second and has the host activity's playback view close and reopen at that node's start. Play
 * state lives in public static fields, which updateTimeLine and getNextNode also update.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.daltavia.nvr.sdk.RecordNode;
import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.ERecordType;
import com.zendevo.foscamnvr.userwidget.TimeLineView;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;
import com.zendevo.foscamnvr.util.NVRMath;
import com.prisania.nvrviewer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackSearchFragment extends BaseFragment implements View.OnClickListener, TimeLineView.ScruListener {
	private static final String TAG = "PlaybackSearchFragment";
	public View vPlaybackSearch = null;
	private Button btn_playback_search = null;
	private TextView tv_playback_file = null;
    /**
     * Set to -1 while the timeline is dragged; updateTimeLine ignores reports while it holds -1.
     */
    public static long CURRENTPLAYTIME = 0;// time point currently being played
    /**
     * Last second passed to updateTimeLine; when it and CURRENTPLAYTIME are both zero or less,
     * onResume treats the screen as fresh and may start a new search.
     */
    public static long PLAYEXACTLYVALUE = 0;// exact time currently being played
    /**
     * Makes onScrubbingSide start edge playback only once; onScrubbingMove clears it again.
     */
    private boolean isSidePlayed = false;
	/**
	 * Passed to SearchRecordFiles and then used by the handler as the count of nodes to read back;
	 * zero or less is handled as no records.
	 */
	private Integer recordNum = 5000;// number of records found by the search
	public RecordNode playNode;
	public  TimeLineView timeline;
    public static RecordNode CURRENTPLAYNODE = null;// record node currently being played
	/**
	 * Keyed by stringForTime of each record's start; onResume only restores the timeline while
	 * this is non-null.
	 */
	public static HashMap<String,RecordNode> RECOED_MAP;
	/**
	 * Holds only motion and IO-alarm records, under the same keys as RECOED_MAP.
	 */
	public static HashMap<String,RecordNode> ALARM_RECOED_MAP;
	/**
	 * Valid search results, sorted by tmStart in analyseRecodeList; getNextNode and
	 * isSearchAvoidEnd index into this order.
	 */
	public static ArrayList<RecordNode> recordArrayList = new ArrayList<RecordNode>();
	private static final int SEARCH_RECORD_SIZE = 500;
	/**
	 * While true, playRecode neither moves the timeline nor opens playback, and updateTimeLine
	 * drops reports.
	 */
	private boolean isScrubb;
	private BaseVideoLiveActivity mBaseVideoLiveActivity;
	private ImageView loading_down;
	private View ly_loading_down;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vPlaybackSearch = inflater.inflate(R.layout.playback_search_fragment,
				container,false);
		initControl();
		return vPlaybackSearch;
	}


	/**
	 * When positive, onResume uses this instead of the other play times to place the timeline.
	 */
	public static long frameTime;
	
	/**
	 * Keeps the screen on while the fragment is shown and caches the host activity, which must be
	 * a BaseVideoLiveActivity or the cast throws.
	 */
	private void initControl(){
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mBaseVideoLiveActivity = (BaseVideoLiveActivity)getActivity();
		btn_playback_search = (Button)vPlaybackSearch.findViewById(R.id.btn_playback_search);
		btn_playback_search.setOnClickListener(this);
		tv_playback_file = (TextView)vPlaybackSearch.findViewById(R.id.tv_playback_file);
        tv_playback_file.setText("");
		timeline = (TimeLineView)vPlaybackSearch.findViewById(R.id.view_timeline);
		timeline.setListener(this);
		
		loading_down = (ImageView)vPlaybackSearch.findViewById(R.id.loading_down);
		ly_loading_down = vPlaybackSearch.findViewById(R.id.ly_loading_down);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_playback_search:
			// The flag is set before the date chooser starts.
			mBaseVideoLiveActivity.isPlayBack = true;
			mBaseVideoLiveActivity.startActivity(new Intent(mBaseVideoLiveActivity,ChoseDatePlayBackActivity.class));
			break;
		}
	}

	private long allStartTime,allEndTime;
	/**
	 * Searches the record files within the given date range.
	 * @param startDateTime start of the range
	 * @param endDateTime end of the range
	 */
	private void searchRecordFile(String startDateTime,final String endDateTime){
		Logs.i(TAG, "searchRecordFile startDateTime==" + startDateTime + ",endDateTime==" + endDateTime);
		// Clearing the maps here makes analyseRecodeList build fresh ones for this search.
		RECOED_MAP = null;
		ALARM_RECOED_MAP = null;
         // Hiding the timeline and clearing the label keeps the previous search's data off screen
         // while the new one runs.
         if(timeline != null) {
			timeline.setVisibility(View.GONE);
		}
        tv_playback_file.setText("");
		loadingStart();
		if(mBaseVideoLiveActivity != null) {
			if(mBaseVideoLiveActivity.vsrl_play_back != null) {
				 mBaseVideoLiveActivity.vsrl_play_back.hideProgress();
				 mBaseVideoLiveActivity.vsrl_play_back.setPlayPauseINVISIBLE();
			 }
		}

			 // Millisecond values are divided down to seconds; they are kept in fields so
			 // analyseRecodeList can clamp each record to this range later.
			 allStartTime  = DateAndTimeUtils.getDateTimeMill(startDateTime)/1000;
			 allEndTime  =  DateAndTimeUtils.getDateTimeMill(endDateTime)/1000;
			 // The SDK search runs off the UI thread; its end is reported by a message so that all
			 // view changes happen in currHandler.
			 Global.es.submit(new Runnable() {
				 @Override
				 public void run() {

					 int searchChannel = NVRMath.powerMethod(Global.mSearchRecord.search_record_channel);
					 Logs.i("SyncAssignThread", "FosNVRJNI.SearchRecordFile before allStartTime=="+allStartTime +",allEndTime=="+allEndTime+",searchChannel=="+searchChannel+",recordType=="+Global.mSearchRecord.recordType);
					 int re = FosNVRJNI.SearchRecordFiles(Global.currentNVRInfo.nvrSDKHandler,allStartTime, allEndTime, searchChannel, Global.mSearchRecord.recordType, recordNum, SEARCH_RECORD_SIZE);
					 Logs.i("SyncAssignThread", "FosNVRJNI.SearchRecordFile after result==" + re + ",recordNum==" + recordNum);
					 // search finished, handle the results on the UI thread
					 currHandler.sendEmptyMessage(MessageCode.MSG_PLAYBACK_SEARCH_END_INFO);
				 }
			 });


	}

	public @SuppressLint("HandlerLeak")
	Handler currHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MessageCode.MSG_PLAYBACK_SEARCH_END_INFO:
					// The list is rebuilt from scratch for every search result.
					recordArrayList.clear();
					// No results: stop the spinner, show a tip, hide the timeline and mark
					// playback as finished.
					if(recordNum <= 0){

						loadingStop();
						RECOED_MAP = null;
						showTipBottom(R.string.no_record);
						timeline.setVisibility(View.GONE);
						mBaseVideoLiveActivity.vsrl_play_back.hideProgress();
						mBaseVideoLiveActivity.vsrl_play_back.setIsAllRecodePlayFinish(true);
							break;
					
					}
				// Each index from 0 to recordNum - 1 gets a fresh node filled by
				// GetRecordNodeInfo.
				RecordNode[] searchNodeArray = new RecordNode[recordNum + 1];
				for (int i = 0; i <recordNum; i++) {
					searchNodeArray[i] = new RecordNode();
					int re = FosNVRJNI.GetRecordNodeInfo(Global.currentNVRInfo.nvrSDKHandler, i, searchNodeArray[i]);
					Logs.i("SyncAssignThread", "FosNVRJNI.GetRecordNodeInfo after nvrSDKHandler=="+Global.currentNVRInfo.nvrSDKHandler+",result==" + re +",indexNO=="+searchNodeArray[i].indexNO +",recordType=="+searchNodeArray[i].recordType+",tmStart=="+searchNodeArray[i].tmStart +",tmEnd=="+searchNodeArray[i].tmEnd);
				}

				for(int j= 0;j < recordNum;j++){

					// Nodes with indexNO -1 or no positive length are dropped; for example tmStart
					// 100 and tmEnd 100 is skipped.
					if(searchNodeArray[j] !=null && searchNodeArray[j].indexNO != -1
							&& searchNodeArray[j].tmEnd > searchNodeArray[j].tmStart){

						recordArrayList.add(searchNodeArray[j]);
					}

				}


					loadingStop();

					if (recordArrayList.size() == 0) {
						RECOED_MAP = null;
						showTipBottom(R.string.no_record);
						timeline.setVisibility(View.GONE);
						mBaseVideoLiveActivity.vsrl_play_back.hideProgress();
						mBaseVideoLiveActivity.vsrl_play_back.setIsAllRecodePlayFinish(true);

					} else {
						timeline.setVisibility(View.VISIBLE);
						// The timeline starts at the current wall-clock second of the day, so
						// 14:30 gives 14 * 3600 + 30 * 60 = 52200.
						int hour =  Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
						int min =   Calendar.getInstance().get(Calendar.MINUTE);
						timeline.initViewParam(hour * 3600 + min * 60);
						HashMap<String,RecordNode> map = analyseRecodeList(recordArrayList);
						if (map != null) {
							//设置录像数据map
							timeline.setCloudVideoMap(map,ALARM_RECOED_MAP);
							// isScrubb is cleared first so playRecode may move the timeline and
							// open playback.
							isScrubb = false;
							mBaseVideoLiveActivity.vsrl_play_back.showProgress();
							playRecode(timeline.getValue());
						}
					}


					break;
					default:
						break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Both values zero or less means no kept play position: search again only when a date is
		// set and isSearch is true; otherwise mark playback finished.
		if(PLAYEXACTLYVALUE <= 0 && CURRENTPLAYTIME <= 0) {
			 mBaseVideoLiveActivity.vsrl_play_back.hideProgress();
			if(!TextUtils.isEmpty(Global.mSearchRecord.search_record_date)  && Global.mSearchRecord.isSearch == true){

				if(recordArrayList != null) {
					recordArrayList.clear();
				}
				searchRecordFile(Global.mSearchRecord.getStartDateTime(), Global.mSearchRecord.getEndDateTime());
			} else {
				mBaseVideoLiveActivity.vsrl_play_back.setIsAllRecodePlayFinish(true);
			}
		} else {
			if(timeline != null && RECOED_MAP != null) {

				loadingStop();
				if (ChoseDatePlayBackActivity.isClickSearch) {
					timeline.setVisibility(View.VISIBLE);
					timeline.setCloudVideoMap(RECOED_MAP, ALARM_RECOED_MAP);
					// The position is PLAYEXACTLYVALUE, or CURRENTPLAYTIME when that is positive
					// and the exact value is not, and a positive frameTime overrides both; exact
					// 0, current 36000 and frame 0 gives 36000.
					long playTime = PLAYEXACTLYVALUE;
					if (CURRENTPLAYTIME > 0) {
						if (PLAYEXACTLYVALUE > 0) {
							playTime = PLAYEXACTLYVALUE;
						} else {
							playTime = CURRENTPLAYTIME;
						}
					}
					if (frameTime > 0) {
						playTime = frameTime;
					}
					String time = DateAndTimeUtils.stringForTime(playTime);
					if (!TextUtils.isEmpty(time)) {
						timeline.updatePosition((int)(DateAndTimeUtils.timeToSecond(time)));
						if (Global.mSearchRecord.search_record_date != null && !TextUtils.isEmpty(Global.mSearchRecord.search_record_date)) {
							// The label appends ":00" to the string from stringForTime, as the
							// other label updates in this class do.
							tv_playback_file.setText(Global.mSearchRecord.search_record_date + "  " + time + ":00");
						} else {
							tv_playback_file.setText("");
						}
					}

					isScrubb = false;
				}
			}
		}

	}
	/**
	 * Sorts the records by start time and maps them by their start time.
	 * @param recode_list
	 * @return
	 */
	private HashMap<String, RecordNode> analyseRecodeList(List<RecordNode> recode_list) {
		// Sorts ascending by tmStart so the list order matches playback order.
		Collections.sort(recode_list, new Comparator<RecordNode>() {
				@Override
				public int compare(RecordNode arg0, RecordNode arg1) {
					return arg0.tmStart - arg1.tmStart;
			    }
		    });

		// Existing maps are reused, which is why searchRecordFile sets them to null before each
		// search so old keys do not mix in.
		if(RECOED_MAP == null) {
			RECOED_MAP = new HashMap<String, RecordNode>();
		}

		if(ALARM_RECOED_MAP == null) {
			ALARM_RECOED_MAP = new HashMap<String, RecordNode>();
		}
		// Each record is clamped to the searched range in place, which also changes the node held
		// in the list; a record starting at 50 with allStartTime 100 becomes 100.
		for (RecordNode recode : recode_list) {

			// clamp the record to the searched range
				if (recode.tmEnd > allEndTime) {
					recode.tmEnd = (int) allEndTime;
				}

				if (recode.tmStart < allStartTime) {
					recode.tmStart = (int) allStartTime;
				}
				// Records with the same formatted start share a key, so the later one in sorted
				// order replaces the earlier in the map while both stay in the list.
				String key = DateAndTimeUtils.stringForTime(recode.tmStart);
				if (!TextUtils.isEmpty(key)) {
					// Alarm records go into both maps; all others go only into RECOED_MAP.
					if (recode.recordType == ERecordType.RECORD_MOTION.getValue()
							|| recode.recordType == ERecordType.RECORD_IOALARM.getValue()) {
						ALARM_RECOED_MAP.put(key, recode);
					}
					RECOED_MAP.put(key, recode);
				}
		}

		return RECOED_MAP;
	}


	@Override
	public void onScrubbingStart() {
		isScrubb = true;
		CURRENTPLAYTIME = -1;// -1 while the timeline is being dragged
	}

	@Override
	public void onScrubbingMove(long processValue) {
		// playNode is cleared and both times are set to -1, so while dragging no report moves the
		// timeline, and a later onResume takes the fresh-start branch.
		isScrubb = true;
		isSidePlayed = false;
		playNode = null;
		CURRENTPLAYTIME = -1;// -1 while the timeline is being dragged
		PLAYEXACTLYVALUE = -1;
		if(timeline != null) {
			timeline.setIsDrawInvisible(false);
		}
		tv_playback_file.setText(Global.mSearchRecord.search_record_date + "  " + DateAndTimeUtils.secForTime(processValue) + ":00");
	}

	@Override
	public void onScrubbingEnd(long processValue) {
		// The flag is cleared before playRecode so the chosen node can be opened.
		isScrubb = false;
		if (!isScrubb) {
			playRecode(processValue);
		}
	}

	@Override
	public void onScrubbingSide(long processValue) {
		isScrubb = false;
		if (!isScrubb) {
			if(!isSidePlayed) {
				// A drag past either edge plays 10 seconds inside the day: 86400 starts at 86390
				// and 0 starts at 10.
				if (timeline.getValue() == 86400L) {
					// reached the end of the day
					playRecode(86390L);
					isSidePlayed = true;
				} else if (timeline.getValue() == 0L) {
					playRecode(10L);
					isSidePlayed = true;
				}
				if (timeline != null) {
					timeline.setIsDrawInvisible(false);
				}
			}
		}
	}

	/**
	 * Starts playing the remote record at the given timeline position.
	 * @param currentime
	 */
	private void playRecode(long currentime) {
		// A first guess made from the chosen second through secForTime and dateToSecond; the
		// branches below replace it with the chosen node's tmStart.
		CURRENTPLAYTIME = DateAndTimeUtils.dateToSecond(DateAndTimeUtils.secForTime(currentime));
			// In offline playback mode only a tip is shown and nothing is opened.
			if (Global.mSearchRecord.isPlayBackOffLine){

				Tip.showBottom(mBaseVideoLiveActivity, R.string.video_live_is_playing, 396);
			}else {

				// Lookup order: exact start-key match, then a record whose span contains the
				// second, then the nearest record in the sorted list.
				boolean hasTime = false;
				if (RECOED_MAP != null && recordArrayList != null) {
					String getKey = DateAndTimeUtils.secForTime(currentime);
					if (RECOED_MAP.containsKey(getKey)) {//检查metadata中是否有对应的节点
						hasTime = true;
						playNode = RECOED_MAP.get(getKey);
						isSearchAvoidEnd();
						CURRENTPLAYTIME = playNode.tmStart;
					} else {//如果没有，则在当前滑动进去部分遍历找，看有没有对应的节点
						// HashMap iteration has no set order, so if spans overlap, whichever
						// containing entry comes first wins.
						for (Map.Entry<String, RecordNode> entry : RECOED_MAP.entrySet()) {
							if (currentime >= DateAndTimeUtils.timeToSecond(entry.getKey())
									&& currentime <= DateAndTimeUtils.timeToSecond(DateAndTimeUtils.stringForTime(entry.getValue().tmEnd))) {
								hasTime = true;
								playNode = entry.getValue();
								isSearchAvoidEnd();
								break;
							}
						}
					}
					// 滑动进去没有节点，直接遍历得到离之最近的录像节点
					if (recordArrayList.size() > 0 && !hasTime) {
						//如果当前时间大于的最后面的时间，则直接找到最后一个时间
						if(recordArrayList.get(recordArrayList.size() - 1).tmStart < CURRENTPLAYTIME){

							 // A position after the last record's start falls back to the last
							 // record.
							 if(recordArrayList.size() > 0){
								 playNode = recordArrayList.get(recordArrayList.size() - 1);
							 }
							isSearchAvoidEnd();
							CURRENTPLAYTIME = playNode.tmStart;
						}else {
							// Otherwise the first record whose formatted start lies after the
							// chosen second is picked.
							if(recordArrayList.get(0).tmStart <= CURRENTPLAYTIME){
								int i = 0;
								for (; i < recordArrayList.size(); i++) {
									long nearbytime = DateAndTimeUtils.timeToSecond(DateAndTimeUtils.stringForTime(recordArrayList.get(i).tmStart));
									if (nearbytime > currentime) {
										playNode = recordArrayList.get(i);
										CURRENTPLAYTIME = playNode.tmStart;
										break;
									}
								}
							}else if(recordArrayList.get(0).tmStart > CURRENTPLAYTIME){

								// A position before the first record plays the first record.
								playNode = recordArrayList.get(0);
								CURRENTPLAYTIME = playNode.tmStart;
							}
						}
					}
				}
				// Playback is closed before it is reopened at the new start time, and only when a
				// node was found and no drag is in progress.
				if (playNode != null && !isScrubb) {
					timeline.updatePosition((int) DateAndTimeUtils.timeToSecond(DateAndTimeUtils.stringForTime(CURRENTPLAYTIME)));
					tv_playback_file.setText(Global.mSearchRecord.search_record_date + "  " + DateAndTimeUtils.stringForTime(CURRENTPLAYTIME) + ":00");

					CURRENTPLAYNODE = playNode;
					if(mBaseVideoLiveActivity != null){
						if(mBaseVideoLiveActivity.vsrl_play_back != null){
							mBaseVideoLiveActivity.vsrl_play_back.setPlayPauseINVISIBLE();
							mBaseVideoLiveActivity.vsrl_play_back.closePlayBack();
							mBaseVideoLiveActivity.vsrl_play_back.openPlayBack(CURRENTPLAYTIME);
						}
					}
				}

			}

	}

	/**
	 * Updates the timeline with the time reported by the playback.
	 * @param second
	 */
	public void updateTimeLine(final boolean isMustRefreash, final long second) {
		// Reports during a drag, or while CURRENTPLAYTIME is -1, are dropped; otherwise the second
		// is stored even if the views are not redrawn.
		if (!isScrubb && CURRENTPLAYTIME != -1) {
				  PLAYEXACTLYVALUE = second;
			if(getActivity() != null){

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Views are redrawn only when the formatted time ends in "00" or
						// isMustRefreash is set, which limits how often they change.
						if(DateAndTimeUtils.stringForTimeSecond(second).endsWith("00") || isMustRefreash){
							tv_playback_file.setText(Global.mSearchRecord.search_record_date + "  " + DateAndTimeUtils.stringForTime(second) + ":00");
							timeline.setIsDrawInvisible(false);
							int result = (int)DateAndTimeUtils.timeToSecond(DateAndTimeUtils.stringForTime(second));
							timeline.updatePosition(result);
						}
					}
				});
			}
		}
	}


	/**
	 * Finds the node by equal start and end and returns the following one, updating
	 * CURRENTPLAYNODE and CURRENTPLAYTIME; it returns null when the node is missing or last, since
	 * playIndex stays 0 only when nothing matched.
	 */
	public RecordNode getNextNode(RecordNode node) {
		int playIndex = 0;
		RecordNode nextNode = null;
		if (recordArrayList != null) {
			for (int i = 0; i < recordArrayList.size(); i++) {
				if (recordArrayList.get(i).tmStart == node.tmStart
						&& recordArrayList.get(i).tmEnd == node.tmEnd) {
					playIndex = i + 1;
					break;
				}
			}
			if (playIndex > 0 && playIndex < recordArrayList.size()) {
				nextNode = recordArrayList.get(playIndex);
				CURRENTPLAYNODE = nextNode;
				CURRENTPLAYTIME = CURRENTPLAYNODE.tmStart;
			}

			return nextNode;
		}
		return nextNode;
	}
	// On the first play after a search, avoid starting with the last record
	private void isSearchAvoidEnd(){

		// Runs only on the first play after a search, since it clears isSearch; if the chosen node
		// ends within 130 seconds of the last record's end it moves to the second-to-last record,
		// or the only one. With last tmEnd 5000 and node tmEnd 4900 the gap is 100, so it moves.
		// It needs a non-empty list and a non-null playNode.
		if(Global.mSearchRecord.isSearch == true) {

			Global.mSearchRecord.isSearch = false;
			long lastime = recordArrayList.get(recordArrayList.size() - 1).tmEnd;
			if (Math.abs(playNode.tmEnd - lastime) < 130) {
				if (recordArrayList.size() > 1) {
					playNode = recordArrayList.get(recordArrayList.size() - 2);
				} else if(recordArrayList.size() > 0){
					playNode = recordArrayList.get(0);
				}
				CURRENTPLAYTIME = playNode.tmStart;
			}
		}


	}

	/**
	 * Returns the current timeline position as a playback time.
	 * @return
	 */
	public  long getTimelineValue() {
		// Returns 0 when there is no timeline view.
		if(timeline != null) {
			return DateAndTimeUtils.dateToSecond(DateAndTimeUtils.secForTime(timeline.getValue()));
		}
		return 0;
	}

	/**
	 * Starts the spinner only when it is hidden and the fragment is attached, so repeated calls do
	 * not restart the animation.
	 */
	private void loadingStart(){
		if(ly_loading_down!=null){
			if(ly_loading_down.getVisibility() == View.GONE){
				if(getActivity()!=null){
					ly_loading_down.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_progressdialog);
					LinearInterpolator lin = new LinearInterpolator();
					animation.setInterpolator(lin);
					loading_down.startAnimation(animation);
				}
			}
		}
	}

	/**
	 * Hides the spinner and clears its animation only when it is visible.
	 */
	private void loadingStop(){
		if(ly_loading_down != null){
			if(ly_loading_down.getVisibility() == View.VISIBLE){
				ly_loading_down.setVisibility(View.GONE);
				loading_down.clearAnimation();
			}
		}
	}
}
