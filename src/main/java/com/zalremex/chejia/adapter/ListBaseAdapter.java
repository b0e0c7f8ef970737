/*
 * Base adapter that holds an item list, a layout inflater and a shared image loader with default
 * display options. Subclasses implement getView and may replace displayOptions. setItems appends
 * to the list or replaces its contents in place, then notifies observers.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chechong.R;

import java.util.ArrayList;

public abstract class ListBaseAdapter extends BaseAdapter {
    protected ImageLoader imageLoader;

    protected ArrayList items;
    protected Context context;

    protected LayoutInflater inflater;
    protected com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;


    public ListBaseAdapter(Context context) {
        this(context, new ArrayList());
    }

    public ListBaseAdapter(Context context, ArrayList items) {
        // The given list is kept by reference, so later changes the caller makes to it show up in
        // the adapter.
        this.items = items;
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.default_bg)
                .showImageForEmptyUri(R.drawable.default_bg)
                .showImageOnFail(R.drawable.default_bg)
                .build();
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return (this.items != null ? this.items.size() : 0);
    }


    public void setItems(ArrayList items, boolean isClear) {
        // A null argument clears the current list rather than replacing it, which leaves the
        // adapter empty.
        if (items == null) {
            if (this.items != null) {
                this.items.clear();
                this.notifyDataSetChanged();
            }
            return;
        }
        // With isClear false the new items are appended, so passing the same page twice shows its
        // rows twice. With isClear true the old contents are replaced.
        if (this.items != null) {
            if (isClear) {
                this.items.clear();
            }
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        // A position at or beyond the end returns null instead of throwing.
        return (this.items != null && position < this.items.size() ? this.items.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever the list changes.
        return position;
    }

}
