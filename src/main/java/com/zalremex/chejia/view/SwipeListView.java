package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashSet;

/**
 * ListView whose rows swipe left to show what lies behind them (a delete button). A row is a
 * ViewGroup: its first child is the back view, its last child the front view that slides. The
 * front slides until offsetLeft pixels of it remain. A tap on a row closes any open row, or else
 * goes to the listener's onItemClick with the row's list position.
 */
public class SwipeListView extends ListView {

	private static final int ANIMATION_DURATION = 200;

	private PagerEventListener swipeListener;
	private float offsetLeft;
	private final HashSet<Integer> openedPositions = new HashSet<Integer>();
	private final int touchSlop;

	private float downX;
	private float downY;
	private int touchedPosition = INVALID_POSITION;
	private View touchedFront;
	private float frontStartX;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!openedPositions.isEmpty()) {
					closeOpenedItems();
				} else if (swipeListener != null) {
					swipeListener.onItemClick(position);
				}
			}
		});
	}

	public void setSwipeListViewListener(PagerEventListener listener) {
		swipeListener = listener;
	}

	/** Width in pixels of the front view that stays visible when its row is open. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/**
	 * Called by the adapter for each row it binds: puts the front view where the row's state says
	 * (rows are recycled).
	 */
	public void bindItemView(View row, int position) {
		View front = getFrontView(row);
		if (front != null) {
			front.animate().cancel();
			front.setTranslationX(openedPositions.contains(position + getHeaderViewsCount())
					? -getOpenDistance(row) : 0);
		}
	}

	/** Slides every open row closed. */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View front = getFrontView(getChildAt(i));
			if (front != null && front.getTranslationX() != 0) {
				front.animate().translationX(0).setDuration(ANIMATION_DURATION);
			}
		}
		openedPositions.clear();
	}

	/** Rows move when the data changes, so no row stays open. */
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		openedPositions.clear();
	}

	private View getFrontView(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1);
		}
		return null;
	}

	private float getOpenDistance(View row) {
		int width = row.getWidth() > 0 ? row.getWidth() : getWidth();
		return Math.max(0, width - offsetLeft);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchedPosition = pointToPosition((int) downX, (int) downY);
			touchedFront = null;
			if (touchedPosition != INVALID_POSITION) {
				touchedFront = getFrontView(getChildAt(touchedPosition - getFirstVisiblePosition()));
			}
			if (touchedFront != null) {
				frontStartX = touchedFront.getTranslationX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startSwipe(MotionEvent ev) {
		if (!swiping && touchedFront != null) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				if (!openedPositions.contains(touchedPosition)) {
					closeOpenedItems();
				}
				requestDisallowInterceptTouchEvent(true);
			}
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE && !swiping && startSwipe(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		View row = (View) touchedFront.getParent();
		float distance = getOpenDistance(row);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			float x = frontStartX + ev.getX() - downX;
			touchedFront.setTranslationX(Math.max(-distance, Math.min(0, x)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean open = -touchedFront.getTranslationX() > distance / 2;
			touchedFront.animate().translationX(open ? -distance : 0).setDuration(ANIMATION_DURATION);
			if (open) {
				openedPositions.add(touchedPosition);
			} else {
				openedPositions.remove(touchedPosition);
			}
			swiping = false;
			touchedFront = null;
			break;
		}
		return true;
	}
}
