package com.velrito.efunfunplatformbasesdk.action;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.dto.VelritoPlayItem;
import com.velrito.efunfunplatformbasesdk.pay.IabHelper;
import com.velrito.efunfunplatformbasesdk.pay.Purchase;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;
import com.velrito.trade.util.MD5;
import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil;
import com.velrito.trade.util.VelritoBase64;
import com.velrito.trade.util.VelritoPurchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The second pay page's requests: the items on sale (27), their store details (28), an order on
 * the pay server (29), the purchase through the billing helper (32) and the coin request that
 * credits it (31). The page reads "code" as an Integer, so these Forms carry it so ("404", the
 * String, when there was no answer or no purchase). The order and coin requests are signed as the
 * pay page (com.obvania.efunfunpaysdk.VelritoGooglePayActivity) signs them, with the keys eff_key_0
 * and eff_key_1.
 */
public class VelritoGooglePlayAction extends VelritoBaseAction {

	/**
	 * The request code the store's buy screen is started with.
	 */
	private static final int BUY_REQUEST = 10001;

	/**
	 * Must be set through setmHelper before buy or sendCoinRequest.
	 */
	private IabHelper mHelper;
	/** The pay server's items of the last list, by sku ("id", "hkd", "usd"). */
	private final Map<String, JSONObject> serverItems = new HashMap<String, JSONObject>();
	/** The last order's id: the purchase's payload names it. */
	private String orderId;

	public VelritoGooglePlayAction(Context context) {
		super(context);
	}

	public void setmHelper(IabHelper helper) {
		mHelper = helper;
	}

