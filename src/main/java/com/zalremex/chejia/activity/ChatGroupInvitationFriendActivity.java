/*
 * Lets the user pick friends to invite into an existing chat group. The intent supplies the group
 * id and the ids of current members, and loadData needs both, since it marks members as not
 * selectable in the sectioned friend list. addFriend and removeFriend keep selectedFriends and the
 * horizontal strip of chosen friends in step. The ensure button sends the chosen ids in one
 * request. When that request's response arrives, an invite message naming the new members is
 * posted into the group chat, and the screen closes with RESULT_OK.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.FriendSelectAdapter;
import com.zalremex.chejia.adapter.FriendSelectAdapter.FriendItem;
import com.zalremex.chejia.adapter.HorizontalFriendAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.chat.GroupMessages;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.FriendCache;
import com.zalremex.chejia.view.HorizontalListView;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;
import com.zalremex.chejia.view.ToastPopup;

import java.util.ArrayList;

public class ChatGroupInvitationFriendActivity extends BaseActivity {

	private View ensureButton;
	private SideBar sideBar;
	PinnedSectionListView friendListView;

	private String groupId;
	private ArrayList<String> groupUsers;

	private HorizontalListView selectedFriendList;
	private HorizontalFriendAdapter selectedFriendAdapter;
	private ArrayList<FriendInfo> selectedFriends = new ArrayList<FriendInfo>();

	FriendSelectAdapter friendAdapter;
	private FriendSelectAdapter.SelectionListener friendSelectListener = new GroupInvitationFriendCheckListener(this);
	ToastPopup letterOverlay;

	/**
	 * Builds an explicit intent whose "GID" and "GROUP_USERS" keys must match the ones
	 * onIntentLoaded reads back.
	 */
	public static Intent newIntent(Context context, String gid,
			ArrayList<String> users) {
		Intent intent = new Intent();
		intent.setClass(context, ChatGroupInvitationFriendActivity.class);
		intent.putExtra("GID", gid);
		intent.putStringArrayListExtra("GROUP_USERS", users);
		return intent;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.chat_group_invitation_friend);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		// With no intent there is no group to invite into, so the screen closes.
		if (intent != null) {
			groupId = intent.getStringExtra("GID");
			groupUsers = intent.getStringArrayListExtra("GROUP_USERS");
		} else {
			finish();
		}
	}

	@Override
	public void initListeners() {
		ensureButton = findViewById(R.id.ensure);
		ensureButton.setOnClickListener(this);
		friendListView = (PinnedSectionListView) findViewById(R.id.friend_list);
		sideBar = (SideBar) findView(R.id.friend_list_sidebar);

		// The sidebar and the list share one FriendSelectAdapter, so a letter touched on the
		// sidebar refers to the same rows the list shows.
		friendAdapter = new FriendSelectAdapter(this);
		friendAdapter.addListener(friendSelectListener);
		selectedFriendAdapter = new HorizontalFriendAdapter(this);
		sideBar.setAdapter(friendAdapter);

		friendListView.setAdapter(friendAdapter);
		selectedFriendList = (HorizontalListView) findViewById(R.id.selected_friend);
		selectedFriendList.setAdapter(selectedFriendAdapter);
	}

	@Override
	public void loadData() {
		ArrayList<FriendItem> friends = FriendSelectAdapter
				.buildSectionedList(FriendCache.getFriends());
		// A row is disabled only when it is a friend whose id is already among the group users;
		// every other row, including any with isFriend false, is enabled.
		for (FriendItem f : friends) {
			if (f.isFriend
					&& groupUsers.contains(f.info.friend_id)) {
				f.enabled = false;
			} else {
				f.enabled = true;
			}
		}
		showFriends(friends);
		setupSideBar();
	}

	private void showFriends(ArrayList<FriendItem> friends) {
		friendAdapter.setItems(friends, true);
	}

	private void setupSideBar() {
		letterOverlay = new ToastPopup(this, "");
		sideBar.setOnTouchingLetterChangedListener(new GroupInvitationLetterListener(this));
	}

	/**
	 * Kept so that a second tap on ensure cancels the earlier request before a new one starts.
	 */
	private AsyncRequestTask sendTask;

	@Override
	public void onViewClicked(int id) {
		switch (id) {
		case R.id.ensure:
			sendInvitation();
			break;
		}
	}

	private void sendInvitation() {
		if (sendTask != null) {
			sendTask.cancel(true);
		}
		sendTask = new AsyncRequestTask("invitationFriendGoChatGroup");
		// The ids are joined with commas and the trailing comma is then removed, so "a" and "b"
		// become "a,b,", then "a,b". With nothing selected, no request is sent and the screen
		// stays open.
		StringBuffer users = new StringBuffer();
		for (FriendInfo f : selectedFriends) {
			users.append(f.friend_id + ",");
		}
		if (users.length() > 0) {
			users.delete(users.length() - 1, users.length());
			sendTask.execute(groupId ,users.toString());
		}
	}

	@Override
	public void onDataReceived(BaseGsonBean bean, String api) {
		super.onDataReceived(bean, api);
		// Only the invitation response is handled here; every response first goes to the base
		// class.
		if ("invitationFriendGoChatGroup".equals(api)) {
			// 在会话中发送邀请消息
			if(!selectedFriends.isEmpty()){		//有邀请好友时才会发
				// Names are collected in the order the friends were selected and turned into one
				// invite text for the group's chat, which is looked up by groupId.
				String[] names = new String[selectedFriends.size()];
				for (int i = 0; i < selectedFriends.size(); i++) {
					names[i] = selectedFriends.get(i).name;
				}
				ChatManager.getInstance().sendGroupMessage(
						this,
						GroupMessages.getInviteText(names),
						AppDbUtils.getGroupInfo(groupId).getChatGroup());
			}
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Duplicates are not checked here, and the strip is rebuilt from the whole list on each
	 * change.
	 */
	void addFriend(FriendInfo item) {
		selectedFriends.add(item);
		selectedFriendAdapter.setItems(selectedFriends, true);
	}

	/**
	 * Removes the first entry equal to item, then refreshes the strip.
	 */
	void removeFriend(FriendInfo item) {
		selectedFriends.remove(item);
		selectedFriendAdapter.setItems(selectedFriends, true);
	}
}
