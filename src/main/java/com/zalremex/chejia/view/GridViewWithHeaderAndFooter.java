/*
 * Appends full-width footer rows after a GridView's items by wrapping the caller's adapter in
 * FooterAdapter. addFooterView wraps each footer view in a FullWidthLayout and records it.
 * setAdapter wraps the adapter only when footers exist and the adapter is non-null, so a footer
 * added after setAdapter appears only once setAdapter runs again. FooterAdapter rounds the item
 * count up to whole rows and reserves one row per footer, with the footer container in its first
 * cell and invisible fillers after it. FullWidthLayout then stretches that container across the
 * grid's inner width.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width footer rows under the items. Footers are added before setAdapter;
 * each takes a whole row.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Holds the footer view, the object getItem returns for its cell, whether its cell is enabled,
	 * and the container actually handed to the grid.
	 */
	private static class FooterInfo {
		View view;
		Object data;
		boolean selectable;
		FullWidthLayout container;
	}

	private final ArrayList<FooterInfo> footers = new ArrayList<FooterInfo>();

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View view, Object data, boolean selectable) {
		FooterInfo info = new FooterInfo();
		info.view = view;
		info.data = data;
		info.selectable = selectable;
		// The container is made once per footer, and getView returns this same instance every time
		// the footer's cell is shown.
		info.container = new FullWidthLayout(getContext());
		info.container.addView(view);
		footers.add(info);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (footers.isEmpty() || adapter == null) {
			super.setAdapter(adapter);
		} else {
			super.setAdapter(new FooterAdapter(adapter));
		}
	}

	private int getColumnCount() {
		int columns = getNumColumns();
		// A non-positive column count is treated as one column, so the divisions and modulo in
		// FooterAdapter never divide by zero.
		return columns > 0 ? columns : 1;
	}

	/** A footer's cell: spans the grid's inner width from the first column. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is taken from the grid, not from the spec the grid gives a single cell.
			// Before the grid has been measured this is not positive, so the cell's own spec is
			// kept.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int realLeft = GridViewWithHeaderAndFooter.this.getPaddingLeft();
			// The grid places the footer in its first-column cell. Moving it to the grid's left
			// padding lines it up with the grid's inner left edge.
			if (realLeft != getLeft()) {
				offsetLeftAndRight(realLeft - getLeft());
			}
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	/**
	 * The items, padded with empty cells to whole rows, then one row per footer: the footer in the
	 * first column, empty cells after it.
	 */
	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		FooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Passes the wrapped adapter's changes on, so the grid recounts items, padding and
			// footer rows.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int paddedItemCount() {
			int columns = getColumnCount();
			// Rounds up to a multiple of the column count, e.g. 7 items in 3 columns give 9.
			return (adapter.getCount() + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			// With 9 padded items, 2 footers and 3 columns this is 9 + 6 = 15.
			return paddedItemCount() + footers.size() * getColumnCount();
		}

		/** The footer at this position, or null for an item or an empty cell. */
		private FooterInfo footerAt(int position) {
			// With 9 padded items and 3 columns, position 12 gives offset 3, which is a row start,
			// so it is footer 1. Position 13 gives null and becomes a filler, as do positions 7
			// and 8 because their offsets are negative.
			int offset = position - paddedItemCount();
			if (offset < 0 || offset % getColumnCount() != 0) {
				return null;
			}
			return footers.get(offset / getColumnCount());
		}

		@Override
		public Object getItem(int position) {
			if (position < adapter.getCount()) {
				return adapter.getItem(position);
			}
			FooterInfo footer = footerAt(position);
			return footer != null ? footer.data : null;
		}

		@Override
		public long getItemId(int position) {
			// Padding cells, footers and fillers all get -1.
			return position < adapter.getCount() ? adapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because fillers and padding cells are disabled, so not every position is
			// clickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < adapter.getCount()) {
				return adapter.isEnabled(position);
			}
			FooterInfo footer = footerAt(position);
			return footer != null && footer.selectable;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < adapter.getCount()) {
				return adapter.getItemViewType(position);
			}
			// With the ignore type the grid does not recycle footer containers or fillers, so they
			// never come back as convertView for an item.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < adapter.getCount()) {
				return adapter.getView(position, convertView, parent);
			}
			FooterInfo footer = footerAt(position);
			if (footer != null) {
				return footer.container;
			}
			View empty = new View(parent.getContext());
			empty.setVisibility(View.INVISIBLE);
			// Finds the first position of this footer row. With 9 padded items and 3 columns,
			// position 14 gives 14 - (5 % 3) = 12.
			int rowStart = position - (position - paddedItemCount()) % getColumnCount();
			if (position >= paddedItemCount()) {
				// as tall as the footer of its row
				FooterInfo rowFooter = footerAt(rowStart);
				if (rowFooter != null) {
					// Takes the footer's current height. Before the footer has been laid out this
					// is 0, so the filler has no minimum height.
					empty.setMinimumHeight(rowFooter.container.getHeight());
				}
			}
			return empty;
		}
	}
}
