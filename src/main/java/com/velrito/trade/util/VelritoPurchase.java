package com.velrito.trade.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it: its purchase data (JSON) and signature.
 */
public class VelritoPurchase {

	private final String originalJson;
	private final String signature;
	private final JSONObject data;

	public VelritoPurchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		// Parsed once, here. Text that is not JSON throws, and no purchase is made; originalJson
		// is kept exactly as given.
		data = new JSONObject(originalJson);
	}

	/** 0 purchased, 1 cancelled, 2 refunded. */
	public int getPurchaseState() {
		// An absent key gives 0, the same as purchased.
		return data.optInt("purchaseState");
	}

	public String getSku() {
		// Absent keys give an empty string, not null.
		return data.optString("productId");
	}

	public String getOrderId() {
		return data.optString("orderId");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getDeveloperPayload() {
		return data.optString("developerPayload");
	}

	/** Names the purchase when it is consumed. */
	public String getToken() {
		return data.optString("purchaseToken");
	}
}
