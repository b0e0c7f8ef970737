/*
 * loadData ties one FriendListAdapter2 to the pinned list and to the side bar, with this fragment
 * listening for friend taps, deletions, section letters and side bar touches, and then fills the
 * adapter from FriendCache. The list is read from FriendCache again on each resume and after every
 * delete. For a delete, the server request is sent first. Its reply trims the cache and starts a
 * sync. deletingId links the request to its reply.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.ApprCenterActivity;
import com.zalremex.chejia.activity.BusinessDataActivity;
import com.zalremex.chejia.activity.ChatGroupTabActivity;
import com.zalremex.chejia.activity.FriendsInviteActivity;
import com.zalremex.chejia.activity.SearchFriendActivity;
import com.zalremex.chejia.adapter.FriendListAdapter2;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.service.SycFriendListService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.FriendCache;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;
import com.zalremex.chejia.view.ToastPopup;

import java.util.ArrayList;

/**
 * Friends tab of the main screen: the cached friends under letter sections with a letter side bar.
 * A friend opens their page; a confirmed long press deletes them. Search, invitation and the chat
 * groups are reached from here.
 */
public class FriendsListFragment extends BaseFragment implements FriendListAdapter2.OnFriendSelectListener,
		FriendListAdapter2.OnLetterSelectListener, SideBar.OnTouchingLetterChangedListener {

	PinnedSectionListView friendListView;
	FriendListAdapter2 friendAdapter;
	private SideBar sideBar;
	private ToastPopup letterHint;
	/**
	 * Friend id of the latest delete request; the reply removes rows with this id. Only one id is
	 * held at a time.
	 */
	private String deletingId;

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.friends_list);
	}

	@Override
	public void initListeners() {
		// loadData dereferences these views, so they must be found here before it runs.
		friendListView = (PinnedSectionListView) findView(R.id.friend_list);
		sideBar = (SideBar) findView(R.id.friend_list_sidebar);
		// The three buttons share onClick, which tells them apart by view id.
		findView(R.id.friends_list_search).setOnClickListener(this);
		findView(R.id.friends_list_invite).setOnClickListener(this);
		findView(R.id.friends_list_group).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		letterHint = new ToastPopup(getActivity(), "");
		friendAdapter = new FriendListAdapter2(getActivity());
		// The adapter calls back into this fragment for friend taps and deletions, and separately
		// for section letter taps.
		friendAdapter.addFriendSelectListener(this);
		friendAdapter.setLetterListener(this);
		friendListView.setAdapter(friendAdapter);
		// The side bar reads its letters and positions from the same adapter that fills the list.
		sideBar.setAdapter(friendAdapter);
		sideBar.setOnTouchingLetterChangedListener(this);
		loadFriends();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The friend sync may have stored a new list meanwhile.
		if (friendAdapter != null) {
			loadFriends();
		}
	}

	final void loadFriends() {
		// isEmpty is called on the result, so FriendCache.getFriends must return a list, never
		// null. noDataView, when present, shows only when there are no friends.
		ArrayList<FriendInfo> friends = FriendCache.getFriends();
		friendAdapter.setItems(friends, true);
		if (noDataView != null) {
			noDataView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_list_search:
			startActivity(new Intent(getActivity(), SearchFriendActivity.class));
			break;
		case R.id.friends_list_invite:
			startActivity(new Intent(getActivity(), FriendsInviteActivity.class));
			break;
		case R.id.friends_list_group:
			startActivity(new Intent(getActivity(), ChatGroupTabActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * A row or avatar tap opens the friend's page: appraisers have their center, others their
	 * business data.
	 */
	@Override
	public void onFriendSelected(FriendInfo friend, boolean isSelected) {
		Intent intent = new Intent(getActivity(),
				friend.isAccred() ? ApprCenterActivity.class : BusinessDataActivity.class);
		intent.putExtra("_FRIEND_ID", friend.friend_id);
		startActivity(intent);
	}

	@Override
	public void onLetterSelected(String letter) {
		// findPositionOfLetter gives the list position of the letter's section, and setSelection
		// scrolls there.
		friendListView.setSelection(friendAdapter.findPositionOfLetter(letter));
	}

	@Override
	public void onTouchingLetterChanged(String s, int firstPos) {
		// A null or empty letter from the side bar is ignored. firstPos is not used; the adapter
		// finds the position instead.
		if (s != null && s.length() > 0) {
			onLetterSelected(s);
			letterHint.showLetter(s);
		}
	}

	@Override
	public void onDeleteFriend(String friendId) {
		// The reply handler filters by this id rather than by the reply data, so it is stored
		// before the request goes out.
		deletingId = friendId;
		new FragmentNetTask(getActivity(), "deleteFriend", true).execute(friendId);
	}

	/**
	 * A deleted friend leaves the cached list at once, and the next sync fetches the whole list.
	 */
	@Override
	public void onDataReceived(BaseGsonBean data, String methodName) {
		if ("deleteFriend".equals(methodName)) {
			ArrayList<FriendInfo> friends = FriendCache.getFriends();
			// Walks backwards so that removing row i does not shift rows still to be checked.
			// Every row with the id goes, duplicates included. Example: ids x, y, x with
			// deletingId x leave only y.
			for (int i = friends.size() - 1; i >= 0; i--) {
				// Rows with a null friend_id never match.
				if (friends.get(i).friend_id != null && friends.get(i).friend_id.equals(deletingId)) {
					friends.remove(i);
				}
			}
			// The trimmed list is stored before loadFriends reads the cache again, so the screen
			// shows it at once.
			FriendCache.saveFriends(friends);
			loadFriends();
			AppPreferences.existingInstance().setIsFriendRefresh(true);
			SycFriendListService.startSync(getActivity());
		}
	}
}
