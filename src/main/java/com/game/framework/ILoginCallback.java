package com.game.framework;

/**
 * The plug-in's own callback between JingqiWrapper and the user and pay plug-ins.
 */
public interface ILoginCallback {
	/**
	 * Failure gets a message, and success gets its data in the same place.
	 */
	void onFailed(int code, String msg);

	void onSuccessed(int code, String data);
}
