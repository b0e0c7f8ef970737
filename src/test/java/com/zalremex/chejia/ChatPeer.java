/*
 * Acts as a second chat client over a plain blocking socket. The constructor logs in with a
 * username built from the uid and announces itself online. say sends a text report and waits for
 * its acknowledgement, and nextMessage skips packets until a pushed group of reports arrives.
 * write encodes a packet and copies the frame to the socket; send writes, then reads until a reply
 * with the same packet id appears. next decodes from a growing buffer and, while no bytes are
 * available, idles the Robolectric main looper so the app keeps working on this same thread.
 */
package com.zalremex.chejia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalremex.message.Account;
import com.zalremex.message.Group;
import com.zalremex.message.Report;
import com.zalremex.message.Status;
import com.zalremex.protocol.Packet;
import com.zalremex.protocol.PacketDecoder;
import com.zalremex.protocol.PacketEncoder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import java.io.EOFException;
import java.net.Socket;

/** A second chat user on its own socket to the chat stand-in (the other phone), speaking the app's packets. */
public final class ChatPeer {
	public final int uid;
	private final Socket socket;
	/**
	 * Collects every chunk read from the socket across calls to next; decoding works from this
	 * buffer rather than from a single read.
	 */
	private final ChannelBuffer input = ChannelBuffers.dynamicBuffer();

	public ChatPeer(int uid) throws Exception {
		this.uid = uid;
		socket = new Socket("127.0.0.1", TestPhone.chat.port());
		// A 10-second read timeout bounds each blocking read in next, on top of next's 60-second
		// wait for bytes.
		socket.setSoTimeout(10000);
		Account account = new Account();
		account.setUsername("tok-" + uid);
		// Subject 263 gets a reply carrying a result; the constructor fails the test unless that
		// result is 1.
		assertEquals(1, send(263, account).getResult());
		Status online = new Status();
		online.setLevel((byte) 1);
		online.setCount(uid);
		// Sent with write rather than send, so no reply is awaited for the online status.
		write(272, online);
	}

	/** Sends a text (msgType 1); priority 3 to a user, 4 to a group (to = group id). */
	public void say(int to, String text, int priority, String author) throws Exception {
		Report report = new Report();
		// reportId holds the recipient, a user or group id, and total holds this peer's uid as
		// sender.
		report.setReportId(to);
		report.setTotal(uid);
		report.setPriority((byte) priority);
		report.setSeverity((byte) 1);
		report.setTitle(text);
		report.setAuthor(author);
		assertEquals(1, send(262, report).getResult());
	}

	/** The next message pushed to this user. */
	public Report nextMessage() throws Exception {
		Packet packet;
		// Drops every packet that is not subject 262 with a Group body, such as acknowledgements;
		// only the first report of the group is returned.
		while ((packet = next()).getSubject() != 262 || !(packet.getBody() instanceof Group)) {
		}
		return ((Group) packet.getBody()).getReports().get(0);
	}

	public void close() throws Exception {
		socket.close();
	}

	private Packet write(int subject, Object body) throws Exception {
		Packet packet = new Packet(true);
		packet.setSubject(subject);
		packet.setBody(body);
		ChannelBuffer frame = PacketEncoder.encode(packet);
		// Copies all readable bytes of the encoded frame straight to the socket's output stream.
		frame.readBytes(socket.getOutputStream(), frame.readableBytes());
		return packet;
	}

	private Packet send(int subject, Object body) throws Exception {
		Packet packet = write(subject, body);
		Packet reply;
		// Packets with a different id are discarded while waiting, so a message pushed before the
		// reply never reaches a later nextMessage.
		while ((reply = next()).getId() != packet.getId()) {
		}
		return reply;
	}

	private Packet next() throws Exception {
		byte[] chunk = new byte[4096];
		Packet packet;
		// Deadline for waiting on bytes; once it passes, the read below blocks, bounded by the
		// socket timeout.
		long end = System.currentTimeMillis() + 60000;
		while ((packet = PacketDecoder.decode(input)) == null) {
			// the app keeps working on its main looper (uploads, sends) while this phone waits
			while (socket.getInputStream().available() == 0 && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			int n = socket.getInputStream().read(chunk);
			// A negative count means the server closed the socket, which ends the wait with
			// EOFException.
			if (n < 0) throw new EOFException();
			input.writeBytes(chunk, 0, n);
		}
		return packet;
	}
}
