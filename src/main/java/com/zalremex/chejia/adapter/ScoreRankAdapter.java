/*
 * Shows a score leaderboard in which each ScoreRankBean row displays an avatar, a name, an
 * integral score and a rank taken from its list position. getView inflates or recycles a row, and
 * ScoreRankHolder finds the views once, then fills them for each position using the adapter's
 * imageLoader and displayOptions. The first three ranks use a separate TOP label, while later
 * ranks show a plain number.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.ScoreRankBean;
import com.zalremex.chejia.util.ScreenInfo;

import java.util.ArrayList;

public class ScoreRankAdapter extends ListBaseAdapter {

    public ScoreRankAdapter(Context context, ArrayList items) {
        super(context, items);

        // Avatars get ceil(40 * density) px corners, which is 80 at density 2.0, and a 2 px
        // margin. The default header drawable covers loading, failure and empty URIs.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.person_default_header)
                .showImageOnFail(R.drawable.person_default_header)
                .showImageForEmptyUri(R.drawable.person_default_header)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(40 * ScreenInfo.density), 2)).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreRankHolder holder = null;
        if (convertView != null) {
            // This adapter inflates a single row layout, so a recycled view already carries the
            // holder set in the else branch.
            holder = (ScoreRankHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.score_rank_list_item, null);
            holder = new ScoreRankHolder();
            convertView.setTag(holder);
            holder.bindViews(convertView);
        }
        // Ranks are 1-based: position 0 becomes rank 1.
        holder.bindData((ScoreRankBean) getItem(position), position + 1);
        return convertView;
    }

    public class ScoreRankHolder {
        public ImageView headImage;
        public TextView nameText;
        public TextView scoreText;
        public TextView rankTopText;
        public TextView rankNormalText;

        public void bindViews(View parent) {
            headImage = (ImageView) parent.findViewById(R.id.score_rank_list_head);
            nameText = (TextView) parent.findViewById(R.id.score_rank_list_name);
            scoreText = (TextView) parent.findViewById(R.id.score_rank_list_score);
            rankTopText = (TextView) parent.findViewById(R.id.score_rank_list_rank_top);
            rankNormalText = (TextView) parent.findViewById(R.id.score_rank_list_rank_normal);
        }

        public void bindData(ScoreRankBean bean, int rank) {
            // A null or empty URL sets the default drawable directly, which also replaces any
            // avatar left on a recycled view.
            if (!TextUtils.isEmpty(bean.head_photo)) {
                imageLoader.displayImage(bean.head_photo, headImage, displayOptions);
            } else {
                headImage.setImageResource(R.drawable.person_default_header);
            }
            nameText.setText(bean.name);
            scoreText.setText(bean.integral + "");

            // Ranks 1 to 3 show text such as "TOP2" in the top label and hide the normal label.
            // Rank 4 and above show only the number, such as "7". INVISIBLE keeps both labels'
            // space reserved, so the row layout does not shift between the two cases.
            if (rank < 4) {
                rankTopText.setVisibility(View.VISIBLE);
                rankNormalText.setVisibility(View.INVISIBLE);
                rankTopText.setText("TOP" + rank);
            } else {
                rankTopText.setVisibility(View.INVISIBLE);
                rankNormalText.setVisibility(View.VISIBLE);
                rankNormalText.setText(rank + "");
            }
        }
    }

}
