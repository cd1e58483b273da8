package com.velrito.efunfunplatformbasesdk.listener;

/**
 * Told whether a Facebook share succeeded.
 */
public interface VelritoFBShareListener {
	/**
	 * true only when the dialog reports success; cancel and error give false.
	 */
	void onShareCallBack(boolean result);
}
