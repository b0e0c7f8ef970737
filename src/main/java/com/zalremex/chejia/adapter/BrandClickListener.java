/*
 * Moves the brand selection of a CarModelAdapter to the clicked row. It clears the old row's check
 * mark and bean flag, records the new holder, bean and position on the adapter, and redraws the
 * new row as checked. It then reports the brand to the adapter's listener, if one is set.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.CarBrandBean;

class BrandClickListener implements View.OnClickListener {
    final CarModelAdapter adapter;
    final CarModelAdapter.CarModelViewHolder holder;
    final CarBrandBean brand;
    final int position;

    BrandClickListener(CarModelAdapter adapter, CarModelAdapter.CarModelViewHolder holder, CarBrandBean brand, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.brand = brand;
        this.position = position;
    }

    public void onClick(View view) {
        // Views are changed directly, without notifyDataSetChanged, so only the remembered old
        // holder and this holder are redrawn.
        if(this.adapter.selectedHolder != null) {
            this.adapter.setHolderChecked(this.adapter.selectedHolder, false);
        }

        if(this.adapter.selectedBrand != null) {
            this.adapter.selectedBrand.checked = false;
        }

        this.adapter.selectedHolder = this.holder;
        this.adapter.selectedBrand = this.brand;
        this.adapter.selectedBrand.checked = true;
        this.adapter.selectedPosition = this.position;
        this.adapter.setHolderChecked(this.holder, true);
        if(this.adapter.brandListener != null) {
            this.adapter.brandListener.onBrandSelected(this.brand);
        }

    }
}
