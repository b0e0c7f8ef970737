/*
 * Drives the chat session of one connection. setConnection must come first, because it binds the
 * connection, ChatManager and a fresh TimeoutManager that the other methods use. onConnected
 * starts the chat manager and logs in, and onReceived routes each packet by subject, with the
 * login reply handled separately. onSent starts an ack deadline for each packet with subject 262,
 * a non-group 262 reply cancels it by packet id, and onClosed fails whatever is still pending.
 */
package com.zalremex.chejia.im.connection;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.callback.Callback;
import com.zalremex.chejia.im.chat.ChatHelper;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.chat.TimeoutManager;
import com.zalremex.logging.DebugLog;
import com.zalremex.message.Device;
import com.zalremex.message.Group;
import com.zalremex.message.Preference;
import com.zalremex.message.Report;
import com.zalremex.protocol.Packet;
import com.zalremex.socket.ConnectionState;

/**
 * Events of one MessageConnection, handed to ChatManager: log in once connected, then route each
 * received packet by subject to its handler. Runs on the main looper, except onSent (writer
 * thread), which starts the ack deadline of each chat message.
 */
public class MessageCallback implements Callback {

	/**
	 * The ack deadline in milliseconds, 20 seconds.
	 */
	static final long ACK_TIMEOUT = 20 * 1000;

	private MessageConnection connection;
	private TimeoutManager timeoutManager;

	public MessageCallback() {
	}

	public void setConnection(MessageConnection connection) {
		this.connection = connection;
		// ChatManager is handed this connection here, before the no-argument getInstance calls in
		// the other methods.
		ChatManager.getInstance(connection);
		timeoutManager = new TimeoutManager(LocalBroadcastManager.getInstance(connection.getContext()),
				new TimeoutManager.TimeoutCallback() {
					@Override
					public void onTimeout(LocalBroadcastManager broadcastManager, long packetId) {
						// ChatManager is looked up when the deadline fires, not when it is set.
						ChatManager.getInstance().onAckTimeout(broadcastManager, packetId);
					}
				}, ACK_TIMEOUT);
	}

	@Override
	public void onConnected() {
		ChatManager chatManager = ChatManager.getInstance();
		chatManager.onStart();
		chatManager.autoLogin();
	}

	@Override
	public void onPacket(Packet pack) {
		onReceived(pack);
	}

	@Override
	public void onError(Exception ex) {
		ChatManager.getInstance().onLogMessage(broadcastManager(), "chat connection error: " + ex);
	}

	/**
	 * No ack can come on a closed connection, so its pending messages fail now.
	 */
	@Override
	public void onClosed() {
		// expireAll must run before release: release clears the pending map, so the reverse order
		// would drop the pending messages without failing them.
		timeoutManager.expireAll();
		timeoutManager.release();
	}

	@Override
	public void onReceived(Packet pack) {
		Context context = connection.getContext();
		LocalBroadcastManager broadcastManager = broadcastManager();
		ChatManager chatManager = ChatManager.getInstance();
		DebugLog.debug("received " + pack);
		switch (pack.getSubject()) {
		case 263:
			onLoginReply(context, broadcastManager, chatManager, pack);
			return;
		case 262:
			// A Group body means messages came in; any other body on this subject is matched to a
			// sent message by packet id, which ends that message's deadline.
			if (pack.getBody() instanceof Group) {
				chatManager.onMessagesReceived(context, pack);
			} else {
				timeoutManager.cancel(pack.getId());
				chatManager.notifyChatReceived(broadcastManager, pack);
			}
			break;
		case 265:
			if (pack.getBody() instanceof Group) {
				chatManager.dispatchPacket(context, pack);
			}
			break;
		case 258:
			// heartbeat answered
			break;
		default:
			if (pack.getBody() instanceof Preference) {
				chatManager.onServiceNumUpdate(pack.getBody(), context);
			} else if (pack.getBody() instanceof Device) {
				chatManager.onResourceResponse(pack, context);
			}
			break;
		}
		// Checked for every subject except the login reply, which returns early and handles -1
		// itself with the relogin dialog.
		if (pack.getResult() == -1) {
			chatManager.onSessionInvalid(context);
		}
	}

	private void onLoginReply(Context context, LocalBroadcastManager broadcastManager, ChatManager chatManager,
			Packet pack) {
		switch (pack.getResult()) {
		case 1:
			// The order matters: the session is stored first, then the online state is sent,
			// offline messages are requested and the cached notices are sent.
			chatManager.onLoginSuccess(context, pack.getSession());
			chatManager.sendOnlineState(1);
			chatManager.requestOfflineMessages();
			sendCachedMessages();
			break;
		case -19:
		case -200:
			// The logged-out mark is set before the close, so closing the connection does not
			// start a new login.
			ConnectionState.markLoggedOut();
			connection.close(); // a new login connects again
			chatManager.showKickedDialog(context);
			break;
		case -1:
		case -23:
		case -24:
			chatManager.showReloginDialog(context);
			break;
		default:
			// Any other result code goes to onLoginFailed by its name.
			chatManager.onLoginFailed(broadcastManager, Packet.ResultCode.nameOf(pack.getResult()));
			break;
		}
	}

	/** Group notices kept while offline (ChatHelper.storeMessage) go out once logged in. */
	private void sendCachedMessages() {
		// Each cached report goes out with subject 262, so onSent gives it an ack deadline as
		// well.
		for (Report report : ChatHelper.getMessages()) {
			Packet packet = new Packet(true);
			packet.setSubject(262);
			packet.setBody(report);
			connection.send(packet);
		}
	}

	@Override
	public void onSent(Packet pack) {
		// Only packets with subject 262 get a deadline; heartbeat packets (258) do not.
		if (pack.getSubject() == 262) {
			timeoutManager.schedule(pack);
		}
	}

	private LocalBroadcastManager broadcastManager() {
		return LocalBroadcastManager.getInstance(connection.getContext());
	}
}
