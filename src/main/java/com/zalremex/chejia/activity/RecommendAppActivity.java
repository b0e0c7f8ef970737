/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled. The URL is read in
 * onIntentLoaded, the view is found in initListeners and loadData loads the page, so both must run
 * first.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;

public class RecommendAppActivity extends BaseActivity {

    private String url;
    private WebView webView;
    @Override
    public void initViews() {
        setContentView(R.layout.recommend_app);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        url = intent.getStringExtra("url");
    }

    @Override
    public void initListeners() {
        webView = (WebView) findViewById(R.id.recommend_app_webview);
    }

    @Override
    public void loadData() {
        // No clickable ids are handled; onViewClicked ignores every id.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onViewClicked(int viewId) {
        switch(viewId){
            default:
                break;
        }
    }

}
