package com.obvania.efunfunpaysdk;

import android.content.Context;

import com.velrito.efunfunplatformbasesdk.action.VelritoBaseAction;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The pay page's request to the pay server. */
public class VelritoGooglePayAction extends VelritoBaseAction {

	public VelritoGooglePayAction(Context context) {
		super(context);
	}

	/**
	 * The items on sale for the user on the server: reply type 40 with "code" 1000 and, per item in
	 * the same order, "item_id", "item_key" (sku), "item_title", "amount_hkd" and "amount_usd"
	 * (String[]), and "key_title" (sku -> title).
	 */
	public void getItem(String uid, String sv) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("sv", sv);
		params.put("gameCode", VelritoConstant.GAME_CODE);
		// Type 40 lets observers of this action tell this answer apart.
		request(40, "pay/item", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				JSONArray items = json.optJSONArray("items");
				// With no item list the Form holds only "code", so observers must not count on the
				// arrays.
				if (items == null) {
					return;
				}
				int n = items.length();
				// The five arrays are parallel: index i in each one belongs to the i-th item.
				String[] ids = new String[n], keys = new String[n], titles = new String[n], hkd = new String[n], usd = new String[n];
				HashMap<String, String> keyTitle = new HashMap<String, String>();
				for (int i = 0; i < n; i++) {
					JSONObject item = items.getJSONObject(i);
					// A missing field throws, and the base then sends a "404" Form with nothing
					// else in it.
					ids[i] = item.getString("id");
					keys[i] = item.getString("key");
					titles[i] = item.getString("title");
					hkd[i] = item.getString("hkd");
					usd[i] = item.getString("usd");
					// A repeated sku keeps the last title.
					keyTitle.put(keys[i], titles[i]);
				}
				data.put("item_id", ids);
				data.put("item_key", keys);
				data.put("item_title", titles);
				data.put("amount_hkd", hkd);
				data.put("amount_usd", usd);
				data.put("key_title", keyTitle);
			}
		});
	}
}
