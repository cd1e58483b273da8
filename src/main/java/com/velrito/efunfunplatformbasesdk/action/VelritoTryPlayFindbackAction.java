package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

public class VelritoTryPlayFindbackAction extends VelritoBaseAction {

	public VelritoTryPlayFindbackAction(Context context) {
		super(context);
	}
}
