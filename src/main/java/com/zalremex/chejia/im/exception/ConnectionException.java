/*
 * Checked chat error for a missing or closed connection, thrown by HeartBeatManager.startPing.
 */
package com.zalremex.chejia.im.exception;

public class ConnectionException extends IMException {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}
}
