package com.velrito.trade.util;

/**
 * The outcome of a billing call: the billing service's response code (0 is success) or one of
 * ObvaNiaUtil's own negative codes.
 */
public class ObvaNiaResult {

	private final int response;

	public ObvaNiaResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		// Only 0 succeeds; every negative code and every positive service code fails.
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public int getResponse() {
		return response;
	}
}
