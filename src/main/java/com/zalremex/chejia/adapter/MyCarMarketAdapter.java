/*
 * Lists car sources with their description, date, picture grid, and delete and refresh buttons.
 * The two button listeners are created once per adapter and attached once per inflated row. Each
 * bind only writes the car id into the buttons' tags, which the listeners read and pass to the
 * MyCarSourceListener set through setListener. removeById drops an item by that id and redraws,
 * and hasNoItems tells callers whether the list is empty.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.logging.DebugLog;
import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.GridImgView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class MyCarMarketAdapter extends ListBaseAdapter {
    /**
     * This listener is shared by every row, so which car a click refers to comes only from the
     * clicked view's tag.
     */
    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
    private View.OnClickListener refreshClickListener = new  RefreshClickListener(this);
    MyCarSourceListener listener;

    public MyCarMarketAdapter(Context context) {
        super(context);
        // Images use memory and disk caching, show the default picture while loading or on
        // failure, and wait 80 ms times screen density before loading.
        this.displayOptions = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).cacheInMemory(true).showImageOnLoading(R.drawable.defult_pic).showImageOnFail(R.drawable.defult_pic).cacheOnDisk(true).delayBeforeLoading((int)(80.0F * ScreenInfo.density)).build();
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        DebugLog.debug("MyCarMarketAdapter" + pos);
        MyCarMarketAdapter.MyCarSourceViewHolder holder;
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.my_car_source_list_item, null);
            holder = new MyCarMarketAdapter.MyCarSourceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyCarMarketAdapter.MyCarSourceViewHolder)convertView.getTag();
        }

        CarSourceBean car = (CarSourceBean)this.getItem(pos);
        this.bindItem(holder, car);
        return convertView;
    }

    private void bindItem(MyCarMarketAdapter.MyCarSourceViewHolder holder, CarSourceBean car) {
        // clear() first resets the text, images and tags, so a recycled row shows nothing from its
        // previous car.
        holder.clear();
        holder.desText.setText(car.des);
        // time / 100, narrowed to int, is taken as seconds by formatDate.
        holder.timeText.setText(formatDate((int)(car.time / 100L)));
        this.bindImages(car.car_imgs, holder.imageGrid);
        holder.deleteButton.setTag(car.id);
        holder.refreshButton.setTag(car.id);
    }

    private void bindImages(ArrayList<String> images, GridImgView grid) {
        // A null or empty list hides the grid with GONE and adds no image views.
        if(images != null && !images.isEmpty()) {
            grid.setVisibility(View.VISIBLE);

            for(int index = 0; index < images.size(); ++index) {
                ImageView imageView = new ImageView(this.context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.imageLoader.displayImage(images.get(index), imageView, this.displayOptions);
                grid.addView(imageView);
                // Each image gets its own listener holding the list and its index.
                imageView.setOnClickListener(new MyCarImageClickListener(this, images, index));
            }
        } else {
            grid.setVisibility(View.GONE);
        }

        grid.requestLayout();
    }

    public static String formatDate(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Seconds become milliseconds for Date, so 90 becomes 90000. The text uses the default
        // time zone and locale.
        date.setTime(seconds * 1000L);
        return format.format(date);
    }

    public void removeById(String id) {
        // Scans in order for the first item whose id equals the given id, calling equals on the
        // item's id.
        Iterator iterator = this.items.iterator();

        Object found;
        do {
            if(!iterator.hasNext()) {
                found = null;
                break;
            }

            found = iterator.next();
        } while(!((CarSourceBean)found).id.equals(id));

        // When no item matched, found is null at this point, and null is what gets passed to
        // remove.
        this.items.remove(found);
        this.notifyDataSetChanged();
    }

    public boolean hasNoItems() {
        // A null list counts as empty.
        return this.items == null || this.items.size() <= 0;
    }

    public void setListener(MyCarSourceListener listener) {
        this.listener = listener;
    }

    public class MyCarSourceViewHolder {
        public TextView timeText;
        public GridImgView imageGrid;
        public TextView desText;
        public View deleteButton;
        public View refreshButton;

        public MyCarSourceViewHolder(View itemView) {
            this.timeText = (TextView)itemView.findViewById(R.id.my_car_source_item_time);
            this.desText = (TextView)itemView.findViewById(R.id.my_car_source_item_des_text);
            this.imageGrid = (GridImgView)itemView.findViewById(R.id.my_car_source_item_grid);
            this.deleteButton = itemView.findViewById(R.id.my_car_source_item_del);
            this.refreshButton = itemView.findViewById(R.id.my_car_source_item_ref);
            // The listeners are attached here, not in bindItem, because they are the same for
            // every row.
            this.deleteButton.setOnClickListener(deleteClickListener);
            this.refreshButton.setOnClickListener(refreshClickListener);
        }

        public void clear() {
            this.timeText.setText("");
            this.desText.setText("");
            this.imageGrid.clearImages();
            // Null tags make a click on an unbound row do nothing, because both listeners ignore
            // empty ids.
            this.deleteButton.setTag(null);
            this.refreshButton.setTag(null);
        }
    }

    public interface MyCarSourceListener {
        void onDelete(String id);

        void onRefresh(String id);
    }
}
