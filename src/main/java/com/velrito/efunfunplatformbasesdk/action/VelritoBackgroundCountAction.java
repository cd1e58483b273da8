package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

public class VelritoBackgroundCountAction extends VelritoBaseAction {

	public VelritoBackgroundCountAction(Context context) {
		super(context);
	}

	public void startCount(VelritoUser user, String machineCode) {
	}
}
