/*
 * Lists car series under pinned section headers for a selection screen. Each entry is a
 * CarBrandItem: type 1 marks a header drawn as a TextView, and other types are SeriesItemView
 * rows. Checked state is kept on each item's bean and mirrored by selectedItem, selectedView and
 * checkedPosition. getView redraws rows from bean.checked, SeriesClickListener moves the selection
 * on a tap, and setCheckedPosition moves it from code. The chosen series is reported through a
 * CarModelAdapter.OnBrandSelectedListener.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SeriesItemView;
import com.zalremex.logging.DebugLog;

import java.util.ArrayList;

public class SeriesAdapter extends ListBaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
    private int textColor;
    private int sectionColor;
    private int padding;
    private LayoutInflater inflater;
    protected SeriesItemView selectedView;
    protected CarBrandAdapter.CarBrandItem selectedItem;

    CarModelAdapter.OnBrandSelectedListener listener;
    /**
     * The value -1 means no checked row has been recorded. getView and the click listener
     * overwrite it with the latest checked position.
     */
    int checkedPosition = -1;

    public SeriesAdapter(Context context, ArrayList items) {
        super(context, items);
        inflater = LayoutInflater.from(context);
        textColor = context.getResources().getColor(R.color.color_5db);
        sectionColor = context.getResources().getColor(R.color.section_color);
        padding = (int) (5 * ScreenInfo.density);
        initCheckedItem(items);
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Caches only the first checked item; items with a null bean are skipped. Every element must
     * be a CarBrandItem for the cast to succeed, headers included.
     */
    private void initCheckedItem(ArrayList items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                CarBrandAdapter.CarBrandItem item = (CarBrandAdapter.CarBrandItem) items.get(i);
                if (item.bean != null && item.bean.checked) {
                    selectedItem = item;
                    return;
                }
            }
        }
    }

    @Override
    public void setItems(ArrayList items, boolean isClear) {
        // A replacing call drops the cached selection; an appending call keeps it.
        if (isClear) {
            selectedItem = null;
            selectedView = null;
        }
        super.setItems(items, isClear);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.debug("SeriesAdapter ---- " + position);
        CarBrandAdapter.CarBrandItem item = (CarBrandAdapter.CarBrandItem) getItem(position);
        // A null item returns convertView unchanged.
        if (item != null) {
            if (item.type == 1) {
                TextView text = null;
                if (convertView == null) {
                    text = new TextView(context);
                    text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    text.setTextColor(textColor);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // The left padding is double: at density 2.0 that is 20 px left and 10 px on
                    // the other sides.
                    text.setPadding(padding << 1, padding, padding, padding);
                    text.setBackgroundColor(sectionColor);

                    convertView = text;
                } else {
                    text = (TextView) convertView;
                }
                text.setText(item.text);
            } else {
                if (convertView == null) {
                    convertView = new SeriesItemView(context);
                }
                SeriesItemView view = (SeriesItemView) convertView;
                // Clears the recycled view's selected look before applying this item's state.
                view.markUnselected();
                view.titleText.setText(item.text);
                updateItemState(view, item.bean.checked, position);
                // Binding a checked row records its position, so getCheckedPosition reports the
                // checked row drawn most recently.
                if (item.bean.checked) {
                    checkedPosition = position;
                }
                bindItemClick(view, item, position);
            }
        }
        return convertView;
    }

    private void bindItemClick(SeriesItemView view, CarBrandAdapter.CarBrandItem item, int position) {
        view.clickView.setOnClickListener(new SeriesClickListener(this, item, position, view));
    }

    public void updateItemState(SeriesItemView view, boolean checked, int position) {
        if (checked) {
            view.checkedView.setVisibility(View.VISIBLE);
            view.titleText.setTextColor(context.getResources().getColor(R.color.car_item_text_h));
        } else {
            view.checkedView.setVisibility(View.INVISIBLE);
            view.titleText.setTextColor(context.getResources().getColor(R.color.car_item_text));
        }
        // Hides the row's line when the next item is a header. A null next item leaves the line
        // visible.
        CarBrandAdapter.CarBrandItem next = (CarBrandAdapter.CarBrandItem) getItem(position + 1);
        if (next != null && next.type == 1) {
            view.lineView.setVisibility(View.INVISIBLE);
        } else {
            view.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Any exception while reading the type is printed, and the position is then treated as a
        // header of type 1.
        try {
            type = ((CarBrandAdapter.CarBrandItem) getItem(position)).type;
        } catch (Exception e) {
            e.printStackTrace();
            type = 1;
        }
        return type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    public void setOnSeriesSelectedListener(final CarModelAdapter.OnBrandSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * First unchecks the cached item. For a non-negative position it then checks
     * items.get(position), stores it and refreshes the list. A negative position only clears the
     * old bean flag, without refreshing and without changing checkedPosition.
     */
    public void setCheckedPosition(int position) {
        if (selectedItem != null)
            selectedItem.bean.checked = false;
        if (position >= 0) {
            selectedItem = (CarBrandAdapter.CarBrandItem) items.get(position);
            selectedItem.bean.checked = true;
            checkedPosition = position;
            notifyDataSetChanged();
        }
    }
}
