/*
 * Builds a city picker from CityListEntry items: type 1 entries are pinned section headers drawn
 * as plain TextViews, and other entries are selectable city rows. Selection lives in two places.
 * Each CityItem's checked flag is what getView reads to draw check icons and colours. The
 * adapter's checkedEntry and selectedHolder are what CityItemClickListener uses to undo the old
 * selection on the next tap. The constructor finds the initially checked entry, and bindItemClick
 * later attaches the holder that draws it. Header text also feeds the side letter bar through
 * getLetter.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;

import java.util.ArrayList;

public class CitySelectAdapter extends ListBaseAdapter implements
        PinnedSectionListView.PinnedSectionAdapter, SideBar.LetterProvider {

    private int textColor;
    private int sectionBackground;
    private int padding;
    /**
     * Holder last styled as selected; it stays null until the checked entry is bound or a row is
     * clicked.
     */
    protected CityItemHolder selectedHolder;
    /**
     * Entry whose data.checked is true. The click listener clears that flag before setting the new
     * one, so the previous choice is unset.
     */
    protected CityListEntry checkedEntry;
    OnCitySelectedListener listener;

    public interface OnCitySelectedListener {
        public void onCitySelected(CityBean city);
    }

    public CitySelectAdapter(Context context,
            ArrayList<CityListEntry> cityEntries) {
        super(context, cityEntries);
        textColor = context.getResources().getColor(R.color.color_5db);
        sectionBackground = context.getResources().getColor(
                R.color.section_color);
        // This is 5 dp converted to pixels; at density 3.0 it is 15.
        padding = (int) (5 * ScreenInfo.density);
        initCheckedEntry(cityEntries);
    }

    /**
     * Keeps only the first entry whose data is checked. Entries with null data, such as headers,
     * are skipped.
     */
    private void initCheckedEntry(ArrayList<CityListEntry> cityEntries) {
        if (cityEntries != null) {
            for (int i = 0; i < cityEntries.size(); i++) {
                CityListEntry entry = cityEntries.get(i);
                if (entry.data != null && entry.data.checked) {
                    checkedEntry = entry;
                    return;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityListEntry item = (CityListEntry) getItem(position);
        // For a header, the TextView is built in code once and later only has its text replaced.
        // Its left padding is twice the others: at density 2.0 that is 20 px left and 10 px
        // elsewhere.
        if (item.type == 1) {
            TextView text = null;
            if (convertView == null) {
                text = new TextView(context);
                text.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                text.setTextColor(textColor);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setPadding(padding << 1, padding, padding, padding);
                text.setBackgroundColor(sectionBackground);
                convertView = text;
            } else {
                text = (TextView) convertView;
            }
            text.setText(item.text);
        } else {
            CityItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.car_city_list_item,
                        null);
                holder = new CityItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                Object obj = convertView.getTag();
                if (obj != null) {
                    holder = (CityItemHolder) obj;
                } else {
                    holder = null;
                }
            }
            // The row is reset first so a recycled row does not keep the check mark of the entry
            // it showed before. updateItemState then applies this entry's state.
            holder.resetState();
            holder.nameText.setText(item.text);
            updateItemState(holder, item.data.checked, position);
            bindItemClick(holder, item);
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CityListEntry entry = (CityListEntry) getItem(position);
        return entry.type;
    }

    public void updateItemState(CityItemHolder holder, boolean checked,
            int position) {
        if (checked) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(
                    R.color.car_item_text_h));
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(
                    R.color.car_item_text));
        }
        // Hides the divider under the last city before a header. A null next item counts as a
        // non-header, so the divider stays visible.
        CityListEntry next = (CityListEntry) getItem(position + 1);
        if (next != null && next.type == 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getLetter(int position) {
        CityListEntry entry = (CityListEntry) getItem(position);
        return entry.type == 1 ? entry.text : null;
    }

    public class CityItemHolder {
        public TextView nameText;
        public View checkIcon;
        public View clickArea;
        public View divider;

        public CityItemHolder(View view) {
            nameText = (TextView) view
                    .findViewById(R.id.city_select_item_text);
            checkIcon = view.findViewById(R.id.city_select_item_checked);
            divider = view.findViewById(R.id.city_select_item_line);
            clickArea = view.findViewById(R.id.city_brand_item_click);
        }

        public void resetState() {
            checkIcon.setVisibility(View.INVISIBLE);
            nameText.setTextColor(context.getResources().getColor(
                    R.color.car_item_text));
        }

    }

    private void bindItemClick(CityItemHolder holder, CityListEntry entry) {
        // Links the initially checked entry to the first holder that draws it, so the first click
        // can clear that row's styling.
        if (selectedHolder == null) {
            if (entry == checkedEntry) {
                selectedHolder = holder;
            }
        }
        // Each bind creates a new listener that captures this entry and holder, replacing the
        // listener left on the recycled clickArea.
        holder.clickArea.setOnClickListener(new CityItemClickListener(this,
                entry, holder));
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public static class CityItem {
        public CityBean city;
        public boolean checked;

        public CityItem(CityBean bean) {
            city = bean;
        }
    }

    public static class CityListEntry {
        public final int type;
        public final String text;

        public CityItem data;

        public CityListEntry(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public String toString() {
            return text + data.toString();
        }
    }
}
