package com.zalremex.chejia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal strip with one tab per adapter row, bound to a ViewPager: the current page's tab is
 * enabled, selected and scrolled into view, the others are disabled. A tap on a tab moves the pager
 * and is reported to the select listener. The pager's page changes are forwarded to the listener
 * given with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/** Told of a tab tap. */
	public interface OnTabSelectListener {
		void onTabSelected(int position);
	}

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private OnTabSelectListener tabSelectListener;
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnSelectListener(OnTabSelectListener listener) {
		tabSelectListener = listener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		pager.setOnPageChangeListener(this);
	}

	/**
	 * One tab per row of the adapter, in order.
	 */
	public void setAdapter(ListAdapter adapter) {
		tabLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = adapter.getView(i, null, tabLayout);
			final int index = i;
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
					setCurrentItem(index);
					if (tabSelectListener != null) {
						tabSelectListener.onTabSelected(index);
					}
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setCurrentItem(viewPager != null ? viewPager.getCurrentItem() : 0);
	}

	private void setCurrentItem(int item) {
		selectedIndex = item;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			// the tab itself stays enabled so that it can be tapped; its contents show the state
			setContentsEnabled(tab, i == item);
			tab.setSelected(i == item);
		}
		View selected = tabLayout.getChildAt(item);
		if (selected != null) {
			final View tab = selected;
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	private static void setContentsEnabled(View view, boolean enabled) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				group.getChildAt(i).setEnabled(enabled);
				setContentsEnabled(group.getChildAt(i), enabled);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position != selectedIndex) {
			setCurrentItem(position);
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
