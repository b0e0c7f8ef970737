/*
 * Shows another user's business profile, identified by the "_FRIEND_ID" extra. loadData fetches
 * the user's info, fillUserInfo fills the header, and loadCarSources then pages through that
 * user's car sources using the lastId cursor. Adding or accepting a friend goes through a server
 * request first and then through ChatManager. Chat and phone actions are refused unless is_friend
 * is 1. A local broadcast receiver for friend-added events is registered in loadData and
 * unregistered in onDestroy.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.CarSourceAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.exception.IMException;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.service.SycFriendListService;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.ToastPopup;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 评估师的商务资料
 */
public class BusinessDataActivity extends BaseActivity {

    private PullToRefreshListView historyList;
    private TextView nameText;
    private TextView levelText;
    private TextView scoreText;
    ImageView addFriendButton;
    private TextView introduceText;
    private View callPhoneButton;
    private View callChatButton;
    private TextView headerTitleText;
    private View chatButton;
    private View scoreIcon;
    UserInfo userInfo;
    private View loadingLayout;
    private View noDataView,footerView;
    private View loadFailedView;
    private TextView areaText;
    private ListView listView;
    private String friendId;
    /**
     * Registered with ChatIntents.addSuccessFilter() in loadData; onDestroy must unregister it.
     */
    BroadcastReceiver friendReceiver = new BusinessDataFriendAddedReceiver(this);
    private CarSourceAdapter carSourceAdapter;
    private ImageView avatarImage;
    private ArrayList<CarSourceBean> carSources;
    /**
     * Paging cursor for the car-source list: it starts at "0" and is replaced by each page's
     * last_id.
     */
    private String lastId = "0";

    @Override
    public void initViews() {
        setContentView(R.layout.business_data);
    }

    @Override
    public void onIntentLoaded(Intent jumpIntent) {
        friendId = jumpIntent.getStringExtra("_FRIEND_ID");
    }

