// Stand-in for the pull-to-refresh widget library (vendor copy in com.iss.view.pulltorefresh),
// which can't be had: a layout that wraps one refreshable view and reports pulls to a listener.
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final int SMOOTH_SCROLL_DURATION_MS = 200;
	private final T refreshableView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private boolean refreshing;
	private float downY;
	// The direction of the pull under way: 1 from the start, -1 from the end, 0 none.
	private int pullDirection;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	/**
	 * Starts a refresh as a pull from the start would, or, when the mode allows only the end, as a
	 * pull from the end; as in the library, the listener is called on the main looper once the
	 * header has scrolled into view (its 200 ms smooth scroll).
	 */
	public final void setRefreshing() {
		if (!refreshing) {
			startRefresh(mode.permitsPullFromStart() ? 1 : mode.permitsPullFromEnd() ? -1 : 0, SMOOTH_SCROLL_DURATION_MS);
		}
	}

	private void startRefresh(final int direction, long delay) {
		if (direction == 0) {
			return;
		}
		refreshing = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (refreshListener == null) {
					return;
				}
				if (direction > 0) {
					refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				} else {
					refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}
		}, delay);
	}

	private boolean atStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	private boolean atEnd() {
		if (refreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) refreshableView;
			if (list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1) {
				return !refreshableView.canScrollVertically(1);
			}
			return false;
		}
		return !refreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (dy > touchSlop && mode.permitsPullFromStart() && atStart()) {
				pullDirection = 1;
			} else if (-dy > touchSlop && mode.permitsPullFromEnd() && atEnd()) {
				pullDirection = -1;
			}
			return pullDirection != 0;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pullDirection == 0) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			// The pull counts once it went a quarter of the view's height.
			if (Math.abs(event.getY() - downY) * 4 >= getHeight()) {
				startRefresh(pullDirection, 0);
			}
			pullDirection = 0;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			pullDirection = 0;
		}
		return true;
	}
}