	/** The items on sale for the user: 27, code 1000 and "items" (their skus). */
	public void getItem(String uid, String sv, String roleId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("sv", sv);
		params.put("gameCode", VelritoConstant.GAME_CODE);
		request(27, "pay/item", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				// getInt replaces the base's String "code". A non-numeric code throws, and the
				// Form becomes "404".
				data.put("code", json.getInt("code"));
				ArrayList<String> skus = new ArrayList<String>();
				JSONArray items = json.optJSONArray("items");
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					skus.add(item.getString("key"));
					// Kept for getGPItemList, which looks up the store's productId among these
					// keys. A later list overwrites by sku but never removes entries.
					serverItems.put(item.getString("key"), item);
				}
				data.put("items", skus);
			}
		});
	}

	/** The store's details of the skus: 28, "items" (VelritoPlayItem: the sku as id, the server's item id as sid). */
	public void getGPItemList(final ArrayList<String> skus, final IabHelper helper) {
		// The sku query runs in the background, and onPostExecute answers on the main thread, as
		// the base's requests do.
		new AsyncTask<Void, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				Map<String, Object> data = new HashMap<String, Object>();
				ArrayList<VelritoPlayItem> items = new ArrayList<VelritoPlayItem>();
				try {
					// Each detail is the store's JSON, and its productId is looked up among the
					// skus of the last getItem list.
					for (String detail : helper.getAllSkuDetail(skus)) {
						JSONObject d = new JSONObject(detail);
						JSONObject s = serverItems.get(d.getString("productId"));
						VelritoPlayItem item = new VelritoPlayItem();
						item.setId(d.getString("productId"));
						item.setTitle(d.getString("title"));
						item.setSid(s.getString("id"));
						item.setHk(s.getString("hkd"));
						item.setUsd(s.getString("usd"));
						items.add(item);
					}
					// "items" is put only after every detail is read, so any failure leaves no
					// partial list.
					data.put("items", items);
				} catch (RemoteException e) {
					data.put("code", "404");
				} catch (JSONException e) {
					data.put("code", "404");
				}
				return data;
			}

			@Override
			protected void onPostExecute(Map<String, Object> data) {
				answer(28, data);
			}
		}.execute();
	}

	/** An order for the item: 29, code 2000 and "oid". */
	public void getOrders(String uid, String gameCode, String sv, String itemSid, String roleId) {
		String key = VelritoBasePlatform.getResString(context, "eff_key_0");
		// The same tm goes into the token, the md5 and the authorization, so all three agree.
		long tm = System.currentTimeMillis();
		// The token hashes uid, gameCode, tm and key. The md5 hashes uid, sv, ";", key, the token
		// and tm, in that order.
		String token = token(uid + gameCode + tm + key);
		String md5 = MD5.getMD5(uid + sv + ";" + key + token + tm);
		// Field order is part of the signature: uid "u1", gameCode "g", sv "s", tm 5 and md5 "m"
		// give "u1:g:s:5:m:velrito", then Base64.
		Map<String, String> params = signed(token, uid, gameCode, sv, tm, md5);
		params.put("param1", itemSid);
		params.put("rid", roleId);
		request(29, "pay/order", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				data.put("code", json.getInt("code"));
				// Kept for buy(), whose payload names this order. A later order replaces it.
				orderId = json.optString("oid");
				data.put("oid", orderId);
			}
		});
	}

	/** The store's buy screen for the sku, its payload the order: 32, "purchase" when paid. */
	public void buy(Activity activity, String itemId) {
		// getOrders must have answered first, since the payload is the order id in Base64.
		String payload = VelritoBase64.encode(orderId.getBytes());
		mHelper.launchPurchaseFlow(activity, itemId, BUY_REQUEST, new ObvaNiaUtil.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase bought) {
				Map<String, Object> data = new HashMap<String, Object>();
				// "404" is the starting code, so a failed purchase, or one whose JSON does not
				// parse, answers with that String and no "purchase".
				data.put("code", "404");
				if (result.isSuccess()) {
					try {
						data.put("purchase", new Purchase(bought.getOriginalJson(), bought.getSignature()));
						// On success the code is the result's response code.
						data.put("code", result.getResponse());
					} catch (JSONException e) {
						// stays "404": no purchase
					}
				}
				answer(32, data);
			}
		}, payload);
	}

	/**
	 * Credits the paid purchase to the order: 31, code 3000 and "point". A credited purchase is
	 * consumed, so the item can be bought again.
	 */
	public void sendCoinRequest(final Purchase purchase, String gameCode, String hk, String uid, String sv,
			String orderId) {
		String key = VelritoBasePlatform.getResString(context, "eff_key_1");
		long tm = System.currentTimeMillis();
		String sku = purchase.getSku(), gpOrder = purchase.getOrderId();
		// A purchase state of 0 is sent as 1, and any other state as 0.
		int state = purchase.getPurchaseState() == 0 ? 1 : 0;
		// The order of the fields here, in the md5 and in the authorization must stay as it is,
		// with sku twice in each.
		String token = token(uid + sku + tm + sku + state + hk + sv + orderId + gpOrder + key);
		// The purchase JSON and its signature travel in Base64, and the same encoded strings go
		// into the md5 and the authorization.
		String data = VelritoBase64.encode(purchase.getOriginalJson().getBytes());
		String sign = VelritoBase64.encode(purchase.getSignature().getBytes());
		String md5 = MD5.getMD5(sku + gpOrder + orderId + ";" + sv + hk + state + key + token + tm + data + sign);
		request(31, "pay/coin", signed(token, uid, gpOrder, orderId, gameCode, sv, sku, sku, state, hk, tm, md5, data,
				sign), new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				// "code" is read as an Integer, and a missing "epoint" gives a point of 0.
				data.put("code", json.getInt("code"));
				data.put("point", json.optInt("epoint"));
				// Only a credited purchase is consumed, and any other code leaves it unconsumed.
				if (json.getInt("code") == 3000) {
					// The Form is not held back for the consume to finish.
					mHelper.consumeAsync(purchase, new ObvaNiaUtil.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(VelritoPurchase p, ObvaNiaResult r, String code) {
						}
					}, "3000");
				}
			}
		});
	}

	private void answer(int type, Map<String, Object> data) {
		// setChanged comes first, or notifyObservers sends nothing.
		setChanged();
		notifyObservers(new Form(type, data));
	}

	/** The pay server's params: "authorization" the fields and "velrito" joined by ":" in Base64, and "token". */
	private static Map<String, String> signed(String token, Object... fields) {
		StringBuilder content = new StringBuilder();
		for (Object field : fields) {
			// Each field, null included, is written in its string form followed by ':'. Fields "a"
			// and 1 give "a:1:velrito" before Base64.
			content.append(field).append(':');
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("authorization", VelritoBase64.encode(content.append("velrito").toString().getBytes()));
		params.put("token", token);
		return params;
	}

	/** Characters 7 to 23 of the MD5. */
	private static String token(String text) {
		// Keeps 16 characters, indices 7 to 22, so the hash must have at least 23. The result is
		// lower-cased whatever case MD5.getMD5 returns.
		return MD5.getMD5(text).substring(7, 23).toLowerCase();
	}
}
