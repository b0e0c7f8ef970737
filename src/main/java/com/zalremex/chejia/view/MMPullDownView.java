package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Container around a list: pulling down while the list is at its top reveals a loading header;
 * releasing it fully revealed asks the refresh listener for more (older) data. While
 * isCloseTopAllowRefersh is set, a pull only bounces back.
 */
public class MMPullDownView extends LinearLayout {

	/** 0: the refresh (top) listener runs next, 1: the load-more (bottom) listener. */
	int scrollType = -1;
	Action refreshListener;
	Action loadMoreListener;
	View topView;
	View bottomView;
	/** Scroll positions kept after a load: the header or footer hidden. */
	int topScrollY;
	int bottomScrollY;

	private final PullDownHandler handler = new PullDownHandler(this);
	private Scrollable topListener;
	private Validator bottomListener;
	private boolean closeTopAllowRefresh;
	private boolean loading;
	private final int topViewHeight;
	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean pulling;
	private boolean initialScrollDone;

	public MMPullDownView(Context context) {
		this(context, null);
	}

	public MMPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		topViewHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		FrameLayout header = new FrameLayout(context);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		header.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		topView = header;
		bottomView = new View(context);
		bottomView.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(topView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, topViewHeight));
		addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		topScrollY = topViewHeight;
		bottomScrollY = topViewHeight;
	}

	/** Whether the loading header is there at all. */
	public void setTopViewInitialize(boolean initialize) {
		topView.setVisibility(initialize ? View.VISIBLE : View.INVISIBLE);
	}

	/** True when there is nothing more to load: pulling then only bounces. */
	public void setIsCloseTopAllowRefersh(boolean close) {
		closeTopAllowRefresh = close;
	}

	public void setHasbottomViewWithoutscroll(boolean hasBottom) {
		bottomView.setVisibility(hasBottom ? View.VISIBLE : View.GONE);
	}

	public void setOnRefreshAdapterDataListener(Action listener) {
		refreshListener = listener;
	}

	public void setOnListViewTopListener(Scrollable listener) {
		topListener = listener;
	}

	public void setOnListViewBottomListener(Validator listener) {
		bottomListener = listener;
	}

	public int getTopViewHeight() {
		return topViewHeight;
	}

	/**
	 * The list came to rest at its top: load more right away unless there is nothing more.
	 */
	public void onScrollTop() {
		if (!closeTopAllowRefresh && !loading && refreshListener != null) {
			startRefresh();
		}
	}

	private void startRefresh() {
		loading = true;
		scrollType = 0;
		scrollTo(0, 0);
		handler.sendEmptyMessage(0);
	}

	/** After a load: nothing pending, the header hidden. */
	void resetState() {
		scrollType = -1;
		loading = false;
		pulling = false;
		scrollTo(0, topViewHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the list fills the whole height; the header lies above it, scrolled out of sight
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != topView && child != bottomView) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				params.height = height;
				params.weight = 0;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!initialScrollDone) {
			initialScrollDone = true;
			scrollTo(0, topViewHeight);
		}
	}

	private boolean listAtTop() {
		return topListener == null || topListener.canScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!loading && ev.getY() - downY > touchSlop && listAtTop()) {
				pulling = true;
				lastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// the header follows the finger at half speed
			int pulled = (int) ((ev.getY() - downY) / 2);
			scrollTo(0, Math.max(0, topViewHeight - pulled));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (getScrollY() == 0 && !closeTopAllowRefresh && topView.getVisibility() == View.VISIBLE) {
				startRefresh();
			} else {
				scrollTo(0, topViewHeight);
			}
			break;
		}
		return true;
	}
}
