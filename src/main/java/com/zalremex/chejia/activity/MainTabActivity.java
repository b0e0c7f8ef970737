/*
 * Hosts the app's main screen: a four-tab FragmentTabHost under a left sliding menu that shows the
 * signed-in user's profile, score, verification state and shortcuts. Clicks and programmatic tab
 * changes go through handleViewClick, which either starts another activity or selects a tab and
 * repaints the tab bar after resetTabColors clears it. currentTabId holds the selected tab's
 * layout id. It is saved and restored with instance state and can be set from an incoming intent's
 * "_TYPE" extra. onResume sends an invalid session to the login screen; otherwise it re-reads the
 * session user into the menu and enables the daily sign button by comparing today with the stored
 * sign day. Receivers registered in initData are removed in onDestroy, and inputEnabled can block
 * key and touch input.
 */
package com.zalremex.chejia.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalremex.chechong.R;
import com.zalremex.socket.ConnectionState;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.bean.UserScoreLevelBean;
import com.zalremex.chejia.fragment.CarMarketFragment;
import com.zalremex.chejia.fragment.FriendsListFragment;
import com.zalremex.chejia.fragment.TabChatFragment;
import com.zalremex.chejia.fragment.TabRateFragment;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.task.UpdateCheckTask;
import com.zalremex.chejia.service.SycFriendListService;
import com.zalremex.chejia.service.SycFriendsDataService;
import com.zalremex.chejia.slidemenu.SlidingFragmentActivity;
import com.zalremex.chejia.slidemenu.SlidingMenu;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.FriendCache;
import com.zalremex.chejia.util.HelpTipUtil;
import com.zalremex.chejia.util.IntentFilters;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.ScoreBroadcasts;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.FragmentTabHost;
import com.zalremex.chejia.view.ToastPopup;

import java.util.Calendar;

public class MainTabActivity extends SlidingFragmentActivity {

	public SlidingMenu slidingMenu;

	/**
	 * Tab indices follow the order of addTab in initTabHost: 0 is CarMarketFragment, 1
	 * TabChatFragment, 2 TabRateFragment and 3 FriendsListFragment. So tabMore selects the car
	 * market and tabHome the friends list.
	 */
	final protected int tabMore = 0;
	final protected int tabHistory = 1;
	final protected int tabAsk = 2;
	final protected int tabHome = 3;

	private FragmentTabHost tabHost;

	private LinearLayout homeTabContainer;
	private LinearLayout askTabContainer;
	private LinearLayout historyTabContainer;
	private LinearLayout moreTabContainer;
	private TextView rateTabText;
	private TextView askTabText;
	private TextView historyTabText;
	private TextView moreTabText;
	private ViewFlipper homeFlipper;
	private TextView scoreText;
	ImageView headerImage;
	private TextView usernameText;
	private View newSubIndicator;
	private View verifyStateLayout;
	private TextView verifyStateText;
	private TextView servedCountText;
	private TextView apprCountText;
	private View onlineView;
	private TextView apprLevelText;
	private View zhuanYuanBaoView;
	private View giftShopView;
	private TextView newMsgBadge;
	private View verifyArrowView;
	private View verifiedIcon;
	private ImageView homeIcon;
	private ImageView historyIcon;
	private ImageView askIcon;
	private ImageView moreIcon;
	private TextView invitationCodeText;
	private View scoreLayout;
	private View signView;
	private TextView signText;

	/**
	 * Mark id passed to the sign AsyncRequestTask; onTaskSuccess and onTaskError compare markId
	 * against it to pick out the sign response from other tasks.
	 */
	private final String signTag = "sign";

	/**
	 * Holds a tab container's layout id, not a tab index; handleViewClick maps it to an index. The
	 * default ask tab shows index 2, TabRateFragment.
	 */
	public int currentTabId = R.id.askTabLayout;
	/**
	 * Set on every ACTION_DOWN from the touch's x position and kept unchanged for the rest of that
	 * gesture's move and up events.
	 */
	private boolean touchInSlideEdge;
	LocalBroadcastManager localBroadcastManager;
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener = new MainGestureListener(this);
	View apprWrapperView;
	private View whatApprView;
	UserInfo userInfo;

	public static boolean sActive;

	boolean hasInit;

