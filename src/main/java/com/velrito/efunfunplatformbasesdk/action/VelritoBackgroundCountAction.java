package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a login on this device on the game server: reply type 9, "code" 1000 with the "key" and
 * the login value "ck" that the framework's token request carries.
 */
public class VelritoBackgroundCountAction extends VelritoBaseAction {

	public VelritoBackgroundCountAction(Context context) {
		super(context);
	}

	public void startCount(VelritoUser user, String machineCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", user.getLoginId());
		params.put("sessionid", user.getSessionid());
		params.put("machineCode", machineCode);
		request(9, "count", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				// Only a 1000 answer carries key and ck, and other codes give just the code. A
				// 1000 answer missing either field throws and becomes "404".
				if ("1000".equals(data.get("code"))) {
					data.put("key", json.getString("key"));
					data.put("ck", json.getString("ck"));
				}
			}
		});
	}
}
