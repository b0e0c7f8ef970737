/*
 * Extends the platform radio group with a 60 dp coloured line under the checked button that slides
 * when the checked button changes. The constructor adds the line as an extra child. onLayout sets
 * its bounds, and check animates it by the difference between the old and new x. A listener passed
 * to setOnCheckedChangeListener is stored in userListener, and internalListener is registered with
 * the platform instead.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.logging.DebugLog;

/**
 * A radio group which supports a moving indicator. 
 *
 */
public class RadioGroup extends android.widget.RadioGroup {
	
	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicator = new View(getContext());
		
		indicator.setBackgroundColor(getResources().getColor(R.color.color_28b));
		indicatorWidth = (int) (60 * ScreenInfo.density);
		// The line is added as a 1 x 1 child. Its real bounds are set in onLayout, after the
		// group's own layout.
		addView(indicator, new RadioGroup.LayoutParams(1, 1));
	}
	
	private int indicatorWidth;
	OnCheckedChangeListener userListener;
	OnCheckedChangeListener internalListener = new RadioGroupCheckListener(this);
	View indicator;
	int indicatorX;
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton rb = (RadioButton) child;
				if (rb.isChecked()) {
					int left = rb.getLeft();
					// The x is computed only once, centred under the checked button. For example,
					// left 0, button width 200 and indicator width 120 give 100 - 60 = 40.
					if (indicatorX == 0) {
						indicatorX = left + rb.getWidth() / 2 - indicatorWidth / 2;
						DebugLog.debug("RadioGroup rb.getWidth()=" + rb.getWidth()
								+ "; mWidth=" + indicatorWidth);
					}
					// The line is one pixel tall, on the bottom edge of the checked button.
					indicator.layout(indicatorX, rb.getBottom() - 1,
							indicatorX + indicatorWidth, rb.getBottom());
				}
			}
		}
	}

	@Override
	public void check(int id) {
		super.check(id);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton rb = (RadioButton) child;
				if (id == rb.getId()) {
					// Animation only starts once a layout has set indicatorX. Before that,
					// onLayout places the line directly.
					if (indicatorX != 0) {
						int left = rb.getLeft();
						int nextX = left + rb.getWidth() / 2 - indicatorWidth / 2;
						animateIndicator(nextX - indicatorX);
					}
				}
			}
		}
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(internalListener);
		userListener = listener;
	}
	
	/**
	 * The slide lasts 200 ms. setFillAfter keeps the line at its end offset after the animation
	 * finishes.
	 */
	private void animateIndicator(int distance) {
		TranslateAnimation anim = new TranslateAnimation(0, distance , 0, 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		anim.setAnimationListener(new IndicatorAnimationListener(this, distance));
		indicator.startAnimation(anim);
	}
}
