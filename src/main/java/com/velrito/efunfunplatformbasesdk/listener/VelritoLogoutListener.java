package com.velrito.efunfunplatformbasesdk.listener;

/**
 * Told when the user has logged out.
 */
public interface VelritoLogoutListener {
	/**
	 * Carries no data; the listener learns only that logout happened.
	 */
	void onLogoutSuccess();
}
