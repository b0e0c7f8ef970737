/*
 * Binds SubCarSourceBean listings to rows that show an image, name, price, mileage with an
 * optional year, a formatted time and an area. getView inflates sub_carsource_item, caches its
 * views in a SubCarSourceHolder tag, and loads the image through the shared loader. A default
 * image is used for empty, loading and failed URIs.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.zalremex.chejia.util.DateFormatter;

public class SubCarSourceAdapter extends ListBaseAdapter {

    public SubCarSourceAdapter(Context context) {
        super(context);

        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.sub_default_img)
                .showImageOnLoading(R.drawable.sub_default_img)
                .showImageOnFail(R.drawable.sub_default_img).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubCarSourceBean sub = (SubCarSourceBean) getItem(position);
        SubCarSourceHolder holder = null;
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row its layout parameters from the
            // parent, while leaving it to the list to add the row itself.
            convertView = inflater.inflate(R.layout.sub_carsource_item, parent, false);
            holder = new SubCarSourceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubCarSourceHolder) convertView.getTag();
        }

        holder.nameText.setText(sub.name);
        // The price and mileage values are wrapped in fixed prefix and suffix characters. The
        // slash-and-year part is added only when year is non-empty.
        holder.priceText.setText("\uffe5" + sub.price + "\u4e07");
        holder.dateMilesText.setText(sub.miles + "\u4e07\u516c\u91cc" + (TextUtils.isEmpty(sub.year) ? "" : ("/" + sub.year + "\u5e74\u4e0a\u724c")));
        // pb_time is divided by 100 and cast to int before formatting. The cast drops the fraction
        // and wraps around if the quotient is outside the int range.
        holder.timeText.setText(DateFormatter.formatTimestamp((int) (sub.pb_time / 100)));
        holder.areaText.setText(sub.area);
        imageLoader.displayImage(sub.img, holder.image, displayOptions);
        return convertView;
    }

    static class SubCarSourceHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
        public TextView dateMilesText;
        private TextView timeText;
        private TextView areaText;

        public SubCarSourceHolder(View root) {
            image = (ImageView) root.findViewById(R.id.sub_item_img);
            nameText = (TextView) root.findViewById(R.id.sub_item_name);
            priceText = (TextView) root.findViewById(R.id.sub_item_price);
            dateMilesText = (TextView) root.findViewById(R.id.sub_item_datemiles);
            timeText = (TextView) root.findViewById(R.id.sub_item_time);
            areaText = (TextView) root.findViewById(R.id.sub_item_area);
        }
    }

}
