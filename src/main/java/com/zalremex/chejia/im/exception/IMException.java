/*
 * Checked base of the chat errors, carrying only a message text.
 */
package com.zalremex.chejia.im.exception;

public class IMException extends Exception {

	private static final long serialVersionUID = 1L;

	public IMException(String message) {
		super(message);
	}
}
