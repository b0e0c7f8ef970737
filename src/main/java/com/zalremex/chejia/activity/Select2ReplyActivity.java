/*
 * Shows the members of one chat group, identified by the gid extra, as a list grouped under
 * pinyin-initial headers with a letter side bar. Loading runs in two background steps.
 * LocalUsersTask first reads the members cached in the local database. RefreshUsersTask then
 * fetches them from the server, saves them and reads the database again. Both tasks write the
 * shared userList field and showUsers renders whatever it holds, so the list can be drawn twice:
 * first from the cache, then after the refresh.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.ChatGroupUserAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatGroupDetailInfo;
import com.zalremex.chejia.bean.ChatGroupUserInfo;
import com.zalremex.chejia.net.task.DialogAsyncTask;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;
import com.zalremex.chejia.view.ToastPopup;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;

public class Select2ReplyActivity extends BaseActivity {

	/**
	 * Intent extra key that carries the group id from start to onIntentLoaded.
	 */
	static final String GID = "GID";
	private SideBar sideBar;
	PinnedSectionListView listView;
	private String gid;
	ArrayList<ChatGroupUserInfo> userList;
	ChatGroupUserAdapter adapter;

	ToastPopup loadingDialog;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_group_list);
	}

	/**
	 * Uses startActivityForResult, so the caller's onActivityResult receives requestCode; the
	 * right_in transition replaces the default one.
	 */
	public static void start(Activity activity, String gid, int requestCode) {
		Intent intent = new Intent(activity, Select2ReplyActivity.class);
		intent.putExtra(GID, gid);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.right_in, R.anim.still);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		gid = intent.getStringExtra(GID);
	}

	@Override
	public void initListeners() {
		listView = (PinnedSectionListView) findView(R.id.friend_list);
		sideBar = (SideBar) findView(R.id.friend_list_sidebar);
		adapter = new ChatGroupUserAdapter(this);
		sideBar.setAdapter(adapter);
		listView.setAdapter(adapter);
	}

	@Override
	public void loadData() {
		// RefreshUsersTask is only started from this task's onPostExecute, so the server call
		// always follows the cache read.
		new LocalUsersTask(true).execute(new String[0]);
	}

	/**
	 * Runs after each step that has data, so the click and side bar listeners are set again and a
	 * new ToastPopup is made each time.
	 */
	private void showUsers() {
		adapter.setItems(userList, true);
		listView.setOnItemClickListener(new Select2ReplyItemClickListener(this));
		bindSideBar();
	}

	private void bindSideBar() {
		loadingDialog = new ToastPopup(self, "");
		sideBar.setOnTouchingLetterChangedListener(new Select2ReplySideBarListener(this));
	}

	@Override
	public void onViewClicked(int viewId) {
	}

	// Inserts a header entry before each run of users sharing the same pinyin initial.
	private void insertSectionHeaders(ArrayList<ChatGroupUserInfo> users) {
		// Each user's pinyin is replaced in place by its initial, and when the initial changes a
		// header is inserted at index i. The i++ after the insert and the loop's own i++ then step
		// past that user. Example: initials A, A, B become header A, A, A, header B, B, five
		// entries from three. Users sharing an initial must be adjacent, or the letter gets more
		// than one header. An empty initial never matches, so each such user gets a header of its
		// own.
		String pinyin = null;
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				ChatGroupUserInfo user = users.get(i);
				user.pinyin = CommonUtils.getPinyinInitial(user.pinyin);
				if (TextUtils.isEmpty(pinyin) || !pinyin.equals(user.pinyin)) {
					pinyin = user.pinyin;
					ChatGroupUserInfo header = new ChatGroupUserInfo();
					header.pinyin = pinyin;
					users.add(i, header);
					i++;
				}
			}
		}
	}

	public class LocalUsersTask extends DialogAsyncTask {

		public LocalUsersTask(boolean cancelable) {
			super(self, cancelable);
		}

		protected ArrayList loadUsersFromCache(String... urlArray) {

			// Runs off the main thread and writes the activity's userList, which onCacheLoaded and
			// showUsers read afterwards.
			userList = AppDbUtils.getGroupMembers(gid);
			insertSectionHeaders(userList);
			return userList;
		}

		@Override
		protected void onPostExecute(Object result) {
			onCacheLoaded((ArrayList) result);
		}

		/**
		 * Decides from userList, not result. With nothing cached, the refresh runs cancelable and
		 * the list stays empty until it ends. Otherwise the cached list is shown first and the
		 * refresh runs non-cancelable.
		 */
		protected void onCacheLoaded(ArrayList result) {
			super.onPostExecute(result);
			if (userList == null || userList.isEmpty()) {
				RefreshUsersTask refresh = new RefreshUsersTask(true);
				refresh.execute(new String[0]);
			} else {
				showUsers();
				RefreshUsersTask refresh = new RefreshUsersTask(false);
				refresh.execute(new String[0]);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadUsersFromCache((String[]) params);
		}
	}

	public class RefreshUsersTask extends DialogAsyncTask {

		public RefreshUsersTask(boolean cancelable) {
			super(self, cancelable);
		}

		protected ArrayList fetchUsers(String... urlArray) {
			try {
				BaseGsonBean resultBean = netLib.getChatGroupUserList(gid);
				if (resultBean != null && resultBean.isSuccess()) {
					ChatGroupDetailInfo detail = (ChatGroupDetailInfo) resultBean.data;
					userList = detail.list;
				}
				if (userList != null && !userList.isEmpty()) {
					AppDbUtils.saveGroupMembers(userList, gid);
				}
				// Reading back from the database gives a fresh list, so insertSectionHeaders never
				// adds headers to a list that already has them, even when the response was not a
				// success.
				userList = AppDbUtils.getGroupMembers(gid);
				insertSectionHeaders(userList);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			// After a failed request userList is still the list shown, which has its headers.
			return userList;
		}

		@Override
		protected void onPostExecute(Object result) {
			onUsersLoaded((ArrayList) result);
		}

		protected void onUsersLoaded(ArrayList result) {
			super.onPostExecute(result);
			showUsers();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchUsers((String[]) params);
		}

	}

}
