// Stand-in for the install-tracking service's client: logs the login and purchase events.
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.util.Log;

public class VelritoAdUtilNew {
	private static final VelritoAdUtilNew sInstance = new VelritoAdUtilNew();

	public static VelritoAdUtilNew getInstance() {
		return sInstance;
	}

	public void doVelritoBasePlatformLogin(Context context, String value) {
		Log.i("VelritoAdUtilNew", "login event: " + value);
	}

	public void doVelritoGooglePayActivityPurchase(Context context, String epoint) {
		Log.i("VelritoAdUtilNew", "purchase event: " + epoint);
	}
}
