package com.velrito.trade.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases that the buyer owns and has not consumed, by sku.
 */
public class VelritoInventory {

	/**
	 * Keeps the order in which purchases were added, so getAllPurchases lists them in the
	 * service's order.
	 */
	private final Map<String, VelritoPurchase> purchases = new LinkedHashMap<String, VelritoPurchase>();

	public List<VelritoPurchase> getAllPurchases() {
		// A copy: changing the list leaves the inventory as it is.
		return new ArrayList<VelritoPurchase>(purchases.values());
	}

	public VelritoPurchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(VelritoPurchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
