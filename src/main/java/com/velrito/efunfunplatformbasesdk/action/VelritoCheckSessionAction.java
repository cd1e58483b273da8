package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

public class VelritoCheckSessionAction extends VelritoBaseAction {

	public VelritoCheckSessionAction(Context context) {
		super(context);
	}

	public void checkSession(VelritoUser user) {
	}
}
