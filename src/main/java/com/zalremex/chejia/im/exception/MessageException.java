/*
 * Checked chat message error, declared by HeartBeatManager.release.
 */
package com.zalremex.chejia.im.exception;

public class MessageException extends IMException {

	private static final long serialVersionUID = 1L;

	public MessageException(String message) {
		super(message);
	}
}
