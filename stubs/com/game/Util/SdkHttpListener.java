// Stand-in for the host plug-in framework's HTTP answer listener (com.game.Util.SdkHttpListener).
package com.game.Util;

public interface SdkHttpListener {
	/** No answer from the framework server. */
	void onError();

	void onResponse(String response);
}
