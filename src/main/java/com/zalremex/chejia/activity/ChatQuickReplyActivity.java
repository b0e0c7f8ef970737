/*
 * Lists the fixed quick-reply phrases from the chat_replys string array, and hands item taps to
 * ChatQuickReplyItemClickListener.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;

public class ChatQuickReplyActivity extends BaseActivity {
        private ListView replyList;
	private ArrayAdapter<String> replyAdapter;
        String[] quickReplies;

	@Override
	public void initViews() {
            setContentView(R.layout.chat_quick_reply);

	}

	@Override
	public void onIntentLoaded(Intent intent) {

	}

	@Override
	public void initListeners() {
            replyList = findListView(R.id.chat_quick_reply_list);
	}

	@Override
	public void loadData() {
            quickReplies = getResources().getStringArray(R.array.chat_replys);
            // Each phrase fills the chat_quick_reply_txt view inside one row of the
            // chat_quick_reply_listitem layout.
            replyAdapter = new ArrayAdapter<String>(this,R.layout.chat_quick_reply_listitem, R.id.chat_quick_reply_txt,quickReplies);
            replyList.setAdapter(replyAdapter);
            // The listener receives the activity, so it can act on this screen when a phrase is
            // tapped.
            replyList.setOnItemClickListener(new ChatQuickReplyItemClickListener(this));
	}

      
	@Override
	public void onViewClicked(int id) {

	}




}
