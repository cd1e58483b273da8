package com.velrito.efunfunplatformbasesdk.listener;

/**
 * Told whether a Facebook app invite succeeded.
 */
public interface VelritoFBAppInviteListener {
	/**
	 * true only when the dialog reports success; cancel and error give false.
	 */
	void onAppInviteCallBack(boolean result);
}
