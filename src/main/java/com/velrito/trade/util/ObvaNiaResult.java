package com.velrito.trade.util;

public class ObvaNiaResult {

	public boolean isSuccess() {
		return false;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public int getResponse() {
		return 0;
	}
}
