/*
 * Stacks a header, a tab bar and a pager vertically and scrolls the whole stack with scrollTo, so
 * dragging up hides the header until the tab bar reaches the top. offsetY holds the negated scroll
 * position: 0 shows the full header, -headerTotalHeight shows only the tab and pager, and positive
 * values are a damped pull past the top. A drag starts only when the PullReadyCallback agrees. On
 * release, onDragEnd picks snapBack, snapOpen or snapClosed. These animate either through a
 * Scroller read in computeScroll or through a SmoothScroller posted on animation frames.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zalremex.chechong.R;
import com.zalremex.logging.DebugLog;
import com.iss.view.pulltorefresh.AnimationCompat;

public class ApprDetailView extends LinearLayout {

	interface ScrollEndCallback {
		void onScrollEnd();
	}

	/**
	 * Animates the scroll from fromY to toY. It reposts itself on each animation frame until it
	 * lands on toY or is stopped, and then runs the end callback.
	 */
	final class SmoothScroller implements Runnable {
		private final long durationMs;
		private final Interpolator interpolator;
		private final int fromY;
		private boolean running = true;
		private long startTime = -1;
		private final int toY;
		private int lastOffset = -1;
		private ScrollEndCallback endCallback;

		public SmoothScroller(int fromY, int toY, long durationMs,
				ScrollEndCallback endCallback) {
			this.fromY = fromY;
			this.toY = toY;
			this.interpolator = smoothInterpolator;
			this.durationMs = durationMs;
			this.endCallback = endCallback;
		}

		@Override
		public void run() {
			/**
			 * Only set startTime if this is the first time we're starting,
			 * else actually calculate the Y delta
			 */
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {
				/**
				 * We do do all calculations in long to reduce software float
				 * calculations. We use 1000 as it gives us good accuracy and
				 * small rounding errors
				 */
				long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / durationMs;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				// The offset eases from fromY toward toY. For example, from 0 to 400 at halfway,
				// the decelerating curve gives 0.75, deltaY = -300, and the scroll lands at 300.
				final int deltaY = Math.round((fromY - toY)
						* interpolator.getInterpolation(normalizedTime / 1000f));
				lastOffset = fromY - deltaY;
				scrollTo(0, lastOffset);
			}
			// Once normalized time reaches 1000, the offset equals toY exactly, and that ends the
			// loop.
			if (running && (toY != lastOffset)) {
				AnimationCompat.postOnAnimation(ApprDetailView.this, this);
			} else {
				if (endCallback != null) {
					endCallback.onScrollEnd();
				}
			}
		}

		public void stop() {
			this.running = false;
			removeCallbacks(this);
		}
	}

	public interface PullReadyCallback{
		boolean isReadyForPull();
	}

	public LinearLayout header;
	public View tabView;
	public ApprDetaiPagerView pagerView;

	public ApprDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private String logTag="TAG";

	private int tabHeight;
	private int pagerHeight;
	private int headerTotalHeight;
	private int totalHeight;
	private PullReadyCallback pullCallback;
	private void init() {
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		header = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.appr_header, null);
		addView(header);
		tabView = LayoutInflater.from(getContext()).inflate(R.layout.appr_tab,null);
		addView(tabView);

		pagerView = new ApprDetaiPagerView(getContext());
		pagerView.setId(R.id.pager);
		addView(pagerView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// dragSlop, five touch slops, is how far a drag must pass a resting position before
		// release moves the header. pullThreshold, 100dp, caps the pull past the top.
		touchSlop = configuration.getScaledTouchSlop();
		dragSlop = touchSlop * 5;
		float density = getResources().getDisplayMetrics().density;
		pullThreshold  = 100 * density;
		decelerator = new DecelerateInterpolator();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	private int dragSlop;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		//---处理头部
		int hh = 0;
		// The header height is the sum of its children's heights, each measured at the header's
		// width with unbounded height. For example, children of 300 and 120 give 420.
		for (int i=0;i<header.getChildCount();i++) {
			View view = header.getChildAt(i);
			view.measure(MeasureSpec.makeMeasureSpec(header.getMeasuredWidth(),MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(header.getMeasuredHeight(),MeasureSpec.UNSPECIFIED));
			hh += view.getMeasuredHeight();
			DebugLog.debug("child="+i+"; hh="+hh);
		}
		this.headerTotalHeight = hh;
		//---处理tab
		tabHeight = tabView.getMeasuredHeight();
		totalHeight = headerTotalHeight+ tabHeight;
		// The pager gets the full height minus the tab, so once the header is scrolled away the
		// tab and pager fill the view exactly.
		pagerHeight = MeasureSpec.getSize(heightMeasureSpec) - tabHeight;
		pagerView.measure( MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(pagerHeight,MeasureSpec.EXACTLY));
		measureChild(pagerView,MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(pagerHeight,MeasureSpec.EXACTLY));
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width= MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width,height );
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		int currentTop =0;
		// Children are stacked from top 0 as header, tab, pager. Scrolling by headerTotalHeight
		// brings the tab to the top.
		int currentBottom = currentTop + headerTotalHeight;
		header.layout(0,currentTop, w, currentBottom);
		currentTop = currentTop+ headerTotalHeight;
		currentBottom = currentBottom+ tabView.getMeasuredHeight();
		tabView.layout(0,currentTop,w,currentBottom);
		currentTop = currentTop + tabView.getMeasuredHeight();
		currentBottom = currentBottom +pagerHeight;
		pagerView.layout(0,currentTop,w,currentBottom);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// On cancel or up the drag ends and the event is not taken.
		if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
			cancelDrag();
			return false;
		}
		if (((event.getAction() != MotionEvent.ACTION_CANCEL) && (event.getAction() != MotionEvent.ACTION_UP))
				&& (event.getAction() != MotionEvent.ACTION_DOWN) && isBeingDragged) {
			return true;
		}

		pointerId = android.support.v4.view.MotionEventCompat.getPointerId(event, android.support.v4.view.MotionEventCompat.getActionIndex(event));
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (!checkPullReady()) {
					break;
				}

				float y = event.getY();
				float x = event.getX();
				final float diff, oppositeDiff, absDiff;

				diff = y - lastY;
				oppositeDiff = x - lastX;

				absDiff = Math.abs(diff);
				// A move starts a drag only when it goes past touchSlop and is more vertical than
				// horizontal.
				if (absDiff <= touchSlop || absDiff <= Math.abs(oppositeDiff)) {
					break;
				}
				// A downward drag needs the header partly hidden (offsetY < 0), and an upward drag
				// needs some header still showing (offsetY > -headerTotalHeight).
				if (diff >= 1f & canScrollDown()) {
					lastY = y;
					lastX = x;
					isBeingDragged = true;

				} else if (diff <= -1f && canScrollUp()) {
					lastY = y;
					lastX = x;
					isBeingDragged = true;

				}
				if (isBeingDragged) {
					// Syncs offsetY with the real scroll and stops any running snap before
					// onTouchEvent takes over.
					stopAtCurrentScroll();
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (!scroller.isFinished()) {
					scroller.forceFinished(true);
				}

				if (checkPullReady()) {
					lastY = downY = event.getY();
					lastX = downX = event.getX();

					isBeingDragged = false;

				}
				scrollState = 0;
				break;
			}

		}
		return isBeingDragged;

	}

	private void cancelDrag() {
		isBeingDragged = false;
	}

	private float downY;
	private float downX;
	private float lastX;
	private float lastY;
	private int touchSlop;
	private boolean isBeingDragged;
	private boolean checkPullReady() {
		if (this.pullCallback != null) {
			return this.pullCallback.isReadyForPull();
		}
		return false;
	}

	private boolean canScrollUp() {
		return offsetY> -headerTotalHeight;
	}

	private boolean canScrollDown() {
		return offsetY < 0;
	}

	/**
	 * Null is ignored and keeps the previous callback.
	 */
	public void setIsReadyForPull(PullReadyCallback ready) {
		Log.e(logTag, "IsReadyForPull=" + ready);
		if (ready != null) {
			this.pullCallback = ready;
		}
	}

	private Scroller scroller;

	private int pointerId;
	private int activePointerId;
	private int scrollState;
	private VelocityTracker velocityTracker;
	private float deltaY;
	private float offsetY;
	private float pullThreshold;
	private DecelerateInterpolator decelerator;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		pointerId = android.support.v4.view.MotionEventCompat.getPointerId(event, android.support.v4.view.MotionEventCompat.getActionIndex(event));
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Only this first pointer's moves scroll the view.
			activePointerId = android.support.v4.view.MotionEventCompat.getPointerId(event, 0);
			lastY = event.getY();
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			stopAtCurrentScroll();
			scrollState = 0;
			isBeingDragged = false;
			// fall through

		case MotionEvent.ACTION_MOVE: {

			// A down event reaches here with lastY just set, so deltaY is 0. Returning true keeps
			// the rest of the gesture coming here.
			if (pointerId == activePointerId) {
				scrollState = 2;
				deltaY = event.getY() - lastY;
				lastY = event.getY();
				// Past the fully collapsed position the offset is clamped and this move's delta is
				// dropped.
				if (offsetY < -headerTotalHeight) {
					offsetY = -headerTotalHeight;
					scrollTo(0, headerTotalHeight);
					return true;
				}
				if (offsetY > 0){
					// The pull past the top is damped. With the default decelerate curve the
					// factor is (1 - p)², so with a 300px threshold and a 150px offset, p is 0.5
					// and a 20px move adds only 5px.
					offsetY = Math.min(offsetY,pullThreshold);
					float pcnt = offsetY/pullThreshold;
					DebugLog.debug("pcnt="+pcnt);
					float deFactor = 1-decelerator.getInterpolation(pcnt);
					DebugLog.debug("deFactor="+deFactor);
					deltaY = deltaY*deFactor;
					offsetY +=deltaY;
					scrollTo(0, Math.round(-offsetY));
					return true;
				}
				offsetY += deltaY;
				scrollTo(0, Math.round(-offsetY));
				return true;
			}
			return false;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:

			onDragEnd(event);
			isBeingDragged = false;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		}
		return false;
	}

	/**
	 * A positive offset always springs back to 0. Otherwise, a closed header opens only when
	 * dragged more than dragSlop above 0, and an open one closes only when pulled more than
	 * dragSlop below -headerTotalHeight; smaller moves stay where the finger left them. With
	 * dragSlop 40 and a 420 header: closed at -50 opens, open at -370 closes, and open at -400
	 * opens fully again.
	 */
	private boolean onDragEnd(MotionEvent event) {
		if (offsetY>0) {
			snapBack();
		}else if (!headerOpen) {
			if (offsetY > -dragSlop) {

			}else if (offsetY < -dragSlop) {
				snapOpen();
			}
		}else {
			if (offsetY < dragSlop-headerTotalHeight) {
				snapOpen();
			}else if (offsetY > dragSlop-headerTotalHeight) {
				snapClosed();
			}
		}
		isBeingDragged = false;
		return true;
	}

	private int minFlingVelocity;
	private int maxFlingVelocity;
	/**
	 * 回弹至默认位置
	 */
	private void snapBack() {
		headerOpen = false;
//		标准的几种插值器：
//		1）AccelerateDecelerateInterpolator 在动画的开始与结束的地方速率改变比较慢，在中间的时候加速
//		2）AccelerateInterpolator            在动画开始的地方速率改变比较慢，然后开始加速
//		3）DecelerateInterpolator              在动画开始的地方快然后慢
//		4）LinearInterpolator                     以常量速率改变
//		5）AnticipateInterpolator             开始的时候向后然后向前甩
//		6）AnticipateOvershootInterpolator   开始的时候向后然后向前甩一定值后返回最后的值
//		7）OvershootInterpolator               向最后的值副向甩一定值后返回最后的值
//		8）BounceInterpolator                  动画结束的时候弹起
//		9）CycleInterpolator                   动画循环播放特定的次数，速率改变沿着正弦曲线
		scroller = new Scroller(getContext() ,new AccelerateDecelerateInterpolator());
		// The Scroller runs currY from 0 to -|offsetY| over one second. computeScroll subtracts it
		// from scrollRemaining, so the scroll rises from -offsetY back to 0, for example from -90
		// to 0.
		scroller.startScroll(0,0,0,-(int) Math.abs(offsetY),1000);
		this.scrollRemaining = -offsetY;
		postInvalidate();
		offsetY = 0;

	}

	private boolean headerOpen;

	/**滚动提示计算**/
	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				float remaining = scrollRemaining - scroller.getCurrY();
				int y = (int) Math.min(remaining, 0);
				DebugLog.debug("mScroller.getCurrY()=" + scroller.getCurrY());
				scrollTo(0, y);
				postInvalidate();
			}
		}
	}

	private float scrollRemaining;

	private void snapOpen() {
		// Animates only when header, tab, dragSlop and the current offset add up to less than the
		// view height. For example, 420 + 100 + 40 - 1600 - 60 is negative, so it scrolls to 420
		// in 400ms. Otherwise nothing moves and headerOpen is unchanged.
		float tmp = headerTotalHeight+ tabHeight+dragSlop - getHeight()+ offsetY;
		if (tmp < 0) {
			startOffset = (int) -offsetY;
			smoothScrollTo(headerTotalHeight, 400, 0, null);
			offsetY = -headerTotalHeight;
			headerOpen = true;
		}
	}

	private void snapClosed() {
		startOffset = (int) -offsetY;
		// Closing targets 0 unless header and tab together are taller than the view. Then the
		// scroll stops at the excess, so the tab's bottom meets the view's bottom.
		int newY = Math.max(0, headerTotalHeight + tabHeight
				- getHeight());
		smoothScrollTo(newY, 300, 0, null);
		offsetY = -newY;
		headerOpen = false;
	}

	private int startOffset;

	private SmoothScroller smoothScroller;
	private DecelerateInterpolator smoothInterpolator;
	/**
	 * A finger takes over: a running open or close animation stops, and offsetY follows the
	 * scroll position where it stopped.
	 */
	private void stopAtCurrentScroll() {
		if (smoothScroller != null) {
			smoothScroller.stop();
		}
		offsetY = -getScrollY();
	}

	private final void smoothScrollTo(int newY, long duration, long delayMillis, ScrollEndCallback listener) {
		if (this.smoothScroller != null) {
			this.smoothScroller.stop();
		}
		// This must run before the SmoothScroller is built, because its constructor copies this
		// interpolator.
		if (smoothInterpolator == null) {
			smoothInterpolator = new DecelerateInterpolator();
		}
		this.smoothScroller =new SmoothScroller(startOffset, newY, duration, listener);
		if (delayMillis > 0) {
			postDelayed(this.smoothScroller, delayMillis);
		} else {
			post(this.smoothScroller);
		}
	}
}
