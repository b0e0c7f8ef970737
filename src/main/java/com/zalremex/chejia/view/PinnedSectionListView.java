package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the view types the adapter reports as pinned) stay at the top: a
 * copy of the current section row is drawn over the list and pushed up by the next section row.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter of a PinnedSectionListView. Section rows are the view types for which
	 * isItemViewTypePinned returns true.
	 */
	public interface PinnedSectionAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/** The user's listener; PinnedSectionScrollListener forwards every event to it. */
	AbsListView.OnScrollListener scrollListener;

	private ListAdapter observedAdapter;
	private final PinnedSectionDataObserver dataObserver = new PinnedSectionDataObserver(this);

	/** Copy of the pinned section row, its adapter position and its vertical shift. */
	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedTranslateY;
	private final Rect touchRect = new Rect();
	private boolean touchOnPinned;

	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new PinnedSectionScrollListener(this));
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		hidePinnedHeader();
		super.setAdapter(adapter);
	}

	/**
	 * True when the view type is a section type of the (possibly header-wrapped) adapter.
	 */
	public static boolean isItemViewTypePinned(ListAdapter adapter, int viewType) {
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionAdapter
				&& ((PinnedSectionAdapter) adapter).isItemViewTypePinned(viewType);
	}

	/**
	 * Drops the pinned copy and pins the section of the first visible row again.
	 */
	void refreshPinnedSections() {
		hidePinnedHeader();
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int section = findSectionPosition(first);
		if (section > -1) {
			configurePinnedHeader(section, first, getLastVisiblePosition() - first + 1);
		}
	}

	void hidePinnedHeader() {
		if (pinnedView != null) {
			pinnedView = null;
			pinnedPosition = -1;
			invalidate();
		}
	}

	/**
	 * Pins the row at sectionPos and shifts it up when the next section row among the visible rows
	 * reaches it.
	 */
	void configurePinnedHeader(int sectionPos, int firstVisibleItem, int visibleItemCount) {
		if (visibleItemCount < 2) {
			hidePinnedHeader();
			return;
		}
		if (pinnedView == null || pinnedPosition != sectionPos) {
			createPinnedView(sectionPos);
		}
		if (pinnedView == null) {
			return;
		}
		pinnedTranslateY = 0;
		ListAdapter adapter = getAdapter();
		int top = getPaddingTop();
		int count = Math.min(visibleItemCount, getChildCount());
		for (int i = 1; i < count; i++) {
			int position = firstVisibleItem + i;
			if (position >= adapter.getCount()) {
				break;
			}
			if (isItemViewTypePinned(adapter, adapter.getItemViewType(position))) {
				int nextTop = getChildAt(i).getTop();
				int bottom = top + pinnedView.getHeight();
				if (nextTop < bottom) {
					pinnedTranslateY = nextTop - bottom;
				}
				break;
			}
		}
		invalidate();
	}

	/**
	 * Position of the nearest section row at or above fromPosition, or -1 when there is none.
	 */
	int findSectionPosition(int fromPosition) {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return -1;
		}
		for (int position = Math.min(fromPosition, adapter.getCount() - 1); position >= 0; position--) {
			if (isItemViewTypePinned(adapter, adapter.getItemViewType(position))) {
				return position;
			}
		}
		return -1;
	}

	private void createPinnedView(int position) {
		View view = getAdapter().getView(position, null, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		int heightSpec;
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		pinnedView = view;
		pinnedPosition = position;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedTranslateY);
			canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
			drawChild(canvas, pinnedView, getDrawingTime());
			canvas.restoreToCount(save);
		}
	}

	/**
	 * A tap on the pinned copy clicks its section row instead of the row drawn beneath it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			touchOnPinned = false;
			if (pinnedView != null) {
				int top = getPaddingTop() + pinnedTranslateY;
				touchRect.set(getPaddingLeft(), top, getPaddingLeft() + pinnedView.getWidth(),
						top + pinnedView.getHeight());
				touchOnPinned = touchRect.contains((int) ev.getX(), (int) ev.getY());
			}
		}
		if (touchOnPinned) {
			if (action == MotionEvent.ACTION_UP && pinnedView != null
					&& touchRect.contains((int) ev.getX(), (int) ev.getY())) {
				performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchOnPinned = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		post(new PinnedSectionUpdater(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new PinnedSectionUpdater(this));
	}
}
