/*
 * Builds a sectioned brand list for a pinned-section list view and a side letter bar from
 * CarBrandItem entries, where type 1 is a letter header and other types are brand rows carrying a
 * CarBrandBean. Header rows are plain TextViews built in code, while brand rows are inflated and
 * use CarBrandHolder. The selection is held in the beans' checked flags plus selectedItem,
 * selectedHolder and selectedPosition. The constructor, getView, BrandItemClickListener and
 * selectPosition each update these, and getView moves selectedPosition to any checked bean it
 * draws.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.CityDbManager;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;

import java.io.File;
import java.util.ArrayList;

public class CarBrandAdapter extends ListBaseAdapter implements PinnedSectionListView.PinnedSectionAdapter, SideBar.LetterProvider {
	
	private int textColor;
	private int sectionColor;
	private int padding;
	/**
	 * Item whose bean is checked, taken from the initial list or set by a click or by
	 * selectPosition.
	 */
	protected CarBrandItem selectedItem;
	CarModelAdapter.OnBrandSelectedListener brandSelectedListener;
	/**
	 * Holder last styled as selected, kept so a click can restyle it as unselected; because views
	 * are recycled, it may by then display another item.
	 */
	protected CarBrandHolder selectedHolder;
	int selectedPosition = -1;

	public CarBrandAdapter(Context context, ArrayList items) {
		super(context, items);
		textColor = context.getResources().getColor(R.color.color_5db);
		sectionColor = context.getResources().getColor(R.color.section_color);
		// 5 dp converted to pixels; headers get twice this on the left.
		padding = (int) (5 * ScreenInfo.density);
		findCheckedItem(items);
		
		displayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.default_logo)
        .showImageOnLoading(R.drawable.default_logo)
        .build();
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	@Override
	public String getLetter(int position) {
		// Headers return their letter text to the side bar, and brand rows return null.
		CarBrandItem item = (CarBrandItem) getItem(position);
		if(item.type == 1) {
			return item.text;
		} else {
			return null;
		}
	}
	
	@Override
	public void setItems(ArrayList items, boolean isClear) {
		super.setItems(items, isClear);
	}
	
	private void findCheckedItem(ArrayList items) {
		if(items != null) {
			for(int i = 0; i < items.size(); i++) {
				CarBrandItem item = (CarBrandItem) items.get(i);
				if(item.bean != null && item.bean.checked) {
					selectedItem = item;
					break;
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarBrandHolder holder = null;
		CarBrandItem item = (CarBrandItem) getItem(position);
		// Type 1 items are section headers. The recycled views offered for this type are the
		// TextViews built below, because getItemViewType keeps the two kinds apart.
		if(item.type == 1) {
			TextView tv = null;
			if(convertView == null) {
				tv = new TextView(context);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				tv.setTextColor(textColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// Shifting left by one doubles the value, so at density 2 padding is 10 px and the
				// header gets 20 px on the left and 10 px on the other sides.
				tv.setPadding(padding << 1, padding, padding, padding);
				tv.setBackgroundColor(sectionColor);
				convertView = tv;
			} else {
				tv = (TextView)convertView;
			}
			tv.setText(item.text);
		} else {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.car_brand_list_item, null);
				holder = new CarBrandHolder(convertView);
				convertView.setTag(holder);
			} else {
				Object tag = convertView.getTag();
				if(tag != null) holder = (CarBrandHolder) tag;
			}
			holder.reset();
			holder.textView.setText(item.text);
			loadLogo(context, item.bean, holder.imageView, displayOptions );
			bindChecked(holder, item.bean.checked, position);
			if(item.bean.checked) selectedPosition = position;
			bindBrandClick(holder, item, position);
		}
		return convertView;
	}
	
	public static void loadLogo(Context context, CarBrandBean bean, ImageView imgView,
			DisplayImageOptions opt) {
		// The logo is first looked up as a local file named by the trimmed logo field under the
		// logo directory; LogoRetryListener takes over if that load fails.
		String path = "file://" + new File(CityDbManager.getLogoDir(context), bean.logo.trim()).getAbsolutePath();
		ImageLoader.getInstance().displayImage(path, imgView, opt, new LogoRetryListener(bean, imgView, opt));
	}
	
	private void bindBrandClick(CarBrandHolder holder, CarBrandItem item,
			int position) {
		if(selectedHolder == null) {
			// The first holder drawn for selectedItem becomes selectedHolder so the first click
			// can unstyle it; once set, this method does not replace it.
			if(item == selectedItem) selectedHolder = holder;
		}
		holder.clickView.setOnClickListener( new BrandItemClickListener(this, item, position, holder));
	}
	
	public void bindChecked(CarBrandHolder holder, boolean checked, int position) {
		if(checked) {
			holder.checkedView.setVisibility(View.VISIBLE);
			holder.textView.setTextColor(context.getResources().getColor(R.color.car_item_text_h));
		} else {
			holder.checkedView.setVisibility(View.GONE);
			holder.textView.setTextColor(context.getResources().getColor(R.color.car_item_text));
		}
		// The divider under a brand row is hidden when the next item is a section header; a null
		// next item keeps the divider visible.
		CarBrandItem nextItem = (CarBrandItem) getItem(position + 1);
		if(nextItem != null && nextItem.type == 1) {
			holder.lineView.setVisibility(View.INVISIBLE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// There are two view types, headers (1) and brand rows. getItemViewType returns item.type
		// directly, so brand rows must use type 0 to stay within this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((CarBrandItem)getItem(position)).type;
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	public static class CarBrandItem {
		public final int type;
		public final String text;
		public CarBrandBean bean;
		
		public CarBrandItem(int _type, String _text) {
			type = _type;
			text = _text;
		}

		@Override
		public String toString() {
			return text + bean.toString();
		}
	}
	
	public class CarBrandHolder {
		public TextView textView;
		public ImageView imageView;
		public View checkedView;
		public View clickView;
		public View lineView;
		
		public CarBrandHolder(View root) {
			textView = (TextView) root.findViewById(R.id.car_select_item_text);
			imageView = (ImageView) root.findViewById(R.id.car_select_item_img);
			checkedView = root.findViewById(R.id.car_select_item_checked);
			lineView = root.findViewById(R.id.car_select_item_line);
			clickView = root.findViewById(R.id.car_brand_item_click);
		}
		
		public void reset() {
			checkedView.setVisibility(View.INVISIBLE);
			textView.setTextColor(context.getResources().getColor(R.color.car_item_text));
		}
	}

	public void setOnBrandSelectedListener(CarModelAdapter.OnBrandSelectedListener brandSelectedListener) {
		this.brandSelectedListener = brandSelectedListener;
	}
	
	/**
	 * Moves the selection without a click by unchecking the old bean first. A negative position
	 * leaves nothing checked and skips the redraw. selectedHolder is not touched here, so rows are
	 * restyled from their checked flags when they are drawn.
	 */
	public void selectPosition(int position) {
		if(selectedItem != null) {
			selectedItem.bean.checked = false;
		}
		if(position >= 0) {
			selectedItem = (CarBrandItem) items.get(position);
			selectedItem.bean.checked = true;
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}
	
}
