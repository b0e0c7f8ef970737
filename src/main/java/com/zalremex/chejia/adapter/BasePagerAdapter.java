package com.zalremex.chejia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter over a list of image paths or URLs; subclasses build the page views.
 */
public class BasePagerAdapter extends PagerAdapter {

	/** Told of the loading progress of the current page. */
	public interface ProgressListener {
		void onProgressChanged(int percent);
	}

	protected Context context;
	protected List items;
	protected ProgressListener progressListener;
	protected Object currentItem;

	public BasePagerAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentItem = object;
	}

	/** Shows the list again after its contents changed. */
	public void refresh() {
		notifyDataSetChanged();
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}
}
