package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.ChatGroupUserInfo;

/**
 * Item click listener on {@link Select2ReplyActivity}'s user list. Returns the selected user's
 * name to the calling activity; will not respond to alpha-header clicks.
 */
class Select2ReplyItemClickListener implements AdapterView.OnItemClickListener {

    final Select2ReplyActivity activity;

    Select2ReplyItemClickListener(Select2ReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes userList directly, so letter header rows and users share one list.
        ChatGroupUserInfo userInfo = activity.userList.get(position);
        // Letter header rows are ignored and the activity stays open.
        if (!userInfo.isLetter()) {
            Intent intent = new Intent();
            // The chosen name is carried as the intent's action string, not as an extra.
            intent.setAction(userInfo.name);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
