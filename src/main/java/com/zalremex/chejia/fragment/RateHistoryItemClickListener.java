/*
 * Opens the result screen for a tapped rating-history row. historyType 0 passes the whole
 * RateResult to RateResultActivity; any other type copies only its url and photo into a
 * DetailResultBean for RateDetailResultActivity.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.activity.RateDetailResultActivity;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.DetailResultBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.view.EmptyPagerListener;

class RateHistoryItemClickListener extends EmptyPagerListener {
    final TabRateHistoryFragment fragment;

    RateHistoryItemClickListener(TabRateHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // The adapter index is position minus one, so a tap reported at position 1 reads item 0.
        RateResult item = (RateResult) fragment.historyAdapter.getItem(position - 1);
        if (fragment.historyType == 0) {
            Intent intent = new Intent(fragment.getActivity(), RateResultActivity.class);
            intent.putExtra(AppConfig.carMsgType, item);
            fragment.startActivity(intent);
        } else {
            DetailResultBean bean = new DetailResultBean();
            bean.url = item.url;
            bean.photo = item.photo;
            Intent intent = new Intent(fragment.getActivity(), RateDetailResultActivity.class);
            intent.putExtra("_EXTRA", bean);
            fragment.startActivity(intent);
        }
    }
}
