/*
 * Processes a batch of chat reports off the calling thread; start queues each task on one static
 * single-thread executor, so batches run one at a time in submission order. run turns each
 * non-null report into a bean and refreshes group info for leave-group notices. For the other
 * beans it records time visibility in the lastMsgTimes map shared with ChatManager, stores each
 * bean unless it is a friend request, and hands every one to the notifier. After each batch it
 * requests another offline sync and broadcasts type 291 on the message action.
 */
package com.zalremex.chejia.im.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.im.connection.MessageConnection;
import com.zalremex.chejia.service.GroupInfoTask;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.socket.ConnectionState;
import com.zalremex.message.Group;
import com.zalremex.message.Report;
import com.zalremex.protocol.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MessageSyncTask implements Runnable {

	/**
	 * A single worker thread means database writes and notifier calls from separate batches never
	 * run at the same time.
	 */
	private static Executor executor = Executors.newFixedThreadPool(1);
	private Context context;
	private Packet request;
	private MessageNotifier notifier;
	private Map<String, Integer> lastMsgTimes;
	private MessageConnection connection;

	@Override
	public void run() {
		// The body must be a Group; a null report list skips both the follow-up sync and the
		// broadcast.
		List<Report> messages = ((Group) request.getBody()).getReports();
		if (messages != null) {
			ArrayList<ChatMessageBean> messageList = new ArrayList<ChatMessageBean>();
			for (Report message : messages) {
				if(message==null){
					continue;
				}
				ChatMessageBean bean = new ChatMessageBean(message);
				if (bean.isLeaveGroupNoticeType()) {
					// 退群或被踢群通知
					new GroupInfoTask(context, bean.getFriendId()).enqueue();
				} else {
					messageList.add(bean);
					// Recorded before saving and notifying, so the show-time flag is already set
					// on the bean when it is stored.
					recordMessageTime(bean);
					if (!bean.isAddFriend() && !bean.isAddFriendSuccess()) {// 过滤添加好友消息类型
						AppDbUtils.saveChatMessage(bean);
					}
					notifier.handleIncomingMessage(context, bean, false);
				}
			}
			// Sent for every batch with a report list, even when every report in it was skipped.
			requestOfflineSync();
			Intent intent = new Intent(ChatIntents.MESSAGE_ACTION);
			intent.putExtra("_TYPE", 291);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/**
	 * Applies the same rule as ChatManager.checkShowTime, but decides while still holding the map
	 * lock: the first message of a session, or one coming more than 120 seconds after the previous
	 * one, shows its time; for example, previous 500 and new 621 shows it.
	 */
	public void recordMessageTime(ChatMessageBean bean) {
		synchronized (lastMsgTimes) {
			Integer last_time = lastMsgTimes.get(bean.sessionId);
			lastMsgTimes.put(bean.sessionId, bean.time);
			if (last_time == null) {
				bean.showTime(true);
			} else {
				if (bean.time - last_time > 120) {
					// 出现时间上的差距超时2分钟,显示时间参考值
					bean.showTime(true);
				}
			}
		}
	}

	/**
	 * Differs from ChatManager.requestOfflineMessages only by setting the Group kind to 1; nothing
	 * is sent when disconnected.
	 */
	public void requestOfflineSync() {
		if (isConnected()) {
			Packet packet = newSyncPacket();
			packet.setSubject(265);
			Group body = new Group();
			body.setKind((byte) 1);
			packet.setBody(body);
			connection.send(packet);
		}
	}

	private Packet newSyncPacket() {
		Packet packet = new Packet(true);
		packet.setVersion((byte) 0);
		return packet;
	}

	private boolean isConnected() {
		return connection != null && ConnectionState.isConnected();
	}

	public MessageSyncTask(Context context, Packet request, MessageNotifier notifier, Map<String, Integer> lastMsgTimes, MessageConnection connection) {
		this.context = context;
		this.request = request;
		this.notifier = notifier;
		this.lastMsgTimes = lastMsgTimes;
		this.connection = connection;
	}

	public static void start(Context context, Packet request, MessageNotifier notifier, Map<String, Integer> lastMsgTimes, MessageConnection connection) {
		executor
				.execute(new MessageSyncTask(context, request, notifier, lastMsgTimes, connection));
	}
}
