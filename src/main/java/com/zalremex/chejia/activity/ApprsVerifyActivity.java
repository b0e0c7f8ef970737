/*
 * Provides an appraiser-verification activity whose hooks are all empty, so it sets no layout and
 * handles no data or clicks.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.BaseActivity;

/**
 * @描述：审核评估师
 */
public class ApprsVerifyActivity extends BaseActivity{
    @Override
    public void initViews() {

    }

    @Override
    public void onIntentLoaded(Intent jumpIntent) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onViewClicked(int v) {

    }
}
