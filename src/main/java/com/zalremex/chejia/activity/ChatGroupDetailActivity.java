/*
 * Shows a chat group's members in a grid of four columns, with a footer holding the group name, a
 * push-mute toggle and the leave button. loadData installs an empty adapter and requests
 * getChatGroupUserList. onDataReceived saves the members and head image locally and rebuilds
 * userIds, then builds member cells, an optional add cell and blank padding cells. A
 * leaveChatGroup reply sends a leave notice, deletes the local session, re-enables push and
 * finishes with RESULT_OK. Returning from request 300 with OK reloads the members.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.GroupMemberAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatGroupDetailInfo;
import com.zalremex.chejia.bean.ChatGroupUserInfo;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.chat.GroupMessages;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.FriendCache;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatGroupDetailActivity extends BaseActivity {
	// 组id
	String chatGroupId;
	// 组名
	private String chatGroupName;
	// 组成员列表
	private GridViewWithHeaderAndFooter peopleGrid;
	// 群名称
	private TextView groupNameText;
	// 标题
	private TextView titleText;
	// 退群按钮
	private Button leaveButton;
	// 成员头像列表底部footer布局
	private View footerView;
	// 组消息提示开关
	private ToggleButton pushToggle;
	// 群成员列表适配器
	private GroupMemberAdapter memberAdapter;
	// 群详情
	private ChatGroupDetailInfo groupInfo;
	// 用户ID
	ArrayList<String> userIds = new ArrayList<String>();
	// 手势监听
	GestureDetector.SimpleOnGestureListener gestureListener = new GroupLeaveGestureListener(this);
	// 手势
	GestureDetector gestureDetector = new GestureDetector(gestureListener);

	private GroupMemberAdapter.OnMemberActionListener memberActionListener = new FriendSelectCallback(
			this);

	/**
	 * The extra keys here must match those read in onIntentLoaded.
	 */
	public static Intent newIntent(final Context context,
			final String chatGroupId, final String chatGroupName) {
		Intent intent = new Intent();
		intent.setClass(context, ChatGroupDetailActivity.class);
		intent.putExtra("chat_group_id", chatGroupId);
		intent.putExtra("chat_group_name", chatGroupName);
		return intent;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.chat_group_detail);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		chatGroupId = intent.getStringExtra("chat_group_id");
		chatGroupName = intent.getStringExtra("chat_group_name");
	}

	@Override
	public void initListeners() {
		footerView = getLayoutInflater().inflate(
				R.layout.chat_group_detail_footer, null);
		peopleGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.chat_group_detail_peoples);
		groupNameText = (TextView) footerView
				.findViewById(R.id.chat_group_detail_name);
		titleText = (TextView) findViewById(R.id.header_title_text);
		leaveButton = (Button) footerView
				.findViewById(R.id.chat_group_detail_leave);
		leaveButton.setOnTouchListener(new GroupTouchListener(this));
		pushToggle = (ToggleButton) footerView.findViewById(R.id.push_state);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void bindPushToggle() {
		// The toggle is inverted: checked means push notifications are off for this group.
		pushToggle.setChecked(!AppDbUtils.isPushNotifyEnabled(chatGroupId));
		pushToggle
				.setOnCheckedChangeListener(new GroupMuteCheckListener(this));
	}

	@Override
	public void loadData() {
		titleText.setText(chatGroupName);
		groupNameText.setText(chatGroupName);
		// An empty adapter is set at once so the footer shows before the member reply arrives.
		peopleGrid.addFooterView(footerView, null, true);
		peopleGrid.setAdapter(new GroupMemberAdapter(this,
				new ArrayList<GroupMemberAdapter.MemberItem>()));
		bindPushToggle();
		new AsyncRequestTask(
				"getChatGroupUserList").execute(chatGroupId);
	}

	@Override
	public void onViewClicked(int viewId) {
	}

	@Override
	public void onDataReceived(BaseGsonBean bean, String tag) {
		super.onDataReceived(bean, tag);
		if ("getChatGroupUserList".equals(tag)) {
			groupInfo = (ChatGroupDetailInfo) bean.data;
			// When list is null the member count is left unchanged, but saving members and the
			// head image still runs.
			if (groupInfo.list != null) {
				AppDbUtils.updateGroupSum(groupInfo.list.size(), chatGroupId);
			}
			ArrayList<ChatGroupUserInfo> users = groupInfo.list;
			AppDbUtils.saveGroupMembers(users, chatGroupId);
			AppDbUtils.updateUnreadUserImg(chatGroupId, groupInfo.head_pic);
			sendBroadcast(ChatIntents.headImgUpdateIntent());
			if (users != null) {
				// Cleared before refilling so ids from an earlier load don't linger;
				// hasFriendsOutsideGroup relies on this list.
				userIds.clear();
				for (Iterator<ChatGroupUserInfo> iter = users.iterator(); iter
						.hasNext();) {
					ChatGroupUserInfo member = iter.next();
					userIds.add(member.id + "");
				}
				titleText.setText(chatGroupName + " (" + users.size() + ")");
				ArrayList<GroupMemberAdapter.MemberItem> memberItems = new ArrayList<GroupMemberAdapter.MemberItem>();
				for (Iterator<ChatGroupUserInfo> iter = users.iterator(); iter
						.hasNext();) {
					GroupMemberAdapter.MemberItem item = new GroupMemberAdapter.MemberItem();
					item.isMember = true;
					item.info = iter.next();
					memberItems.add(item);
				}
				// The add cell appears only if at least one friend is not already a member.
				if (hasFriendsOutsideGroup(users)) {
					GroupMemberAdapter.MemberItem item = new GroupMemberAdapter.MemberItem();
					item.isAddButton = true;
					memberItems.add(item);
				}
				// 以空项补齐每行4列
				int memberSum = memberItems.size();
				// Padding fills the last row, e.g. 6 items give mod 2, so 2 blank cells make 8; 8
				// items need none.
				int mod = memberSum % 4;
				if (mod != 0) {
					for (int i = 0; i < 4 - mod; i++) {
						GroupMemberAdapter.MemberItem item = new GroupMemberAdapter.MemberItem();
						item.isMember = false;
						memberItems.add(item);
					}
				}
				memberAdapter = new GroupMemberAdapter(this, memberItems);
				memberAdapter.setMemberActionListener(memberActionListener);
				peopleGrid.setAdapter(memberAdapter);
			}
		} else if ("leaveChatGroup".equals(tag)) {
			ChatManager.getInstance().sendGroupInviteNotice(
					GroupMessages.getLeaveGroupText(), chatGroupId);
			// 删除本地数据库会话数据
			AppDbUtils.deleteSessionData(SessionManager.getUserId()
					+ chatGroupId);
			sendBroadcast(ChatIntents.leaveGroupSuccessIntent());
			AppDbUtils.enablePushNotify(chatGroupId);
			setResult(RESULT_OK);
			finish();
		}
	}

	private boolean hasFriendsOutsideGroup(List<ChatGroupUserInfo> members) {
		boolean result = false;
		List<FriendInfo> friends = FriendCache.getFriends();
		// Every friend is checked; the result turns true once any friend id is missing from
		// userIds, and an empty friend list gives false.
		for (Iterator<FriendInfo> iter = friends.iterator(); iter.hasNext();) {
			// userIds holds the members' ids, filled just before this call.
			if (!userIds.contains(iter.next().friend_id)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 300 with RESULT_OK reloads the member list from the server.
		if (requestCode == 300 && resultCode == RESULT_OK) {
			new AsyncRequestTask("getChatGroupUserList")
					.execute(chatGroupId);
		}
	}
}
