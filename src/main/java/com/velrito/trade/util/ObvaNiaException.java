package com.velrito.trade.util;

/**
 * A billing call that failed, with its result.
 */
public class ObvaNiaException extends Exception {
	private static final long serialVersionUID = 1L;

	private final ObvaNiaResult result;

	public ObvaNiaException(int response, String message) {
		super(message + " (response " + response + ")");
		// The result keeps only the code. The message stays on the exception.
		result = new ObvaNiaResult(response);
	}

	public ObvaNiaResult getResult() {
		return result;
	}
}
