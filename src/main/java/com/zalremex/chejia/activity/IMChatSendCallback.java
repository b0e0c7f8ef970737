/*
 * Handles the delivery outcome of messages this chat screen sent, and packets that arrive for it.
 * Sent messages are looked up by id in the static sentMessages map and removed, so a repeated or
 * unknown id is ignored. On success the message gets state 2 and car info may be refreshed. On
 * failure a toast is shown. Incoming packets append newly loaded messages and answer appraisal
 * messages.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.im.chat.MessageNotifier;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.protocol.Packet;

import java.util.Iterator;
import java.util.List;

class IMChatSendCallback implements MessageNotifier.MessageCallback {
	final IMChatActivity activity;

	IMChatSendCallback(IMChatActivity activity) {
		this.activity = activity;
	}

	public void onMessageSent(long msgId) {
		ChatMessageBean message = IMChatActivity.sentMessages.remove(Long.valueOf(msgId));
		if (message == null)
			return;
		// Car-type messages are saved and given the highest order before they are shown. A
		// failure to save still shows the sent message.
		if (message.isCarType()) {
			try {
				AppDbUtils.saveChatMessage(message);
				message.msg_order = AppDbUtils.getMaxMessageOrder(message.getFriendId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (this.activity.ratePanel != null)
				this.activity.ratePanel.setStartEnabled(true);
			this.activity.refreshCarInfoView();
			message.showTime(true);
			this.activity.addMessage(message);
			this.activity.dismissRatePanel();
		} else if ((message.isAppr()) && (this.activity.carInfo != null)) {
			this.activity.carInfo.hasPraise = 1;
			AppDbUtils.saveChatCarInfo(this.activity.carInfo);
			this.activity.refreshCarInfo();
		}
		// State 2 is set for every message found in the map, car type or not, and then the list is
		// redrawn.
		message.state = 2;
		this.activity.chatAdapter.notifyDataSetChanged();
	}

	public void onMessageFailed(long msgId) {
		ChatMessageBean message = IMChatActivity.sentMessages.remove(Long.valueOf(msgId));
		if (message == null)
			return;
		// A failed car-type message only re-enables the rate panel start and shows a toast; any
		// other message also gets state -1 and the list is redrawn.
		if (message.isCarType()) {
			if (this.activity.ratePanel != null)
				this.activity.ratePanel.setStartEnabled(true);
			ToastPopup.showOnUiThread(this.activity.activity, "请检查网络,发送失败");
		} else {
			ToastPopup.showOnUiThread(this.activity.self, "消息发送失败");
			message.state = -1;
			this.activity.chatAdapter.notifyDataSetChanged();
		}
	}

	public void onPacketReceived(Packet packet) {
		// Messages are loaded from the order returned by lastMsgOrder and appended, and then the
		// list jumps to its last row.
		List newMessages = this.activity.loadMessagesByOrder(this.activity.lastMsgOrder());
		this.activity.messages.addAll(newMessages);
		this.activity.chatAdapter.notifyDataSetChanged();
		this.activity.listView.setSelection(this.activity.chatAdapter.getCount() - 1);

		Iterator i = newMessages.iterator();
		while (i.hasNext()) {
			ChatMessageBean message = (ChatMessageBean) i.next();
			if (message.isCarType())
				this.activity.refreshCarInfoView();
			// Each incoming appraisal message is answered with an automatic thank-you message,
			// which is sent through dispatchMessage and added to the list.
			if (message.isAppr()) {
				ChatMessageBean thank = new ChatMessageBean("感谢您的评价!", this.activity.chatId);
				IMChatActivity.dispatchMessage(thank, this.activity.fromCustomerList);
				this.activity.addMessage(thank);
			} else if (message.isCarType()) {
				this.activity.refreshCarInfo();
			}
		}
	}
}
