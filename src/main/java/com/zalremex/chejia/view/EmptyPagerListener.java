/*
 * Implements every PagerEventListener callback with an empty body, so subclasses override only the
 * events they need. getNextIndex is the only method with a result, and it returns a fixed value.
 */
package com.zalremex.chejia.view;

public class EmptyPagerListener implements PagerEventListener {
    @Override
    public void onIndexesChanged(int[] indexes) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageDeselected(int position) {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public int getNextIndex(int direction) {
        // Returns -1 for any direction, whether positive, negative or zero, without looking at
        // pager state; override it to supply a real index.
        return -1;
    }

    @Override
    public void onDragStateChanged(int state, boolean dragging) {

    }

    @Override
    public void onSettle() {

    }

    @Override
    public void onItemSelected(int position, boolean fromUser) {

    }

    @Override
    public void onItemDeselected(int position, boolean fromUser) {

    }

    @Override
    public void onRangeChanged(int minIndex, int maxIndex, boolean changed) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onStateChanged(int state, boolean deprecated) {

    }

    @Override
    public void onItemClick(int position) {

    }
}
