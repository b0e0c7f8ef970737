package com.zalremex.chejia.im.connection;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalremex.callback.Callback;
import com.zalremex.logging.DebugLog;
import com.zalremex.logging.PacketMessages;
import com.zalremex.protocol.Packet;
import com.zalremex.protocol.PacketDecoder;
import com.zalremex.protocol.PacketEncoder;
import com.zalremex.socket.ConnectionBuilder;
import com.zalremex.socket.ConnectionState;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The chat socket. start() connects on a background thread (the builder's attempts and timeout),
 * then a reader thread decodes frames with PacketDecoder and a writer thread sends the queued
 * packets with PacketEncoder. Connect, receive, error and close events reach the builder's
 * callback on the main looper; onSent is called on the writer thread just before the bytes go
 * out, so no reply can be handled before it.
 */
public class MessageConnection {

	private static final int WHAT_CONNECTED = 1;
	private static final int WHAT_RECEIVED = 2;
	private static final int WHAT_ERROR = 3;
	private static final int WHAT_CLOSED = 4;

	private final Context context;
	private final ConnectionBuilder builder;
	private final Callback callback;
	private final BlockingQueue<Packet> outgoing = new LinkedBlockingQueue<Packet>();
	private final Handler handler;
	private volatile Socket socket;
	private volatile boolean closed;
	private volatile Exception lastError;

	public MessageConnection(Service service, ConnectionBuilder builder) {
		this.context = service.getApplicationContext();
		this.builder = builder;
		this.callback = builder.getCallback();
		this.handler = new CallbackHandler(this);
	}

	Context getContext() {
		return context;
	}

	public void start() {
		ConnectionState.markConnecting();
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndRead();
			}
		}, "chat-reader").start();
	}

	/**
	 * Queues the packet for the writer thread; callable from any thread. Packets queued while
	 * closed are dropped.
	 */
	public void send(Packet packet) {
		if (!closed && packet != null) {
			outgoing.offer(packet);
		}
	}

	public synchronized void close() {
		if (closed) {
			return;
		}
		closed = true;
		ConnectionState.markDisconnected();
		closeSocket();
		outgoing.clear();
		outgoing.offer(new Packet()); // wakes the writer so it can see closed
		post(WHAT_CLOSED, null);
	}

	private void connectAndRead() {
		Socket s = null;
		int attempts = Math.max(1, builder.getRetries());
		for (int i = 0; i < attempts && !closed && s == null; i++) {
			try {
				s = new Socket();
				s.connect(new InetSocketAddress(builder.getHost(), builder.getPort()), builder.getTimeout());
			} catch (IOException e) {
				DebugLog.debug("connect failed: " + e);
				lastError = e;
				closeQuietly(s);
				s = null;
			}
		}
		if (s == null || closed) {
			closeQuietly(s);
			if (!closed) {
				ConnectionState.reportFailure();
				post(WHAT_ERROR, null);
				post(WHAT_CLOSED, null);
			}
			return;
		}
		synchronized (this) {
			if (closed) {
				closeQuietly(s);
				return;
			}
			socket = s;
			ConnectionState.markConnected();
		}
		startWriter(s);
		post(WHAT_CONNECTED, null);
		readLoop(s);
	}

	private void readLoop(Socket s) {
		ChannelBuffer received = ChannelBuffers.dynamicBuffer();
		byte[] chunk = new byte[4096];
		try {
			InputStream in = s.getInputStream();
			int n;
			while (!closed && (n = in.read(chunk)) != -1) {
				received.writeBytes(chunk, 0, n);
				Packet packet;
				while ((packet = PacketDecoder.decode(received)) != null) {
					post(WHAT_RECEIVED, packet);
				}
				received.discardReadBytes();
			}
		} catch (Exception e) {
			if (!closed) {
				lastError = e;
				post(WHAT_ERROR, null);
			}
		}
		connectionLost();
	}

	private void startWriter(final Socket s) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = s.getOutputStream();
					while (!closed) {
						Packet packet = outgoing.take();
						if (closed) {
							break;
						}
						ChannelBuffer frame;
						try {
							frame = PacketEncoder.encode(packet);
						} catch (Exception e) {
							// One packet that cannot be encoded is dropped; the connection stays.
							DebugLog.debug("encode failed: " + e);
							continue;
						}
						callback.onSent(packet);
						frame.readBytes(out, frame.readableBytes());
						out.flush();
					}
				} catch (Exception e) {
					if (!closed) {
						lastError = e;
						post(WHAT_ERROR, null);
						connectionLost();
					}
				}
			}
		}, "chat-writer").start();
	}

	/**
	 * Reader and writer both come here when the socket fails; only the first one reports it.
	 */
	private synchronized void connectionLost() {
		if (closed) {
			return;
		}
		closed = true;
		ConnectionState.markDisconnected();
		closeSocket();
		outgoing.offer(new Packet());
		post(WHAT_CLOSED, null);
	}

	private void closeSocket() {
		closeQuietly(socket);
	}

	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void post(int what, Packet packet) {
		handler.sendMessage(PacketMessages.toMessage(what, packet));
	}

	/**
	 * Hands the socket events to the callback on the main looper.
	 */
	static class CallbackHandler extends Handler {
		final MessageConnection connection;

		CallbackHandler(MessageConnection connection) {
			super(Looper.getMainLooper());
			this.connection = connection;
		}

		@Override
		public void handleMessage(Message msg) {
			com.zalremex.callback.Callback callback = connection.callback;
			switch (msg.what) {
			case WHAT_CONNECTED:
				callback.onConnected();
				break;
			case WHAT_RECEIVED:
				callback.onReceived(PacketMessages.fromMessage(msg));
				break;
			case WHAT_ERROR:
				callback.onError(connection.lastError);
				break;
			case WHAT_CLOSED:
				callback.onClosed();
				break;
			}
		}
	}
}
