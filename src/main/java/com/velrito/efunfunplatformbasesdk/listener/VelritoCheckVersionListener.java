package com.velrito.efunfunplatformbasesdk.listener;

/**
 * Told the version check's result code: 200 lets the game go on, 400 and 300 stop it.
 */
public interface VelritoCheckVersionListener {
	/**
	 * isSupport is true only for 200; a request with no answer reports 300.
	 */
	void onCheckVersionResult(int result, boolean isSupport);
}
