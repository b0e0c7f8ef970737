/*
 * Shows one appraiser's profile, looked up by the "_FRIEND_ID" extra, and lets the user add or
 * accept them as a friend, chat with them, dial them, or enlarge their photo. loadData registers a
 * friend broadcast receiver, sends the "getApprInfo" request and builds a two-page pager. When the
 * reply arrives, onDataReceived stores an AppraiserInfo, binds it to the header views and passes
 * the bean to the history fragment. "addFriend" and "acceptFriend" replies then move the
 * add-friend button through its states. The shared appraiser field stays null until the first
 * reply, and the click handlers for photo, chat and phone check it before using it.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.bean.AppraiserDetialBean;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.fragment.ApprDetailCarSourceFragment;
import com.zalremex.chejia.fragment.ApprDetailHistoryFragment;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.exception.IMException;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.service.SycFriendListService;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.ApprDetailView;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.chejia.view.UnderlinePageIndicator;

import java.util.ArrayList;

public class ApprCenterActivity extends BaseActivity {
    private TextView titleText;
    private ImageView photoImage;
    private TextView nameText;
    private TextView levelText;
    private TextView praiseText;
    private TextView descText;
    
    private String friendId;
    private TextView hasSolvedText;
    private TextView areaText;

    ImageView addFriendButton;
    private AppraiserInfo appraiser;

	private TextView introduceText;
	
    /**
     * Registered in loadData and unregistered in onDestroy, so both calls must stay paired.
     */
    BroadcastReceiver friendReceiver = new ApprUpdateReceiver(this);
    private View callPhoneView;
	private View chatView;
	private ViewPager viewPager;
	private ApprPagerAdapter pagerAdapter;
	private UnderlinePageIndicator pageIndicator;
	private TextView msgTabText;
	private TextView contactTabText;
	ApprDetailView apprDetailView;
	protected int currentTab;
	private ApprDetailHistoryFragment historyFragment;
	/**
	 * Filled by setupPager: index 0 is the history page and index 1 is the car-source page; the
	 * pager adapter and the tab clicks depend on this order.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    
	@Override
	public void initViews() {
		setContentView(R.layout.appr_detai);

	}

	@Override
	public void onIntentLoaded(Intent arg) {
		// May be null or empty, in which case loadData sends no request and appraiser stays null.
		friendId = arg.getStringExtra("_FRIEND_ID");
		
	}

	@Override
	public void initListeners() {
		titleText = (TextView) findViewById(R.id.header_title_text);
		photoImage = (ImageView) findViewById(R.id.app_center_photo);
		nameText = (TextView) findViewById(R.id.app_center_name);
		levelText = (TextView) findViewById(R.id.app_center_level);
		addFriendButton = (ImageView) findViewById(R.id.app_center_add_friend);
		introduceText = (TextView) findViewById(R.id.app_center_introduce);
		hasSolvedText = (TextView) findViewById(R.id.appr_center_has_sovled);
		praiseText = (TextView) findViewById(R.id.appr_center_praise);
		descText = (TextView) findViewById(R.id.appr_center_des);
		
        findView(R.id.tab_chat_contact_layout).setOnClickListener(this);
        findView(R.id.tab_chat_msg_layout).setOnClickListener(this);
		findViewById(R.id.appr_chat).setOnClickListener(this);
		
		// The button stays disabled until updateAddFriendButton enables it, which only happens
		// after appraiser is set, so its click handler can use appraiser without a null check.
		addFriendButton.setEnabled(false);
		addFriendButton.setOnClickListener(this);
		viewPager = (ViewPager) findView(R.id.pager);
		apprDetailView = (ApprDetailView) findView(R.id.appr_view);
		pageIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		contactTabText = findTextView(R.id.tab_chat_contact_text);
		msgTabText = findTextView(R.id.tab_chat_msgt_text);
		chatView = findView(R.id.appr_data_call_chat);
		callPhoneView = findView(R.id.appr_data_call_phone);
		chatView.setOnClickListener(this);
		callPhoneView.setOnClickListener(this);
		areaText = (TextView) findViewById(R.id.area);
		findViewById(R.id.appr_center_photo_conver).setOnClickListener(this);
		
		Logger.debug("initView...");
	}
	
	/**
	 * The chat entry is shown only when the friend status is "1"; a null appraiser or any other
	 * status hides it.
	 */
	final void updateChatEntry(){
		if(appraiser != null && "1".equals(appraiser.getFriendStatus())){
			//是好友的话才显示聊天
			findViewById(R.id.appr_chat).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.appr_chat).setVisibility(View.GONE);
		}
	}

	@Override
	public void loadData() {
		Logger.debug("set data ...");
		// Each loadData call registers the receiver again, so loadData should run once per
		// instance.
		LocalBroadcastManager.getInstance(self).registerReceiver(friendReceiver, ChatIntents.addSuccessFilter());
		if (!TextUtils.isEmpty(friendId)) {
			Logger.error("execute");
			// The second argument "0" is passed along with the friend id to the request task.
			new AsyncRequestTask(this, "getApprInfo", true).execute(friendId, "0");
		} else {
			Logger.error("mId is null");
		}
		// Runs even when no request was sent, so the pages exist either way; historyFragment must
		// be created here before a "getApprInfo" reply can reach onDataReceived.
		setupPager();
	}
	
	private void bindAppraiser(){
		// Text fields are set from strings copied out of the server bean, and the city falls back
		// to an empty string.
		imageLoader.displayImage(appraiser.getAvatarUrl(), photoImage, displayOptions);
		praiseText.setText(appraiser.getGoodNum());

		hasSolvedText.setText(appraiser.getServiceNum());
		titleText.setText(appraiser.getName());
		nameText.setText(appraiser.getName());
		levelText.setText(appraiser.getLevel());
		areaText.setText(appraiser.getCityName());
		updateAddFriendButton();
		bindIntroduce();
	}

	private void bindIntroduce() {
		// Both branches start the text with the placeholder "introduceimg" and cover its 12
		// characters with a pen-icon ImageSpan, so the icon shows in place of that word. An empty
		// or null expert value gets the fixed "no introduction" text instead.
		if (TextUtils.isEmpty(appraiser.getExpert())) {
            ImageSpan imgSpan_desc = new ImageSpan(this, 
            		BitmapFactory.decodeResource(getResources(), 
            				R.drawable.business_data_pen));
            SpannableString str = new SpannableString("introduceimg暂无简介");
            str.setSpan(imgSpan_desc, 0, "introduceimg".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	introduceText.setText(str);
		} else {
            ImageSpan imgSpan_desc = new ImageSpan(this, 
            		BitmapFactory.decodeResource(getResources(), 
            				R.drawable.business_data_pen));
            SpannableString str = new SpannableString("introduceimg" + appraiser.getExpert());
            str.setSpan(imgSpan_desc, 0, "introduceimg".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			introduceText.setText(str);
		}
	}

	private void updateAddFriendButton() {
		// Maps status to button state: "0" is enabled with the add icon, "1" is disabled as
		// already added, "2" is disabled as waiting for verification, and "3" is enabled with the
		// accept icon. Any other value leaves the button as it was.
		if (appraiser.getFriendStatus().equals("0")) {
			addFriendButton.setEnabled(true);
			addFriendButton.setImageResource(R.drawable.business_data_add_friend);
		} else if (appraiser.getFriendStatus().equals("1")) {
			addFriendButton.setEnabled(false);
			addFriendButton.setImageResource(R.drawable.business_data_added_friend);
		} else if (appraiser.getFriendStatus().equals("2")) {
			addFriendButton.setEnabled(false);
			addFriendButton.setImageResource(R.drawable.business_data_wait_verify);
		} else if (appraiser.getFriendStatus().equals("3")) {
			addFriendButton.setEnabled(true);
			addFriendButton.setImageResource(R.drawable.business_data_accept);
		}
	}
	
	@Override
	public void onRequestError(String requestTag, String message) {
		super.onRequestError(requestTag, message);
	}
	

	@Override
	public void onDataReceived(BaseGsonBean baseGson, String requestTag) {
		super.onDataReceived(baseGson, requestTag);
		if ("getApprInfo".equals(requestTag)) {
			Logger.debug("onRequestSuccess ...");
			AppraiserDetialBean detialBean = (AppraiserDetialBean) baseGson.data;
			appraiser = AppraiserInfo.fromBean(detialBean);
			// A status of "2" (waiting) from the server is rewritten to "0", so the button shows
			// as addable again, and a click sends a new addFriend request.
			if (appraiser.friendStatus.equals("2")) {
				appraiser.friendStatus = "0";
			}
			bindAppraiser();
			// Two tab characters indent the profile text; an empty profile still sets them, so
			// earlier text is cleared.
			if (TextUtils.isEmpty(detialBean.profile)) {
				descText.setText("\t\t");
			} else {
				descText.setText("\t\t" + detialBean.profile);
			}
			historyFragment.showDetail(detialBean, friendId);
			updateChatEntry();
		}
		else if ("addFriend".equals(requestTag)) {
			// The button is locked to "waiting" before the IM request is sent, so a failure in
			// sendFriendRequest still leaves it disabled.
			markWaitingVerify();
			sendFriendRequest();
		}
		else if ("acceptFriend".equals(requestTag)) {
			acceptFriend();
		}
	}

	/**
	 * Fragment 0 must implement ApprDetailView.PullReadyCallback, because the pull view asks it
	 * whether a pull may start. The adapter returns these exact instances rather than creating new
	 * ones.
	 */
	private void setupPager() {
		historyFragment = new ApprDetailHistoryFragment();
		fragments.add(historyFragment);
		ApprDetailCarSourceFragment carSourceFragment = new ApprDetailCarSourceFragment();
		carSourceFragment.setDetailId(friendId);
		fragments.add(carSourceFragment);
		pagerAdapter = new ApprPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		apprDetailView.setIsReadyForPull((ApprDetailView.PullReadyCallback) fragments.get(0));
		
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setFades(false);
		pageIndicator.setOnPageChangeListener(new ApprCenterPageChangeListener(this));
	}
	
	/**
	 * Position 1 colours the message tab with header_bg and the contact tab black; every other
	 * position does the reverse.
	 */
	final void highlightTab(int position) {
		try {
			if (position == 1) {
				msgTabText.setTextColor(getResources().getColor(R.color.header_bg));
				contactTabText.setTextColor(getResources().getColor(R.color.black));
			} else {
				contactTabText.setTextColor(getResources().getColor(R.color.header_bg));
				msgTabText.setTextColor(getResources().getColor(R.color.black));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An IMException is caught and shown to the user as "waiting for confirmation" instead of
	 * being raised.
	 */
	private void sendFriendRequest() {
		UserInfo user;
		try {
			user = SessionManager.getUserInfo();
			ChatManager.getInstance().sendAddFriendRequest(friendId, user.name, user.img);
			ToastPopup.showOnUiThread(self, "添加请求已发送");
		} catch (IMException e) {
			e.printStackTrace();
			ToastPopup.showOnUiThread(self, "等待对方确认");
		}
	}
	
	/**
	 * The button switches to "added" before the IM notification is sent, so it stays that way even
	 * if notifyFriendAdded fails. On success, the friend-refresh flag is set and a friend-list
	 * sync starts; on failure the error message is shown and the message service is restarted if
	 * the user is logged in.
	 */
	private void acceptFriend(){
		addFriendButton.setEnabled(false);
		addFriendButton.setImageResource(R.drawable.business_data_added_friend);
		UserInfo user = SessionManager.getUserInfo();
		try {
			ChatManager.getInstance().notifyFriendAdded(self, friendId, user.name, user.img);
			settings.setIsFriendRefresh(true);
			SycFriendListService.startSync(self);
		} catch (IMException e) {
			e.printStackTrace();
			ToastPopup.showOnUiThread(self, e.getMessage());
			MessageService.startIfLoggedIn(self);
		}
	}
	
	private void markWaitingVerify(){
		addFriendButton.setEnabled(false);
		addFriendButton.setImageResource(R.drawable.business_data_wait_verify);
	}
	
	/**
	 * A flat copy of the bean fields this screen uses; the private constructor means instances
	 * come only from fromBean. friendStatus is read directly by the outer class as well as through
	 * getFriendStatus.
	 */
	static class AppraiserInfo {
		private String name;
		private String expert;
        private String phone;
        private String level;
        private String integral;
        private String serviceNum;
        private String avatarUrl;
        private String accredited;
        private String goodNum;
        private String friendStatus;
        private String videoImage;
        private String cityName;
        
        private AppraiserInfo() {
        }
        
		public static AppraiserInfo fromBean(AppraiserDetialBean detialBean) {
			AppraiserInfo info = new AppraiserInfo();
			info.name = detialBean.name;
			info.expert = detialBean.expert;
			info.phone = detialBean.pn;
			info.level = detialBean.level;
			info.integral = detialBean.integral;
			info.serviceNum = detialBean.service_num;
			info.avatarUrl = detialBean.img;
			info.accredited = detialBean.is_accred;
			info.goodNum = detialBean.good_num;
			info.friendStatus = detialBean.is_friend;
			info.videoImage = detialBean.video_img;
			info.cityName = detialBean.city_name;
			return info;
		}
		public String getName() {
			return name;
		}
		public String getExpert() {
			return expert;
		}
		public String getPhone() {
			return phone;
		}
		public String getLevel() {
			return level;
		}
		public String getServiceNum() {
			return serviceNum;
		}
		public String getAvatarUrl() {
			return avatarUrl;
		}
		public String getGoodNum() {
			return goodNum;
		}
		public String getFriendStatus() {
			return friendStatus;
		}
		public String getCityName() {
			// Null or empty becomes "", so setText never gets null for the city.
			return TextUtils.isEmpty(cityName) ? "" : cityName;
		}
	}

	/**
	 * Uses the activity's fragments list for both items and count, so that list must not change
	 * after setAdapter without the adapter being notified.
	 */
	public class ApprPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

		public ApprPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
	         return fragments.get(index);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onViewClicked(int id) {
		switch (id) {
		case R.id.appr_center_photo_conver: {
			if (appraiser != null) {
				Intent intent = new Intent(self, TouchGalleryActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				list.add(appraiser.getAvatarUrl());
				intent.putStringArrayListExtra("list", list);
				self.startActivity(intent);
			}
			break;
		}
		case R.id.app_center_add_friend: {
			// Only statuses "0" (send a request) and "3" (accept) start a network call; either way
			// the pager goes back to the first page.
			if (appraiser.getFriendStatus().equals("0")) {
				new AsyncRequestTask("addFriend").execute(friendId);
			}
			else if (appraiser.getFriendStatus().equals("3")) {
				new AsyncRequestTask("acceptFriend").execute(friendId);
			}
			pageIndicator.setCurrentItem(0);
			break;
		}
		case R.id.appr_data_call_phone: {
			callPhone();
			break;
		}
		case R.id.appr_chat:
		// The header chat button and the data-area chat view both open the same chat screen.
		case R.id.appr_data_call_chat: {
			openChat();
			break;
		}
		case R.id.tab_chat_contact_layout:
			pageIndicator.setCurrentItem(0);
			break;
		case R.id.tab_chat_msg_layout:
			pageIndicator.setCurrentItem(1);
			break;
		

		default:
			break;
		}
	}

	private void openChat() {
		if (appraiser != null) {
	    	try {
	        	// The extras pass the friend id, name, avatar under the AppConfig.imageSuffix key,
	        	// phone and an appraiser flag; CLEAR_TOP reuses an existing chat activity in the
	        	// task and closes any activities above it.
	        	Intent intent = new Intent(this, IMChatActivity.class);
	        	intent.putExtra("_ID", friendId);
	        	intent.putExtra("_NAME", appraiser.getName());
	        	intent.putExtra(AppConfig.imageSuffix, appraiser.getAvatarUrl());
	        	intent.putExtra("_PHONE", appraiser.getPhone());
	        	intent.putExtra("_IS_APPR", true);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}

	private void callPhone() {
		if (appraiser != null) {
			// ACTION_DIAL only opens the dialer with "tel:" plus the number filled in; it does not
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ appraiser.getPhone()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy(){
		// Unregisters before super.onDestroy, matching the registration in loadData.
		LocalBroadcastManager.getInstance(self).unregisterReceiver(friendReceiver);
		super.onDestroy();
		finish();
	}
}
