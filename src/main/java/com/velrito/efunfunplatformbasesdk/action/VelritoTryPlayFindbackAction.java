package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the game server which account a guest of this device was bound to: reply type 23 with
 * "code", "msg" and, for code 10000, "uname" (the account's name).
 */
public class VelritoTryPlayFindbackAction extends VelritoBaseAction {

	public VelritoTryPlayFindbackAction(Context context) {
		super(context);
	}

	public void findback(String guestId, String machineCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", guestId);
		params.put("machineCode", machineCode);
		request(23, "tryplayfindback", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) {
				data.put("msg", json.optString("msg"));
				data.put("uname", json.optString("uname"));
			}
		});
	}
}
