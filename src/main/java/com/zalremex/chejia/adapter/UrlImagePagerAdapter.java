/*
 * Supplies pager pages, each showing one image URL from items in a new UrlTouchImageView.
 * instantiateItem builds a fresh view for every page, and destroyItem resets that view before
 * passing it to the base class.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.zalremex.chejia.view.UrlTouchImageView;

import java.util.List;

public class UrlImagePagerAdapter extends BasePagerAdapter {
    public UrlImagePagerAdapter(Context c, List<String> items) {
        super(c, items);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView view = new UrlTouchImageView(context);
        view.setUrl((String) items.get(position));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Adding the view at index 0 puts the page first in the container. Returning the view
        // makes it the page key that destroyItem later receives as object.
        container.addView(view, 0);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        ((UrlTouchImageView) object).reset();
        super.destroyItem(container, position, object);
    }

}
