package com.velrito.trade.util;

public class VelritoPurchase {

	public int getPurchaseState() {
		return 0;
	}

	public String getSku() {
		return null;
	}

	public String getOrderId() {
		return null;
	}

	public String getOriginalJson() {
		return null;
	}

	public String getSignature() {
		return null;
	}

	public String getDeveloperPayload() {
		return null;
	}
}
