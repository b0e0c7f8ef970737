/*
 * Shows rate-history entries (RateResult) in a SwipeListView, each with a photo, car name,
 * registration date and mileage, price, date, icon and a delete button. The constructor's mode
 * picks the icon family: 0 uses the kuai drawables and any other value the xiang ones.
 * highlightEnabled and RateResult.isLogin() choose between the coloured and gray versions. Delete
 * taps go through RateHistoryDeleteClickListener to OnDeleteListener with the row position, and
 * removeItem takes an entry out of the backing list.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.view.SwipeListView;

import java.util.ArrayList;

public class RateHistoryAdapter extends ListBaseAdapter {
    /**
     * Null until setDeleteListener is called; until then, delete taps do nothing.
     */
    OnDeleteListener deleteListener;
    private int mode;
    /**
     * Starts true; while it stays true, every row gets the gray icon.
     */
    private boolean highlightEnabled=true;
    public RateHistoryAdapter(Context context, ArrayList<RateResult> objects, int mode) {
        super(context, objects);
        displayOptions=new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.sub_default_img)
                .showImageOnFail(R.drawable.sub_default_img)
                .showImageOnLoading(R.drawable.sub_default_img)
                .build();
        this.mode=mode;
    }
    public void setDeleteListener(OnDeleteListener l){
        deleteListener=l;
    }
    /**
     * Takes effect on the next bind; the visible rows are not refreshed here.
     */
    public void setHighlightEnabled(boolean enabled){
        highlightEnabled=enabled;
    }
    @Override
    public void setItems(ArrayList items, boolean needClear) {
        super.setItems(items, needClear);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * Ids are plain positions, so after a removal the same id refers to a different entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The parent must be a SwipeListView, or the cast throws ClassCastException. bindItemView is called
     * on every bind, for new and reused views alike, before the row is filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateResult rateResult = (RateResult)getItem(position);
        RateHistoryHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.rate_history_item, parent, false);
            holder = new RateHistoryHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (RateHistoryHolder)convertView.getTag();
        }
        ((SwipeListView)parent).bindItemView(convertView, position);

        bindItem(holder, rateResult, position);
        return convertView;
    }

    /**
     * Called for new and reused rows alike, so every field is set again here.
     */
    private void bindItem(RateHistoryHolder holder,RateResult rateResult,int position){
        if(isListMode()){
            setKuaiIcon(holder, rateResult);
        }else{
            setXiangIcon(holder, rateResult);
        }

        holder.nameView.setText(rateResult.car);

        /*上牌时间*/
        try{
            // The catch covers a null has_run; in that case this text is cleared.
            holder.dateMilesView.setText("上牌时间" + rateResult.shangpan_time + "|" + rateResult.has_run.trim() + "万公里");
        }catch(Exception e){
            e.printStackTrace();
            holder.dateMilesView.setText("");
        }
        // Concatenating with "" turns price into text, so setText never treats it as a resource
        // id.
        holder.priceView.setText("" + rateResult.price);
        holder.dateView.setText(rateResult.rateDate);
        // A new listener is built on every bind with the current position, so a recycled button
        // reports the row it now shows, not its earlier one.
        holder.deleteButton.setOnClickListener(new RateHistoryDeleteClickListener(this, position));
        imageLoader.displayImage(rateResult.photo, holder.photoView, displayOptions);
    }
    private void setXiangIcon(RateHistoryHolder holder, RateResult rateResult) {
        // The coloured icon needs highlighting turned off and isLogin() true. For example, with
        // highlightEnabled true the result is always xiang_gray.
        if(!highlightEnabled&&rateResult.isLogin()){
            holder.iconView.setBackgroundResource(R.drawable.xiang);
        }else{
            holder.iconView.setBackgroundResource(R.drawable.xiang_gray);
        }
    }
    private void setKuaiIcon(RateHistoryHolder holder, RateResult rateResult) {
        // Same rule as setXiangIcon: kuai only when highlighting is off and isLogin() is true,
        // otherwise kuai_gray.
        if(!highlightEnabled&&rateResult.isLogin()){
            holder.iconView.setBackgroundResource(R.drawable.kuai);
        }else{
            holder.iconView.setBackgroundResource(R.drawable.kuai_gray);
        }
    }
    private boolean isListMode(){
        return mode==0;
    }
    public void onItemSwipe(int swipePosition) {
    }
    /**
     * Positions at or past getCount return null; for example, with 3 items, position 3 gives null.
     * The list is not redrawn here, so the caller must call notifyDataSetChanged.
     */
    public RateResult removeItem(int position) {
        if(position<getCount()){
            return (RateResult)items.remove(position);
        }else{
            return null;
        }
    }
    public static interface OnDeleteListener{
        void onDelete(int position);
    }
    static class RateHistoryHolder {
        ImageView photoView;
        TextView nameView;
        TextView dateMilesView;
        TextView priceView;
        TextView dateView;
        public ImageButton deleteButton;
        ImageView iconView;
        public RateHistoryHolder(View view) {
            photoView = (ImageView)view.findViewById(R.id.rate_history_img);
            nameView = (TextView)view.findViewById(R.id.rate_history_name);
            dateMilesView = (TextView)view.findViewById(R.id.rate_history_date_miles);
            priceView = (TextView)view.findViewById(R.id.rate_history_price);
            dateView = (TextView)view.findViewById(R.id.rate_history_date);
            deleteButton = (ImageButton)view.findViewById(R.id.action_del);
            iconView=(ImageView)view.findViewById(R.id.icon);
        }
    }
}
