package com.velrito.efunfunplatformbasesdk.util;

import android.util.Log;

/**
 * Logging through android.util.Log. Info and debug lines are written only while in development
 * (the platform's init turns that off); errors are always written.
 */
public class VelritoLog {

	/**
	 * Starts true, so lines logged before the platform's init are written.
	 */
	private static boolean inDevelope = true;

	public static void setInDevelope(boolean inDevelope) {
		VelritoLog.inDevelope = inDevelope;
	}

	public static void i(String tag, String msg) {
		if (inDevelope) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (inDevelope) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
