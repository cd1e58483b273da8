package com.velrito.efunfunplatformbasesdk.listener;

/**
 * Told the result of a Facebook login.
 */
public interface VelritoFBLoginListener {
	/**
	 * On success info is the user id; otherwise "cancel" or the error message.
	 */
	void onFbLoginResult(boolean result, String info);
}
