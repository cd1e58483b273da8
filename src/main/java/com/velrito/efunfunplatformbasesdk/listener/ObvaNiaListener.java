package com.velrito.efunfunplatformbasesdk.listener;

/**
 * Pay listener: told the points of a paid purchase.
 */
public interface ObvaNiaListener {
	/**
	 * Called after a purchase is paid, with the points it brings.
	 */
	void onPaySuccess(int points);
}
