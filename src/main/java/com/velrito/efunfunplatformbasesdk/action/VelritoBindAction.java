package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a guest to an account on the game server: reply type 16 with "code" (1000 bound),
 * "msg" and the user's new "state" and "userType".
 */
public class VelritoBindAction extends VelritoBaseAction {

	public VelritoBindAction(Context context) {
		super(context);
	}

	/** The server, role, rid and bind type tell where the bind was made; each may be null (sent empty). */
	public void bind(VelritoUser user, String account, String password, String email,
			VelritoServerInfo server, String role, String rid, String bindType) {
		Map<String, String> params = new HashMap<String, String>();
		// The user must be logged in, since its loginId and sessionid name the guest being bound.
		params.put("loginId", user.getLoginId());
		params.put("sessionid", user.getSessionid());
		params.put("name", account);
		params.put("password", password);
		params.put("email", email);
		// A null server gives a null serverid, as the other optional fields do.
		params.put("serverid", server == null ? null : server.getServerid());
		params.put("role", role);
		params.put("rid", rid);
		params.put("bindtype", bindType);
		request(16, "bind", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				data.put("msg", json.optString("msg"));
				data.put("state", json.optString("state"));
				data.put("userType", json.optString("userType"));
			}
		});
	}
}
