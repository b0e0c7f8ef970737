/*
 * Drives a pinned-section list of CarBrandItem rows: type 1 rows are section headers, and other
 * rows show a brand's name, price and check mark. Selection lives in selectedBrand, selectedHolder
 * and selectedPosition. BrandClickListener updates these on a click, while setItems and
 * selectPosition update them from code. Binding reads each bean's checked flag, so a click and
 * selectPosition clear the old bean's flag before setting the new one.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.PinnedSectionListView;

import java.util.ArrayList;

public class CarModelAdapter extends ListBaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
    protected CarBrandBean selectedBrand;
    CarModelAdapter.OnBrandSelectedListener brandListener;
    protected CarModelAdapter.CarModelViewHolder selectedHolder;
    private int sectionTextColor;
    private int sectionBgColor;
    private int sectionPadding;
    /**
     * -1 means no row has been selected or bound as checked yet.
     */
    int selectedPosition = -1;

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public CarModelAdapter(Context context) {
        super(context);
        this.sectionTextColor = context.getResources().getColor(R.color.color_5db);
        this.sectionBgColor = context.getResources().getColor(R.color.section_color);
        // Padding is 5 dp in pixels. At density 3.0 that is 15 px, and section headers use double
        // that on the left.
        this.sectionPadding = (int)(5.0F * ScreenInfo.density);
    }

    public void setItems(ArrayList list, boolean reset) {
        // On reset the old selection's flag is cleared first, so that bean does not stay checked
        // if it appears in the new list.
        if(reset && this.selectedBrand != null) {
            this.selectedBrand.checked = false;
        }

        super.setItems(list, reset);
        CarBrandAdapter.CarBrandItem item;
        int index;
        // The first bean already checked in the incoming list becomes selectedBrand. If none is
        // checked, selectedBrand keeps its previous value.
        if(list != null) {
            for(index = 0; index < list.size(); ++index) {
                item = (CarBrandAdapter.CarBrandItem)list.get(index);
                if(item.bean != null && item.bean.checked) {
                    this.selectedBrand = item.bean;
                    break;
                }
            }
        }

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CarBrandAdapter.CarBrandItem item = (CarBrandAdapter.CarBrandItem)this.getItem(position);
        CarModelAdapter.CarModelViewHolder holder;
        if(item.type == 1) {
            // Section header row
            TextView sectionView = new TextView(this.context);
            // Header rows get a new TextView on every call and never reuse convertView, so they
            // need no holder.
            convertView = sectionView;
            sectionView.setTextColor(this.sectionTextColor);
            // Scaled pixels, so 16 follows the user's font size setting.
            sectionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            // Left padding is doubled with a shift, so with 15 px padding the left side is 30 px.
            sectionView.setPadding(this.sectionPadding << 1, this.sectionPadding, this.sectionPadding, this.sectionPadding);
            sectionView.setBackgroundColor(this.sectionBgColor);
            sectionView.setText(item.text);
        } else {
            if(convertView == null) {
                convertView = this.inflater.inflate(R.layout.car_model_list_item, null);
                holder = new CarModelAdapter.CarModelViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CarModelAdapter.CarModelViewHolder)convertView.getTag();
            }

            this.bindBrand(item.bean, holder, position);
            // Hide the divider above a section header
            if(position + 1 < this.getCount() && this.getItemViewType(position + 1) == 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private void bindBrand(CarBrandBean brand, CarModelAdapter.CarModelViewHolder holder, int position) {
        holder.nameText.setText(brand.name);
        // Price "0" shows the no-price label. Any other string gets the 万 unit, so "12.5" reads
        // 新车价：12.5万.
        if("0".equals(brand.price)) {
            holder.priceText.setText("新车价：暂无");
        } else {
            holder.priceText.setText("新车价：" + brand.price + "万");
        }

        this.applyCheckedColors(brand.checked, holder);
        this.setHolderChecked(holder, brand.checked);
        // Binding a checked bean moves selectedPosition to this row, so it follows whichever
        // checked row was drawn last.
        if(brand.checked) {
            this.selectedPosition = position;
        }

        // A new listener per bind captures this holder, bean and position for the click.
        holder.clickArea.setOnClickListener(new BrandClickListener(this, holder, brand, position));
    }

    public void setHolderChecked(CarModelAdapter.CarModelViewHolder holder, boolean checked) {
        if(checked) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.INVISIBLE);
        }

        this.applyCheckedColors(checked, holder);
    }

    private void applyCheckedColors(boolean checked, CarModelAdapter.CarModelViewHolder holder) {
        if(checked) {
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.car_item_text_h));
            holder.priceText.setTextColor(this.context.getResources().getColor(R.color.car_item_text_h));
        } else {
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.car_item_text));
            holder.priceText.setTextColor(this.context.getResources().getColor(R.color.color_7f));
        }

    }

    public void setOnBrandSelectedListener(CarModelAdapter.OnBrandSelectedListener listener) {
        this.brandListener = listener;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A null item is reported as type 0, the brand row type.
     */
    public int getItemViewType(int position) {
        Object item = this.getItem(position);
        return item != null?((CarBrandAdapter.CarBrandItem)item).type:0;
    }

    /**
     * Only type 1, the header type, is reported as pinned to PinnedSectionListView.
     */
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    public void selectPosition(int position) {
        if(this.selectedBrand != null) {
            this.selectedBrand.checked = false;
        }

        // Out of range, the old bean is still unchecked, but the fields and views stay as they
        // were. In range, the whole list is redrawn so bindBrand recolors rows from the bean
        // flags. The brand listener is not called on either path.
        if(position >= 0 && position < this.items.size()) {
            this.selectedBrand = ((CarBrandAdapter.CarBrandItem)this.items.get(position)).bean;
            this.selectedBrand.checked = true;
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }

    }

    public interface OnBrandSelectedListener {
        void onBrandSelected(CarBrandBean brand);
    }

    public class CarModelViewHolder {
        public TextView nameText;
        public View rootView;
        public View clickArea;
        private TextView priceText;
        public View divider;
        public View checkedIcon;

        public CarModelViewHolder(View itemView) {
            this.rootView = itemView;
            this.nameText = (TextView)itemView.findViewById(R.id.car_select_item_text);
            this.clickArea = itemView.findViewById(R.id.car_brand_item_click);
            this.divider = itemView.findViewById(R.id.car_select_item_line);
            this.checkedIcon = itemView.findViewById(R.id.car_select_item_checked);
            this.priceText = (TextView)itemView.findViewById(R.id.car_select_item_price_text);
        }
    }
}
