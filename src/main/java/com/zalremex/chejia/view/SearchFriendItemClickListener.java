/*
 * Opens a friend's screen from a tapped search result row, choosing the target activity by
 * friend.isAccred() and passing along the friend's id.
 */
package com.zalremex.chejia.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.activity.ApprCenterActivity;
import com.zalremex.chejia.activity.BusinessDataActivity;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.util.Logger;

class SearchFriendItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFriendResultView view;

    SearchFriendItemClickListener(SearchFriendResultView searchFriendResultView) {
        this.view = searchFriendResultView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be FriendInfo, or this cast fails.
        FriendInfo friend = (FriendInfo) parent.getAdapter().getItem(position);

        Intent intent ;
        if(!friend.isAccred()) {
            intent = new Intent(this.view.getContext(), BusinessDataActivity.class);
        } else {
            intent = new Intent(this.view.getContext(), ApprCenterActivity.class);
        }
        // The id goes under "_FRIEND_ID" whichever screen is chosen, and the activity is started
        // from the result view's context.
        intent.putExtra("_FRIEND_ID", friend.friend_id);
        Logger.error("search friendid:" + friend.friend_id);
        this.view.getContext().startActivity(intent);
    }
}
