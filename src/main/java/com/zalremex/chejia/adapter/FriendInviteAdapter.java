/*
 * Shows phone contacts as a pinned-section list: items with an empty name are letter headers (type
 * 1) and all others are contact rows (type 0). A contact row's label, colour and click action come
 * from friendStates, which maps a phone number to a PhoneInfoBean whose is_friend value picks the
 * state. Contacts missing from the map, or with state 0, get "invite". A tap goes through a small
 * listener class that calls the optional OnInviteClickListener and then runs one of three
 * DialogAsyncTask subclasses. On success each task writes the new state into friendStates, saves
 * the map with PhoneContactsUtil and calls notifyDataSetChanged so every row is redrawn.
 */
package com.zalremex.chejia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.bean.UserScoreLevelBean;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.exception.IMException;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.task.DialogAsyncTask;
import com.zalremex.chejia.util.PhoneContactsUtil;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;
import com.zalremex.chejia.view.ToastPopup;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpException;

public class FriendInviteAdapter extends ListBaseAdapter implements PinnedSectionListView.PinnedSectionAdapter,SideBar.LetterProvider{
    /**
     * Kept as an Activity because the tasks and toast popups need one; resources and colours are
     * read through the base class's context.
     */
    Activity activity;
    /**
     * Told of every row tap before any task starts. It stays null unless assigned, and every click
     * listener checks for null first.
     */
    OnInviteClickListener inviteListener;

