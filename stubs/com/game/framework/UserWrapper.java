// Stand-in for the host plug-in framework's UserWrapper: hands user results to the game and asks
// the framework server for the access token.
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

public class UserWrapper {
	/** How the game hears the user plug-in's results. */
	public interface ResultListener {
		void onResult(int code, String msg);
	}

	private static ResultListener sListener;

	public static void setResultListener(ResultListener listener) {
		sListener = listener;
	}

	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		if (sListener != null) {
			sListener.onResult(code, msg);
		}
	}

	/** Posts the params to the developer-info URL "oauthLoginServer". */
	public static void getAccessToken(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
		PluginHelper.postToServer("oauthLoginServer", params, listener);
	}
}
