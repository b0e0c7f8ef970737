/*
 * Shows subscription rows inside a SwipeListView, each with an image, name, price range, a
 * new-items badge and a delete button. getView passes the row to the swipe list and fills it from
 * a SubscribleBean. It gives the delete button a DeleteClickListener2, which reports the row
 * position to the OnDeleteListener set through setOnDeleteListener. Item ids are the positions
 * themselves.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.view.SwipeListView;

import java.util.ArrayList;

public class SubscribeAdapter extends ListBaseAdapter {
    public interface OnDeleteListener {
        public void onDelete(int pos);
    }

    OnDeleteListener listener;

    public void setOnDeleteListener(final OnDeleteListener listener) {
        this.listener = listener;
    }

    public SubscribeAdapter(Context context, ArrayList<SubscribleBean> items) {
        super(context, items);

        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.sub_default_img)
                .showImageOnFail(R.drawable.sub_default_img)
                .showImageOnLoading(R.drawable.sub_default_img).build();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Because ids equal positions, an item's id changes when rows before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribleBean sub = (SubscribleBean) getItem(position);
        SubscribeHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sub_list_item, parent, false);
            holder = new SubscribeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubscribeHolder) convertView.getTag();
        }
        ((SwipeListView) parent).bindItemView(convertView, position);

        holder.nameText.setText(sub.name);
        // A fixed no-price text is shown when either bound is null, both bounds are equal, or the
        // maximum is "0". For example, min "5" and max "8" give "5 ~ 8 万", while min "8" and max
        // "8" give the fixed text.
        if (sub.min_price == null || sub.max_price == null || sub.min_price.equals(sub.max_price) || "0".equals(sub.max_price)) {
            holder.priceText.setText("暂无价格");
        } else {
            holder.priceText.setText(sub.min_price + " ~ " + sub.max_price + " 万");
        }
        // Each bind creates a new listener that captures this position, so a recycled button
        // reports the row it now shows.
        holder.deleteButton.setOnClickListener(new DeleteClickListener2(this, position));
        imageLoader.displayImage(sub.photo, holder.image, displayOptions);
        // An is_count of zero hides the badge with GONE, which frees its space; any other value
        // shows it.
        if (sub.is_count == 0) {
            holder.newBadge.setVisibility(View.GONE);
        } else {
            holder.newBadge.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class SubscribeHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
        public ImageButton deleteButton;
        View newBadge;

        public SubscribeHolder(View root) {
            image = (ImageView) root.findViewById(R.id.sub_item_img);
            nameText = (TextView) root.findViewById(R.id.sub_item_name);
            priceText = (TextView) root.findViewById(R.id.sub_item_price);
            deleteButton = (ImageButton) root.findViewById(R.id.action_del);
            newBadge = root.findViewById(R.id.sub_item_hasnew);
        }
    }
}
