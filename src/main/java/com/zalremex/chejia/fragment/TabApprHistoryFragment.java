/*
 * Lists private chats with unread counts and offers a verify entry that leads to appraiser
 * registration, or to login first for signed-out users. The list is read from the local database
 * on a new thread during setup and again on every resume. A local broadcast receiver is registered
 * for ChatIntents.unreadFilter in onCreate and removed in onDestroy. readUnreadChats replaces
 * unreadList and records each friend's position, so a row can be found by friend id.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.AppraiserRegistActivity;
import com.zalremex.chejia.activity.LoginActivity;
import com.zalremex.chejia.adapter.ChatListAdapter;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TabApprHistoryFragment extends BaseFragment {
    ListView chatListView;

    ChatListAdapter adapter;
    ArrayList<ChatUnread> unreadList = new ArrayList<ChatUnread>();
    /**
     * Filled by readUnreadChats with each friend's index in the list it just loaded; if a friend
     * id repeats, the later index wins.
     */
    HashMap<String, Integer> indexByFriend = new HashMap<String, Integer>();

    View noDataView;

    private View verifyButton;
    private int tabType = 0;

    // 广播对象
    LocalBroadcastManager broadcastManager;

    Handler handler = new ApprHistoryHandler(this);
    protected Object lock = new Object();

    @Override
    public void parseArguments(Bundle args) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under TYPE and read back in onCreate.
        outState.putInt("TYPE", tabType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews() {
        setLayoutId(R.layout.chat_appr_list);
    }

    @Override
    public void initListeners() {
        chatListView = (ListView) findView(R.id.chat_list);
        noDataView = findView(R.id.no_data);
        verifyButton = findView(R.id.chat_apprlist_go_verify);
    }

    @Override
    public void loadData() {
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new ChatListAdapter(getActivity(), unreadList, false);

        chatListView.setAdapter(adapter);
        chatListView.setOnItemClickListener(new ApprHistoryItemClickListener(this));
        chatListView.setOnItemLongClickListener(new ApprHistoryItemLongClickListener(this));
        loadUnreadChats();
    }

    final void loadUnreadChats() {
        // Starts a new thread on every call, once during setup and once on each resume.
        new ApprHistoryRefreshThread(this).start();
    }

    /**
     * Positions count from 0 in list order; for example, friends a, b and c map to 0, 1 and 2.
     */
    protected void readUnreadChats() {
        unreadList = AppDbUtils.getPrivateUnreadList();
        int index = 0;
        for (ChatUnread item : unreadList) {
            indexByFriend.put(item.friendId, index);
            index++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnreadChats();
        updateVerifyButton();
    }

    /**
     * The entry is shown to signed-out users and to users whose is_accred is 0 or 3, and hidden
     * for any other value; the click listener is attached only when the entry is shown.
     */
    private void updateVerifyButton() {
        if (SessionManager.isUserValid()) {
            if (SessionManager.getUserInfo().is_accred == 3
                    || SessionManager.getUserInfo().is_accred == 0) {
                verifyButton.setVisibility(View.VISIBLE);
                verifyButton.setOnClickListener(this);
            } else {
                verifyButton.setVisibility(View.GONE);
            }
        } else {
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
            tabType = savedInstanceState.getInt("TYPE");

        // Registered in onCreate, when getActivity already returns the host used to get the
        // manager.
        registerReceiver();
    }

    void registerReceiver() {
        // 注册广播
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(receiver, ChatIntents.unreadFilter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_apprlist_go_verify:
                if (SessionManager.isUserValid()) {
                    // Uses the same is_accred rule as updateVerifyButton; a signed-in user with
                    // any other value gets no action.
                    if (SessionManager.getUserInfo().is_accred == 0
                            || SessionManager.getUserInfo().is_accred == 3) {
                        Intent intent = new Intent(getActivity(), AppraiserRegistActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Request code 30 is matched in onActivityResult to continue to registration.
                    startActivityForResult(intent, 30);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues; a cancelled login leaves the user on this tab.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 30:
                    Intent intent = new Intent(getActivity(), AppraiserRegistActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
    
    /**
     * This field initializer runs when the fragment is constructed, before onCreate registers the
     * receiver, so it is already set by then.
     */
    BroadcastReceiver receiver = new ApprHistoryReceiver(this);

}
