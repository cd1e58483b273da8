// Stand-in for the host plug-in framework's PluginHelper: the developer info that the game sets,
// logging, network state, debug mode, and the form post to the framework server.
package com.game.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.game.Util.SdkHttpListener;
import com.velrito.trade.util.AndroidHttpAccess;

import java.util.Hashtable;

public class PluginHelper {
	private static Hashtable<String, String> sParamsInfo = new Hashtable<String, String>();
	private static boolean sDebug = false;

	/** The game's developer info; "oauthLoginServer" and "orderServer" are the framework server URLs. */
	public static void setParamsInfo(Hashtable<String, String> info) {
		sParamsInfo = info;
	}

	public static Hashtable<String, String> getParamsInfo() {
		return sParamsInfo;
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static boolean getDebugModeStatus() {
		return sDebug;
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

	public static boolean networkReachable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Posts the params form-encoded, off the main thread, to the framework server URL held under
	 * the developer-info key; the listener hears the answer on the main thread.
	 */
	static void postToServer(String urlKey, final Hashtable<String, String> params, final SdkHttpListener listener) {
		final String url = sParamsInfo.get(urlKey);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = AndroidHttpAccess.httpPost(url, null, params);
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (body == null) {
							listener.onError();
						} else {
							listener.onResponse(body);
						}
					}
				});
			}
		}).start();
	}
}
