package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Asks the game server whether this app version may run: reply type 1 with "code" 200, 400 or 300. */
public class VelritoCheckVersionAction extends VelritoBaseAction {

	public VelritoCheckVersionAction(Context context) {
		super(context);
	}

	public void checkVersion(String gameCode, String version) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameCode", gameCode);
		params.put("version", version);
		// With no reader, observers get only "code", or "404" when there was no answer.
		request(1, "version", params, null);
	}
}