    @Override
    public void initListeners() {
        historyList = (PullToRefreshListView) findView(R.id.rate_history_list);
        // Pull-up stays off until the first page reports has_more.
        historyList.setMode(PullToRefreshBase.Mode.DISABLED);
        historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up fetches the next page, starting after the current lastId.
                loadCarSources();
            }
        });
        View commonHeaderView = LayoutInflater.from(self).inflate(R.layout.business_data_header, null);
        footerView = LayoutInflater.from(self).inflate(R.layout.business_info_footer, null);
        listView = historyList.getRefreshableView();
        listView.addHeaderView(commonHeaderView);
        // The footer stays only until the list holds at least one car source; handleCarSourceList
        // then removes it.
        listView.addFooterView(footerView);
        carSourceAdapter = new CarSourceAdapter(activity);
        listView.setAdapter(carSourceAdapter);

        avatarImage = findImageView(R.id.appr_center_img);
        nameText = findTextView(R.id.business_data_name);
        levelText = findTextView(R.id.business_data_level);
        scoreText = findTextView(R.id.business_data_score);
        addFriendButton = findImageView(R.id.business_data_add_friend);
        introduceText = findTextView(R.id.business_data_introduce);
        callPhoneButton = findView(R.id.business_data_call_phone);
        callChatButton = findView(R.id.business_data_call_chat);
        headerTitleText = findTextView(R.id.header_title_text);
        chatButton = findView(R.id.appr_chat);
        scoreIcon = findView(R.id.business_data_score_img);
        loadingLayout = findView(R.id.loading_layout);
        noDataView = findView(R.id.no_data);
        areaText = (TextView) commonHeaderView.findViewById(R.id.area);
        loadFailedView = findView(R.id.load_faild_request);
        // Leaves every field blank and every action disabled until the user info arrives.
        resetViews();
        bindClickListeners();
        findViewById(R.id.business_data_person_photo).setOnClickListener(this);
    }


    final void updateChatEntry(){
        // The chat entry is visible only when is_friend is 1, and also stays hidden while userInfo
        // is still null.
        if(userInfo!=null&&1== userInfo.getIs_friend()){
            findViewById(R.id.appr_chat).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.appr_chat).setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        addFriendButton.setOnClickListener(this);
        callPhoneButton.setOnClickListener(this);
        callChatButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
    }

    private void resetViews(){
        nameText.setText("");
        levelText.setText("");
        scoreText.setText("");
        addFriendButton.setEnabled(false);
        introduceText.setText("");
        callPhoneButton.setEnabled(false);
        callChatButton.setEnabled(false);
        headerTitleText.setText("");
        chatButton.setEnabled(false);
        scoreIcon.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        // Without a friend id, no request is made and the views stay in their reset, disabled
        // state.
        LocalBroadcastManager.getInstance(self).registerReceiver(friendReceiver, ChatIntents.addSuccessFilter());
        if(!TextUtils.isEmpty(friendId)) {
            new AsyncRequestTask("getUserInfo").execute(friendId);
        }
    }


    @Override
    public void onViewClicked(int v) {
        if(v==R.id.business_data_add_friend){
            if(userInfo!=null) {
                // State 0 sends a friend request and state 3 accepts an incoming one; any other
                // state does nothing on tap.
                if(userInfo.friendState()==0) {
                    new AsyncRequestTask("addFriend").execute(friendId);
                }else if(userInfo.friendState()==3){//接受对方的邀请，直接加好友
                    new AsyncRequestTask("acceptFriend").execute(friendId);
                }
            }
        }else if(v==R.id.business_data_call_chat||v==R.id.appr_chat){
            openChat();
        }else if(v==R.id.business_data_call_phone){
            dialPhone();
        }else if(v==R.id.business_data_person_photo && userInfo!=null){
            Intent intent = new Intent(self, TouchGalleryActivity.class);
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(userInfo.getImg());
            intent.putStringArrayListExtra("list",imageUrls);
            self.startActivity(intent);
        }
    }

    private void dialPhone() {
        // This button is disabled by resetViews and enabled only in fillUserInfo, so userInfo is
        // set whenever a click reaches here.
        if(1 != userInfo.is_friend){
            showToast("您还未添加好友，不能拨打电话");
            return;
        }
        // The DIAL action opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + userInfo.getPn()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openChat() {
        if (1 != userInfo.getIs_friend()) {//不是好友
            showToast("请先添加对方为好友");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, IMChatActivity.class);
        intent.putExtra("_ID", userInfo.getId());
        intent.putExtra("_NAME", userInfo.getName());
        intent.putExtra(AppConfig.imageSuffix, userInfo.getImg());
        intent.putExtra("_PHONE", userInfo.getPn());
        // The chat screen is told the user is an appraiser only when is_accred is exactly 1.
        intent.putExtra("_IS_APPR", userInfo.is_accred == 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onRequestError(String requestTag, String response) {
        super.onRequestError(requestTag, response);
        loadingLayout.setVisibility(View.GONE);
        historyList.onRefreshComplete();
        // The failure view appears only when nothing is listed and the empty view is not showing,
        // so a failed later page keeps the rows already loaded.
        if(carSourceAdapter.getCount() == 0 && noDataView.getVisibility() != View.VISIBLE){
            loadFailedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataReceived(BaseGsonBean gsonBean, String requestTag) {
        super.onDataReceived(gsonBean, requestTag);
        if("getUserInfo".equals(requestTag)){
            userInfo = (UserInfo) gsonBean.data;
            // A friend state of 2 is replaced with 0 before the views are filled, and fillUserInfo
            // picks its button from the state after this change.
            if(userInfo.friendState() == 2){
                userInfo.setFriendState(0);
            }
            fillUserInfo();
            loadingLayout.setVisibility(View.VISIBLE);
            // The car-source request sends userInfo.id, so it has to come after userInfo is
            // assigned above.
            loadCarSources();
        }else if("addFriend".equals(requestTag)){
            // The button switches to its waiting image first, then the chat-layer request is sent.
            showWaitingVerify();
            sendFriendRequest();
        }else if("acceptFriend".equals(requestTag)){//接受好友请求
            if(userInfo!=null){
                // Setting is_friend lets openChat and dialPhone accept this user without reloading
                // the profile.
                userInfo.is_friend = 1;
            }
            acceptFriendRequest();
        }else if("getMyCarSource".equals(requestTag)){
            loadingLayout.setVisibility(View.GONE);
            handleCarSourceList(gsonBean);
        }
    }

    /**
     * 车源列表
     * @param gsonBean
     */
    private void handleCarSourceList(BaseGsonBean gsonBean) {
        // Data of any other type is ignored, although the loading layout has already been hidden.
        if (gsonBean.data instanceof com.zalremex.chejia.bean.BaseList) {
            com.zalremex.chejia.bean.BaseList carSourceList = (com.zalremex.chejia.bean.BaseList) gsonBean.data;
            // The page's last_id becomes the next cursor; a last_id of 42, for example, makes the
            // next request start from "42".
            lastId = carSourceList.last_id + "";
            historyList.onRefreshComplete();
            // has_more of zero or below turns pull-up off; a positive value allows pulling from
            // the end for the next page.
            if (carSourceList.has_more <= 0) {
                historyList.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                historyList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            carSources = carSourceList.list;
            carSourceAdapter.setItems(carSources, false);
            if (carSourceAdapter.getCount() > 0) {
                noDataView.setVisibility(View.GONE);
                // The footer is removed once rows exist and is not added back anywhere.
                listView.removeFooterView(footerView);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadCarSources() {
        // Sends the cursor, a literal "0", and the viewed user's id.
        new AsyncRequestTask(activity, "getMyCarSource", false).execute(lastId, "0", userInfo.id);
    }

    private void sendFriendRequest() {
        try {
            // This local userInfo is the signed-in user from the session, so the request carries
            // the sender's own name and avatar rather than the viewed user's.
            UserInfo userInfo = SessionManager.getUserInfo();
            ChatManager.getInstance().sendAddFriendRequest(friendId,userInfo.name,userInfo.img);
        } catch (IMException e) {
            e.printStackTrace();
            ToastPopup.showOnUiThread(self, e.getMessage());
        }
    }

    private void acceptFriendRequest(){
        UserInfo userInfo = SessionManager.getUserInfo();
        try {
            // On success, the button shows the added state, the friend-list refresh flag is set
            // and a friend-list sync starts. On IMException, a toast shows and the message service
            // is started if the user is logged in.
            ChatManager.getInstance().notifyFriendAdded(self,friendId,userInfo.name,userInfo.img);
            addFriendButton.setEnabled(false);
            addFriendButton.setImageResource(R.drawable.business_data_added_friend);
            ToastPopup.showOnUiThread(self, "发送成功！");
            settings.setIsFriendRefresh(true);
            SycFriendListService.startSync(self);
        } catch (IMException e) {
            e.printStackTrace();
            ToastPopup.showOnUiThread(self, e.getMessage());
            MessageService.startIfLoggedIn(self);
        }
    }

    private void showWaitingVerify() {
        addFriendButton.setEnabled(false);
        addFriendButton.setImageResource(R.drawable.business_data_wait_verify);
    }

    private void fillUserInfo(){
        nameText.setText(userInfo.getName());
        levelText.setText(userInfo.getLevel());
        scoreText.setText(userInfo.getIntegral());
        headerTitleText.setText(userInfo.getName());
        imageLoader.displayImage(userInfo.getImg(), avatarImage, displayOptions);
        callPhoneButton.setEnabled(true);
        callChatButton.setEnabled(true);
        chatButton.setEnabled(true);
        scoreIcon.setVisibility(View.VISIBLE);
        headerTitleText.setText(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.city_name)) {
            areaText.setText(userInfo.city_name);
        }
        // Each friend state from 0 to 3 picks one button image and whether the button can be
        // tapped; any other value leaves the button as it was.
        if(userInfo.friendState() == 0){
            addFriendButton.setEnabled(true);
            addFriendButton.setImageResource(R.drawable.business_data_add_friend);
        }else if (userInfo.friendState() == 1){
            addFriendButton.setEnabled(false);
            addFriendButton.setImageResource(R.drawable.business_data_added_friend);
        }else if (userInfo.friendState() == 2){
            addFriendButton.setEnabled(false);
            addFriendButton.setImageResource(R.drawable.business_data_wait_verify);
        }else if (userInfo.friendState() == 3){//接受好友请求
            addFriendButton.setEnabled(true);
            addFriendButton.setImageResource(R.drawable.business_data_accept);
        }
        if (!TextUtils.isEmpty(userInfo.intro)) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.business_data_pen);
            ImageSpan imgSpan = new ImageSpan(this, bm);
            // "introduceimg" is 12 characters, so the span over 0 to 12 replaces exactly that
            // placeholder with the pen icon, and the intro text follows it.
            SpannableString string = new SpannableString("introduceimg" + userInfo.intro);
            string.setSpan(imgSpan, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introduceText.setText(string);
        } else {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.business_data_pen);
            ImageSpan imgSpan = new ImageSpan(this, bm);
            // Empty intros get the same pen prefix followed by the fallback text.
            SpannableString string = new SpannableString("introduceimg" + "暂无简介");
            string.setSpan(imgSpan, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introduceText.setText(string);
        }
        updateChatEntry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadData.
        LocalBroadcastManager.getInstance(self).unregisterReceiver(friendReceiver);
    }
}
