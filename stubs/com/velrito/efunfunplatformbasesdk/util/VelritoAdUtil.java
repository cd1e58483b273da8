// Stand-in for the ad service's client: logs the ad request event.
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.util.Log;

public class VelritoAdUtil {
	private static final VelritoAdUtil sInstance = new VelritoAdUtil();

	public static VelritoAdUtil getInstance() {
		return sInstance;
	}

	public void sendAdRequest(Context context) {
		Log.i("VelritoAdUtil", "ad request");
	}
}
