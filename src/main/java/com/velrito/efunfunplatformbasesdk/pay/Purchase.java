package com.velrito.efunfunplatformbasesdk.pay;

import com.velrito.trade.util.VelritoPurchase;

import org.json.JSONException;

/** VelritoPurchase under the name that the second pay page uses. */
public class Purchase extends VelritoPurchase {

	/**
	 * Passes both values to VelritoPurchase; JSONException comes from there.
	 */
	public Purchase(String originalJson, String signature) throws JSONException {
		super(originalJson, signature);
	}
}
