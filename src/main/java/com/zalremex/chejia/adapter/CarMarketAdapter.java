/*
 * Fills the car market list. Each row is inflated once and keeps its view holder in the row's tag.
 * On every bind the holder is cleared before the poster image, text fields and picture grid are
 * filled. Each grid picture gets its own gallery click handler with its index, and the call button
 * gets a handler that dials the car's number or starts login.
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
import com.zalremex.chejia.util.DateFormatter;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.GridImgView;

import java.util.ArrayList;

public class CarMarketAdapter extends ListBaseAdapter {
    public CarMarketAdapter(Context context) {
        super(context);
        // Images are cached in memory and on disk and show the default picture while loading and
        // on failure. Loading starts after 80 ms scaled by screen density, so 160 ms at density
        // 2.0.
        this.displayOptions = (new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()).cacheInMemory(true).showImageOnLoading(R.drawable.defult_pic).showImageOnFail(R.drawable.defult_pic).cacheOnDisk(true).delayBeforeLoading((int)(80.0F * ScreenInfo.density)).build();
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        DebugLog.debug("CarMarketAdapter" + pos);
        CarMarketAdapter.CarMarketViewHolder holder;
        // A null convertView means no recycled row is available. Otherwise the holder saved in the
        // tag is reused, so findViewById runs once per inflated row.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.car_market_item, null);
            holder = new CarMarketAdapter.CarMarketViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CarMarketAdapter.CarMarketViewHolder)convertView.getTag();
        }

        final CarSourceBean car = (CarSourceBean)this.getItem(pos);
        this.bindItem(holder, car);
        return convertView;
    }

    private void bindItem(CarMarketAdapter.CarMarketViewHolder holder, CarSourceBean car) {
        // Rows are recycled, so without this the grid would keep the previous car's pictures and
        // the header and name would keep old click listeners.
        holder.clear();
        if(!"0".equals(car.is_seller)) {
            holder.headerImg.setTag(car);
            holder.nameText.setTag(car);
        }

        this.imageLoader.displayImage(car.user_img, holder.headerImg, this.displayOptions);
        holder.cityText.setText(car.user_city);
        holder.desText.setText(car.des);
        holder.nameText.setText(car.user_name);
        holder.readCountText.setText(car.read_count + "人看过");
        // car.time is divided by 100 and cast to int before formatting, so 150000 becomes 1500.
        holder.timeText.setText(DateFormatter.formatTimestamp((int)(car.time / 100L)));
        // A new listener per bind ties the call button to this row's car.
        holder.callButton.setOnClickListener(new CarSourceClickListener(this, car));
        this.bindCarImages(car.car_imgs, holder.imageGrid);
    }

    private void bindCarImages(ArrayList<String> images, GridImgView grid) {
        // A null or empty list hides the grid with GONE so it takes no space, and the loop's null
        // check then adds nothing.
        if(images != null && !images.isEmpty()) {
            grid.setVisibility(View.VISIBLE);
        } else {
            grid.setVisibility(View.GONE);
        }

        for(int index = 0; images != null && index < images.size(); ++index) {
            ImageView imageView = new ImageView(this.context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.imageLoader.displayImage(images.get(index), imageView, this.displayOptions);
            grid.addView(imageView);
            // The listener keeps the whole list and this index, so tapping the third picture opens
            // the gallery at index 2.
            imageView.setOnClickListener(new CarImageClickListener(this, images, index));
        }

        // Image views added since the last layout pass need a layout request before they are
        // measured and placed.
        grid.requestLayout();
    }

    public class CarMarketViewHolder {
        public ImageView headerImg;
        public TextView nameText;
        public View callButton;
        public TextView cityText;
        public TextView timeText;
        public TextView desText;
        public TextView readCountText;
        public GridImgView imageGrid;
        public ImageView identityIcon;

        public CarMarketViewHolder(View itemView) {
            this.headerImg = (ImageView)itemView.findViewById(R.id.header_img);
            this.nameText = (TextView)itemView.findViewById(R.id.header_name);
            this.cityText = (TextView)itemView.findViewById(R.id.header_city);
            this.timeText = (TextView)itemView.findViewById(R.id.header_time);
            this.desText = (TextView)itemView.findViewById(R.id.car_market_item_des_text);
            this.readCountText = (TextView)itemView.findViewById(R.id.car_market_item_readtimes);
            this.callButton = itemView.findViewById(R.id.car_market_item_delphone);
            this.imageGrid = (GridImgView)itemView.findViewById(R.id.car_market_item_grid);
            this.identityIcon = (ImageView)itemView.findViewById(R.id.car_market_item_identity);
            this.identityIcon.setVisibility(View.INVISIBLE);
        }

        public void clear() {
            this.nameText.setText("");
            this.cityText.setText("");
            this.timeText.setText("");
            this.desText.setText("");
            this.readCountText.setText("");
            this.imageGrid.clearImages();
            this.identityIcon.setVisibility(View.INVISIBLE);
            this.headerImg.setOnClickListener(null);
            this.nameText.setOnClickListener(null);
        }
    }
}
