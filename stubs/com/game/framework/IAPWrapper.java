// Stand-in for the host plug-in framework's IAPWrapper: hands pay results to the game, builds the
// order info and asks the framework server for the order id.
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

public class IAPWrapper {
	/** How the game hears the pay plug-in's results. */
	public interface ResultListener {
		void onResult(int code, String msg);
	}

	private static final String[] REQUIRED = { "Product_Id", "Product_Name", "Product_Price",
			"Product_Count", "Role_Id", "Role_Name", "Server_Id" };

	private static ResultListener sListener;

	public static void setResultListener(ResultListener listener) {
		sListener = listener;
	}

	public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
		if (sListener != null) {
			sListener.onResult(code, msg);
		}
	}

	/** The product params with the user id under "uid"; null when a required param is missing or empty. */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> payParams, String userId) {
		for (String key : REQUIRED) {
			String value = payParams.get(key);
			if (value == null || value.length() == 0) {
				return null;
			}
		}
		Hashtable<String, String> info = new Hashtable<String, String>(payParams);
		info.put("uid", userId);
		return info;
	}

	/** Posts the order info to the developer-info URL "orderServer". */
	public static void getPayOrderId(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
		PluginHelper.postToServer("orderServer", params, listener);
	}
}
