package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

public class VelritoForgetPassAction extends VelritoBaseAction {

	public VelritoForgetPassAction(Context context) {
		super(context);
	}
}
