package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;
import android.app.Activity;

import com.velrito.efunfunplatformbasesdk.pay.IabHelper;
import com.velrito.efunfunplatformbasesdk.pay.Purchase;

import java.util.ArrayList;

public class VelritoGooglePlayAction extends VelritoBaseAction {

	public VelritoGooglePlayAction(Context context) {
		super(context);
	}

	public void setmHelper(IabHelper helper) {
	}

	public void getItem(String uid, String sv, String roleId) {
	}

	public void getOrders(String uid, String gameCode, String sv, String itemSid, String roleId) {
	}

	public void getGPItemList(ArrayList<String> skus, IabHelper helper) {
	}

	public void buy(Activity activity, String itemId) {
	}

	public void sendCoinRequest(Purchase purchase, String gameCode, String hk, String uid, String sv, String orderId) {
	}
}
