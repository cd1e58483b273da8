// Stand-in for Google Play's in-app billing service (the store behind IInAppBillingService): a
// product catalogue that the example or a test sets, the buyer's purchases (owned until consumed)
// and the buy screen, whose result it computes from its state: the buyer leaves it (cancelled)
// unless `pays` is set.
package com.velrito.standin;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.velrito.trade.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreStandIn extends IInAppBillingService.Stub {
	private final Context context;
	/** The catalogue: sku -> title and price. */
	private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
	/** The buyer's purchases (their purchase data) by sku, owned until consumed. */
	public final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	/** Whether the buyer pays in the buy screen. */
	public volatile boolean pays;
	/** Whether the store answers the query of the buyer's purchases (a test may take it away). */
	public volatile boolean reachable = true;
	private String buyPackage, buySku, buyPayload;
	private int lastOrder;

	public PlayStoreStandIn(Context context) {
		this.context = context;
	}

	public synchronized void addProduct(String sku, String title, String price) {
		products.put(sku, new String[] { title, price });
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only "inapp" counts as supported in this stub; the real Play billing service also
		// supports "subs" at API version 3.
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList(ITEM_ID_LIST)) {
			String[] product = products.get(sku);
			if (product != null) {
				details.add(json("productId", sku, "type", type, "title", product[0], "price", product[1]).toString());
			}
		}
		Bundle answer = answer(RESULT_OK);
		answer.putStringArrayList(DETAILS_LIST, details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		if (!products.containsKey(sku)) {
			return answer(RESULT_ITEM_UNAVAILABLE);
		}
		if (owned.containsKey(sku)) {
			return answer(RESULT_ITEM_ALREADY_OWNED);
		}
		buyPackage = packageName;
		buySku = sku;
		buyPayload = developerPayload;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra("sku", sku);
		Bundle answer = answer(RESULT_OK);
		answer.putParcelable(BUY_INTENT, PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/**
	 * The buy screen's result for the last buy intent: when the buyer pays, the purchase (owned from
	 * now on) and its signature; else cancelled.
	 */
	public synchronized Instrumentation.ActivityResult buyResult() {
		Intent data = new Intent();
		if (!pays) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
					data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED));
		}
		lastOrder++;
		JSONObject purchase = json("orderId", "GPA.3300-" + lastOrder, "packageName", buyPackage, "productId", buySku,
				"purchaseTime", System.currentTimeMillis(), "purchaseState", 0, "developerPayload", buyPayload,
				"purchaseToken", "token-" + lastOrder);
		owned.put(buySku, purchase);
		data.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, purchase.toString())
				.putExtra(INAPP_DATA_SIGNATURE, sign(purchase.toString()));
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type) {
		if (!reachable) {
			return answer(RESULT_BILLING_UNAVAILABLE);
		}
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (JSONObject purchase : owned.values()) {
			data.add(purchase.toString());
			signatures.add(sign(purchase.toString()));
		}
		Bundle answer = answer(RESULT_OK);
		answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
		answer.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.values().removeIf(p -> p.optString("purchaseToken").equals(purchaseToken))
				? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, responseCode);
		return answer;
	}

	/** The store's signature of purchase data: a digest with the store's own key. */
	private static String sign(String data) {
		// Real Play signs purchase data with its RSA key (Base64 of a SHA1withRSA signature); this
		// stub gives an MD5 hex digest instead.
		return MD5.getMD5("play-store-key:" + data);
	}

	private static JSONObject json(Object... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
