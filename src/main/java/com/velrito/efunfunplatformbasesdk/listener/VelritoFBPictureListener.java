package com.velrito.efunfunplatformbasesdk.listener;

/**
 * Told the Facebook picture URL (code 0) or a failure (code 1, null url).
 */
public interface VelritoFBPictureListener {
	/**
	 * Code 0 carries the picture URL; code 1 comes with null.
	 */
	void onReturnUrl(int code, String url);
}
