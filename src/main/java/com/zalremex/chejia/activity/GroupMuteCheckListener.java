/*
 * Mirrors the mute switch into stored push settings: checking it disables push notifications for
 * the current chatGroupId, and unchecking enables them again.
 */
package com.zalremex.chejia.activity;

import android.widget.CompoundButton;

import com.zalremex.chejia.util.AppDbUtils;

class GroupMuteCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ChatGroupDetailActivity activity;

	GroupMuteCheckListener(ChatGroupDetailActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			AppDbUtils.disablePushNotify(activity.chatGroupId);
		else
			AppDbUtils.enablePushNotify(activity.chatGroupId);
	}
}
