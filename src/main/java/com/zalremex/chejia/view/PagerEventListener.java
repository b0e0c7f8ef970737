package com.zalremex.chejia.view;

/**
 * Events of a SwipeListView's rows; EmptyPagerListener implements them all with no action.
 * onItemClick gets the list position of a tapped row.
 */
public interface PagerEventListener {
	void onIndexesChanged(int[] indexes);

	void onPageSelected(int position);

	void onPageDeselected(int position);

	void onIdle();

	void onStart();

	void onEnd();

	int getNextIndex(int direction);

	void onDragStateChanged(int state, boolean dragging);

	void onSettle();

	void onItemSelected(int position, boolean fromUser);

	void onItemDeselected(int position, boolean fromUser);

	void onRangeChanged(int minIndex, int maxIndex, boolean changed);

	void onPageScrolled(int position, float positionOffset);

	void onDataChanged();

	void onStateChanged(int state, boolean deprecated);

	void onItemClick(int position);
}
