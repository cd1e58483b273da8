package com.velrito.efunfunplatformbasesdk.listener;

/**
 * Told the Facebook user id (code 0) or a failure (code 1, null value).
 */
public interface VelritoFBListener {
	/**
	 * Code 0 carries the Facebook user id; code 1 comes with null.
	 */
	void onReturnParam(int code, String value);
}
