/*
 * Opens a chat with the tapped online appraiser, passing id, name, image and phone to
 * IMChatActivity. If any step fails, it re-registers the fragment's listeners and reloads the data
 * instead.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.AppraiserBean;

class RateOnlineItemClickListener implements AdapterView.OnItemClickListener {
    final TabRateOnlineFragment fragment;

    RateOnlineItemClickListener(TabRateOnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(fragment.getActivity(), IMChatActivity.class);
            // The list index is position minus one, so position 1 maps to item 0; an index out of
            // range throws and lands in the catch.
            AppraiserBean bean = fragment.appraisers.get(position - 1);
            intent.putExtra("_ID", bean.getId());
            intent.putExtra("_NAME", bean.get_name());
            intent.putExtra(AppConfig.imageSuffix, bean.get_img());
            intent.putExtra("_PHONE", bean.getPhone());
            fragment.startActivity(intent);
        } catch (Exception e) {
            fragment.initListeners();
            fragment.loadData();
        }
    }
}
