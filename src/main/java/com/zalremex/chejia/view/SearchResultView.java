/*
 * Shows contact search results beneath a SearchView, switching among a searching state, an empty
 * state and a result list. bindSearchView must run before search, because it creates the adapter
 * that search fills and hands the search view a SearchResultQueryListener built around this view.
 * search queries the database on the calling thread and picks one of the three states from the
 * result.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.adapter.FriendInviteAdapter;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.PhoneContactsUtil;

import java.util.ArrayList;

public class SearchResultView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView statusText;
    private ListView resultList;
    private FriendInviteAdapter adapter;
    private View searchingLayout;
    private SearchView searchView;

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with a null parent and then adding the result means the layout_ attributes of
        // the XML root are not applied inside this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_result, null);
        addView(view);

        progressBar = (ProgressBar) findViewById(R.id.search_result_prg);
        statusText = (TextView) findViewById(R.id.search_result_text);
        resultList = (ListView) findViewById(R.id.search_result_list);
        searchingLayout = findViewById(R.id.searching_layout);

        // The view starts hidden, and no method here makes it visible again, so the caller must
        // show it.
        setVisibility(GONE);
    }

    public void showSearching() {
        searchingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        statusText.setText("正在搜索...");
        resultList.setVisibility(GONE);
    }

    public void showEmpty() {
        searchingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setText("暂无搜索结果");
        resultList.setVisibility(GONE);
    }

    /**
     * Hides the whole searching layout rather than its progress bar and text one by one.
     */
    public void showResults() {
        resultList.setVisibility(VISIBLE);
        searchingLayout.setVisibility(GONE);
    }

    public void bindSearchView(Activity context, SearchView sView) {
        searchView = sView;
        adapter = new FriendInviteAdapter(context);
        // The phone book is loaded once, at bind time, so later contact changes reach the adapter
        // only if this method runs again.
        adapter.setFriendStates(PhoneContactsUtil.loadPhoneBook());
        resultList.setAdapter(adapter);

        sView.setOnTextChanged(new SearchResultQueryListener(this));
    }

    protected void search(String text) {
        showSearching();

        ArrayList<PhoneInfoBean> beans = AppDbUtils.searchPhoneContacts(getContext(), text);
        // A null list and an empty list both end in the empty state.
        if (beans != null && beans.size() > 0) {
            showResults();
            adapter.setItems(beans, true);
        } else {
            showEmpty();
        }
    }
}
