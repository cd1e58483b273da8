package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

import java.util.HashMap;
import java.util.Map;

/** Asks the game server whether a stored login's session still holds: reply type 14, "code" 1000 if so. */
public class VelritoCheckSessionAction extends VelritoBaseAction {

	public VelritoCheckSessionAction(Context context) {
		super(context);
	}

	public void checkSession(VelritoUser user) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", user.getLoginId());
		params.put("sessionid", user.getSessionid());
		// With no reader, the Form carries only "code", or "404" when there was no answer.
		request(14, "session", params, null);
	}
}
