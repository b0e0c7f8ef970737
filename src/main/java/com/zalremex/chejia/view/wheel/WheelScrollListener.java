package com.zalremex.chejia.view.wheel;

/**
 * Told when the user starts scrolling a wheel and when the wheel has settled on an item.
 */
public interface WheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
