/*
 * Draws the adapter's items as a column of rows centred on currentItem, with the current row over
 * a highlight drawable in black and the rest in gray. A drag adds to scrollingOffset; each time it
 * passes half a row, currentItem moves by one and a row's height is taken back off, so the text
 * follows the finger. On release the offset returns to 0. setCurrentItem is where the index is
 * wrapped or clamped, the content description updated and the change listeners called.
 */
package com.zendevo.foscamnvr.userwidget.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisania.nvrviewer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items; the one in the middle is the current item. Drag to
 * turn it, or tap an item above or below the middle to bring it there.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	/**
	 * Rows the view asks for in onMeasure; drawing covers one more above and below.
	 */
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private String label = null;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Drawable centerDrawable;
	private int itemHeight;
	private int touchSlop;

	/** Drag distance not yet turned into items; positive when the items moved down. */
	private int scrollingOffset = 0;
	private float downY, lastY;
	private boolean isScrolling = false;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(Color.GRAY);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(itemsPaint);
		valuePaint.setColor(Color.BLACK);
		// A row is twice the text size: 18 sp at density 2 is 36 px, so rows are 72 px and five
		// rows need 360 px.
		itemHeight = (int) (textSize * 2);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		int count = getItemsCount();
		// Keeps the current item inside a shorter list. With an empty adapter, setCurrentItem
		// returns at once and the index stays as it was.
		if (currentItem >= count) {
			setCurrentItem(count - 1);
		}
		updateDescription();
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** Text drawn after the current item, e.g. a unit. */
	public void setLabel(String label) {
		this.label = label;
		updateDescription();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (wrapped when cyclic, else kept in range) and tells the
	 * changing listeners.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Wraps negatives too: index -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners hear only real changes, with the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			updateDescription();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** The item's text, or null when index lies outside a wheel that is not cyclic. */
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	/** The current item is also the view's description, so it can be read without drawing. */
	private void updateDescription() {
		String text = getItemText(currentItem);
		setContentDescription(text == null ? null : (label == null ? text : text + label));
	}

	private boolean canMove(int step) {
		// A cyclic wheel can always move; otherwise the target index must exist.
		return isCyclic || (currentItem + step >= 0 && currentItem + step < getItemsCount());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		if (maxLength <= 0) {
			maxLength = 4;
		}
		if (label != null) {
			maxLength += label.length();
		}
		// Width fits maxLength plus two characters the width of "0". An adapter without a positive
		// length counts as 4, so 4 plus label "h" gives 7 widths.
		int width = (int) (itemsPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);

		// Shifts the baseline so the text sits centred on each row's middle line.
		float textOffset = -(valuePaint.ascent() + valuePaint.descent()) / 2;
		// With 5 visible rows half is 3, so offsets -3..3 are drawn and a row already shows as it
		// slides in during a drag.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				if (i == 0 && label != null) {
					text = text + label;
				}
				float y = centerY + i * itemHeight + scrollingOffset + textOffset;
				canvas.drawText(text, centerX, y, i == 0 ? valuePaint : itemsPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed without effect while the wheel is disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			isScrolling = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling && Math.abs(y - downY) > touchSlop) {
				isScrolling = true;
				// The wheel follows the finger from where it went down.
				lastY = downY;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (isScrolling) {
				scrollingOffset += (int) (y - lastY);
				// Dragging down brings earlier items to the middle.
				while (scrollingOffset > itemHeight / 2 && canMove(-1)) {
					// With 72 px rows, an offset of 80 passes 36, becomes 8 and moves one item
					// back. A long move can step several items in one event.
					scrollingOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (scrollingOffset < -itemHeight / 2 && canMove(1)) {
					scrollingOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				// At a non-cyclic end the offset may not pull past the first or last item, so the
				// wheel stops there.
				if (!canMove(-1)) {
					scrollingOffset = Math.min(scrollingOffset, 0);
				}
				if (!canMove(1)) {
					scrollingOffset = Math.max(scrollingOffset, 0);
				}
				invalidate();
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A tap picks the row under it: at y 250 in a 360 px view, (250 - 180) / 72 rounds
				// to 1, which selects the next item.
				setCurrentItem(currentItem + Math.round((y - getHeight() / 2f) / itemHeight));
			}
			// The partial row left from a drag is dropped, so the wheel snaps to the current item.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
