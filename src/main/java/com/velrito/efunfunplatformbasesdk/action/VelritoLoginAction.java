package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in on the game server, with an account (reply type 2) or as this device's guest (type 3):
 * "code" 1000 with the "user" (a VelritoUser), any other code with the server's reason "msg".
 */
public class VelritoLoginAction extends VelritoBaseAction {

	/**
	 * Shared by both kinds of login. It keeps no state of its own.
	 */
	private static final Reader USER = new Reader() {
		@Override
		public void read(JSONObject json, Map<String, Object> data) throws Exception {
			// Success needs all four user fields. A missing one throws, and the Form becomes
			// "404".
			if ("1000".equals(data.get("code"))) {
				VelritoUser user = new VelritoUser();
				user.setLoginId(json.getString("loginId"));
				user.setState(json.getString("state"));
				user.setUserType(json.getString("userType"));
				user.setSessionid(json.getString("sessionid"));
				data.put("user", user);
			} else {
				// For any other code the Form has "msg", which is "" when the server gave none.
				data.put("msg", json.optString("msg"));
			}
		}
	};

	public VelritoLoginAction(Context context) {
		super(context);
	}

	public void login(String name, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("password", password);
		request(2, "login", params, USER);
	}

	public void tryPlay(String machineCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("machineCode", machineCode);
		request(3, "guest", params, USER);
	}
}
