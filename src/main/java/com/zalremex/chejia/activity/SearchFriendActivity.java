/*
 * Hosts a friend search screen made of a SearchView and a SearchFriendResultView. loadData binds
 * the result view to the search view, giving it this activity. When the window attaches,
 * SearchFriendKeyboardHider is posted to run 300 ms later with this activity.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.view.SearchFriendResultView;
import com.zalremex.chejia.view.SearchView;

public class SearchFriendActivity extends BaseActivity {

    private SearchView searchView;
    private SearchFriendResultView friendResultView;

    @Override
    public void initViews() {
        setContentView(R.layout.search_friend);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The runnable is scheduled only after the window is attached, not during the creation
        // hooks.
        new Handler().postDelayed(new SearchFriendKeyboardHider(this), 300L);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
    }

    @Override
    public void initListeners() {
        searchView = (SearchView) findView(R.id.search);
        friendResultView = (SearchFriendResultView) findView(R.id.friends_invit_searchview);
    }

    @Override
    public void loadData() {
        // searchView and friendResultView are found in initListeners, so binding them here depends
        // on that hook running first.
        friendResultView.bindSearchView(this, searchView);
    }

    @Override
    public void onViewClicked(int viewId) {
    }
}
