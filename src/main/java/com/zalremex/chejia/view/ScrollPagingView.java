package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that reports paging events (idle, top reached, bottom reached) through
 * PagerScrollListener and moves to a page once the row animations counted in pendingRequests have
 * ended. While the user drags, moving to a page is held back (scrolling is disabled) and a
 * pending move is dropped.
 */
public class ScrollPagingView extends ListView {

	public interface PagingListener {
		void onIdle();

		void onReachTop();

		void onReachBottom();
	}

	PagingListener pagingListener;
	boolean loadPending;
	boolean userScrolling;
	int scrollPosition = -1;
	int pendingRequests;
	private boolean scrollEnabled = true;

	public ScrollPagingView(Context context) {
		this(context, null);
	}

	public ScrollPagingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new PagerScrollListener(this));
	}

	public void setPagingListener(PagingListener listener) {
		pagingListener = listener;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	/** Drops a page move that waited while scrolling was off. */
	void flushPending() {
		loadPending = false;
	}

	/** Moves to the row at position, or marks the move pending while scrolling is off. */
	void loadPage(int position) {
		if (scrollEnabled) {
			scrollPosition = position;
			setSelection(position);
		} else {
			loadPending = true;
		}
	}
}
