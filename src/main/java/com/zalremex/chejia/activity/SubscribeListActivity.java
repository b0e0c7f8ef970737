/*
 * Lists the user's car-source subscriptions in a swipe list, with swipe-to-delete, an empty state
 * and an add button capped at two subscriptions. getSubList fills the list and records which items
 * carry a count above zero; deleteSub removes the item picked in onDelete. Adding goes through
 * SubscribeAddActivity, and any OK result reloads the list. A broadcast receiver built with this
 * activity is registered in initViews and unregistered in onDestroy. The has-new flag in settings
 * is turned off once no counted items remain.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.SubscribeAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.net.dialog.LoadingDialog;
import com.zalremex.chejia.util.IntentFilters;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 车源订阅列表
 */
public class SubscribeListActivity extends BaseActivity implements SubscribeAdapter.OnDeleteListener {

	private View emptyLayout;
	private View addButton;
	SubscribeAdapter adapter;
	private SwipeListView swipeList;
	private ArrayList<SubscribleBean> subscribes;
	private SubscribleBean selected;
	private boolean fromMain;

	private LoadingDialog loadingDialog;
	/**
	 * Holds items whose is_count was above 0. When it becomes empty, the settings flag for new
	 * subscription sources is turned off.
	 */
	private HashSet<SubscribleBean> countedItems = new HashSet<SubscribleBean>();
	Handler handler = new SubscribeListHandler(this);

	@Override
	public void initViews() {
		setContentView(R.layout.subscribe_list);
		registerReceiver(receiver, IntentFilters.filter());
	}

	@Override
	public void initListeners() {
		emptyLayout = findViewById(R.id.no_data_layout);

		addButton = findViewById(R.id.no_data_add);
		addButton.setOnClickListener(this);
		// The add button starts disabled until a list arrives and updateAddButton decides.
		addButton.setBackgroundResource(R.drawable.sub_add_unable);
		addButton.setEnabled(false);
		findViewById(R.id.sub_list_add).setOnClickListener(this);

		adapter = new SubscribeAdapter(self, new ArrayList<SubscribleBean>());
		adapter.setOnDeleteListener(this);

		swipeList = (SwipeListView) findViewById(R.id.subscribe_list);
		swipeList.setSelector(R.drawable.selected);
		swipeList.setSwipeListViewListener(new SubscribeListItemClickListener(this));
		// Swiping leaves 80 dp of the row showing. On a 1080-pixel screen at density 3.0, the
		// offset is 1080 - 240 = 840.
		swipeList.setOffsetLeft(ScreenInfo.widthPixels - 80.0F * ScreenInfo.density);

		swipeList.setAdapter(adapter);

	}

	@Override
	public void loadData() {
		loadList();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final void loadList() {
		new AsyncRequestTask(self, "getSubList", true).execute();
	}

	@Override
	public void onDataReceived(BaseGsonBean bean, String tag) {
		// Any successful reply hides the load-failed view.
		findViewById(R.id.load_faild).setVisibility(View.GONE);
		if ("getSubList".equals(tag)) {
			// A null payload is treated as an empty list, which shows the empty layout and enables
			// adding.
			if (bean.data == null) {
				subscribes = new ArrayList<SubscribleBean>();
			} else {
				subscribes = (ArrayList<SubscribleBean>) bean.data;
			}
			if (subscribes.isEmpty()) {
				emptyLayout.setVisibility(View.VISIBLE);
				updateAddButton();
				return;
			}
			emptyLayout.setVisibility(View.GONE);
			adapter.setItems(subscribes, true);
			collectCounted(subscribes);
		} else if ("deleteSub".equals(tag)) {
			// selected is the item chosen in onDelete. If the list is empty after removal, the
			// empty layout is shown.
			subscribes.remove(selected);
			if (subscribes.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			adapter.setItems(subscribes, true);
			Toast.makeText(self, "删除成功", Toast.LENGTH_SHORT).show();
		}
		updateAddButton();
	}

	/**
	 * Zeroes the item's count. If this was the last counted item, it turns off the settings flag.
	 * The adapter is redrawn either way.
	 */
	protected void clearCount(SubscribleBean item) {
		item.is_count = 0;
		if (countedItems.remove(item)) {
			if (countedItems.size() == 0) {
				settings.setHasSubNew(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void collectCounted(ArrayList<SubscribleBean> subs) {
		SubscribleBean bean;
		for (int i = 0; i < subs.size(); i++) {
			bean = subs.get(i);
			if (bean.is_count > 0) {
				countedItems.add(bean);
			}
		}
		if (countedItems.size() == 0) {
			settings.setHasSubNew(false);
		}
	}

	@Override
	public void onBackPressed() {
		if (fromMain) {
			startActivity(new Intent(this, MainTabActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void updateAddButton() {
		// Two is the cap. With 0 or 1 subscription adding is enabled; with 2 or more, or before
		// any list has loaded, it is disabled.
		if (subscribes == null || subscribes.size() >= 2) {
			addButton.setBackgroundResource(R.drawable.sub_add_unable);
			addButton.setEnabled(false);
		} else {
			addButton.setBackgroundResource(R.drawable.btn_no_data_add);
			addButton.setEnabled(true);
		}
	}

	@Override
	public void onRequestError(String type, String message) {
		super.onRequestError(type, message);
		// The failure view appears only when nothing is shown yet; an error with a filled list
		// leaves the list in place.
		if (subscribes == null || subscribes.size() == 0) {
			updateAddButton();
			findViewById(R.id.load_faild).setVisibility(View.VISIBLE);
		}
	}

	protected void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Creates the dialog on first use and shows it only if it is hidden, so repeated calls do not
	 * stack dialogs.
	 */
	protected void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(self);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 删除订阅
	 */
	@Override
	public void onDelete(int position) {
		// The request carries only the id. The list itself changes when the deleteSub reply
		// arrives.
		selected = subscribes.get(position);
		if (selected != null) {
			new AsyncRequestTask(self, "deleteSub", true).execute("" + selected.id);
		}
		swipeList.closeOpenedItems();
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		// Any value under the TYPE extra marks a launch from the main screen, so back then opens
		// MainTabActivity.
		fromMain = intent.getSerializableExtra("TYPE") != null;
	}

	@Override
	public void onViewClicked(int id) {
		switch (id) {
		case R.id.no_data_add:
		case R.id.sub_list_add:
			Intent intent = new Intent(this, SubscribeAddActivity.class);
			startActivityForResult(intent, 10);
			break;

		}
	}

	BroadcastReceiver receiver = new SubscribeListRefreshReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the list, whatever the request code.
		if (Activity.RESULT_OK == resultCode) {
			loadList();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
