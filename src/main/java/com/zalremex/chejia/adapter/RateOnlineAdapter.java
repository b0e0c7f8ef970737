/*
 * Lists appraisers with a rounded photo, name, online state, description, answer count and review
 * count. Each getView reuses a RateOnlineHolder, resets it with clear and then fills it with bind,
 * so fields bind leaves unset never keep another appraiser's values. Tapping the photo opens
 * ApprCenterActivity through AppraiserClickListener, which reaches the context through the
 * holder's adapter field.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.util.ScreenInfo;

public class RateOnlineAdapter extends ListBaseAdapter {
    public RateOnlineAdapter(Context context){
        super(context);
        // The corner radius is 36 density-independent units rounded up to pixels, with a 2-pixel
        // margin. For example, density 2.0 gives a 72-pixel radius, and density 1.5 gives 54.
        displayOptions=new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.person_default_header)
                .showImageOnFail(R.drawable.person_default_header)
                .showImageOnLoading(R.drawable.person_default_header)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
                        (int) 
                        Math.ceil(ScreenInfo.density * 36f),2))
                .build();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateOnlineHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.rate_online_item, null);
            holder=new RateOnlineHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(RateOnlineHolder)convertView.getTag();
        }
        // clear runs before bind, so an online value other than 1 or 2 leaves the state view
        // disabled and the offline cover hidden.
        holder.clear();
        holder.bind((AppraiserBean)getItem(position));
        return convertView;
    }
    public class RateOnlineHolder {
        // Owning adapter, reached by the click listener
        final RateOnlineAdapter adapter = RateOnlineAdapter.this;
        private ImageView photoView;
        private TextView nameView;
        private TextView stateView;
        private TextView dateMilesView;
        private TextView solvedView;
        private TextView praiseView;
        private View coverView;
        public RateOnlineHolder(View v){
            photoView = (ImageView)v.findViewById(R.id.rate_online_img);
            nameView = (TextView)v.findViewById(R.id.rate_online_name);
            stateView = (TextView)v.findViewById(R.id.rate_online_state);
            dateMilesView = (TextView)v.findViewById(R.id.rate_online_date_miles);
            solvedView = (TextView)v.findViewById(R.id.rate_online_has_sovled);
            praiseView = (TextView)v.findViewById(R.id.rate_online_praise);
            coverView = v.findViewById(R.id.offline_cover);
        }
        public void bind(AppraiserBean appraiser){
            imageLoader.displayImage(appraiser.get_img(),photoView,displayOptions);
            nameView.setText(appraiser.get_name());
            // Online value 1 enables the state view and hides the cover; value 2 disables it and
            // shows the cover.
            if(appraiser.get_online()==1){
                stateView.setEnabled(true);
                coverView.setVisibility(View.GONE);
            }else if(appraiser.get_online()==2){
                stateView.setEnabled(false);
                coverView.setVisibility(View.VISIBLE);
            }
            dateMilesView.setText(appraiser.get_describe());
            // Concatenating with "" makes the counts plain text rather than resource ids.
            solvedView.setText(""+appraiser.get_answerNum());
            praiseView.setText(""+appraiser.get_review());
            // Only the photo is clickable. A fresh listener on each bind keeps a recycled photo
            // tied to the appraiser it now shows.
            photoView.setOnClickListener(new AppraiserClickListener(this, appraiser));
        }
        public void clear(){
            nameView.setText("");
            stateView.setEnabled(false);
            dateMilesView.setText("");
            solvedView.setText("");
            praiseView.setText("");
            coverView.setVisibility(View.GONE);
        }
    }
}
