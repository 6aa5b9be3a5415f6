/*
 * Draws a horizontally scrollable 24-hour time scale with one tick per minute, a fixed marker at
 * the view's centre, and bars for recorded and alarm segments, and lets the user drag or fling it
 * to pick a time of day in seconds. Touch and fling deltas build up in mTimeBarMove as pixels.
 * changeMoveAndValue and countMoveEnd turn them into whole minutes added to mTimeValue, clamped to
 * 0..86400, and each step is reported to the ScruListener as start, move or end. onDraw rebuilds
 * the scale around mTimeValue on every frame, and drawScaleLine leaves the leftmost visible tick
 * in leftestValue and leftestPosition so drawInvisiblePart can extend a recording that began
 * off-screen. mTimeValue is static, so every instance and getDateValue share one current time.
 */
package com.zendevo.foscamnvr.userwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.daltavia.nvr.sdk.RecordNode;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class TimeLineView extends View {

    /**
     * Upper clamp for mTimeValue in seconds: 86400 is one full day, so the scale spans 00:00 to
     * 24:00.
     */
    private int mMaxValue = 86400;
    private static final int TIME_INTERVAL = 60;//1分钟
    /**
     * Selected time in seconds since midnight, set by initViewParam or updatePosition and moved by
     * dragging; it is -1 until one of those runs, and being static it is shared by all instances.
     */
    private static long mTimeValue = -1;
    private Paint topPaint;
    private Paint textPaint;
    private Paint transPaint;
    private Paint yellowPaint;
    private Paint redPaint;
    private Paint longShortPaint;
    private float mDensity;
    /**
     * Pixel drag not yet turned into whole minutes; it is positive when the finger has moved left,
     * which moves the scale towards later times.
     */
    private int mTimeBarMove;
    private int mMinVelocity;
    /**
     * Last x seen from a touch event or the fling scroller, used to compute per-event deltas; it
     * is reset to 0 so that a fling, whose scroller starts at x 0, yields correct deltas.
     */
    private int mLastTimeBarX;

    private int mMiddlePosition;
    private int mWidth;
    private Scroller mScroller;
    /**
     * Tick spacing in dp for one minute, multiplied by mDensity wherever pixels are needed; for
     * example, 5dp at density 2 gives 10px per minute.
     */
    private float mLineDivider = 5f;
    private static final int ITEM_HALF_DIVIDER = 5;

    private ScruListener scru_listener;
    private VelocityTracker mVelocityTracker;

    enum State {START, MOVE, END}

    private Paint videoPaint;
    private int top_end = 60;
    /**
     * Time in seconds and x pixel of the leftmost visible tick, written by drawScaleLine and read
     * by drawInvisiblePart.
     */
    private int leftestValue = 0;
    private float leftestPosition = 0;
    /**
     * False until the first draw; it decides whether the scale is drawn before or after the
     * off-screen recording bar.
     */
    private boolean isdrawinvisible = false;

    public TimeLineView(Context context) {
        super(context);
        initPaint();
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initPaint();
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Recorded and alarm segments keyed by an HH:mm string that is compared with each tick's
     * label; an alarm entry is drawn only when the recording map has the same key.
     */
    private HashMap<String, RecordNode> recodeMap;
    private HashMap<String, RecordNode> alarmRecodeMap;

    public interface ScruListener {
        void onScrubbingStart();

        void onScrubbingSide(long move);//触底回调

        void onScrubbingMove(long move);

        void onScrubbingEnd(long move);
    }

    public void setListener(ScruListener listen) {
        scru_listener = listen;
    }

    /**
     * Creates the scroller and paints once per construction; stroke and text sizes given in dp are
     * scaled by mDensity, and the rest are raw pixels. transPaint is fully transparent, so
     * anything drawn with it leaves no mark.
     */
    private void initPaint() {
        mScroller = new Scroller(getContext());
        mDensity = getContext().getResources().getDisplayMetrics().density;

        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        topPaint = new Paint();
        topPaint.setStrokeWidth(2 * mDensity);
        topPaint.setColor(Color.rgb(180, 180, 180));
        longShortPaint = new Paint();
        longShortPaint.setStrokeWidth(7);
        longShortPaint.setColor(Color.rgb(5, 175, 235));
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(12 * mDensity);
        textPaint.setColor(Color.rgb(100, 100, 100));
        transPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        transPaint.setTextSize(16 * mDensity);
        transPaint.setColor(Color.TRANSPARENT);
        yellowPaint = new Paint();
        yellowPaint.setStrokeWidth(6);
        yellowPaint.setColor(Color.rgb(255, 120, 0));
        videoPaint = new Paint();
        videoPaint.setStrokeWidth(8);
        videoPaint.setColor(Color.rgb(162, 219, 239));
        redPaint = new Paint();
        redPaint.setStrokeWidth(8);
        redPaint.setColor(Color.rgb(255, 55, 50));
    }

    /**
     * 初始化默认值和位置,这里可以初始化mLineDivider来定义一格数度之间的间距
     */
    public void initViewParam(int defaultValue) {
        // Resets spacing, time and pending drag, then reports the new time to the listener as a
        // move, whereas updatePosition only redraws.
        mLineDivider = 5f;//初始值.
        mTimeValue = defaultValue;
        invalidate();
        mLastTimeBarX = 0;
        mTimeBarMove = 0;
        notifyScrubState(State.MOVE);
    }

    public void updatePosition(int defaultValue) {
        mTimeValue = defaultValue;
        invalidate();
    }

    public long getValue() {
        return mTimeValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The centre x is where the current time sits and where the marker is drawn; both values
        // stay zero until the first layout.
        mWidth = getWidth();
        mMiddlePosition = mWidth / 2;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On the first frame leftestValue and leftestPosition are not yet computed, so the scale
        // is drawn first to fill them. After that, the off-screen bar is drawn first from the
        // previous frame's values, so the ticks paint over it. The centre marker always goes last,
        // on top.
        if (!isdrawinvisible) {
            drawScaleLine(canvas);
            drawInvisiblePart(canvas);
            isdrawinvisible = true;
            drawMiddleLine(canvas);
        } else {
            drawInvisiblePart(canvas);
            drawScaleLine(canvas);
            drawMiddleLine(canvas);

        }

    }

    private void drawScaleLine(Canvas canvas) {
        canvas.save();
        int width = mWidth;
        int drawCount = 0;
        int top = (int) (top_end * mDensity);
        float textWidth = Layout.getDesiredWidth("0", (TextPaint) textPaint);
        // This runs on every redraw, so the listener hears about reaching either end of the day
        // again on each frame while the value stays at 0 or 86400.
        if ((mTimeValue == 24 * 3600 || mTimeValue == 0) && scru_listener != null) {
            scru_listener.onScrubbingSide(mTimeValue);
        }

        canvas.drawLine(0, 40 * mDensity, width, 40 * mDensity, topPaint);
        // Each pass draws one tick right of the centre and its mirror left of it. drawCount grows
        // by one tick spacing per pass, so the loop runs about width / spacing + 1 times, enough
        // to reach both edges from the centre. Each side's position test skips ticks beyond its
        // edge.
        for (int i = 0; drawCount <= width; i++) {
            float xPosition = width / 2 - mTimeBarMove + (float) i
                    * mLineDivider * mDensity;
            if (xPosition + getPaddingRight() < mWidth) {
                // Tick i on the right is i minutes after mTimeValue; for example, mTimeValue 3600
                // and i 5 give 3900 seconds, labelled 01:05.
                int resultRight = (int) (mTimeValue + i * TIME_INTERVAL);
                String currentTimeRight = stringForTime(String.valueOf(resultRight));
                // Labels ending in 0 mark every tenth minute with a long tick and text, and labels
                // ending in 5 get a shorter tick; all other minutes are drawn with the transparent
                // paint.
                if (currentTimeRight.endsWith("0")) {

                    canvas.drawLine(xPosition, 40 * mDensity, xPosition,
                            52 * mDensity, longShortPaint);
                    if (mTimeValue + i <= mMaxValue) {


                        // Labels continue to 5 minutes past 24:00, so a few ticks beyond the end
                        // of the day are still numbered.
                        if (resultRight <= 24 * 60 * 60 + 5 * 60) {
                            canvas.drawText(currentTimeRight, xPosition - 2 * textWidth,
                                    65 * mDensity, textPaint);
                        } else {
                            canvas.drawText("xx", 0, 0,
                                    transPaint);
                        }
                    }

                } else if (currentTimeRight.endsWith("5")) {
                    canvas.drawLine(xPosition, 40 * mDensity, xPosition,
                            48 * mDensity, longShortPaint);
                } else {
                    canvas.drawLine(xPosition, 40 * mDensity, xPosition,
                            top + 1, transPaint);
                }
                if (recodeMap != null) {
                    if (recodeMap.containsKey(currentTimeRight)) {
                        RecordNode recode = recodeMap.get(currentTimeRight);
                        if (recode != null) {
                            // Bar length is the record's duration in minutes of the day times the
                            // tick spacing, and it is at least one tick wide; for example, 10:00
                            // to 10:07 draws a bar 7 ticks long from here.
                            long min = timeToMin(recode.tmEnd) - timeToMin(recode.tmStart);
                            if (min < 1) {
                                min = 1;
                            }
                            canvas.drawRect(xPosition, 15 * mDensity, xPosition + min * mLineDivider * mDensity, 39 * mDensity, videoPaint);
                        }
                        // The alarm bar is drawn after, and over, the recording bar at the same
                        // place, and only when the recording map also has this key.
                        if (alarmRecodeMap != null) {
                            if (alarmRecodeMap.containsKey(currentTimeRight)) {
                                RecordNode alarmrecode = alarmRecodeMap.get(currentTimeRight);
                                if (alarmrecode != null) {
                                    long minalarm = timeToMin(alarmrecode.tmEnd) - timeToMin(alarmrecode.tmStart);
                                    if (minalarm < 1) {
                                        minalarm = 1;
                                    }
                                    canvas.drawRect(xPosition, 15 * mDensity, xPosition + minalarm * mLineDivider * mDensity, 39 * mDensity, redPaint);
                                }
                            }
                        }
                    }
                }

            }

            // Mirror tick, i minutes before mTimeValue, on the left side.
            xPosition = width / 2 - mTimeBarMove - (float) i * mLineDivider
                    * mDensity;
            if (xPosition > getPaddingLeft()) {
                // Drops any seconds so that mTimeValue stays on a whole minute and the left labels
                // line up with the ticks; this changes the stored value during drawing.
                mTimeValue = mTimeValue - mTimeValue % 60;
                String currentTimeLeft = stringForTime(String.valueOf(mTimeValue - i * TIME_INTERVAL));
                // These are overwritten on each visible pass, so after the loop they hold the
                // leftmost tick that lies right of the left padding.
                leftestValue = (int) (mTimeValue - i * TIME_INTERVAL);
                leftestPosition = xPosition;
                if (currentTimeLeft.endsWith("0")) {

                    canvas.drawLine(xPosition, 40 * mDensity, xPosition,
                            52 * mDensity, longShortPaint);
                    if (mTimeValue - i >= 0) {
                        // Negative times format with a minus sign (for example, -60 gives 00:-1),
                        // so only labels without one and of at most five characters are drawn.
                        if ((currentTimeLeft.length() < 6)
                                && !currentTimeLeft.contains("-")) {
                            canvas.drawText(currentTimeLeft, xPosition - 2
                                            * textWidth, 65 * mDensity,
                                    textPaint);
                        } else {
                            canvas.drawText("xx", 0, 0,
                                    transPaint);
                        }
                    }

                } else if (currentTimeLeft.endsWith("5")) {
                    canvas.drawLine(xPosition, 40 * mDensity, xPosition,
                            48 * mDensity, longShortPaint);
                } else {
                    canvas.drawLine(xPosition, 40 * mDensity, xPosition,
                            top + 1, transPaint);
                }
                if (recodeMap != null) {
                    if (recodeMap.containsKey(currentTimeLeft)) {
                        RecordNode recode = recodeMap.get(currentTimeLeft);
                        if (recode != null) {
                            long min = timeToMin(recode.tmEnd) - timeToMin(recode.tmStart);
                            if (min < 1) {
                                min = 1;
                            }
                            canvas.drawRect(xPosition, 15 * mDensity, xPosition + min * mLineDivider * mDensity, 39 * mDensity, videoPaint);
                        }
                        if (alarmRecodeMap != null) {
                            if (alarmRecodeMap.containsKey(currentTimeLeft)) {
                                RecordNode alarmrecode = alarmRecodeMap.get(currentTimeLeft);
                                if (alarmrecode != null) {
                                    long minalarm = timeToMin(alarmrecode.tmEnd) - timeToMin(alarmrecode.tmStart);
                                    if (minalarm < 1) {
                                        minalarm = 1;
                                    }
                                    canvas.drawRect(xPosition, 15 * mDensity, xPosition + minalarm * mLineDivider * mDensity, 39 * mDensity, redPaint);
                                }
                            }
                        }
                    }
                }
            }
            // The compound assignment narrows back to int on each pass, so with a 7.5px spacing
            // drawCount goes 7, 14, 21.
            drawCount += mLineDivider * mDensity;
        }
        // 还原所有状态
        canvas.restore();
    }


    /**
     * 绘制中间线
     */
    private void drawMiddleLine(Canvas canvas) {
        // Highlights the baseline from the left edge to the centre and draws the yellow pin with a
        // round head at the centre, which marks mTimeValue.
        int top = (int) (40 * mDensity);
        canvas.save();
        int scroolTo = mMiddlePosition;

        canvas.drawLine(0, top, scroolTo, top,
                longShortPaint);
        // 画中间竖线
        canvas.drawLine(scroolTo, 4 * mDensity, scroolTo, top,
                yellowPaint);
        canvas.drawCircle(scroolTo, 4 * mDensity, 4 * mDensity,
                yellowPaint);

        canvas.restore();
    }

    /**
     * 录像不可见部分的可视化
     */
    public void drawInvisiblePart(Canvas canvas) {
        // Draws a bar for a recording that started left of the visible scale, since drawScaleLine
        // only draws bars from the tick whose label matches a key. It uses the first map entry, in
        // HashMap iteration order, whose span in seconds of day contains leftestValue.
        if (recodeMap != null) {
            for (Map.Entry<String, RecordNode> entry : recodeMap.entrySet()) {

                if (recodeMap != null) {
                    if (recodeMap.containsKey(entry.getKey())) {
                        RecordNode recode = entry.getValue();
                        // Minutes of day times 60 give seconds of day, which can be compared with
                        // leftestValue.
                        int startleft = (int) timeToMin(recode.tmStart) * 60;
                        int endleft = (int) timeToMin(recode.tmEnd) * 60;

                        if (leftestValue < startleft || leftestValue > endleft) {
                            continue;
                        }

                        // Remaining minutes from the leftmost tick to the record end, at least 1;
                        // for example, leftestValue 3600 and end 3900 give 300 seconds and a bar 5
                        // ticks long.
                        long time = endleft - leftestValue;

                        float skip = (float) Math.ceil(time / 60);
                        if (skip < 1) skip = 1f;
                        float rectLeft;
                        // Starts the bar 5 px left of the leftmost tick when that stays on screen,
                        // so it reaches towards the edge.
                        if (leftestPosition - 5 > 0) {
                            rectLeft = leftestPosition - 5;
                        } else {
                            rectLeft = leftestPosition;
                        }
                        canvas.drawRect(rectLeft, 15 * mDensity, leftestPosition + skip * mLineDivider * mDensity, 39 * mDensity, videoPaint);

                        if (alarmRecodeMap != null) {
                            if (alarmRecodeMap.containsKey(entry.getKey())) {
                                RecordNode alarmrecode = alarmRecodeMap.get(entry.getKey());
                                if (alarmrecode != null) {
                                    int vvstartleft = (int) timeToMin(alarmrecode.tmStart);
                                    int vvendleft = (int) timeToMin(alarmrecode.tmEnd);
                                    // If the matching alarm does not cover leftestValue, the
                                    // method returns without drawing any further entry.
                                    if (leftestValue < vvstartleft * 60 || leftestValue > vvendleft * 60) {
                                        return;
                                    }
                                    int minalarm = vvendleft - vvstartleft;
                                    if (minalarm < 1) {
                                        minalarm = 1;
                                    }
                                    // Unlike the recording bar, this one spans the whole alarm
                                    // duration, measured from rectLeft.
                                    canvas.drawRect(rectLeft, 15 * mDensity, rectLeft
                                            + minalarm * mLineDivider * mDensity, 39 * mDensity, redPaint);
                                }
                            }
                        }
                        // Only one off-screen recording bar is drawn per frame.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Passing false makes the next frame use the first-frame order again, drawing the scale before
     * the off-screen bar.
     */
    public void setIsDrawInvisible(boolean isdraw) {
        isdrawinvisible = isdraw;
    }

    /**
     * Feeds every event to one VelocityTracker created on first touch. Down stops any fling and
     * starts a new drag, and move turns the finger's x delta into time steps. Up or cancel rounds
     * off the remainder, may start a fling, reports the end and returns false.
     */
    @SuppressLint("Recycle")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        int action = event.getAction();
        int xPosition = (int) event.getX();
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastTimeBarX = xPosition;
                mTimeBarMove = 0;//重新初始化坐标点
                notifyScrubState(State.START);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes the delta positive, which moves the scale to later
                // times.
                mTimeBarMove += (mLastTimeBarX - xPosition);
                changeMoveAndValue();
                notifyScrubState(State.MOVE);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                countMoveEnd();
                countVelocityTracker(event);
                notifyScrubState(State.END);
                return consumed;
        }

        // Stored after down and move only; up and cancel return early, and countMoveEnd sets it to
        // 0 for the fling.
        mLastTimeBarX = xPosition;
        return true;
    }

    private void countVelocityTracker(MotionEvent event) {

        // Velocity is in pixels per second. A fling starts only above the platform's minimum fling
        // speed and runs from x 0 with no bounds, and computeScroll feeds its positions back as
        // drag deltas.
        mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity = mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity) {
            mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, 0, 0);
        }
    }

    private void changeMoveAndValue() {
        // Converts whole ticks of pending drag into minutes, truncating towards zero and keeping
        // the remainder; for example, with 10 px per tick, 23 px pending adds 120 seconds and
        // leaves 3 px. Reaching either end clamps the time, drops the remainder and stops any
        // fling.
        int tValue = (int) (mTimeBarMove / (mLineDivider * mDensity));
        if (Math.abs(tValue) > 0) {
            mTimeValue += tValue * TIME_INTERVAL;
            mTimeBarMove -= tValue * mLineDivider * mDensity;
            if (mTimeValue <= 0 || mTimeValue > mMaxValue) {
                mTimeValue = mTimeValue <= 0 ? 0 : mMaxValue;
                mTimeBarMove = 0;
                mScroller.forceFinished(true);
            }
        }
        postInvalidate();
    }

    @SuppressLint("DefaultLocale")
    private void countMoveEnd() {
        // Rounds the leftover drag to the nearest tick (with a 10 px spacing, 6 px adds one minute
        // and 4 px adds none), then clamps to 0..86400 and clears the drag state.
        int roundMove = Math.round(mTimeBarMove / (mLineDivider * mDensity));
        mTimeValue += roundMove * TIME_INTERVAL;
        mTimeValue = mTimeValue > 0 ? mTimeValue : 0;
        mTimeValue = mTimeValue > mMaxValue ? mMaxValue : mTimeValue;

        mLastTimeBarX = 0;
        mTimeBarMove = 0;
        postInvalidate();
    }

    /**
     * 通知当前状态
     */
    private void notifyScrubState(State state) {
        if (scru_listener != null) {
            switch (state) {
                case START:
                    scru_listener.onScrubbingStart();
                    break;
                case MOVE:
                    scru_listener.onScrubbingMove(mTimeValue);
                    break;
                case END:
                    scru_listener.onScrubbingEnd(mTimeValue);
                    break;
            }
        }
    }

    /**
     * 快速滑动
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs during a fling. While the scroller moves, each new x is applied like a drag move;
        // when it reaches its final x, the value is rounded and the end is reported.
        if (mScroller.computeScrollOffset()) {
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                countMoveEnd();
                notifyScrubState(State.END);
            } else {
                int xPosition = mScroller.getCurrX();
                mTimeBarMove += (mLastTimeBarX - xPosition);
                changeMoveAndValue();
                mLastTimeBarX = xPosition;
                notifyScrubState(State.MOVE);
            }
        }
    }


    public void setCloudVideoMap(HashMap<String, RecordNode> videoMap, HashMap<String, RecordNode> alarmRecodeMap) {
        this.recodeMap = videoMap;
        this.alarmRecodeMap = alarmRecodeMap;
        invalidate();
    }

    /**
     * Passes the shared mTimeValue through DateAndTimeUtils.secForTime and then dateToSecond, and
     * returns the result.
     */
    public static long getDateValue() {
        return DateAndTimeUtils.dateToSecond(
                DateAndTimeUtils.secForTime(mTimeValue));
    }

    /**
     * Formats seconds since midnight as HH:mm without wrapping the hours, so 3900 gives 01:05 and
     * 86400 gives 24:00; the input is parsed from a decimal string.
     */
    private static String stringForTime(String mill) {
        long millis = Long.parseLong(mill);
        int hour = (int) (millis / 3600);
        int minutes = (int) ((millis / 60) % 60);
        return String.format("%02d:%02d", hour, minutes).toString();
    }

    /**
     * 将秒级时间戳转换为当天的分钟数 (HH * 60 + mm)
     */
    private long timeToMin(long time) {
        // Formats epoch seconds in the default time zone as HHmm and returns hours times 60 plus
        // minutes, dropping the date; for example, 13:45 local time gives 825.
        SimpleDateFormat formatter = new SimpleDateFormat("HHmm", Locale.US);
        Date curDate = new Date(time * 1000);
        String formatted = formatter.format(curDate);
        long hour = Integer.parseInt(formatted.substring(0, 2)) * 60;
        long min = Integer.parseInt(formatted.substring(2));
        return hour + min;
    }
}
