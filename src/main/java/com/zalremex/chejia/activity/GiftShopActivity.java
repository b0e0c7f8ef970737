/*
 * Shows the gift shop list and opens ranking through a separate button. The gift list survives
 * recreation: onSaveInstanceState stores it under "data", and onCreate restores it before the base
 * class runs, so loadData can reuse it instead of requesting it. Otherwise a "getGiftShop" request
 * fills the list in onDataReceived, after gifts whose canShow returns false have been removed.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.GiftAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.GiftBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class GiftShopActivity extends BaseActivity {

    private ListView giftList;
    private ArrayList<GiftBean> gifts;
    GiftAdapter giftAdapter;
    private View rankButton;
    private AdapterView.OnItemClickListener itemClickListener = new GiftShopItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gifts is set before super.onCreate, so anything the base class calls during creation
        // already sees the restored list.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("data");
            if (serializable != null) {
                gifts = (ArrayList<GiftBean>) serializable;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.gift_shop_layout);
    }

    @Override
    public void onIntentLoaded(Intent intent) {

    }

    @Override
    public void initListeners() {
        giftList = (ListView) findViewById(R.id.gift_shop_list);
        rankButton = findViewById(R.id.gift_shop_go_rank);
        giftList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void loadData() {
        giftAdapter = new GiftAdapter(this, new ArrayList<GiftBean>());
        giftList.setAdapter(giftAdapter);
        // Restored gifts are shown directly; a request is made only when nothing was restored.
        if (gifts != null) {
            giftAdapter.setItems(gifts, true);
        } else {
            new AsyncRequestTask("getGiftShop").execute(new String[0]);
        }
        rankButton.setOnClickListener(new GiftShopRankClickListener(this));
    }

    @Override
    public void onViewClicked( int id) {

    }

    @Override
    public void onDataReceived(BaseGsonBean result, String tag) {
        super.onDataReceived(result, tag);
        if ("getGiftShop".equals(tag)) {
            // Removing through the iterator filters the response list in place without a
            // ConcurrentModificationException; the filtered list itself then becomes gifts.
            Iterator<GiftBean> iterator = ((ArrayList<GiftBean>) result.data).iterator();
            while (iterator.hasNext()) {
                GiftBean giftBean = iterator.next();
                if (!giftBean.canShow()) {
                    iterator.remove();
                }
            }
            gifts = (ArrayList<GiftBean>) result.data;
            giftAdapter.setItems(gifts, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until the first response or restore has set gifts, so recreation before
        // then requests the list again.
        if (gifts != null) {
            outState.putSerializable("data", gifts);
        }
    }
}
