package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.FriendCache;
import com.zalremex.chejia.util.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inviting friends into a group: a row tap picks a friend and a second one drops them; an avatar
 * tap only looks, and a friend already in the group cannot be picked.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInvitationSelectionTest {

	@Test
	public void rowTapsPickFriendsOutsideTheGroupAndAvatarTapsPickNobody() {
		UserInfo user = new UserInfo();
		user.id = "7";
		user.token = "token";
		SessionManager.saveUserInfo(user);
		FriendCache.saveFriends(new ArrayList<FriendInfo>(Arrays.asList(friend("11", "li"), friend("12", "liu"))));
		ChatGroupInvitationFriendActivity activity = Robolectric.buildActivity(ChatGroupInvitationFriendActivity.class,
				ChatGroupInvitationFriendActivity.newIntent(RuntimeEnvironment.getApplication(), "5",
						new ArrayList<String>(Arrays.asList("12")))).setup().get();
		AdapterView<?> picked = (AdapterView<?>) activity.findViewById(R.id.selected_friend);
		// Rows: the letter L, then li (11) and liu (12, already a member).
		View li = activity.friendAdapter.getView(1, null, activity.friendListView);
		View liu = activity.friendAdapter.getView(2, null, activity.friendListView);

		li.findViewById(R.id.friend_list_item_header_img).performClick();
		assertEquals(0, picked.getAdapter().getCount());
		liu.performClick();
		assertEquals(0, picked.getAdapter().getCount());
		li.performClick();
		assertEquals(1, picked.getAdapter().getCount());
		li.performClick();
		assertEquals(0, picked.getAdapter().getCount());
	}

	private static FriendInfo friend(String id, String pinyin) {
		FriendInfo friend = new FriendInfo();
		friend.friend_id = id;
		friend.name = pinyin;
		friend.pinyin = pinyin;
		return friend;
	}
}
