package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.b.a.b.d_2;
import com.zalremex.chechong.R;

import java.util.ArrayList;

public abstract class ListBaseAdapter extends BaseAdapter {
    protected d_2 imageLoader;

    protected ArrayList items;
    protected Context context;

    protected LayoutInflater inflater;
    protected com.b.a.b.c_2 displayOptions;


    /**
     * Starts with an empty list so setItems always has a list to fill.
     */
    public ListBaseAdapter(Context context) {
        this(context, new ArrayList());
    }

    public ListBaseAdapter(Context context, ArrayList items) {
        // The given list is kept as is, not copied, so outside changes show up here.
        this.items = items;
        this.imageLoader = d_2.a();
        this.displayOptions = new com.b.a.b.c_2.a_2()
                .a(true)
                .b(true)
                .a(R.drawable.default_bg)
                .b(R.drawable.default_bg)
                .c(R.drawable.default_bg)
                .a();
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return (this.items != null ? this.items.size() : 0);
    }


    /**
     * A null argument clears the current items; otherwise the new items are appended, after a
     * clear only when isClear is true.
     */
    public void setItems(ArrayList items, boolean isClear) {
        if (items == null) {
            if (this.items != null) {
                this.items.clear();
                this.notifyDataSetChanged();
            }
            return;
        }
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
        // Positions past the end return null instead of throwing.
        return (this.items != null && position < this.items.size() ? this.items.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

}
