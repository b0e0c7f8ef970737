/*
 * Shows the group and private sessions of the unread table as one list, newest first. readSessions
 * merges the group list and then the private list, sorts them by time and rebuilds
 * friendPositions, so the field and the map always describe the same order. loadData relies on
 * initListeners having found chatListView, then attaches the adapter and row listeners and starts
 * the first refresh; onResume starts another. The receivers are registered in onCreate and
 * unregistered in onDestroy, so they outlive any one view of the fragment.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.adapter.ChatListAdapter;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.AppDbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Recent conversations of the chat tab: group and private sessions from the unread table, newest
 * first. Built like {@link TabApprHistoryFragment}.
 */
public class TabChatHistoryFragment extends BaseFragment {
    ListView chatListView;

    ChatListAdapter chatAdapter;
    ArrayList<ChatUnread> unreadList = new ArrayList<ChatUnread>();
    /**
     * Maps friendId to that session's index in the last sorted list; if a friendId appears twice,
     * put keeps the later index.
     */
    HashMap<String, Integer> friendPositions = new HashMap<String, Integer>();

    LocalBroadcastManager broadcastManager;

    Handler handler = new ChatHistoryHandler(this);
    protected Object lock = new Object();

    /**
     * Registered in onCreate and unregistered in onDestroy, so each receiver object must stay the
     * same instance for the whole fragment.
     */
    BroadcastReceiver connectReceiver = new ChatHistoryConnectReceiver(this);
    BroadcastReceiver netReceiver = new ChatHistoryNetReceiver(this);
    BroadcastReceiver updateReceiver = new ChatHistoryUpdateReceiver(this);

    @Override
    public void parseArguments(Bundle args) {
    }

    @Override
    public void initViews() {
        setLayoutId(R.layout.chat_history_list);
    }

    @Override
    public void initListeners() {
        chatListView = (ListView) findView(R.id.chat_list);
        findView(R.id.chat_history_add_friend).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The adapter gets the list object present now; readSessions later assigns a new list to
        // unreadList instead of filling this one.
        chatAdapter = new ChatListAdapter(getActivity(), unreadList, true);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnItemClickListener(new ChatHistoryItemClickListener(this));
        chatListView.setOnItemLongClickListener(new ChatHistoryItemLongClickListener(this));
        loadUnread();
    }

    /**
     * Called from both loadData and onResume, and each call starts its own
     * ChatHistoryRefreshThread.
     */
    final void loadUnread() {
        new ChatHistoryRefreshThread(this).start();
    }

    /**
     * Group and private sessions together, newest first, and each friendId's position in the list.
     */
    protected void readSessions() {
        ArrayList<ChatUnread> list = AppDbUtils.getGroupUnreadList();
        list.addAll(AppDbUtils.getPrivateUnreadList());
        Collections.sort(list, new Comparator<ChatUnread>() {
            @Override
            public int compare(ChatUnread a, ChatUnread b) {
                // Descending by time: with a.time 100 and b.time 250 the result is 150, which is
                // positive, so b sorts first.
                return b.time - a.time;
            }
        });
        unreadList = list;
        // Cleared first so that a session missing from the new list leaves no stale index behind.
        friendPositions.clear();
        for (int i = 0; i < list.size(); i++) {
            friendPositions.put(list.get(i).friendId, i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnread();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(updateReceiver, ChatIntents.unreadFilter());
        // The same updateReceiver is registered a second time with the head image filter, so it
        // gets both kinds of broadcast.
        broadcastManager.registerReceiver(updateReceiver, ChatIntents.headImgUpdateFilter());
        broadcastManager.registerReceiver(connectReceiver, ChatIntents.loginOutFilter());
        // Connectivity changes are system broadcasts, so this receiver goes on the activity and
        // not on the local manager; onDestroy must unregister it on the activity as well.
        getActivity().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(updateReceiver);
        broadcastManager.unregisterReceiver(connectReceiver);
        getActivity().unregisterReceiver(netReceiver);
    }

    @Override
    public void onClick(View v) {
        // The empty view's "add friend" goes to the friends tab.
        if (v.getId() == R.id.chat_history_add_friend && getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).handleViewClick(R.id.chat_history_add_friend);
        }
    }
}