    /**
     * Values' is_friend mean: 1 added, 2 awaiting verification, 3 can accept, 4 can add, 5
     * invited. setFriendStates can replace this with null; updateInviteState and InviteTask both
     * allow for that.
     */
    HashMap<String,PhoneInfoBean> friendStates=new HashMap<String,PhoneInfoBean>();
    public FriendInviteAdapter(Activity context) {
        super(context);
        activity=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType only returns 0 or 1, so one of these two builders always produces the
        // row.
        switch(getItemViewType(position)){
            case 0:
                convertView=getInviteView(convertView, position);
                break;
            case 1:
                convertView=getLabelView(convertView, position);
                break;
        }
        return convertView;
    }
    private View getInviteView(View convertView, int position) {
        InviteItemHolder holder;
        // Rows are recycled. A new view stores its holder as the tag, and a reused view takes it
        // back, so findViewById runs once per inflated row.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.friends_invit_item,null);
            holder=new InviteItemHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(InviteItemHolder)convertView.getTag();
        }
        // Hides the divider when the next item is a header. For example, with [A-header, Alice,
        // Bob, B-header], Bob at position 2 hides it because position 3 is type 1. The list's
        // final row keeps its divider because position+1 equals getCount.
        if(position+1<getCount()&&getItemViewType(position+1)==1){
            holder.dividerView.setVisibility(View.GONE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        PhoneInfoBean phoneInfo=(PhoneInfoBean)getItem(position);
        holder.nameView.setText(phoneInfo.name);
        updateInviteState(phoneInfo, holder);
        return convertView;
    }
    /**
     * Sets the text colour, icon visibility, label and click listener on every call because a
     * reused holder still carries the previous contact's values. States 1 and 2 leave the row with
     * no click listener.
     */
    private void updateInviteState(PhoneInfoBean phoneInfo, InviteItemHolder holder) {
        // Defaults are restored first, so a recycled row that showed a gray finished state does
        // not pass it on to a contact that is in state 3 or 4.
        holder.iconView.setVisibility(View.VISIBLE);
        holder.stateView.setTextColor(context.getResources().getColor(R.color.btn_4847_28b));
        // A null phone, a null map, a phone not in the map, or is_friend 0 all fall through to the
        // invite branch.
        if(phoneInfo.phone!=null&&friendStates!=null&&friendStates.containsKey(phoneInfo.phone)&&friendStates.get(phoneInfo.phone).is_friend!=0){
            switch(friendStates.get(phoneInfo.phone).is_friend){
                case 1:
                    holder.stateView.setText("已添加");
                    holder.itemView.setOnClickListener(null);
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.color_c5));
                    holder.iconView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.stateView.setText("等待验证");
                    holder.itemView.setOnClickListener(null);
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.color_c5));
                    holder.iconView.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.stateView.setText("已邀请");
                    holder.itemView.setOnClickListener(null);
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.color_c5));
                    holder.iconView.setVisibility(View.GONE);
                    // Unlike states 1 and 2, state 5 stays clickable, but its listener only shows
                    // a toast and reports to the invite callback.
                    holder.itemView.setOnClickListener(new AlreadyInvitedClickListener(this, phoneInfo));
                    break;
                case 3:
                    holder.stateView.setText("接受");
                    holder.itemView.setOnClickListener(new AcceptFriendClickListener(this, phoneInfo));
                    break;
                case 4:
                    holder.stateView.setText("添加好友");
                    holder.itemView.setOnClickListener(new AddFriendClickListener(this, phoneInfo));
                    break;
            }
        }else{
            holder.stateView.setText("邀请");
            holder.itemView.setOnClickListener(new InviteClickListener(this, phoneInfo));
        }
    }
    /**
     * A header row keeps its single TextView as the tag instead of a holder; the label is the
     * item's sortKey.
     */
    private View getLabelView(View convertView, int position) {
        TextView textView;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.lable,null);
            textView=(TextView)convertView.findViewById(R.id.text);
            convertView.setTag(textView);
        }else{
            textView=(TextView)convertView.getTag();
        }
        PhoneInfoBean phoneInfo=(PhoneInfoBean)getItem(position);
        textView.setText(phoneInfo.sortKey);
        return convertView;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    /**
     * Header detection rests only on the name: any item whose name is null or empty is treated as
     * a section header.
     */
    @Override
    public int getItemViewType(int position) {
        PhoneInfoBean phoneInfo=(PhoneInfoBean)getItem(position);
        if(TextUtils.isEmpty(phoneInfo.name)){
            return 1;
        }else{
            return 0;
        }
    }
    public static interface OnInviteClickListener{
        void onInviteClick(PhoneInfoBean phoneInfo);
    }
    /**
     * clickView is looked up, but updateInviteState attaches listeners to itemView, so the whole
     * row is the tap target.
     */
    public class InviteItemHolder{
        private View itemView;
        public TextView nameView;
        public TextView stateView;
        public View iconView;
        public View clickView;
        public View dividerView;
        public InviteItemHolder(View view) {
            itemView=view;
            nameView=(TextView)view.findViewById(R.id.friends_invite_item_name);
            stateView=(TextView)view.findViewById(R.id.friends_invite_item_state);
            iconView=view.findViewById(R.id.friends_invite_item_icon);
            clickView=view.findViewById(R.id.friends_invite_item_click);
            dividerView=view.findViewById(R.id.line);
        }
    }

    /**
     * Stores the given map reference as is and does not refresh the list; rows show the new states
     * only after the next notifyDataSetChanged.
     */
    public void setFriendStates(HashMap<String,PhoneInfoBean> friendStates){
        this.friendStates=friendStates;
    }
    /**
     * Only type-1 header rows stay pinned while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType==1;
    }

    /**
     * The side bar gets sortKey for header positions and null for contact rows.
     */
    @Override
    public String getLetter(int position) {
        PhoneInfoBean phone = (PhoneInfoBean) getItem(position);
        if(TextUtils.isEmpty(phone.name))
            return phone.sortKey;
        return null;
    }

    /**
     * Sends an invitation by phone number. On success the contact moves to state 5, so its row
     * then shows "invited" and uses AlreadyInvitedClickListener.
     */
    public class InviteTask extends DialogAsyncTask{
        private PhoneInfoBean phoneInfo;
        public InviteTask(Activity activity, boolean showProgress,PhoneInfoBean phoneInfo) {
            super(activity, showProgress);
            this.phoneInfo=phoneInfo;
        }

        /**
         * Runs on the background thread. Failure is signalled only through errorMessage, which
         * onInviteResult checks; a null result always leaves errorMessage set.
         */
        protected BaseGsonBean sendInvite(String... params) {
            BaseGsonBean result=null;
            try{
                result=NetLib.getInstance().inviteFriend(phoneInfo.phone);
                if(result==null){
                    errorMessage="数据错误";
                }else if(!result.isSuccess()){
                    errorMessage=result.head.msg;
                }
            }catch(HttpException e){
                e.printStackTrace();
                errorMessage=FriendInviteAdapter.this.context.getResources().getString(R.string.net_exception);
            }catch(IOException e){
                e.printStackTrace();
                errorMessage=FriendInviteAdapter.this.context.getResources().getString(R.string.net_exception);
            }
            if(result==null){
                errorMessage="数据错误";
            }
            return result;
        }

        /**
         * Hands the result to DialogAsyncTask's own onPostExecute first. Any non-empty
         * errorMessage then just shows a popup and leaves the state untouched.
         */
        protected void onInviteResult(BaseGsonBean result) {
            super.onPostExecute(result);
            if(!TextUtils.isEmpty(errorMessage)){
                ToastPopup.showOnUiThread(FriendInviteAdapter.this.activity, errorMessage);
            }else{
                // The map can be null after setFriendStates(null), so it is recreated here before
                // the first invited contact is stored.
                if(friendStates==null){
                    friendStates=new HashMap<String,PhoneInfoBean>();
                }
                phoneInfo.setIs_friend(5);
                friendStates.put(phoneInfo.phone,phoneInfo);
                // Saving and redrawing happen only on success, so the stored phone book always
                // matches the map that was just changed.
                PhoneContactsUtil.savePhoneBookAsync(friendStates);
                notifyDataSetChanged();

                ToastPopup.showOnUiThread(FriendInviteAdapter.this.activity, "邀请发送成功！");

                // result cannot be null here, because a null result always sets errorMessage. The
                // data payload is optional and, when present, is cast to UserScoreLevelBean.
                if (result.data != null) {
                    UserScoreLevelBean data = (UserScoreLevelBean) result.data;
                    ToastPopup.applyScoreLevel(FriendInviteAdapter.this.context, data);
                }
            }
        }
        @Override
        protected Object doInBackground(Object... params) {
            // The cast holds because the click listeners call execute with a String[], which
            // becomes this varargs array itself. The parameters are otherwise unused.
            return sendInvite((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            onInviteResult((BaseGsonBean)result);
        }
    }
    /**
     * Sends a friend request by the contact's id. On success it sets the state to
     * PhoneInfoBean.getHasSendAdd() and sends an IM add-friend request carrying the current user's
     * name and image.
     */
    public class AddFriendTask extends DialogAsyncTask{
        private PhoneInfoBean phoneInfo;
        public AddFriendTask(Activity activity, boolean showProgress,PhoneInfoBean phoneInfo) {
            super(activity, showProgress);
            this.phoneInfo=phoneInfo;
        }

        protected BaseGsonBean addRequest(String... params) {
            BaseGsonBean result=null;
            try{
                result=NetLib.getInstance().addFriend(phoneInfo.id);
                // A null result is not handled inside the try; the check after the try gives it
                // the data-error message.
                if(result!=null&&!result.isSuccess()){
                    errorMessage=result.head.msg;
                }
            }catch(HttpException e){
                e.printStackTrace();
                errorMessage=FriendInviteAdapter.this.context.getResources().getString(R.string.net_exception);
            }catch(IOException e){
                e.printStackTrace();
                errorMessage=FriendInviteAdapter.this.context.getResources().getString(R.string.net_exception);
            }
            if(result==null){
                errorMessage="数据错误";
            }
            return result;
        }

        /**
         * The state change and the save happen before the IM call, so an IMException only changes
         * the toast to "waiting for the other side to confirm".
         */
        protected void onAddResult(BaseGsonBean result) {
            super.onPostExecute(result);
            if(!TextUtils.isEmpty(errorMessage)){
                ToastPopup.showOnUiThread(FriendInviteAdapter.this.activity, errorMessage);
            }else{
                phoneInfo.setIs_friend(PhoneInfoBean.getHasSendAdd());
                friendStates.put(phoneInfo.phone,phoneInfo);

                PhoneContactsUtil.savePhoneBookAsync(friendStates);
                notifyDataSetChanged();
                UserInfo user=SessionManager.getUserInfo();
                try{
                    ChatManager.getInstance().sendAddFriendRequest(phoneInfo.id, user.name, user.img);
                    ToastPopup.showOnUiThread(FriendInviteAdapter.this.activity, "添加请求已发送");
                }catch(IMException e){
                    e.printStackTrace();
                    ToastPopup.showOnUiThread(FriendInviteAdapter.this.activity, "等待对方确认");
                }
            }
        }
        @Override
        protected Object doInBackground(Object... params) {
            return addRequest((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            onAddResult((BaseGsonBean)result);
        }
    }
    /**
     * Accepts a pending request by the contact's id. On success it sets the state to
     * PhoneInfoBean.getFriend() and tells the chat layer through ChatManager.notifyFriendAdded.
     */
    public class AcceptFriendTask extends DialogAsyncTask{
        private PhoneInfoBean phoneInfo;
        public AcceptFriendTask(Activity activity, boolean showProgress,PhoneInfoBean phoneInfo) {
            super(activity, showProgress);
            this.phoneInfo=phoneInfo;
        }
        protected BaseGsonBean acceptRequest(String... params) {
            BaseGsonBean result=null;
            try{
                result=NetLib.getInstance().acceptFriend(phoneInfo.id);
                if(result==null){
                    errorMessage="数据错误";
                }else if(!result.isSuccess()){
                    errorMessage=result.head.msg;
                }
            }catch(HttpException e){
                e.printStackTrace();
                errorMessage=FriendInviteAdapter.this.context.getResources().getString(R.string.net_exception);
            }catch(IOException e){
                e.printStackTrace();
                errorMessage=FriendInviteAdapter.this.context.getResources().getString(R.string.net_exception);
            }
            if(result==null){
                errorMessage="数据错误";
            }
            return result;
        }
        /**
         * As in the other tasks, a non-empty errorMessage means the server step failed. An
         * IMException after a successful accept keeps the new state and only shows the exception's
         * message.
         */
        protected void onAcceptResult(BaseGsonBean result) {
            super.onPostExecute(result);
            if(!TextUtils.isEmpty(errorMessage))
                ToastPopup.showOnUiThread(FriendInviteAdapter.this.activity, errorMessage);
            else{
                phoneInfo.setIs_friend(PhoneInfoBean.getFriend());
                friendStates.put(phoneInfo.phone,phoneInfo);

                PhoneContactsUtil.savePhoneBookAsync(friendStates);
                notifyDataSetChanged();
                UserInfo user=SessionManager.getUserInfo();
                try{
                    ChatManager.getInstance().notifyFriendAdded(FriendInviteAdapter.this.context, phoneInfo.id, user.name, user.img);
                    ToastPopup.showOnUiThread(FriendInviteAdapter.this.activity, "添加成功！");
                }catch(IMException e){
                    e.printStackTrace();
                    ToastPopup.showOnUiThread(FriendInviteAdapter.this.activity, e.getMessage());
                }
            }
        }
        @Override
        protected Object doInBackground(Object... params) {
            // String[] cast works for the same reason as in InviteTask: listeners pass new
            // String[0] to execute.
            return acceptRequest((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            onAcceptResult((BaseGsonBean)result);
        }
    }
}
