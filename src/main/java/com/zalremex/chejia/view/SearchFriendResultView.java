/*
 * Shows friend search results under a search box. The view has a status area (a progress bar and a
 * hint), which it switches between states, and a result list. bindSearchView routes text changes
 * to onQueryChanged and cancel to FinishOnClickListener. onQueryChanged stores the text in
 * pendingQuery and schedules message 10 on the handler after 400 ms. SearchTask queries by phone
 * number or by nickname in the background and updates the views in showResults. The task and this
 * view share pendingQuery, keyword, lastQuery, lastId, hasMore and needNickSearch.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.adapter.FriendListAdapter;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.task.DialogAsyncTask;
import com.zalremex.chejia.util.CommonUtils;

import java.util.ArrayList;

public class SearchFriendResultView extends LinearLayout {
	
	protected boolean reuseAdapter;
	private FriendListAdapter resultAdapter;
	private ListView resultList;
	private TextView hintText;
	private ProgressBar progressBar;
	public SearchFriendResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.search_friend_result, null);
		addView(view);
		progressBar = (ProgressBar) findViewById(R.id.search_result_prg);
		hintText = (TextView) findViewById(R.id.search_result_text);
		resultList = (ListView) findViewById(R.id.search_result_list);
		searchingView = findViewById(R.id.searching_layout);
		
		// In the initial state the input hint is shown and the progress bar is hidden.
		hintText.setText("请输入用户名或手机号进行搜索");
		progressBar.setVisibility(View.GONE);
		
		resultList.setDividerHeight(0);
		resultList.setOnItemClickListener(new SearchFriendItemClickListener(this));
	}
	
	private boolean needNickSearch = true;
	
	/**
	 * The three status states share one area and differ only in whether progress is shown and in
	 * the hint text.
	 */
	public void showSearching() {
		searchingView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		hintText.setText("正在搜索...");
	}
	
	public void showNoResult() {
		searchingView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		hintText.setText("暂无搜索结果");
	}
	
	public void showPhoneHint() {
		searchingView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		hintText.setText("请输入完整的手机号");
	}
	
	private View searchingView;
	private SearchView searchView;
	
	public void hideSearching() {
		searchingView.setVisibility(View.GONE);
	}
	
	/**
	 * hasMore is set by the last nickname search. A positive value turns on load-more in the
	 * adapter.
	 */
	public int hasMore;
	Handler handler = new SearchHandler(this);
	String pendingQuery;
	private String lastQuery;
	
	public void bindSearchView(final Activity activity, SearchView searchView) {
		this.searchView = searchView;
		this.activity = activity;
		searchView.setOnTextChanged(new SearchQueryListener(this));
		searchView.setOnCancelListener(new FinishOnClickListener(this, activity));
	}
	
	Activity activity;
	
	protected void onQueryChanged(String text) {
		showSearching();
		pendingQuery = text;
		
		// Each new text cancels any queued message 10 and queues another, so rapid typing such as
		// "ab" then "abc" within 400 ms produces one message. Text equal to the last finished
		// query only shows the searching state.
		if(!text.equals(lastQuery)) {
			handler.removeMessages(10);
			handler.sendEmptyMessageDelayed(10, 400);
		}
	}
	
	/**
	 * The paging cursor for searchNick starts at "0" and is replaced by each reply's last_id.
	 */
	String lastId = "0";
	
	public class SearchTask extends DialogAsyncTask {
		
		private boolean failed;
		
		public SearchTask(Activity activity, boolean showDialog) {
			super(activity, showDialog);
		}
		
		/**
		 * searchInBackground works from the pendingQuery field, not from the strings passed to it.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			// The raw task's execute() and execute(query) pass an Object[], not a String[].
			return searchInBackground(java.util.Arrays.copyOf(params, params.length, String[].class));
		}
		
		protected ArrayList<FriendInfo> searchInBackground(String... strings) {
			try {
				// Queries that pass isPhoneNumber use searchPhone. All other queries may use the
				// nickname search.
				if(CommonUtils.isPhoneNumber(pendingQuery)) {
					return (ArrayList<FriendInfo>) NetLib.getInstance().searchPhone(pendingQuery).data;
				} else {
					// The nickname search is skipped when an earlier query that found nothing is
					// contained in this one. For example, if "zh" returned nothing, keyword
					// becomes "zh", so "zha" returns null without a request.
					needNickSearch = TextUtils.isEmpty(keyword) || !pendingQuery.contains(keyword);
					if(needNickSearch) {
						BaseList friends = (BaseList) NetLib.getInstance().searchNick(pendingQuery, lastId).data;
						// A cancelled task leaves hasMore and lastId unchanged and returns null.
						if(!isCancelled()) {
							hasMore = friends.has_more;
							lastId = "" + friends.last_id;
							return friends.list;
						}
					}
				}
			} catch (Exception e) {
				// Setting failed stops showResults from recording keyword, so a query that errored
				// is searched again next time.
				failed = true;
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResults((ArrayList<FriendInfo>) result);
		}
		
		protected void showResults(ArrayList<FriendInfo> result) {
			super.onPostExecute(result);
			synchronized (pendingQuery) {
				if(result == null || result.isEmpty()) {
					resultList.setVisibility(View.GONE);
					// An empty result shows the phone hint only when the text passes
					// isValidMobile, fails isPhoneNumber and is shorter than 11 characters. Every
					// other case shows "no result".
					if(!CommonUtils.isValidMobile(pendingQuery)) {
						showNoResult();
					} else {
						if(!CommonUtils.isPhoneNumber(pendingQuery) && pendingQuery != null && pendingQuery.length() < 11) {
							showPhoneHint();
						} else {
							showNoResult();
						}
					}
					if(!failed) {
						keyword = pendingQuery;
						needNickSearch = false;
					}
				} else {
					hideSearching();
					setListView(result);
				}
				// Recording lastQuery lets onQueryChanged skip rescheduling for the same text.
				lastQuery = pendingQuery;
			}
		}
		
	}
	
	/**
	 * A new adapter is built unless reuseAdapter is set. In that case the existing adapter gets
	 * the new items and the hasMore flag.
	 */
	public void setListView(ArrayList<FriendInfo> result) {
		resultList.setVisibility(View.VISIBLE);
		if(!reuseAdapter) {
			resultAdapter = new FriendListAdapter(getContext(), result);
			resultAdapter.setHasMore(hasMore > 0 ? true : false);
			resultAdapter.setLoadMoreListener(new SearchButtonClickListener(this));
			resultList.setAdapter(resultAdapter);
		} else {
			resultAdapter.setHasMore(hasMore > 0 ? true : false);
			resultAdapter.setItems(result, false);
		}
	}
	
	/**
	 * Holds the last query that returned no results without failing, and is used by the next
	 * search to decide whether to skip the nickname lookup.
	 */
	public String keyword;
	SearchTask searchTask;
	
}