	/**
	 * Registers the four fragments against the realtabcontent container; the order of these calls
	 * fixes the indices held in tabMore through tabHome, so reordering them changes which fragment
	 * each tab shows.
	 */
	private void initTabHost() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.addTab(tabHost.newTabSpec("throttle").setIndicator("D"), CarMarketFragment.class, null);

		tabHost.addTab(tabHost.newTabSpec("online").setIndicator("C"), TabChatFragment.class, null);

		tabHost.addTab(tabHost.newTabSpec("history").setIndicator("B"), TabRateFragment.class, null);

		tabHost.addTab(tabHost.newTabSpec("friend").setIndicator("E"), FriendsListFragment.class, null);

	}

	/**
	 * Caches the tab bar and slide menu views and makes this activity the click listener for most
	 * menu rows. The tab containers, verify row and two other rows get their listeners later in
	 * bindClickListeners.
	 */
	protected void findViews() {
		whatApprView = findViewById(R.id.slide_what_appr);
		zhuanYuanBaoView = findViewById(R.id.home_slide_zhuan_yuan_bao);
		apprWrapperView = findViewById(R.id.slide_appr_img_txt_wrapper);

		homeIcon = (ImageView) findViewById(R.id.homeTabImage);
		askIcon = (ImageView) findViewById(R.id.askTabImage);
		historyIcon = (ImageView) findViewById(R.id.historyTabImage);
		moreIcon = (ImageView) findViewById(R.id.moreTabImage);

		rateTabText = (TextView) findViewById(R.id.tab_text_rate);
		askTabText = (TextView) findViewById(R.id.tab_text_ask);
		historyTabText = (TextView) findViewById(R.id.tab_text_history);
		moreTabText = (TextView) findViewById(R.id.more_tab_text);

		homeTabContainer = (LinearLayout) findViewById(R.id.homeTabLayout);
		askTabContainer = (LinearLayout) findViewById(R.id.askTabLayout);
		historyTabContainer = (LinearLayout) findViewById(R.id.historyTabLayout);
		moreTabContainer = (LinearLayout) findViewById(R.id.moreTabLayout);
		homeFlipper = (ViewFlipper) findViewById(R.id.home_slide_flipper);
		headerImage = (ImageView) findViewById(R.id.header_img);
		usernameText = (TextView) findViewById(R.id.slide_username);
		newSubIndicator = findViewById(R.id.slide_has_new_sub);

		findViewById(R.id.slide_settings_logined).setOnClickListener(this);
		findViewById(R.id.slide_buy_car).setOnClickListener(this);
		findViewById(R.id.slide_invit_friend).setOnClickListener(this);
		findViewById(R.id.slide_recommend).setOnClickListener(this);
		findViewById(R.id.home_rate).setOnClickListener(this);
		findViewById(R.id.slide_utilities).setOnClickListener(this);
		findViewById(R.id.slide_car_source).setOnClickListener(this);
		findViewById(R.id.slide_tag_layout).setOnClickListener(this);
		findViewById(R.id.slide_invitation_code_state_layout).setOnClickListener(this);
		giftShopView = findViewById(R.id.slide_gift_shop);
		giftShopView.setOnClickListener(this);

		apprLevelText = (TextView) findViewById(R.id.slide_appr_level);
		scoreText = (TextView) findViewById(R.id.home_slide_score);
		scoreLayout = findViewById(R.id.score_layout);
		servedCountText = findTextView(R.id.slide_has_served);
		apprCountText = findTextView(R.id.slide_has_appr);
		onlineView = findView(R.id.home_slide_online);
		verifyStateText = findTextView(R.id.slide_verify_state);
		verifyArrowView = findView(R.id.slide_verify_arrow);
		verifyStateLayout = findView(R.id.slide_verify_state_layout);
		verifiedIcon = findView(R.id.very_icon);

		signView = findViewById(R.id.home_sign);
		signView.setOnClickListener(this);
		signText = findTextView(R.id.home_sign_text);

		invitationCodeText = (TextView) findViewById(R.id.slide_invitation_code_state);

	}

	/**
	 * Text and enabled state follow canSignToday, so once a sign is recorded the button stays
	 * disabled until the calendar day changes.
	 */
	private void updateSignButton() {
		if (canSignToday()) {
			signView.setEnabled(true);
			signText.setText("签到");
		} else {
			signView.setEnabled(false);
			signText.setText("已签到");
		}
	}

	/**
	 * Sends the sign request only when today is not yet recorded; the reply comes back through
	 * onTaskSuccess or onTaskError under signTag.
	 */
	private void startSign() {
		Logger.error("startSign");
		if (canSignToday()) {
			Logger.error("canSign");
			new BaseActivity.AsyncRequestTask(this, signTag).execute();
		}

	}

	public void bindClickListeners() {
		homeTabContainer.setOnClickListener(this);
		askTabContainer.setOnClickListener(this);
		historyTabContainer.setOnClickListener(this);
		moreTabContainer.setOnClickListener(this);
		verifyStateLayout.setOnClickListener(this);
		whatApprView.setOnClickListener(this);
		zhuanYuanBaoView.setOnClickListener(this);
	}

	/**
	 * Paints all four tabs with their normal icon, text and background so the caller can highlight
	 * just one. The null check matters because initData selects the first tab before
	 * setupSlideMenu assigns slidingMenu. It also puts the menu back into full-screen swipe mode.
	 */
	private void resetTabColors() {
		homeIcon.setImageResource(R.drawable.tab_index);
		askIcon.setImageResource(R.drawable.tab_map);
		historyIcon.setImageResource(R.drawable.tab_rank);
		moreIcon.setImageResource(R.drawable.tab_more);

		rateTabText.setTextColor(getResources().getColor(R.color.tab_text));
		askTabText.setTextColor(getResources().getColor(R.color.tab_text));
		historyTabText.setTextColor(getResources().getColor(R.color.tab_text));
		moreTabText.setTextColor(getResources().getColor(R.color.tab_text));

		homeTabContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg));
		askTabContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg));
		historyTabContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg));
		moreTabContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg));

		if (slidingMenu != null) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}

	}

	boolean inputEnabled = true;

	/**
	 * Back is handled per phase. With input disabled, the DOWN is swallowed and the UP dismisses
	 * helpTip, so the key never reaches the framework. With input enabled and the menu closed,
	 * back DOWN opens the exit dialog instead of finishing. With the menu open, it falls through
	 * to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// while a help tip blocks input, back only closes the tip
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !inputEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !inputEnabled && event.getAction() == KeyEvent.ACTION_UP) {
			helpTip.dismiss();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean isOpened = getSlidingMenu().isMenuShowing();
			if (!isOpened) {
				showExitDialog();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Only the positive button has a listener, LogoutDialogListener. The negative button just
	 * closes the dialog, and the dialog can also be cancelled with back.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出");
		builder.setMessage("确定退出车虫助手吗？");
		builder.setPositiveButton("确定", new LogoutDialogListener(this));
		builder.setNegativeButton("取消", null);
		builder.setCancelable(true);
		builder.create();
		builder.show();
	}

	/**
	 * messageReceiver, loginOutReceiver and noticeReceiver go through localBroadcastManager, but
	 * newSubReceiver goes through the activity context. Each must be unregistered the same way it
	 * was registered.
	 */
	BroadcastReceiver sessionReceiver = new MainEmptyReceiver(this);

	/**
	 * Each receiver is built with this activity at construction time, so all exist before initData
	 * registers them.
	 */
	BroadcastReceiver messageReceiver = new MainRefreshReceiver(this);
	BroadcastReceiver newSubReceiver = new MainUpdateReceiver(this);
	BroadcastReceiver loginOutReceiver = new ChatMessageReceiver(this);
	BroadcastReceiver noticeReceiver = new MainMessageReceiver(this);

	/**
	 * Unregisters each receiver through the same channel initData used to register it;
	 * userReceiver goes back through ScoreBroadcasts because it was registered there.
	 */
	@Override
	protected void onDestroy() {
		ScoreBroadcasts.unregisterScoreReceiver(this, userReceiver);
		localBroadcastManager.unregisterReceiver(messageReceiver);
		localBroadcastManager.unregisterReceiver(loginOutReceiver);
		unregisterReceiver(newSubReceiver);
		localBroadcastManager.unregisterReceiver(noticeReceiver);
		Logger.debug("MainTabActivity start destroy...");

		super.onDestroy();

		if (!sActive && hasInit) {
		}
		Logger.debug("MainTabActivity onDestroy...");
	}

	@Override
	public void initViews() {
		// Inflates the tab layout as content and the slide menu layout behind it; findViews then
		// looks up views from both, such as the tab containers and the slide_* rows.
		ActivityStack.getInstance().finishOthers(MainTabActivity.class.getName());
		setContentView(R.layout.main_tab_layout);
		setBehindContentView(R.layout.home_slide_menu);
		SycFriendsDataService.start(this);
	}

	/**
	 * The shadow, touch mode, gesture detector and open listener are set up only when
	 * getSlidingMenu returns a menu. The shadow width is 10 dp converted through
	 * ScreenInfo.density, so 20 px at density 2.
	 */
	private void setupSlideMenu() {
		slidingMenu = getSlidingMenu();
		if (slidingMenu != null) {
			slidingMenu.setShadowDrawable(R.drawable.shadow);
			slidingMenu.setMode(SlidingMenu.LEFT);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

			slidingMenu.setBehindWidthRes(R.dimen.slide_w);
			slidingMenu.setShadowWidth((int) (10 * ScreenInfo.density));

			tabHost.setFocusable(true);
			gestureDetector = new GestureDetector(this, gestureListener);

			slidingMenu.setOnOpenedListener(onOpenedListener);
		}
	}

	/**
	 * A touch whose ACTION_DOWN lands left of slide_w pixels, the width given to the menu in
	 * setupSlideMenu, counts as inside the menu. While the menu shows, such gestures are also fed
	 * to gestureDetector before normal dispatch. With input disabled, every event is consumed and
	 * never dispatched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (inputEnabled) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (ev.getX() < getResources().getDimensionPixelSize(R.dimen.slide_w)) {
					touchInSlideEdge = true;
				} else {
					touchInSlideEdge = false;
				}
			}

			if (slidingMenu.isMenuShowing() && touchInSlideEdge) {
				gestureDetector.onTouchEvent(ev);
			}
			return super.dispatchTouchEvent(ev);
		}

		return true;
	}

	@Override
	public void onIntentReceived(Intent intent) {
		applyIntentTab(intent);
	}

	/**
	 * Types 6 and 5 only set currentTabId, so the new tab appears on the next
	 * handleViewClick(currentTabId), for example in initData. Type 291 also switches at once once
	 * the tab host exists. Any other type, including the default 0 when the extra is missing,
	 * keeps the current tab.
	 */
	private void applyIntentTab(Intent intent) {
		if (intent != null) {

			int intentType = intent.getIntExtra("_TYPE", 0);
			if (intentType == 6) {
				currentTabId = R.id.historyTabLayout;
			} else if (intentType == 5) {
				currentTabId = R.id.moreTabLayout;
			} else if (intentType == 291) {
				currentTabId = R.id.historyTabLayout;
				if (tabHost != null) {
					handleViewClick(R.id.historyTabLayout);
				}

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		applyIntentTab(intent);
	}

	@Override
	public void initViewsAndTabs() {
		findViews();
		initTabHost();
		newMsgBadge = (TextView) findViewById(R.id.newMsg);
	}

	HelpTipUtil helpTip;

	/**
	 * bindClickListeners and handleViewClick(currentTabId) run before setupSlideMenu, which is why
	 * resetTabColors tolerates a null slidingMenu. messageReceiver is registered twice, once for
	 * the unread filter and once for the just-unread filter.
	 */
	@Override
	public void initData() {
		hasInit = false;
		updateNewMsgBadge();
		AppPreferences.existingInstance().setFirstLaunch(false);
		AppPreferences.existingInstance().setRunning(true);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(messageReceiver, ChatIntents.unreadFilter());
		localBroadcastManager.registerReceiver(messageReceiver, ChatIntents.justUnreadFilter());
		localBroadcastManager.registerReceiver(loginOutReceiver, ChatIntents.loginOutFilter());
		registerReceiver(newSubReceiver, IntentFilters.filter());

		localBroadcastManager.registerReceiver(noticeReceiver, ChatIntents.mainActivityFilter());
		bindClickListeners();
		handleViewClick(currentTabId);

		setupSlideMenu();

		refreshUserInfo();

		ScoreBroadcasts.registerScoreReceiver(this, userReceiver);
		new UpdateCheckTask(this, false).execute();
	}

	/**
	 * Flipper child 0 is the signed-in header and child 1 the login prompt. For a signed-out user,
	 * the score block and verify text are hidden and only the login row gets a click listener.
	 */
	final void refreshUserInfo() {
		if (SessionManager.isUserValid()) {
			homeFlipper.setDisplayedChild(0);
			userInfo = SessionManager.getUserInfo();
			updateUserHeader();
			findViewById(R.id.header_layout).setOnClickListener(this);
			updateOnlineButton();
			updateVerifyState();
			updateGiftShop(userInfo);
		} else {
			homeFlipper.setDisplayedChild(1);
			findViewById(R.id.click_login_layout).setOnClickListener(this);
			scoreLayout.setVisibility(View.GONE);
			verifyStateText.setVisibility(View.GONE);
		}

	}

	private void updateGiftShop(UserInfo info) {
		if (info.isGiftShopVisible()) {
			giftShopView.setVisibility(View.VISIBLE);
		} else {
			giftShopView.setVisibility(View.GONE);
		}

	}

	/**
	 * The arrow shows for every is_accred value except 1 and 2. Values 0 and 3 are also the ones
	 * for which handleViewClick opens AppraiserRegistActivity.
	 */
	private void updateVerifyState() {
		verifyStateText.setVisibility(View.VISIBLE);
		verifyStateText.setText(userInfo.getVerifyState());

		if (userInfo.is_accred != 1 && userInfo.is_accred != 2) {
			verifyArrowView.setVisibility(View.VISIBLE);
		} else {
			verifyArrowView.setVisibility(View.INVISIBLE);
		}

		updateVerifyColor();

		if (userInfo.isVerified()) {
			verifiedIcon.setVisibility(View.VISIBLE);
		} else {
			verifiedIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Values 0 and 2 share one color, while 1 and 3 each have their own. Any other value leaves
	 * whatever color the text already had.
	 */
	private void updateVerifyColor() {
		verifyStateText.setText(userInfo.getVerifyState());
		switch (userInfo.is_accred) {
		case 0:
			verifyStateText.setTextColor(getResources().getColor(R.color.color_28b));
			break;
		case 1:
			verifyStateText.setTextColor(getResources().getColor(R.color.color_c5));
			break;
		case 2:
			verifyStateText.setTextColor(getResources().getColor(R.color.color_28b));
			break;
		case 3:
			verifyStateText.setTextColor(getResources().getColor(R.color.color_ff3e));
			break;

		default:
			break;
		}

	}

	private void updateOnlineButton() {
		if (ConnectionState.isConnected()) {
			onlineView.setEnabled(true);
		} else {
			onlineView.setEnabled(false);
		}
	}

	private void updateOnlineBackground() {
		if (userInfo.hadIncompleteInformation()) {
			onlineView.setBackgroundResource(R.drawable.tip_red_point);
		} else {
			onlineView.setBackgroundResource(R.drawable.btn_online);
		}
	}

	/**
	 * Reads the session user again rather than the userInfo field. When the code is null or empty
	 * the view is made INVISIBLE, not GONE, so it keeps its space in the layout.
	 */
	private void updateInvitationCode() {
		UserInfo userInfo = SessionManager.getUserInfo();
		if (!TextUtils.isEmpty(userInfo.inv_code)) {
			invitationCodeText.setVisibility(View.VISIBLE);
			invitationCodeText.setText(userInfo.inv_code);
		} else {
			invitationCodeText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads the new-subscription flag from the inherited settings object on every call, so the dot
	 * matches the stored flag each time onResume runs.
	 */
	final void updateNewSubIndicator() {
		if (settings.isHasSubNew()) {
			newSubIndicator.setVisibility(View.VISIBLE);
		} else {
			newSubIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * An invalid session clears the task and starts login, returning before any refresh that needs
	 * a user. Otherwise it re-reads everything that can change while the screen was away, and
	 * MessageService is started only for a logged-in user.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!SessionManager.isUserValid()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			return;
		}
		refreshUserInfo();
		updateOnlineBackground();
		updateInvitationCode();
		updateNewSubIndicator();
		updateSignButton();
		MessageService.startIfLoggedIn(self);
		updateNewMsgBadge();
	}

	/**
	 * The display name falls back to getPn() when name is empty. Served count and rating
	 * percentage are shown only for verified users, each with its unit suffix appended to the raw
	 * number.
	 */
	private void updateUserHeader() {
		imageLoader.displayImage(userInfo.img, headerImage, displayOptions);
		usernameText.setText(TextUtils.isEmpty(userInfo.name) ? userInfo.getPn() : userInfo.name);
		findViewById(R.id.header_layout).setOnClickListener(this);

		updateScoreText();

		if (userInfo.isVerified()) {
			scoreLayout.setVisibility(View.VISIBLE);
			servedCountText.setText(userInfo.service_num + "位");
			apprCountText.setText(userInfo.good_num + "%");
		} else {
			scoreLayout.setVisibility(View.GONE);
		}
	}

	final void updateScoreText() {
		scoreText.setText(userInfo.integral);
		apprLevelText.setText(userInfo.level);
	}

	/**
	 * Sums the group and private unread counts from AppDbUtils: 0 and 0 hides the badge, while 0
	 * and 3 shows it. INVISIBLE keeps the badge's place in the layout.
	 */
	final void updateNewMsgBadge() {
		if ((AppDbUtils.getTotalGroupUnreadCount() + AppDbUtils.getTotalPrivateUnreadCount()) == 0) {
			newMsgBadge.setVisibility(View.INVISIBLE);
		} else {
			newMsgBadge.setVisibility(View.VISIBLE);
		}
	}

	private BroadcastReceiver userReceiver = new PointsUpdateReceiver(this);

	public void showSlide(View v) {
		slidingMenu.showMenu(true);
	}

	/**
	 * Receives real clicks and internal calls with tab layout ids, so several cases recurse: menu
	 * shortcuts select a tab, then close the menu with showContent. Login prompts use request
	 * codes 10, 30 and 100.
	 */
	@Override
	public void handleViewClick(int resId) {
		Intent loginIntent;
		switch (resId) {
		case R.id.slide_invitation_code_state_layout:
			com.c.a.f.a(this, "INVITE_CODE");
			startActivity(new Intent(this, InvitationCodeActivity.class));
			break;

		case R.id.click_login_layout:
			loginIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(loginIntent, 10);
			break;
		case R.id.header_layout:
			startActivity(new Intent(this, PersonalCenterActivity.class));
			break;

		case R.id.slide_verify_state_layout:
			// A signed-in user moves on only for is_accred 0 or 3. A signed-out user logs in first
			// under code 30, and onActivityResult repeats the same check.
			if (SessionManager.isUserValid()) {
				if (SessionManager.getUserInfo().is_accred == 0
						|| SessionManager.getUserInfo().is_accred == 3) {
					startActivity(new Intent(this, AppraiserRegistActivity.class));
				}
			} else {
				loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 30);
			}
			break;

		case R.id.slide_settings_logined:
			startActivity(new Intent(this, SettingsActivity.class));
			break;

		case R.id.slide_utilities:
			com.c.a.f.a(this, "TOOLS");
			startActivity(new Intent(this, ToolsActivity.class));
			break;

		case R.id.slide_recommend:
			if (!SessionManager.isUserValid()) {
				loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 100);
			} else {
				startActivity(new Intent(this, SubscribeListActivity.class));
			}

			break;

		case R.id.slide_what_appr:
			startActivity(new Intent(this, WhatIsAppr.class));
			break;

		case R.id.home_sign:
			startSign();
			break;

		case R.id.home_rate:
			handleViewClick(R.id.askTabLayout);
			slidingMenu.showContent(true);
			break;

		case R.id.slide_car_source:
			startActivity(new Intent(this, MyCarSourceActivity.class));
			break;

		case R.id.slide_buy_car:
			handleViewClick(R.id.moreTabLayout);
			getSlidingMenu().showContent(true);
			break;

		case R.id.slide_invit_friend:
			handleViewClick(R.id.homeTabLayout);
			getSlidingMenu().showContent(true);
			break;

		case R.id.slide_gift_shop:
			startActivity(new Intent(this, GiftShopActivity.class));
			break;

		case R.id.home_slide_zhuan_yuan_bao:
			startActivity(new Intent(this, ZhuanYuanBaoActivity.class));
			break;

		case R.id.slide_tag_layout:
			startActivity(new Intent(this, ResetTagsActivity.class).putExtra("_EXTRA", userInfo.intro));
			break;

		case R.id.chat_history_add_friend:
			handleViewClick(R.id.homeTabLayout);
			break;

		// Each tab case records resId, clears all tabs, highlights this one and selects its index.
		// The home tab selects index 3, the friends list fragment.
		case R.id.homeTabLayout:
			currentTabId = resId;
			resetTabColors();
			rateTabText.setTextColor(getResources().getColor(R.color.tab_text_h));
			homeIcon.setImageResource(R.drawable.tab_index_h);
			tabHost.setCurrentTab(tabHome);
			homeTabContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg_h));
			break;

		case R.id.askTabLayout:
			currentTabId = resId;
			resetTabColors();
			askTabText.setTextColor(getResources().getColor(R.color.tab_text_h));
			askIcon.setImageResource(R.drawable.tab_map_h);
			tabHost.setCurrentTab(tabAsk);
			askTabContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg_h));
			break;

		case R.id.historyTabLayout:
			currentTabId = resId;
			resetTabColors();
			historyTabText.setTextColor(getResources().getColor(R.color.tab_text_h));
			historyIcon.setImageResource(R.drawable.tab_rank_h);
			tabHost.setCurrentTab(tabHistory);
			historyTabContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg_h));
			break;

		case R.id.moreTabLayout:
			com.c.a.f.a(this, "CAR_MARKET");
			currentTabId = resId;
			resetTabColors();
			moreTabText.setTextColor(getResources().getColor(R.color.tab_text_h));
			moreIcon.setImageResource(R.drawable.tab_more_h);
			tabHost.setCurrentTab(tabMore);
			moreTabContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg_h));
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseGsonBean response, String markId) {
		super.onTaskSuccess(response, markId);

		if (signTag.equals(markId)) {
			recordSignDay();
			updateSignButton();
			if (response.data != null && response.data instanceof UserScoreLevelBean) {
				ToastPopup.applyScoreLevel(this, (UserScoreLevelBean) response.data);
			}
		}
	}

	@Override
	public boolean onTaskError(String markId, BaseGsonBean baseGsonBean) {
		if (signTag.equals(markId)) {
			if (baseGsonBean != null && !baseGsonBean.isSuccess()) {
				recordSignDay();
				updateSignButton();
			}
		}

		return super.onTaskError(markId, baseGsonBean);
	}

	/**
	 * Compares the year and day of year of the stored sign day with now. Stored day 45 against
	 * today's day 45 in the same year gives false. Day 365 of one year against day 1 of the next
	 * differs in year, giving true.
	 */
	private boolean canSignToday() {
		Calendar calendar = AppPreferences.existingInstance().getSignDay();
		Calendar today = Calendar.getInstance();
		int signYear = calendar.get(Calendar.YEAR);
		int signDay = calendar.get(Calendar.DAY_OF_YEAR);

		int todayYear = today.get(Calendar.YEAR);
		int todayDay = today.get(Calendar.DAY_OF_YEAR);
		return signYear != todayYear || signDay != todayDay;
	}

	private void recordSignDay() {
		AppPreferences.existingInstance().recordSignDay();
	}

	/**
	 * Acts only when login returned RESULT_OK. Code 100 continues to SubscribeListActivity, 30
	 * re-checks is_accred as the verify row does, and 10 gets no follow-up here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (requestCode == 100) {
				startActivity(new Intent(this, SubscribeListActivity.class));
			} else if (requestCode == 30) {
				if (SessionManager.getUserInfo().is_accred == 0
						|| SessionManager.getUserInfo().is_accred == 3) {
					startActivity(new Intent(this, AppraiserRegistActivity.class));
				}
			}
		}
	}

	// inputEnabled gates both dispatchKeyEvent and dispatchTouchEvent.
	public HelpTipUtil.TipListener helpTipListener = new MainHelpTipListener(this);
	private SlidingMenu.OnOpenedListener onOpenedListener = new SlideMenuOpenListener(this);


	/**
	 * Restores the layout id saved under "tab" and reselects it, so the tab highlight and the
	 * shown fragment agree again.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentTabId = savedInstanceState.getInt("tab");
		handleViewClick(currentTabId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", currentTabId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startFriendSync();
	}

	/**
	 * Runs from onCreate right after super.onCreate. The last-update value is reset before
	 * startSync is called, never after.
	 */
	private void startFriendSync() {
		// without cached friends, force a full friend info refresh
		if(FriendCache.getFriends().isEmpty()){
			AppPreferences.existingInstance().setLastUpdateFriendInfo("0");
		}
		SycFriendListService.startSync(this);
	}
}
