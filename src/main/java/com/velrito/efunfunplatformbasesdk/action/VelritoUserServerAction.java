package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

public class VelritoUserServerAction extends VelritoBaseAction {

	public VelritoUserServerAction(Context context) {
		super(context);
	}

	public void getServer(String loginId, String serverId) {
	}

	public void getServerByNewUser(String loginId) {
	}
}
