/*
 * Runs one instant-messaging conversation screen: it shows stored messages, sends new text, image,
 * voice, location, rating, evaluation and car-source messages, and reacts to results from other
 * screens. onIntentLoaded must run first, because it sets the static flags (group, system and
 * consult mode, plus the group extension) that dispatchMessage and saveUnreadInfo read when they
 * stamp outgoing messages. loadData then fetches the shared ChatManager and MessageNotifier, loads
 * up to max(20, unread) stored messages into the adapter and registers the chat callback. Each
 * send path builds a ChatMessageBean, records a session entry, passes it through dispatchMessage
 * to ChatManager and appends it with addMessage. onResume, onPause and onDestroy keep the notifier
 * and presence state in step with what is on screen.
 */
package com.zalremex.chejia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.CarSourceGridAdapter;
import com.zalremex.chejia.adapter.ChatMessageAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.bean.ChatCarInfoBean;
import com.zalremex.chejia.bean.ChatExtendsMsgBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.bean.GroupInfo;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.bean.MyCarSourceList;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.chat.MessageNotifier;
import com.zalremex.chejia.im.chat.MessageUploader;
import com.zalremex.chejia.im.chat.NotificationHelper;
import com.zalremex.chejia.im.exception.IMException;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.dialog.LoadingDialog;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.HelpTipUtil;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.chejia.util.PhotoPicker;
import com.zalremex.chejia.util.RateStorage;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.Action;
import com.zalremex.chejia.view.ChatRatePopup;
import com.zalremex.chejia.view.MMPullDownView;
import com.zalremex.chejia.view.Scrollable;
import com.zalremex.chejia.view.Validator;
import com.zalremex.socket.ConnectionState;
import com.google.gson.Gson;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class IMChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These flags are static, so every instance shares them. They are set in onIntentLoaded and
	 * read by the static send methods, which means the chat opened most recently decides how all
	 * outgoing messages are typed.
	 */
	static boolean isGroupChat = false;
	private static ChatExtendsMsgBean extendsMsg = null;
	private static boolean isSystemChat = false;
	private static String consultFlag = null;
	
	private TextView headerTitle;
	MMPullDownView pullDownView;
	ListView listView;

	View carButton;
	View evaluateButton;
	private View groupDetailButton;
	private View quickReplyButton;

	private View attachLayout;

	/**
	 * Maps a message id to each message still in flight after sendChatMessage or dispatchMessage,
	 * and to each rate message. Because the map is static, it outlives the activity instance that
	 * filled it.
	 */
	static HashMap<Long, ChatMessageBean> sentMessages = new HashMap<Long, ChatMessageBean>();

	/**
	 * Stays "0" until onIntentLoaded replaces it with the _ID extra, or in a group chat with the
	 * extension's id when that id is non-empty.
	 */
	String chatId = "0";
	private String chatName;
	private String userImg;
	private boolean isApprove;

	private View inputSoundLayout;
	private View inputTextLayout;

	private EditText inputEdit;
	/**
	 * initListView replaces this list with the one loaded from storage. The adapter wraps that
	 * same list, so messages.add in addMessage shows up after notifyDataSetChanged.
	 */
	List<ChatMessageBean> messages = Collections
			.synchronizedList(new ArrayList<ChatMessageBean>());
	private View addButton;
	private View sendButton;
	private TextView recordButton;
	protected LocationBean location;
	ChatMessageAdapter chatAdapter;

	/**
	 * Page 1 makes onDataReceived replace the car-source adapter items; any other page appends to
	 * them.
	 */
	protected int carSourcePage;
	private PopupWindow carSourcePopup;
	private View noDataView, evalWrapper, carSourceWrapper;
	private PullToRefreshListView carSourcePullList;
	private CarSourceGridAdapter carSourceAdapter;

	TextView carInfoText;
	ChatCarInfoBean carInfo;
	ChatRatePopup ratePanel;

	LoadingDialog loadingDialog;
	private ChatManager imManager;
	private com.zalremex.chejia.im.chat.MessageNotifier messageNotifier;
	/**
	 * Registered with MessageNotifier in registerChatListener and removed in onDestroy.
	 */
	com.zalremex.chejia.im.chat.MessageNotifier.MessageCallback chatListener = new IMChatSendCallback(this);
	private LocalBroadcastManager localBroadcastManager;
	private PhotoPicker imagePicker;
	/**
	 * When true, outgoing messages that are neither group nor system get type 2, and the adapter
	 * is built with the flag negated.
	 */
	boolean fromCustomerList = false;

	@Override
	public void initViews() {
		setContentView(R.layout.im_comment_main);
	}
	private void registerChatListener() {
		messageNotifier.registerCallback(localBroadcastManager,
				chatListener);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		
		// The _EXTRA extra alone decides group mode. When it is present, its non-empty id, name
		// and image override the direct extras. When it is absent, the static group state is
		// cleared so that a previous group chat's extension is not attached to this chat's
		// messages.
		fromCustomerList = intent.getBooleanExtra("start_from_cursomer_list",
				false);
		chatId = intent.getStringExtra("_ID");
		chatName = intent.getStringExtra("_NAME");
		userImg = intent.getStringExtra(AppConfig.imageSuffix);
		consultFlag = intent.getStringExtra("is_consult");
		isSystemChat = intent.getBooleanExtra("_IS_SYSTEM", false);
		isApprove = intent.getBooleanExtra("_IS_APPR", false);
		Serializable ces = intent.getSerializableExtra("_EXTRA");
		if (ces != null) {
			extendsMsg = (ChatExtendsMsgBean) ces;
			isGroupChat = true;

			if (!TextUtils.isEmpty(extendsMsg.id)) {
				chatId = extendsMsg.id;
			}

			if (!TextUtils.isEmpty(extendsMsg.groupName)) {
				chatName = extendsMsg.groupName;
			}

			if (!TextUtils.isEmpty(extendsMsg.img)) {
				userImg = extendsMsg.img;
			}
		} else {
			isGroupChat = false;
			extendsMsg = null;
		}

	}

	@Override
	public void initListeners() {
		carSourceWrapper = findViewById(R.id.im_car_source_wrapper);
		evalWrapper = findViewById(R.id.im_eval_wrapper);

		listView = (ListView) findViewById(R.id.im_listview);
		listView.setSelector(R.drawable.empty);
		pullDownView = (MMPullDownView) findViewById(R.id.im_pulldown_view);
		headerTitle = (TextView) findViewById(R.id.header_title_text);

		inputEdit = (EditText) findViewById(R.id.im_edit_text);
		addButton = findViewById(R.id.im_add);
		addButton.setOnClickListener(this);
		sendButton = findViewById(R.id.im_send);
		sendButton.setOnClickListener(this);

		attachLayout = findViewById(R.id.im_attach);
		carInfoText = (TextView) findViewById(R.id.chat_car_info);

		quickReplyButton = findView(R.id.chat_quick_reply);
		quickReplyButton.setOnClickListener(this);
		groupDetailButton = findView(R.id.chat_goup_detail);
		groupDetailButton.setOnClickListener(this);
		findViewById(R.id.im_take_pic).setOnClickListener(this);
		findViewById(R.id.im_add_select_pic).setOnClickListener(this);
		findViewById(R.id.im_add_location).setOnClickListener(this);
		carButton = findViewById(R.id.im_car);
		carButton.setOnClickListener(this);
		evaluateButton = findViewById(R.id.im_evaluate);
		evaluateButton.setOnClickListener(this);

		findViewById(R.id.im_add_location).setOnClickListener(this);
		tipNotShowWrapper = findViewById(R.id.tip_not_show_wrapper);
		findViewById(R.id.tip_not_show).setOnClickListener(this);
	}

	@Override
	public void loadData() {

		// These three must be assigned before the steps below: registerChatListener passes
		// localBroadcastManager, and addMessage calls imManager.
		imManager = ChatManager.getInstance();
		localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		messageNotifier = MessageNotifier.getInstance();
		
		
		initInputViews();
		initImagePicker();
		initListView();
		updateTitle();
		
		// The listener is registered only after messageNotifier is assigned above.
		registerChatListener();
		bindInputListeners();
		// Both visibility updates read consultFlag, which onIntentLoaded has already set.
		updateEvalVisibility();
		updateButtonVisibility();
		loadCarInfo();
		refreshCarInfo();
		MessageService.startIfLoggedIn(self);
		// Listens for the release-success broadcast on the local manager; onDestroy removes the
		// same receiver.
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				releaseReceiver, releaseFilter);

		showTipIfNeeded();
	}

	private void showTipIfNeeded() {
		// The tip appears only for chats opened from the customer list while the setting still
		// allows it. Tapping tip_not_show turns the setting off for good.
		if (fromCustomerList && settings.isShowCustomerListTip()) {
			tipNotShowWrapper.setVisibility(View.VISIBLE);
		}
	}

	private View tipNotShowWrapper;
	/**
	 * Runs on every resume, so coming back from another screen clears this chat's history in the
	 * notifier, marks it again as the current friend and cancels posted notifications.
	 */
	private void resumeChatSession() {
		messageNotifier = MessageNotifier.getInstance();
		messageNotifier.clearChatHistory(chatId, localBroadcastManager);
		messageNotifier.setCurrentFriend(this.chatId);
		NotificationHelper.cancel(this);
	}

	private void updateButtonVisibility() {
		if (isConsultMode()) {
			quickReplyButton.setVisibility(View.VISIBLE);
		} else {
			quickReplyButton.setVisibility(View.GONE);
		}
		if (isGroupChat) {
			groupDetailButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the button's space in the header, so the title does
			// not shift between group and one-to-one chats.
			groupDetailButton.setVisibility(View.INVISIBLE);
		}
	}

	private void updateEvalVisibility() {
		if (isConsultMode()) {
			carSourceWrapper.setVisibility(View.GONE);
			evalWrapper.setVisibility(View.VISIBLE);
		} else {
			carSourceWrapper.setVisibility(View.VISIBLE);
			evalWrapper.setVisibility(View.GONE);
		}
	}

	private static boolean isConsultMode() {
		// A null or any other flag value gives false, because "1".equals(null) is false.
		return ("1").equals(consultFlag);
	}

	private void initImagePicker() {
		imagePicker = new PhotoPicker(this, pickerListener);
		imagePicker.setMaxSize(640);
	}

	PhotoPicker.ImageResultListener pickerListener = new ImagePickCallback(this);

	private void bindInputListeners() {
		inputEdit.addTextChangedListener(new InputTextWatcher(this));

		inputEdit.setOnEditorActionListener(new SendEditorActionListener(this));

		inputEdit.setOnClickListener(new ChatClickListener(this));
	}

	/**
	 * The image is not passed to dispatchMessage here. It is stored with its local path and state
	 * 4, recorded for the unread list and shown. Type 2 is set only for chats opened from the
	 * customer list.
	 */
	protected void sendLocalImage(String content, String path) {
		ChatMessageBean msg = new ChatMessageBean(content, chatId);
		msg.setLocalPath(path);
		msg.setMsgType(2);
		if(fromCustomerList){
			msg.type = 2;
		}
		msg.state = 4;
		AppDbUtils.saveChatMessage(msg);

		saveUnreadInfo(msg);
		addMessage(msg);
	}

	/**
	 * Empty input is ignored. The session entry is saved before dispatch. If dispatchMessage
	 * returns null, the message is kept with state -1 and still shown. The input is cleared in
	 * either case.
	 */
	public void sendInputText() {
		String text = inputEdit.getText().toString();
		if (text.length() != 0) {
			ChatMessageBean msg = new ChatMessageBean(text, chatId);
			saveUnreadInfo(msg);

			ChatMessageBean sent = dispatchMessage(msg, fromCustomerList);
			if (sent == null) {
				msg.state = -1;
				showToast("未连接到服务器，发送失败！");
			}
			addMessage(msg);
			inputEdit.setText("");
		}
	}
	/**
	 * Driven by InputTextWatcher: the send button takes the add button's place while there is
	 * text.
	 */
	protected void setSendButtonState(boolean hasText) {
		if (hasText) {
			addButton.setVisibility(View.INVISIBLE);
			sendButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For a group, a non-empty stored group name replaces chatName and a non-empty member sum is
	 * appended; for example, name "Club" and sum "12" give "Club(12)". If no group record exists,
	 * chatName is shown unchanged.
	 */
	private void updateTitle() {
		String title = chatName;

		if (isGroupChat) {
			GroupInfo group = AppDbUtils.getGroupInfo(chatId);
			if (group != null) {
				if (!TextUtils.isEmpty(group.group_name)) {
					title = group.group_name;
				}
				if (group.sum.length() > 0){
					title = title + "(" + group.sum + ")";
				}
			}
		}

		headerTitle.setText(title);
	}

	private void loadCarInfo() {

		// Car info exists only in consult mode; elsewhere the header stays as it was laid out.
		if (!isConsultMode()) {
			return;
		}
		carInfo = AppDbUtils.getChatCarInfo(chatId);
		if (carInfo != null) {
			refreshCarInfoView();
		}
	}

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new ChatPullToRefreshListener(
			this);
	/**
	 * A new panel is built on every tap. It is seeded with the last saved RateStorage result and
	 * anchored to the R.id.disable view.
	 */
	private void showCarInfoPopup() {
		ratePanel = new ChatRatePopup(this);
		ratePanel.setRateAndAnchor(RateStorage.load(), findViewById(R.id.disable));
		ratePanel.setStartClickListener(new RatePriceClickListener(this));
		showRatePanel();
		ratePanel.setDismissListener(new ChatDismissListener(this));
	}

	@Override
	public void onDataReceived(BaseGsonBean bean, String method) {

		// The rate reply is merged into the panel by fillRate. A non-null result is saved, so the
		// next panel opens with it, and then sent as a rate message.
		if ("getRatePrice".equals(method)) {

			RateResult result = ratePanel.fillRate((RateResult) bean.data);
			if (result != null) {
				RateStorage.save(result);
				sendRateMessage(result);
			}
		} else if ("getMyCarSource".equals(method)) {
			carSourcePullList.onRefreshComplete();
			if (bean.data instanceof BaseList) {

				// last_id is kept for the next page. When has_more is 0 or less, loading at the
				// end is turned off by allowing only the pull from the start.
				lastCarSourceId = String
						.valueOf(((MyCarSourceList) bean.data).last_id);

				if ((((MyCarSourceList) bean.data).has_more <= 0)) {
					carSourcePullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					carSourcePullList.setMode(PullToRefreshBase.Mode.BOTH);
				}

				ArrayList<CarSourceBean> items = ((MyCarSourceList) bean.data).list;

				ArrayList<CarSourceBean> imageReadyList = new ArrayList<CarSourceBean>();

				// Only sources with at least one image are kept. For example, if 10 are returned
				// and 3 have no images, 7 are shown; if none remain on page 1, the no-data view
				// replaces the list.
				for (int i = 0; i < items.size(); i++) {
					CarSourceBean carSourceBean = items.get(i);
					if (carSourceBean.car_imgs.size() > 0)
						imageReadyList.add(carSourceBean);
				}

				if (carSourcePage == 1) {

					carSourceAdapter.setItems(imageReadyList, true);

					if (imageReadyList.size() > 0) {
						showCarSourceList();
					} else {
						showNoCarSourceView();
					}

				} else {
					carSourceAdapter.setItems(imageReadyList, false);
				}

				// carSourceIdle is true on the first load triggered by the car button. has_source
				// 0 means the user has no sources at all: the release screen opens with _TYPE 1
				// and the flag stays true, so the next tap loads again. Otherwise the popup is
				// shown and later taps only redisplay it.
				if (carSourceIdle) {

					if (((MyCarSourceList) bean.data).has_source == 0) {
						lastCarSourceId = "0";
						carSourceIdle = true;

						Intent intent = new Intent(this,
								CarSourceReleaseActivity.class);
						intent.putExtra("_TYPE", 1);
						startActivity(intent);
					} else {
						carSourceIdle = false;

						displayCarSourcePopup();
					}
				}
			}
		}
	}

	/**
	 * The result is sent as JSON with message type 4. It is neither added to the list nor recorded
	 * as unread here. On failure, the panel's start control is enabled again so the user can
	 * retry.
	 */
	void sendRateMessage(RateResult result) {
		ChatMessageBean msg = new ChatMessageBean("", chatId);
		msg.message = new Gson().toJson(result);
		msg.setMsgType(4);

		ChatMessageBean sent = dispatchMessage(msg, fromCustomerList);
		if (sent == null) {
			showToast("未连接到服务器，发送失败~");
			ratePanel.setStartEnabled(true);
		} else {
			sentMessages.put(msg.id, msg);
			msg.state = 2;
		}
	}

	@Override
	public void onRequestError(String method, String error) {

		// If the rate request fails, the panel fills an empty RateResult so that a message can
		// still be sent. That fallback is not stored in RateStorage.
		if ("getRatePrice".equals(method)) {

			RateResult result = new RateResult();
			result = ratePanel.fillRate(result);
			if (result != null) {
				sendRateMessage(result);
			}

		} else if ("getMyCarSource".equals(method)) {
			// Errors are reported only once the popup has been shown (not idle). A failure during
			// the first load stays silent.
			if (!carSourceIdle) {
				super.onRequestError(method, error);
				carSourcePullList.onRefreshComplete();
			}
		}
	}

	/**
	 * The car text header is shown only when stored car info exists for this chat; otherwise it is
	 * hidden.
	 */
	final void refreshCarInfoView() {

		if (!isConsultMode()) {
			return;
		}

		carInfo = AppDbUtils.getChatCarInfo(chatId);
		if (carInfo != null) {
			carInfoText.setVisibility(View.VISIBLE);
			carInfoText.setText(carInfo.car);

		} else {
			carInfoText.setVisibility(View.GONE);
		}
	}

	/**
	 * The evaluate button is active only when car info exists and hasPraise() is false. In every
	 * other case, including missing info, it is disabled and shows the inactive background.
	 */
	final void refreshCarInfo() {


		carInfo = AppDbUtils.getChatCarInfo(chatId);

		if(evaluateButton != null){
			if (carInfo != null && !carInfo.hasPraise()) {
				evaluateButton.setEnabled(true);
				evaluateButton.setBackgroundResource(R.drawable.btn_eval);
			} else {
				evaluateButton.setEnabled(false);
				evaluateButton.setBackgroundResource(R.drawable.ping_jia_un);
			}
		}

	}

	protected void dismissRatePanel() {
		ratePanel.dismissPopup();
	}

	private void showRatePanel() {
		ratePanel.showPopup();
	}

	/**
	 * imManager sees the message before it joins the list. The selection then moves to the last
	 * row so the new message is visible.
	 */
	protected void addMessage(ChatMessageBean m) {

		imManager.checkShowTime(m);
		messages.add(m);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(chatAdapter.getCount() - 1);
	}

	/**
	 * A session entry is created only when none exists for chatId; existing entries are left as
	 * they are. The type is 2 in consult mode, 3 otherwise, and 4 for groups, which overrides
	 * both. In a one-to-one chat, a missing name or image is filled from the stored friend record
	 * when one exists.
	 */
	void saveUnreadInfo(ChatMessageBean msg) {
		ChatUnread unread = AppDbUtils.getUnreadBySession(chatId);
		if ((unread == null)) {
			if (isGroupChat) {
				msg.type = 4;
				msg.setGroupExtend(extendsMsg);
			}

			unread = new ChatUnread(msg);
			unread.name = chatName;
			unread.user_img = userImg;
			
				
				if (isConsultMode())
					unread.type = 2;
				else
					unread.type = 3;
				if (isGroupChat) {
					unread.type = 4;
				}
				
				if (!isGroupChat && (TextUtils.isEmpty(unread.name) || TextUtils
						.isEmpty(unread.user_img))) {
					FriendInfo storedFriend = AppDbUtils.getFriendById(chatId);
					if (storedFriend != null) {
						if (TextUtils.isEmpty(unread.name)) {
							unread.name = storedFriend.name;
						}
						if (TextUtils.isEmpty(unread.user_img)) {
							unread.user_img = storedFriend.photo;
						}
					}
				}

			AppDbUtils.saveUnread(unread);
		}

	}

	private void initListView() {

		messages = loadLocalMessages();
		// hasMore is true when at least 20 were loaded, including a larger unread load.
		hasMore = messages.size() >= 20;

		// Approved chats use the constructor that also takes chatId.
		if (isApprove) {
			chatAdapter = new ChatMessageAdapter(this, messages, chatId,
					!fromCustomerList, chatName, isGroupChat, fromCustomerList);
		} else {
			chatAdapter = new ChatMessageAdapter(this, messages,
					!fromCustomerList, chatName, isGroupChat, fromCustomerList);
		}
		chatAdapter.setHeaderTipView(carInfoText);

		listView.setAdapter(chatAdapter);
		listView.setOnScrollListener(scrollListener);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		// Posted so that the scroll runs after the list has been laid out with its adapter.
		listView.post(new IMChatScrollRunnable(this));

		pullDownView.setTopViewInitialize(true);
		pullDownView.setIsCloseTopAllowRefersh(false);

		pullDownView.setHasbottomViewWithoutscroll(false);
		pullDownView.setOnRefreshAdapterDataListener(refreshDataListener);

		pullDownView.setOnListViewTopListener(listViewTopListener);
		pullDownView.setOnListViewBottomListener(listViewBottomListener);

		pullDownView.setOnTouchListener(new IMChatInputTouchListener(this));

		listView.setOnTouchListener(new IMChatListTouchListener(this));
	}

	private float downY;
	private int scrollState;

	private float lastY;

	/**
	 * While touchEnabled is false, every touch is consumed and the screen ignores it. Movement is
	 * tracked only for gestures that start within the list's vertical bounds.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return true;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			scrollState = 0;
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= listView.getTop() && downY <= listView.getBottom()) {
				float delta = ev.getY() - lastY;

				// A change of direction (a negative product) restarts the running total. Because
				// scrollState is an int, the compound += narrows each sum, so moves under one
				// pixel are dropped. With density 2, more than 10 px down shows the car header and
				// more than 10 px up hides it.
				if (this.scrollState * delta < 0) {
					this.scrollState = 0;
				} else {
					this.scrollState += delta;
				}

				if (this.scrollState > 5 * ScreenInfo.density) {
					showCarInfoHeader();
				} else if (this.scrollState < -1 * 5 * ScreenInfo.density) {
					hideCarInfoHeader();
				}
			}

			lastY = ev.getY();
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both branches need the help tip to be present and touches to be blocked.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && tipHelper != null
				&& !this.touchEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
			// swallow the back press while the help tip is showing
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& tipHelper != null
				&& !this.touchEnabled
				&& event.getAction() == KeyEvent.ACTION_UP) {
			tipHelper.dismiss();
		} else {
			return super.dispatchKeyEvent(event);
		}

		return true;
	}
	
	/**
	 * scrollState4Anim is -1 while the header is shown and -2 while it is hidden, so repeated
	 * moves in the same direction do not restart the animation. The header is never shown without
	 * car info.
	 */
	protected void showCarInfoHeader() {
		if (scrollState4Anim == -1 || carInfo == null) {
			return;
		}

		scrollState4Anim = -1;
		carInfoText.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(self,
				R.anim.slide_in_from_top);
		anim.setFillAfter(true);
		carInfoText.startAnimation(anim);
	}
	
	protected void hideCarInfoHeader() {
		if (scrollState4Anim == -2) {
			return;
		}

		scrollState4Anim = -2;
		Animation anim = AnimationUtils.loadAnimation(self,
				R.anim.slide_out_to_top);
		// The view becomes GONE only when the slide-out ends, so the animation can be seen while
		// it runs.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				carInfoText.setVisibility(View.GONE);
			}
		});

		anim.setFillAfter(true);
		carInfoText.startAnimation(anim);
	}

	/**
	 * Loads at least 20 messages, or more when more are unread: 35 unread load 35, and 3 unread
	 * load 20. The sort key passed is 0.
	 */
	private ArrayList<ChatMessageBean> loadLocalMessages() {
		return AppDbUtils.getChatMessages(0L,
				Math.max(20, countUnreadMessages()), chatId);
	}

	private int countUnreadMessages() {
		return AppDbUtils.getUnreadCount(chatId);
	}
	
	@Override
	public void onViewClicked(int v) {
		switch (v) {

		// Setting idle means that the return on request 11 runs loadCarSources again with a fresh
		// popup.
		case R.id.no_data:

			carSourceIdle = true;
			startActivityForResult(new Intent(this, MyCarSourceActivity.class),
					11);

			break;
		case R.id.tip_not_show:
			
			tipNotShowWrapper.setVisibility(View.GONE);
			settings.setShowCustomerListTip(false);
			
			break;
		
		case R.id.im_input_text:
			inputTextLayout.setVisibility(View.GONE);
			inputSoundLayout.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.requestFocus();
			hideAttachPanel();
			CommonUtils.toggleKeyboard(activity);
			break;
		case R.id.im_input_sound:
			inputSoundLayout.setVisibility(View.GONE);
			inputTextLayout.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			CommonUtils.hideKeyboard(activity);
			break;
		case R.id.im_send:
			sendInputText();
			break;
		case R.id.im_add:
			toggleAttachPanel();
			break;
		case R.id.im_take_pic:
			imagePicker.takePhoto();
			hideAttachPanel();
			break;
		case R.id.im_add_select_pic:
			// Passes 6 as the limit on how many images can be picked at once.
			imagePicker.pickMultipleImages(6);
			hideAttachPanel();
			break;
		case R.id.im_add_location:
			startLocationRequest();
			hideAttachPanel();
			break;
		case R.id.im_car:
			loadCarSources();
			hideAttachPanel();
			break;
		case R.id.im_evaluate:
			sendEvaluateMessage();
			hideAttachPanel();
			break;
		case R.id.chat_car_info:
			showCarInfoPopup();
			break;
		case R.id.chat_quick_reply:
			openQuickReply();
			break;

		case R.id.chat_goup_detail:
			Intent intent = ChatGroupDetailActivity.newIntent(this, chatId,
					chatName);
			startActivityForResult(intent, 10);
			break;

		}
	}

	protected String lastCarSourceId = "0";
	/**
	 * While idle, the popup is rebuilt, any earlier request task is cancelled so its late reply
	 * cannot mix with this one, and page 1 is requested. Once a list has been shown, the existing
	 * popup is only redisplayed.
	 */
	private void loadCarSources() {
		if (carSourceIdle) {
			initCarSourcePopup();

			if (carSourceTask != null) {
				carSourceTask.cancel(true);
			}

			carSourcePage = 1;

			carSourceTask = new AsyncRequestTask(this,
					"getMyCarSource", true);

			carSourceTask.execute("0", "1");
		} else {
			displayCarSourcePopup();
		}
	}

	private void initCarSourcePopup() {

		final float popH = 200f;
		// Converts 200 dp to pixels and adds 1 before the int cast, so truncation never shortens
		// it; at density 1.33, for example, 266.0 becomes 267.
		int height = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, popH, getResources()
						.getDisplayMetrics()) + 1f);

		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(R.layout.im_car_source_list, null);
		carSourcePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, height,
				true);
		carSourcePopup.setAnimationStyle(R.style.menu_anim_style);
		// The window needs a background drawable for outside touches to dismiss it.
		carSourcePopup.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.black)));

		carSourcePopup.setOutsideTouchable(true);

		noDataView = popupView.findViewById(R.id.no_data);
		noDataView.setOnClickListener(this);
		carSourcePullList = (PullToRefreshListView) popupView
				.findViewById(R.id.chat_car_source_list);
		carSourcePullList.setMode(PullToRefreshBase.Mode.BOTH);
		carSourceListView = carSourcePullList.getRefreshableView();

		carSourceListView.setHeaderDividersEnabled(false);

		carSourceListView.setDivider(getResources().getDrawable(R.drawable.empty));
		carSourceListView.setDividerHeight(0);
		carSourceListView.setSelector(getResources().getDrawable(R.drawable.empty));
		carSourceListView.setCacheColorHint(0);

		carSourcePullList.setOnRefreshListener(refreshListener);

		carSourceAdapter = new CarSourceGridAdapter(this);
		carSourceAdapter.setOnSourceClickListener(carSourceItemListener);
		carSourceListView.setAdapter(carSourceAdapter);
	}

	protected boolean hasMore;
	private ListView carSourceListView;

	/**
	 * initCarSourcePopup must have run first. A visible popup is dismissed before it is shown
	 * again at the bottom of the window.
	 */
	private void displayCarSourcePopup() {
		if (carSourcePopup != null && carSourcePopup.isShowing()) {
			carSourcePopup.dismiss();
		}
		carSourcePopup.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	final void dismissCarSourcePopup() {
		carSourcePopup.dismiss();
	}

	private void openQuickReply() {

		Intent intent = new Intent();
		intent.setClass(this, ChatQuickReplyActivity.class);
		startActivityForResult(intent, 5);

	}

	/**
	 * The fixed evaluation request goes out as type 5. Unlike text, it does not create a session
	 * entry.
	 */
	private void sendEvaluateMessage() {
		String s = "请您对我的服务做出评价！并希望您能对我们的产品和服务提出宝贵建议，以便更好地为您服务!";
		ChatMessageBean msg = new ChatMessageBean(s, chatId);
		msg.setMsgType(5);
		ChatMessageBean sent = dispatchMessage(msg, fromCustomerList);
		if (sent == null) {
			msg.state = -1;
			showToast("未连接到服务器，发送失败！");
		}

		addMessage(msg);
		
	}

	private void startLocationRequest() {
		// The dialog closes itself after 5 seconds, while the location lookup may take up to 30
		// seconds. The previous location is cleared first, so an old fix cannot be reused.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在获取您的位置...");
		loadingDialog.dismissAfter(5000);
		loadingDialog.show();

		clearLocation();
		loadingDialog.setOnDismissListener(new LocationDialogDismissListener(
				this));

		LocationUtil.locateWithTimeout(this, new LocationSendCallback(this),
				30000L);
	}

	private void clearLocation() {
		this.location = null;
	}

	private void toggleAttachPanel() {

		if (attachLayout.getVisibility() != View.VISIBLE) {
			showAttachPanel();
		} else {
			hideAttachPanel();
		}
	}

	private void showAttachPanel() {
		attachLayout.setVisibility(View.VISIBLE);
		CommonUtils.hideKeyboard(this);
		showOpinionTipIfNeeded();
	}

	/**
	 * Only when the setting allows it and the evaluation controls are visible (consult mode).
	 * Touches are blocked at once, and the tip appears 200 ms later.
	 */
	private void showOpinionTipIfNeeded() {

		String tipName = "tip_good_opinion";
		if (settings.shouldShowTip(tipName)
				&& evalWrapper.getVisibility() == View.VISIBLE) {
			touchEnabled = false;
			new Handler().postDelayed(new ShowHelpTipTask(this), 200);
		}

	}

	/**
	 * Read by dispatchTouchEvent and dispatchKeyEvent. It is set to false only in
	 * showOpinionTipIfNeeded.
	 */
	boolean touchEnabled = true;

	final void hideAttachPanel() {
		attachLayout.setVisibility(View.GONE);
	}

	protected void loadHistoryInBackground() {
		new LoadHistoryThread(this).start();
	}

	/**
	 * Fetches a page of 20 before the given sort key. firstSessionOrder supplies that key when
	 * older history is loaded.
	 */
	protected List<ChatMessageBean> loadMessagesBefore(long sort) {
		return AppDbUtils.getChatMessages(sort, 20, chatId);
	}

	/**
	 * Fetches stored messages after the given order; lastMsgOrder supplies that value.
	 */
	List<ChatMessageBean> loadMessagesByOrder(long sort) {

		return AppDbUtils.getMessagesAfter(this.chatId, sort);
	}

	/**
	 * An empty list gives 0 for both boundaries.
	 */
	final long lastMsgOrder() {
		return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).msg_order;
	}

	final long firstSessionOrder() {
		return messages.isEmpty() ? 0 : messages.get(0).getSessionOrd();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in loadData and resets the shared notifier and uploader.
		// The static chat flags are left as they are.
		messageNotifier.unregisterCallback(localBroadcastManager);
		messageNotifier.reset();
		MessageUploader.reset();

		LocalBroadcastManager.getInstance(activity).unregisterReceiver(
				releaseReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Every result also goes to the rate panel's form (when the panel exists) and to the image
		// picker before the request codes are checked.
		super.onActivityResult(requestCode, resultCode, intent);
		if (ratePanel != null) {
			ratePanel.inputForm.onActivityResult(requestCode, resultCode, intent);
		}
		imagePicker.onActivityResult(requestCode, resultCode, intent);

		// Request codes: 5 is a quick reply to send, 11 is a return from MyCarSourceActivity, 12
		// appends the returned action text plus a space, and 10 closes a group chat on RESULT_OK (the
		// group was left); the rate panel's car picker also answers 10, and keeps the chat open.
		if (requestCode == 5
				&& Activity.RESULT_OK == resultCode) {
			String message = intent.getStringExtra("_EXTRA");
			ChatMessageBean msg = new ChatMessageBean(message, chatId);
			saveUnreadInfo(msg);

			ChatMessageBean sent = dispatchMessage(msg, fromCustomerList);
			if (sent == null) {
				msg.state = -1;
				showToast("未连接到服务器，发送失败！");
			}
			addMessage(msg);
		} else if (requestCode == 11) {

			loadCarSources();

		} else if (requestCode == 12
				&& resultCode == Activity.RESULT_OK) {

			// The returned action text is appended with a trailing space and the cursor is moved
			// to the end; for example, "hi" plus "@Li" becomes "hi@Li ".
			String input = intent.getAction();
			inputEdit.setText(inputEdit.getText() + input + " ");
			inputEdit.setSelection(inputEdit.getText().length());
		}
		
		if (requestCode == 10
				&& Activity.RESULT_OK == resultCode && isGroupChat) {
			finish();
		}
	}

	private AsyncRequestTask carSourceTask;

	@Override
	protected void onResume() {
		super.onResume();
		
		resumeChatSession();
		// imManager is assigned in loadData, hence the null check. Operation 1 is sent on resume
		// and operation 2 on pause for the same chat.
		if (imManager != null){
			this.imManager.sendFriendOperation(chatId, 1);
		}

		if (!ConnectionState.isConnected()) {
			showToast("连接不到服务器,无法正常通讯~");
		}
		messageNotifier.resume();


		// Runs again so that changes made on the group detail screen appear in the title.
		updateTitle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (imManager != null){
			this.imManager.sendFriendOperation(chatId, 2);
		}
		com.gauss.speex.encode.b_2.a().b();
		messageNotifier.pause();
	}

	HelpTipUtil tipHelper;
	/**
	 * The same as dispatchMessage, except that nothing here sets type 2 for customer-list chats.
	 * It marks the message as sending (state 1) and as the user's own, applies the group (4) or
	 * system (5) type, and returns null if ChatManager throws IMException. The message is kept in
	 * sentMessages only if it still reports isSending() after the hand-off.
	 */
	public static ChatMessageBean sendChatMessage(
			ChatMessageBean msg) {

		msg.state = 1;
		msg.flagMyMsg = 1;

		ChatMessageBean sent = msg;

		try {

			if (isGroupChat) {
				
				msg.setGroupExtend(extendsMsg);
				msg.type = 4;
				
			} else if(isSystemChat){
				msg.type = 5;
			} else if (msg.type == 2) {
			}
			ChatManager.getInstance().sendMessage(msg);

			if (sent != null && sent.isSending()) {
				sentMessages.put(sent.id, sent);
			}

		} catch (IMException e) {
			e.printStackTrace();
			sent = null;
		}

		return sent;
	}

	/**
	 * The type is chosen by priority: group first (4, with the extension attached), then system
	 * (5), then customer list (2). A group chat opened from the customer list therefore still
	 * sends type 4. The return value is the same message, or null if ChatManager throws
	 * IMException.
	 */
	public static ChatMessageBean dispatchMessage(
			ChatMessageBean msg, boolean fromCustomerList) {

		msg.state = 1;
		msg.flagMyMsg = 1;

		ChatMessageBean sent = msg;

		try {

			if (isGroupChat) {
				
				msg.setGroupExtend(extendsMsg);
				msg.type = 4;
				
			}else if(isSystemChat){
				msg.type = 5;
			} else if (fromCustomerList) {
				msg.type = 2;
			}
			ChatManager.getInstance().sendMessage(msg);

			if (sent != null && sent.isSending()) {
				sentMessages.put(sent.id, sent);
			}

		} catch (IMException e) {
			e.printStackTrace();
			sent = null;
		}

		return sent;
	}


	@Override
	public void onBackPressed() {

		// While the attach panel is open, the first back press only closes it.
		if (attachLayout.getVisibility() != View.VISIBLE) {
			super.onBackPressed();
		} else {
			attachLayout.setVisibility(View.GONE);
		}

	}

	public void onClose(View view) {
		dismissRatePanel();
	}

	private void initInputViews() {
		recordButton = (TextView) findViewById(R.id.im_record_btn);
		inputTextLayout = findViewById(R.id.im_input_text);
		inputSoundLayout = findViewById(R.id.im_input_sound);
		inputTextLayout.setOnClickListener(this);
		inputSoundLayout.setOnClickListener(this);
		new com.gauss.speex.encode.l(recordButton, this)
				.a(new VoiceRecordCallback(this));
	}

	/**
	 * The content is the duration text. As with images, the voice message is stored locally with
	 * state 4 and type 6, and is not passed to dispatchMessage here.
	 */
	protected void sendLocalVoice(String path, String time) {
		ChatMessageBean msg = new ChatMessageBean(time, chatId);

		msg.setLocalPath(path);
		if(fromCustomerList){
			msg.type = 2;
		}
		msg.setMsgType(6);
		msg.state = 4;

		AppDbUtils.saveChatMessage(msg);

		saveUnreadInfo(msg);
		addMessage(msg);
	}

	private void showCarSourceList() {
		carSourcePullList.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	private void showNoCarSourceView() {
		carSourcePullList.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * The selected source travels as JSON with message type 9. A failed send is kept with state -1
	 * and still shown.
	 */
	void sendCarSourceMessage(CarSourceBean bean) {

		ChatMessageBean msg = new ChatMessageBean("", chatId);

		msg.setMsgType(9);

		msg.message = new Gson().toJson(bean);
		saveUnreadInfo(msg);

		ChatMessageBean sent = dispatchMessage(msg, fromCustomerList);
		if (sent == null) {
			msg.state = -1;
			showToast("未连接到服务器，发送失败！");
		}
		addMessage(msg);
	}

	/**
	 * True until a car-source list has been shown in the popup; the no-data tap sets it again.
	 */
	private boolean carSourceIdle = true;

	/**
	 * The pull-down view uses these three objects to load older messages and to check whether the
	 * list is at its top or bottom.
	 */
	private Action refreshDataListener = new ChatLoadMoreListener(this);

	private Scrollable listViewTopListener = new TopPositionChecker(this);

	private Validator listViewBottomListener = new BottomPositionChecker(this);

	/**
	 * Starts at -1 (shown) so that the first upward drag runs the hide animation.
	 */
	private int scrollState4Anim = -1;

	private AbsListView.OnScrollListener scrollListener = new ChatListScrollListener(this);

	/**
	 * The action received here is handled by ChatActionReceiver for as long as the activity lives.
	 */
	private IntentFilter releaseFilter = new IntentFilter("com.zalremex.ACTION_RELEASE_SUCCESS");
	private BroadcastReceiver releaseReceiver = new ChatActionReceiver(this);

	private CarSourceGridAdapter.SourceClickListener carSourceItemListener = new CarSourceSelectListener(
			this);

	HelpTipUtil.TipListener tipListener = new ChatHelpTipListener(this);
}
