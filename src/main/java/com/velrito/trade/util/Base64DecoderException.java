package com.velrito.trade.util;

/**
 * Thrown by VelritoBase64.decode for text that is not Base64.
 */
public class Base64DecoderException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries the message of the IllegalArgumentException thrown by android.util.Base64.
	 */
	public Base64DecoderException(String message) {
		super(message);
	}
}
