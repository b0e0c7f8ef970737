package com.zalremex.socket;

import com.zalremex.callback.Callback;

/**
 * Settings of one chat connection: host, port, the callback that gets its events, the number of
 * connect attempts and the connect/read timeout in milliseconds.
 */
public class ConnectionBuilder {

	private String host;
	private int port;
	private Callback callback;
	private int retries = 1;
	private int timeout;

	public ConnectionBuilder setHost(String host) {
		this.host = host;
		return this;
	}

	public ConnectionBuilder setPort(int port) {
		this.port = port;
		return this;
	}

	public ConnectionBuilder setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public ConnectionBuilder retry(int retries) {
		this.retries = retries;
		return this;
	}

	public ConnectionBuilder setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public Callback getCallback() {
		return callback;
	}

	public int getRetries() {
		return retries;
	}

	public int getTimeout() {
		return timeout;
	}
}
