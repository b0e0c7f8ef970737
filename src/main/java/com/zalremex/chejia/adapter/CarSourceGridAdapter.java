/*
 * Shows car sources three per row as a grid of first images. It keeps its own list of CarSourceRow
 * groups instead of the base adapter's items, and getItem, getCount and isEmpty all read that row
 * list. setItems either rebuilds the rows or appends to them through appendRows, and both paths
 * use splitRows to group beans in order. Each image view carries its bean as a tag and shares one
 * GridItemClickListener, which hands the bean to the SourceClickListener set through
 * setOnSourceClickListener.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.ScreenInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarSourceGridAdapter extends ListBaseAdapter {
	
	/**
	 * Read by GridItemClickListener at tap time; while it is null, taps do nothing.
	 */
	SourceClickListener listener;
	private ArrayList<CarSourceRow> rows = new ArrayList<CarSourceRow>();
	private  View.OnClickListener clickListener = new GridItemClickListener(this);

	public CarSourceGridAdapter(Context context) {
		super(context);
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.defult_pic)
		.showImageOnFail(R.drawable.defult_pic)
		.cacheOnDisk(true)
		.delayBeforeLoading((int) (80 * ScreenInfo.density))
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarSourceRow row = (CarSourceRow) getItem(position);
		RowHolder holder = null;
		if(convertView != null) {
			holder = (RowHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.chat_car_source_item, null);
			holder = new RowHolder();
			holder.leftView = (ImageView)convertView.findViewById(R.id.img_1);
			holder.middleView = (ImageView)convertView.findViewById(R.id.img_2);
			holder.rightView = (ImageView)convertView.findViewById(R.id.img_3);
			convertView.setTag(holder);
			// Listeners are attached once, when the row view is created; bindRow only swaps the
			// tags they read.
			holder.leftView.setOnClickListener(clickListener);
			holder.middleView.setOnClickListener(clickListener);
			holder.rightView.setOnClickListener(clickListener);
		}
		bindRow(holder, row);
		return convertView;
	}
	
	@Override
	public void setItems(ArrayList items, boolean isClear) {
		// Clearing replaces all rows. A null list empties the grid.
		if(isClear) {
			if(items == null) {
				rows.clear();
				notifyDataSetChanged();
			} else {
				rows.clear();
				rows.addAll(splitRows(items));
				notifyDataSetChanged();
			}
		} else if(rows != null && !rows.isEmpty()) {
			// When rows already exist, appending refills the last, possibly partial row first;
			// with no rows yet, the items are split directly.
			appendRows(items);
		} else {
			rows.addAll(splitRows(items));
			notifyDataSetChanged();
		}
		Logger.error("wrappersSize:" + rows.size());
	}
	
	private void bindRow(RowHolder holder, CarSourceRow row) {
		if(row.left != null) {
			holder.leftView.setVisibility(View.VISIBLE);
			// Only the first entry of car_imgs is shown, so each bean placed in a row needs at
			// least one image. Empty slots are INVISIBLE rather than GONE, so they still take up
			// their space in the row.
			imageLoader.displayImage(row.left.car_imgs.get(0), holder.leftView, displayOptions);
			holder.leftView.setTag(row.left);
		} else {
			holder.leftView.setVisibility(View.INVISIBLE);
		}
		if(row.middle != null) {
			holder.middleView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(row.middle.car_imgs.get(0), holder.middleView, displayOptions);
			holder.middleView.setTag(row.middle);
		} else {
			holder.middleView.setVisibility(View.INVISIBLE);
		}
		if(row.right != null) {
			holder.rightView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(row.right.car_imgs.get(0), holder.rightView, displayOptions);
			holder.rightView.setTag(row.right);
		} else {
			holder.rightView.setVisibility(View.INVISIBLE);
		}
	}
	
	// merges the last, possibly incomplete row with the new items and splits them again
	private void appendRows(ArrayList<CarSourceBean> beans) {
		// For example, 7 beans end in a last row of one. Adding 4 more regroups that 1 plus 4 into
		// rows of 3 and 2, which gives 4 rows for 11 beans.
		CarSourceRow lastRow = rows.remove(rows.size() - 1);
		ArrayList<CarSourceBean> newBeans = new ArrayList<CarSourceBean>();
		if(lastRow.left != null) newBeans.add(lastRow.left);
		if(lastRow.middle != null) newBeans.add(lastRow.middle);
		if(lastRow.right != null) newBeans.add(lastRow.right);
		newBeans.addAll(beans);
		ArrayList<CarSourceRow> newRows = splitRows(newBeans);
		rows.addAll(newRows);
		notifyDataSetChanged();
	}
	
	public static ArrayList<CarSourceRow> splitRows(List<CarSourceBean> news) {
		ArrayList<CarSourceRow> rows = null;
		// A null list yields a null result, not an empty list.
		if(news == null) {
			rows = null;
		} else {
			rows = new ArrayList<CarSourceRow>();
			int rowCount = 0;
			int newsCount = news.size();
			// rowCount is newsCount divided by 3 and rounded up, so 7 beans give 7 / 3 + 1 = 3
			// rows.
			if(newsCount % 3 == 0) {
				rowCount = newsCount / 3;
			} else {
				rowCount = newsCount / 3 + 1;
			}
			Iterator<CarSourceBean> iter = news.iterator();
			CarSourceRow row = null;
			// Rows fill left, middle and right in list order, so only the last row can have empty
			// slots.
			for(int i = 0; i < rowCount; i++) {
				row = new CarSourceRow();
				if(iter.hasNext()) {
					row.left = iter.next();
				}
				if(iter.hasNext()) {
					row.middle = iter.next();
				}
				if(iter.hasNext()) {
					row.right = iter.next();
				}
				rows.add(row);
			}
		}
		return rows;
	}
	
	public void setOnSourceClickListener(SourceClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Object getItem(int position) {
		// Past the end, or when there is no row list, this returns null instead of throwing.
		return (rows == null || position >= rows.size()) ? null : rows.get(position);
	}

	@Override
	public int getCount() {
		return rows.size();
	}
	
	@Override
	public boolean isEmpty() {
		return rows.size() > 0 ? false : true;
	}

	private class RowHolder {
		public ImageView leftView;
		public ImageView middleView;
		public ImageView rightView;
	}
	
	public static class CarSourceRow {
		public CarSourceBean left;
		public CarSourceBean middle;
		public CarSourceBean right;
	}
	
	public interface SourceClickListener {
		void onSourceClick(CarSourceBean b);
	}
}
