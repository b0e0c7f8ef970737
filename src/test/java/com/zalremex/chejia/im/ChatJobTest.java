/*
 * Runs the app's chat stack against a ChatServer started on a free port, with the chat host set in
 * shared preferences and the port in AppConfig. A raw socket, logged in as user 1001, sends to the
 * app running as 1002. The app stores the message as unread and notifies the registered callback,
 * and its reply is pushed to the socket and reported as sent. A message to 1003 is acked while
 * 1003 is offline and is stored once the app restarts as 1003. With the server stopped, a send
 * throws IMException and the message is still stored with state -1.
 */
package com.zalremex.chejia.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.im.chat.MessageNotifier;
import com.zalremex.chejia.im.exception.IMException;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.message.Account;
import com.zalremex.message.Group;
import com.zalremex.message.Report;
import com.zalremex.protocol.Packet;
import com.zalremex.protocol.PacketDecoder;
import com.zalremex.protocol.PacketEncoder;
import com.zalremex.server.ChatServer;
import com.zalremex.socket.ConnectionState;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.EOFException;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The chat job on the chat server stand-in: the app (MessageService → IMManager → MessageConnection →
 * ChatManager) logs in as user 1002 and talks with user 1001, a second client on its own socket;
 * then a message to the offline user 1003 arrives when the app logs in as 1003; with the server
 * gone, a message is kept as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	private ChatServer server;
	private Socket peer;
	/**
	 * Bytes read from the peer's socket build up here until PacketDecoder can take a whole packet;
	 * leftover bytes stay for the next call.
	 */
	private final ChannelBuffer peerInput = ChannelBuffers.dynamicBuffer();

	@After
	public void stop() throws Exception {
		if (peer != null) {
			peer.close();
		}
		server.stop();
	}

	@Test
	public void twoClientsExchangeMessagesAndOfflineMessageArrivesOnLogin() throws Exception {
		// Port 0 lets the system pick a free port, which is read back with port().
		server = ChatServer.start(0);
		Context app = RuntimeEnvironment.getApplication();
		// commit writes the chat host synchronously, so the service started next can read it.
		app.getSharedPreferences("chejia_settings", Context.MODE_PRIVATE).edit().putString("chatIp", "127.0.0.1").commit();
		AppConfig.socketPort = server.port();
		ServiceController<MessageService> service = startAppAs("1002");

		// A concurrent set, as send results may be reported off the test thread while waitFor
		// polls it.
		final Set<Long> delivered = new CopyOnWriteArraySet<Long>();
		// A one-element array lets the anonymous callback increment a count the test reads
		// afterwards.
		final int[] screenRefreshes = new int[1];
		MessageNotifier.getInstance().registerCallback(LocalBroadcastManager.getInstance(app), new MessageNotifier.MessageCallback() {
			public void onMessageSent(long msgId) {
				delivered.add(msgId);
			}

			public void onMessageFailed(long msgId) {
				// A failed-send report fails the test at once.
				fail("send failed: " + msgId);
			}

			public void onPacketReceived(Packet packet) {
				screenRefreshes[0]++;
			}
		});

		// 1001 logs in on its own socket and writes to 1002
		peer = new Socket("127.0.0.1", server.port());
		// A ten-second read timeout stops peerNext from blocking forever if nothing arrives.
		peer.setSoTimeout(10000);
		Account account = new Account();
		// Uses the tok-<id> form that startAppAs also gives the app's users; the reply's result of
		// 1 is the login outcome the test expects.
		account.setUsername("tok-1001");
		assertEquals(1, peerSend(263, account).getResult());
		Report hello = new Report();
		// The report id holds the receiver and total the sender, as the pushed answer's total of
		// 1002 also shows.
		hello.setReportId(1002);
		hello.setTotal(1001);
		hello.setPriority((byte) 3);
		hello.setSeverity((byte) 1);
		hello.setTitle("hello 1002");
		hello.setAuthor("{\"name\":\"A\"}");
		Packet ack = peerSend(262, hello);
		assertEquals(1, ack.getResult());
		// The ack to the sender has a result but no body.
		assertNull(ack.getBody());

		waitFor("message stored for 1002", new Callable<Boolean>() {
			public Boolean call() {
				// Both the stored message and a positive unread count are polled, as they may be
				// written at different moments.
				return !AppDbUtils.getChatMessages(0, 20, "1001").isEmpty() && AppDbUtils.getUnreadCount("1001") > 0;
			}
		});
		assertEquals("hello 1002", AppDbUtils.getChatMessages(0, 20, "1001").get(0).message);
		assertEquals(1, AppDbUtils.getUnreadCount("1001"));
		assertTrue(screenRefreshes[0] > 0);

		// 1002 answers through ChatManager; the server acks it and pushes it to 1001
		final ChatMessageBean answer = new ChatMessageBean("hello 1001", "1001");
		ChatManager.getInstance().sendMessage(answer);
		// The next packet on the peer's socket is the server's push of the app's answer.
		Packet push = peerNext();
		assertEquals(262, push.getSubject());
		Report pushed = ((Group) push.getBody()).getReports().get(0);
		assertEquals("hello 1001", pushed.getTitle());
		assertEquals(1002, pushed.getTotal());
		waitFor("answer delivered", new Callable<Boolean>() {
			public Boolean call() {
				return delivered.contains(answer.id);
			}
		});

		// 1003 is offline: the message waits on the server until the app logs in as 1003
		final ChatMessageBean later = new ChatMessageBean("see you 1003", "1003");
		ChatManager.getInstance().sendMessage(later);
		// Only the server's ack is awaited, since no client is logged in as 1003.
		waitFor("offline message acked", new Callable<Boolean>() {
			public Boolean call() {
				return delivered.contains(later.id);
			}
		});
		// Destroying the service ends the 1002 session before a new service logs in as 1003.
		service.destroy();
		startAppAs("1003");
		waitFor("offline message stored for 1003", new Callable<Boolean>() {
			public Boolean call() {
				// In 1003's database the messages are keyed by the sender, 1002.
				return !AppDbUtils.getChatMessages(0, 20, "1002").isEmpty() && AppDbUtils.getUnreadCount("1002") > 0;
			}
		});
		List<ChatMessageBean> inbox = AppDbUtils.getChatMessages(0, 20, "1002");
		assertEquals("see you 1003", inbox.get(0).message);
		assertEquals(1, AppDbUtils.getUnreadCount("1002"));

		// the server goes away: a message sent now fails at once and is stored as failed, last in order
		server.stop();
		// The app learns of the closed socket asynchronously; sending before ConnectionState turns
		// false would not reach the offline path.
		waitFor("connection lost", new Callable<Boolean>() {
			public Boolean call() {
				return !ConnectionState.isConnected();
			}
		});
		ChatMessageBean lost = new ChatMessageBean("are you there", "1002");
		try {
			ChatManager.getInstance().sendMessage(lost);
			fail("sent without a connection");
		} catch (IMException expected) {
		}
		inbox = AppDbUtils.getChatMessages(0, 20, "1002");
		// The failed message must be the last in the page and keep the msg_order that the bean was
		// given.
		ChatMessageBean stored = inbox.get(inbox.size() - 1);
		assertEquals("are you there", stored.message);
		assertEquals(-1, stored.state);
		assertEquals(stored.msg_order, lost.msg_order);
	}

	/** The user logs in over HTTP (stored user info), then the app starts its chat service, "ip" set. */
	private ServiceController<MessageService> startAppAs(final String uid) throws Exception {
		UserInfo user = new UserInfo();
		user.id = uid;
		user.token = "tok-" + uid;
		SessionManager.saveUserInfo(user);
		// Clears the old session key so the wait below ends only when this user's chat login sets
		// a non-zero key.
		SessionManager.clearSession();
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class,
				new Intent().putExtra("ip", 1)).create().startCommand(0, 1);
		waitFor(uid + " logged in to chat", new Callable<Boolean>() {
			public Boolean call() {
				return SessionManager.getSessionKey() != 0;
			}
		});
		return service;
	}

	private Packet peerSend(int subject, Object body) throws Exception {
		Packet packet = new Packet(true);
		packet.setSubject(subject);
		packet.setBody(body);
		ChannelBuffer frame = PacketEncoder.encode(packet);
		// Writes all readable bytes of the encoded frame to the socket.
		frame.readBytes(peer.getOutputStream(), frame.readableBytes());
		Packet reply = peerNext();
		// The reply must carry the request's packet id; a pushed packet arriving first would fail
		// this check.
		assertEquals(packet.getId(), reply.getId());
		return reply;
	}

	private Packet peerNext() throws Exception {
		byte[] chunk = new byte[4096];
		Packet packet;
		// decode returns null until the buffer holds a whole packet, so a single read may hold
		// part of a packet or more than one.
		while ((packet = PacketDecoder.decode(peerInput)) == null) {
			int n = peer.getInputStream().read(chunk);
			// A negative count means the server closed the socket; EOFException ends the wait
			// instead of looping.
			if (n < 0) {
				throw new EOFException();
			}
			peerInput.writeBytes(chunk, 0, n);
		}
		return packet;
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Up to 500 polls, 20 ms apart, about 10 seconds in all; each poll idles the main looper
		// first so posted work runs before the check.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out: " + what);
	}
}
