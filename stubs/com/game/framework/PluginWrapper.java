// Stand-in for the host plug-in framework's PluginWrapper: keeps the game's activity and the
// plug-in's activity callback, and runs work on the main thread.
package com.game.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	private static Activity sActivity;
	private static AActivityCallback sCallback;

	/** The game calls this with its activity before it constructs the plug-ins. */
	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setActivityCallback(AActivityCallback callback) {
		sCallback = callback;
	}

	/** The game's activity hands its lifecycle calls to this callback (null until a plug-in sets one). */
	public static AActivityCallback getActivityCallback() {
		return sCallback;
	}
}
