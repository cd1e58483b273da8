package com.velrito.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ObvaNiaUtil {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(ObvaNiaResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(ObvaNiaResult result, VelritoInventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(VelritoPurchase purchase, ObvaNiaResult result, String code);
	}

	public ObvaNiaUtil(Context context) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
	}

	public VelritoInventory queryInventory(boolean querySkuDetails, List<String> moreSkus, List<String> moreSubs) throws ObvaNiaException {
		return null;
	}

	public List<String> getAllSkuDetail(List<String> skus) throws RemoteException, JSONException {
		return new ArrayList<String>();
	}

	public void consumeAsync(VelritoPurchase purchase, OnConsumeFinishedListener listener, String code) {
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
	}
}
