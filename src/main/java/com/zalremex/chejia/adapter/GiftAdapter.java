/*
 * Lists gifts from a caller-supplied list, showing each gift's image, integral score and optional
 * description. getView either reuses the GiftHolder stored in a row's tag or inflates a new row.
 * The holder looks up its child views once and then binds the GiftBean at that position.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.GiftBean;

import java.util.ArrayList;

public class GiftAdapter extends ListBaseAdapter {


    public GiftAdapter(Context context, ArrayList dataItems) {
        super(context, dataItems);
        // Overrides the base options with memory and disk caching only, so no placeholder drawable
        // is set for loading, empty or failed images.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftHolder holder;
        if (convertView != null) {
            holder = (GiftHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.gift_shop_list_item, null);
            holder = new GiftHolder();
            convertView.setTag(holder);
            holder.bindViews(convertView);
        }
        holder.bindData((GiftBean) getItem(position));
        return convertView;
    }

    public class GiftHolder {
        public ImageView imageView;
        public TextView scoreView;
        public TextView buyView;
        private TextView contentView;

        public void bindViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.gift_shop_list_item_img);
            scoreView = (TextView) view.findViewById(R.id.gift_shop_list_item_score);
            buyView = (TextView) view.findViewById(R.id.gift_shop_list_item_buy);
            contentView = (TextView) view.findViewById(R.id.gift_shop_item_des);
        }

        public void bindData(GiftBean dataItem) {
            // An empty or null image URL makes the image INVISIBLE rather than GONE, so every row
            // keeps the same layout whether or not it has a picture.
            if (!TextUtils.isEmpty(dataItem.img)) {
                imageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dataItem.img, imageView, displayOptions);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            // Concatenating with an empty string turns the int into text. Passing an int to
            // setText directly would be read as a string resource id.
            scoreView.setText("" + dataItem.integral);
            // Unlike the image, a missing description is set to GONE, so the row collapses around
            // it.
            if (!TextUtils.isEmpty(dataItem.content)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(dataItem.content);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

}
