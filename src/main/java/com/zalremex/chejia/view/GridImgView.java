/*
 * Arranges its children in a grid of equal square cells, three per row, with a fixed gap between
 * cells. onMeasure and onLayout both take the cell side from cellSize of the same width, so sizes
 * and positions agree. Each child is measured to exactly that side and placed by its index,
 * filling rows left to right.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its images out as a grid of square cells, three to a row.
 */
public class GridImgView extends ViewGroup {

	private static final int COLUMNS = 3;
	private final int spacing;

	public GridImgView(Context context) {
		this(context, null);
	}

	public GridImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 4 dp gap converted to pixels, e.g. 8 px at density 2; it is used both between columns
		// and between rows.
		spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	/** Removes all thumbnails. */
	public void clearImages() {
		removeAllViews();
	}

	private int cellSize(int width) {
		// For a width of 320, no padding and an 8 px gap: 320 - 16 = 304, so each cell is 101 px
		// and integer division drops the remainder. The max(0) keeps a view too narrow for the
		// gaps from getting a negative size.
		int inner = width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1);
		return Math.max(0, inner / COLUMNS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		int count = getChildCount();
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// Rounds up to whole rows, e.g. 4 children give 2 rows, and the height is then 2 * 101 + 8
		// with no gap after the last row.
		int rows = (count + COLUMNS - 1) / COLUMNS;
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The column is i % 3 and the row is i / 3, so child 4 sits in column 1 of row 1.
			int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
			int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
			child.layout(left, top, left + cell, top + cell);
		}
	}
}
