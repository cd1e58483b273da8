package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.trade.util.AndroidHttpAccess;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Common part of the actions: sends one request to the game server (string eff_url plus a path)
 * off the main thread and hands the answer to the observers as a Form on the main thread. No
 * answer gives a Form whose "code" is "404".
 */
public abstract class VelritoBaseAction extends Observable {

	protected Context context;

	/**
	 * Built once on the main looper, so answers reach observers on the main thread whichever
	 * thread made the request.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public VelritoBaseAction(Context context) {
		this.context = context;
	}

	/** Reads the server's JSON answer into the Form's data map. */
	protected interface Reader {
		void read(JSONObject json, Map<String, Object> data) throws Exception;
	}

	protected void request(final int type, String path, final Map<String, String> params, final Reader reader) {
		final String url = VelritoBasePlatform.getResString(context, "eff_url") + path;
		new Thread() {
			@Override
			public void run() {
				final Map<String, Object> data = new HashMap<String, Object>();
				try {
					JSONObject json = new JSONObject(AndroidHttpAccess.httpPost(url, null, params));
					// "code" is always put as a String, "" when absent, so readers compare it with
					// strings such as "1000".
					data.put("code", json.optString("code"));
					if (reader != null) {
						reader.read(json, data);
					}
				} catch (Exception e) {
					// Cleared so that fields a reader already put never travel with the "404".
					data.clear();
					data.put("code", "404");
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// setChanged is needed each time, or notifyObservers sends nothing.
						setChanged();
						notifyObservers(new Form(type, data));
					}
				});
			}
		}.start();
	}
}
