package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the game server to mail an account's password to its e-mail address: reply type 8 with
 * "code" (9905 sent, 1001 no such account, 1005 bad e-mail, 1021 no e-mail on file, 1022 not the
 * account's e-mail).
 */
public class VelritoForgetPassAction extends VelritoBaseAction {

	public VelritoForgetPassAction(Context context) {
		super(context);
	}

	public void forgetPass(String name, String email) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("email", email);
		// With no reader, the Form holds only "code", or "404" when there was no answer.
		request(8, "forgetpass", params, null);
	}
}
