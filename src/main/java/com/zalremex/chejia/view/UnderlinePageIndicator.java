package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zalremex.chechong.R;

/**
 * Underline under the current page of a ViewPager, one page-count-th of the width wide, that
 * follows the pager's scrolling. It takes the pager's page-change listener slot and forwards every
 * callback to the listener given with setOnPageChangeListener. With fading on, the line fades out
 * while the pager is idle.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private static final int FADE_DELAY = 300;
	private static final int FADE_LENGTH = 400;
	private static final int FADE_FRAME_MS = 30;

	boolean fading;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int fadeDelta;
	final Runnable fadeRunnable = new FadeOutRunnable(this);
	private final Runnable redrawRunnable = new RedrawRunnable(this);

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int currentPage;
	private float positionOffset;
	private int scrollState;

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getResources().getColor(R.color.color_28b));
		fadeDelta = 0xFF / (FADE_LENGTH / FADE_FRAME_MS);
	}

	public void setFades(boolean fades) {
		if (fades != fading) {
			fading = fades;
			if (fades) {
				post(redrawRunnable);
			} else {
				removeCallbacks(fadeRunnable);
				paint.setAlpha(0xFF);
				invalidate();
			}
		}
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		currentPage = item;
		positionOffset = 0;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		int left = getPaddingLeft();
		float pageWidth = (getWidth() - left - getPaddingRight()) / (float) count;
		float lineLeft = left + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(lineLeft, getPaddingTop(), lineLeft + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		currentPage = position;
		positionOffset = offset;
		if (fading) {
			removeCallbacks(fadeRunnable);
			paint.setAlpha(0xFF);
			if (offset == 0 && scrollState == ViewPager.SCROLL_STATE_IDLE) {
				postDelayed(fadeRunnable, FADE_DELAY);
			}
		}
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
			if (fading) {
				post(redrawRunnable);
			}
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
