/*
 * Shows a list of car-source entries, each row with a description, a yyyy-MM-dd date and a grid of
 * photos loaded through the shared image loader. getView reuses or inflates a row, takes the
 * CarSourceBean at that position from the base adapter's items, and bindItem resets the row holder
 * before filling in text and photos. Each photo gets its own click listener that carries the full
 * URL list and that photo's index.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.GridImgView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 车源列表适配器
 */
public class CarSourceAdapter extends ListBaseAdapter {

    ResultCallback listener;

    private View.OnClickListener clickListener = new LetterClickListener(this);

    public CarSourceAdapter(Context context) {
        super(context);
        // Replaces the base options so that loading and failed images show defult_pic. Loading
        // starts after 80 ms scaled by screen density, so at a density of 2.0 the delay is 160 ms.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.defult_pic)
                .showImageOnFail(R.drawable.defult_pic)
                .cacheOnDisk(true)
                .delayBeforeLoading((int) (80 * ScreenInfo.density))
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarSourceHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.appr_detail_carsource_item, null);
            holder = new CarSourceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CarSourceHolder) convertView.getTag();
        }

        CarSourceBean car = (CarSourceBean) this.getItem(position);
        bindItem(holder, car);

        return convertView;
    }

    private void bindItem(CarSourceHolder holder, CarSourceBean bean) {
        // Recycled rows still hold the previous entry's content, so the holder is reset before the
        // new values are set.
        holder.reset();
        holder.desView.setText(bean.des);
        holder.timeView.setText(formatDate((int) (bean.time / 100)));
        loadImages(bean.car_imgs, holder.gridView);
    }

    private void loadImages(ArrayList<String> medialist, GridImgView gridView) {
        // A null or empty list hides the grid with GONE so it takes no space. Otherwise one
        // center-cropped ImageView is created and added per URL, in list order.
        if (medialist != null && !medialist.isEmpty()) {
            gridView.setVisibility(View.VISIBLE);
            for (int i = 0; i < medialist.size(); i++) {
                ImageView imgv = new ImageView(context);
                imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(medialist.get(i), imgv, displayOptions);
                gridView.addView(imgv);
                imgv.setOnClickListener(new CarImageClickListener(this, medialist, i));
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
        gridView.requestLayout();
    }


    /**
     * Treats the argument as seconds since the epoch and multiplies it by 1000 to get the
     * milliseconds that Date expects. It formats in the default time zone, so in UTC an argument
     * of 86400 gives 1970-01-02.
     */
    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(time * 1000);
        return format.format(date);
    }

    public class CarSourceHolder {
        public TextView desView;
        public TextView timeView;
        public GridImgView gridView;

        public CarSourceHolder(View v) {
            this.timeView = (TextView) v.findViewById(R.id.my_car_source_item_time);
            this.desView = (TextView) v.findViewById(R.id.my_car_source_item_des_text);
            this.gridView = (GridImgView) v.findViewById(R.id.my_car_source_item_grid);

        }

        public void reset() {
            this.timeView.setText("");
            this.desView.setText("");
            gridView.clearImages();
        }
    }

    public static interface ResultCallback {
        public void onResult(String result);
    }

}
