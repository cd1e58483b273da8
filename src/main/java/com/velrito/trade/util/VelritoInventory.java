package com.velrito.trade.util;

import java.util.ArrayList;
import java.util.List;

public class VelritoInventory {

	public List<VelritoPurchase> getAllPurchases() {
		return new ArrayList<VelritoPurchase>();
	}

	public VelritoPurchase getPurchase(String sku) {
		return null;
	}
}
