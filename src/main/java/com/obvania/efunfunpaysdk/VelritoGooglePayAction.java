package com.obvania.efunfunpaysdk;

import android.content.Context;

import com.velrito.efunfunplatformbasesdk.action.VelritoBaseAction;

public class VelritoGooglePayAction extends VelritoBaseAction {

	public VelritoGooglePayAction(Context context) {
		super(context);
	}

	public void getItem(String uid, String sv) {
	}
}
