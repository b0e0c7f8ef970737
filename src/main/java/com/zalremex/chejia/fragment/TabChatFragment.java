package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.view.UnderlinePageIndicator;

import java.util.ArrayList;

/**
 * Chat tab of the main screen: a pager of the conversations (page 0, {@link TabChatHistoryFragment})
 * and the customers (page 1, {@link TabApprHistoryFragment}), with an unread badge on each tab.
 */
public class TabChatFragment extends BaseFragment {

	int currentPage;
	private ViewPager viewPager;
	private UnderlinePageIndicator tabIndicator;
	private TextView historyTabText;
	private TextView customerTabText;
	private TextView historyBadge;
	private TextView customerBadge;
	private ArrayList<Fragment> fragments;
	private LocalBroadcastManager broadcastManager;
	BroadcastReceiver receiver = new ChatFragmentReceiver(this);

	@Override
	public void parseArguments(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("page");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", currentPage);
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.tab_chat);
	}

	@Override
	public void initListeners() {
		historyTabText = findTextView(R.id.tab_chat_contact_text);
		customerTabText = findTextView(R.id.tab_chat_msgt_text);
		historyBadge = findTextView(R.id.tab_chat_contact_new);
		customerBadge = findTextView(R.id.tab_chat_msg_new);
		tabIndicator = (UnderlinePageIndicator) findView(R.id.indicator);
		viewPager = (ViewPager) findView(R.id.pager);
		findView(R.id.tab_chat_contact_layout).setOnClickListener(this);
		findView(R.id.tab_chat_msg_layout).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new TabChatHistoryFragment());
		fragments.add(new TabApprHistoryFragment());
		// The pages go into the activity's fragment manager, which is still running the transaction
		// that shows this tab, so the pager is set up right after it.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					setupPager();
				}
			}
		});
		updateBadges();
	}

	private void setupPager() {
		viewPager.setAdapter(new ChatPagerAdapter(getFragmentManager()));
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setFades(false);
		tabIndicator.setOnPageChangeListener(new ChatPageChangeListener(this));
		tabIndicator.setCurrentItem(currentPage);
		updateTabState(currentPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_chat_contact_layout:
			tabIndicator.setCurrentItem(0);
			break;
		case R.id.tab_chat_msg_layout:
			tabIndicator.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the tab of the given page.
	 */
	void updateTabState(int page) {
		if (page == 0) {
			historyTabText.setTextColor(getResources().getColor(R.color.color_28b));
			customerTabText.setTextColor(getResources().getColor(R.color.color_484747));
		} else {
			customerTabText.setTextColor(getResources().getColor(R.color.color_28b));
			historyTabText.setTextColor(getResources().getColor(R.color.color_484747));
		}
	}

	/**
	 * Re-reads the unread counts into the tab badges: all sessions on the conversations tab, the
	 * private ones on the customers tab.
	 */
	void updateBadges() {
		int privateCount = AppDbUtils.getTotalPrivateUnreadCount();
		showBadge(historyBadge, AppDbUtils.getTotalGroupUnreadCount() + privateCount);
		showBadge(customerBadge, privateCount);
	}

	private void showBadge(TextView badge, int count) {
		if (count > 0) {
			badge.setText(count > 99 ? "99+" : "" + count);
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(receiver, ChatIntents.unreadFilter());
		broadcastManager.registerReceiver(receiver, ChatIntents.justUnreadFilter());
	}

	@Override
	public void onResume() {
		super.onResume();
		updateBadges();
	}

	/**
	 * The pages live in the activity's fragment manager; they go with this view, so that a new view
	 * gets new pages.
	 */
	@Override
	public void onDestroyView() {
		removePages(fragments);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		broadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	class ChatPagerAdapter extends FragmentPagerAdapter {
		ChatPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
