/*
 * Lists friends with a photo and name, optionally followed by one extra "load more" footer row.
 * When hasMore is true, getCount reports one more than the stored items and the last position
 * becomes type 0, which getLoadMoreView draws. Every other position is a friend row. Tapping the
 * footer goes to LoadMoreClickListener, which shows loading feedback and forwards the tap to the
 * listener set with setLoadMoreListener.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.FriendInfo;

import java.util.ArrayList;

public class FriendListAdapter extends ListBaseAdapter {
    /**
     * Controls both the extra count and the footer's view type; change it only through setHasMore,
     * which also redraws the list.
     */
    private boolean hasMore;
    View.OnClickListener loadMoreListener;

    public FriendListAdapter(Context context,
            ArrayList arrayList) {
        super(context, arrayList);
        // The default header drawable is shown while loading, on failure and for an empty URI;
        // images are cached in memory and on disk.
        displayOptions=new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.person_default_header)
                .showImageOnFail(R.drawable.person_default_header)
                .showImageOnLoading(R.drawable.person_default_header)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 1 ? getFriendView(
                position, convertView) : getLoadMoreView(position, convertView);
    }

    private View getLoadMoreView(int position, View convertView) {
        // convertView is ignored and a fresh footer is inflated on each call, so the progress bar
        // and hint text always start as the layout defines them.
        convertView = inflater.inflate(R.layout.load_more, null);
        TextView hintTv = (TextView) convertView.findViewById(R.id.click_text);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.prg);
        convertView.setOnClickListener(new LoadMoreClickListener(this, progressBar,
                hintTv));
        return convertView;
    }
    public void setLoadMoreListener(View.OnClickListener l){
        loadMoreListener=l;
    }
    private View getFriendView(int position, View convertView) {
        FriendHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_list_item, null);
            holder = new FriendHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendHolder) convertView.getTag();
        }
        FriendInfo friend = (FriendInfo) getItem(position);
        imageLoader.displayImage(friend.photo, holder.photoView,
                displayOptions);
        // The explicit empty-name branch clears text left over from a recycled row.
        if (TextUtils.isEmpty(friend.name)) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(friend.name);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 friends and hasMore true, getCount is 11 and position 10 is type 0.
        // With hasMore false, all 10 positions are type 1.
        return hasMore && position == getCount() - 1 ? 0
                : 1;
    }

    @Override
    public int getCount() {
        return hasMore ? super.getCount() + 1 : super.getCount();
    }

    /**
     * Redraws at once, so the footer appears or disappears as soon as the flag changes.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    private class FriendHolder {
        public ImageView photoView;
        public TextView nameView;

        public FriendHolder(View view) {
            photoView = (ImageView) view
                    .findViewById(R.id.friend_list_item_header_img);
            nameView = (TextView) view.findViewById(R.id.friend_list_item_name);
        }
    }
}
