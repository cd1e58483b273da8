/*
 * Runs an in-app purchase screen that loads a priced item list, buys items through the store
 * billing helper and reports each purchase to a game server before consuming it. onCreate asks
 * googlePayAction for the item list; requestSuccess stores the item arrays and starts billing
 * setup, whose callback builds the grid and posts a message that queries the store for purchases
 * still owned. Each owned purchase is sent to the supplement endpoint and tallied by shared
 * counters until all have answered. Tapping an item either resends an owned purchase, or fetches a
 * server order id, launches the purchase flow with that id as payload and, after verification,
 * reports it with CoinRequestTask. Shared fields (currentPostion, eff_orderId, currentItemId, the
 * counters) carry state between these steps, and the main-thread handler turns their outcomes into
 * dialogs and toasts.
 */
package com.obvania.efunfunpaysdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoAdUtilNew;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.trade.util.AndroidHttpAccess;
import com.velrito.trade.util.Base64DecoderException;
import com.velrito.trade.util.VelritoBase64;
import com.velrito.trade.util.VelritoInventory;
import com.velrito.trade.util.ObvaNiaException;
import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil;
import com.velrito.trade.util.VelritoPurchase;
import com.velrito.trade.util.MD5;
import com.velrito.view.ResLoader;
import com.velrito.view.annotation.ActionInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * requestSuccess, requestFail, showToast and the two-argument getVelritoResId override members of
 * VelritoBaseView, so the base class decides when they run.
 */
public class VelritoGooglePayActivity extends VelritoBaseView {
	private static final String TAG = "ObvaNiaActivity";

	private GridView listView;
	private WindowManager wm;
	private LinearLayout payBodyLayout;
	private RelativeLayout payListLayout;
	private ObvaNiaAdapter_new adapter;

	private TextView roleText;
	private TextView serverText;
	private TextView promptText;

	private ImageView eff_logo;
	private ImageView eff_title;
	private Button eff_back;
	private LinearLayout eff_layout_root;

	private ObvaNiaUtil mHelper;

	/**
	 * Used only as the form field names for the signed request body in setBodyParams.
	 */
	private String mAuthorization = "authorization";
	private String mToken = "token";
	/**
	 * Set from the server's "oid" in OrdersRequestTask and cleared on every item tap;
	 * verifyDeveloperPayload compares the purchase payload against it, and CoinRequestTask signs
	 * it into the report.
	 */
	private String eff_orderId; // eff_订单号

	/**
	 * The item arrays are parallel and indexed by grid position: item_key holds store SKUs,
	 * amount_hkd supplies the price sent to the server, and item_id is sent as param1.
	 */
	private String[] item_key = null;
	private String[] amount_hkd = null;
	private String[] product_item = null;
	private String[] item_title = null;
	private String[] amount_usd = null;
	private String[] item_id = null;
	private HashMap<String, String> key_title = null;
	
	/**
	 * -1 means no purchase is in progress; the loading dialog's dismiss listener resets it, and
	 * OrdersRequestTask launches the purchase only while it is not -1.
	 */
	private int currentPostion = -1;
	/**
	 * Assigned only on an item tap and not cleared in this class, so every later setBodyParams
	 * call, supplement requests included, carries the last tapped item's id.
	 */
	private String currentItemId;

	private String sv = "";
	private String uid = "";
	private String gameCode = "";
	private String roleName;
	private String serverName;
	private String roleId;

	/**
	 * Server reply codes: order created, trade accepted, and a second code the supplement path
	 * also treats as accepted.
	 */
	private String order_success_code = "2000";
	private String trade_success_code = "3000";
	private String supple_success_code = "3001";

	private ProgressDialog mLoading;
	/**
	 * Message codes for handler; each one shows a dialog, a toast or nothing beyond dismissing the
	 * loading dialog.
	 */
	private final static int FAIL = -10;
	private final static int DISS_FINISH = 200;
	private final static int DISS_NO_SKU = 201;
	private final static int DISS = 202;
	private final static int DISS_EXCPTION = 203;
	private final static int DISS_NO_INVENTORY = 204;
	private final static int DISS_TRY_EXCPTION = 205;
	private final static int DISS_GOOGLE_NO_SKU = 206;
	private final static int IAB_SETUP_FINSHED = 300;

	/**
	 * Passed to launchPurchaseFlow; onActivityResult hands results to mHelper, which decides
	 * whether they belong to the purchase flow.
	 */
	private final int request_code = 10000;

	private CoinRequestTask coinRequestTask;
	private OrdersRequestTask ordersRequestTask;

	/**
	 * Marks a supplement task started from a tap, so its result is shown at once instead of being
	 * tallied with the startup batch.
	 */
	private final int click_supple = 99;

	/**
	 * Batch tallies: the success and failure counts are summed and compared with inventorySize to
	 * find the last reply of the startup batch.
	 */
	private int supplementSuccessSize = 0;
	private int currentFailtSize = 0;
	private StringBuffer supplementFailMessage = new StringBuffer();
	private StringBuffer supplementSucceedMessage = new StringBuffer();
	private int inventorySize;

	/**
	 * Bound to the main looper so background threads and billing callbacks can post UI work; every
	 * message first dismisses the loading dialog, so DISS and unknown codes do only that.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			switch (msg.what) {
			case DISS_NO_SKU:
				// alertRedDialog finishes the activity on OK or cancel, so these item-list errors
				// end the screen.
				alertRedDialog("eff_not_sku");
				break;
			case DISS_GOOGLE_NO_SKU:
				alertRedDialog("eff_google_not_sku");
				break;
			case FAIL:
				// The sender puts the product name in obj; without it the message only hides the
				// loading dialog.
				if (msg.obj != null) {
					String productName = (String) msg.obj;
					payFailHandle(productName + getString(getVelritoResId("eff_supplement_fail")));
				}
				break;
			case DISS_FINISH:
				alertRedDialog("eff_v3_nonsupport");
				break;
			case DISS_EXCPTION:
				showToast(getString(getVelritoResId("velrito_pay_except_text")));
				break;
			case DISS_NO_INVENTORY:
				showToast(getString(getVelritoResId("eff_query_inventory_error")));
				break;
			case DISS_TRY_EXCPTION:
				showToast(getString(getVelritoResId("velrito_try_except_text")));
				break;
			case IAB_SETUP_FINSHED:
				// Posted after setup so the owned-purchase query starts only once the grid has
				// been built.
				mHelper.queryInventoryAsync(mGotInventoryListener);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 补单查询获取销售商品记录回调.
	 */
	private ObvaNiaUtil.QueryInventoryFinishedListener mGotInventoryListener = new ObvaNiaUtil.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(ObvaNiaResult result, VelritoInventory inventory) {
			dismissLoading();// 查询结束后关闭loading.
			if (result.isFailure()) {
				VelritoLog.e(TAG, "Query inventory fail.");
				handler.sendEmptyMessage(DISS_NO_INVENTORY);
			} else {
				List<VelritoPurchase> mPurchases = inventory.getAllPurchases();
				if (mPurchases != null && mPurchases.size() > 0) {
					// Loading is shown again because the batch tasks run after the query's own
					// loading was dismissed.
					onShowLoading();
					VelritoLog.e(TAG, "Query inventory was successful. purchasesList size = " + mPurchases.size());

					/* 进行补单处理 */
					inventorySize = mPurchases.size();
					for (VelritoPurchase mPurchase : mPurchases) {
						new SupplementOrdersRequestTask(mPurchase).execute("");
					}
				} else {// 没有需要补单的商品.
					handler.sendEmptyMessage(DISS);
				}
			}
		}

	};

	/**
	 * googlePayment 购买结束后回调.
	 */
	ObvaNiaUtil.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new ObvaNiaUtil.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase purchase) {
			if (result.isFailure()) {// 支付失败
				if (ObvaNiaUtil.USER_CANCELLED != result.getResponse()) {
					payFailHandle(getString(getVelritoResId("eff_purchase_fail")));
				} else {
					dismissLoading();
				}
				return;
			}
			/** verify that the developer payload of the purchase is correct. */
			if (!verifyDeveloperPayload(purchase)) {
				payFailHandle(getString(getVelritoResId("eff_verify_fail")));
				return;
			}
			// The loading dialog stays up during the report; CoinRequestTask's reply handling
			// dismisses it.
			coinRequestTask = new CoinRequestTask(purchase);
			coinRequestTask.execute(0);

		}
	};

	/** 获取订单号；启动支付流程. */
	private class OrdersRequestTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			long tm = System.currentTimeMillis();
			String token0 = uid + gameCode + tm + getString(getVelritoResId("eff_key_0"));
			String token1 = getTokenMd5(token0, 7, 23);

			String key1 = uid + sv + ";" + getString(getVelritoResId("eff_key_0")) + token1 + tm;
			String key_md5 = "";
			try {
				key_md5 = MD5.getMD5(key1);
			} catch (Exception e) {
				VelritoLog.e("Exception", "Exception = " + e.getMessage());
				e.printStackTrace();
				// If MD5 throws, key_md5 stays "" and the request is still sent with an empty key
				// segment after the toast is posted.
				handler.sendEmptyMessage(DISS_TRY_EXCPTION);
			}
			String content = uid + ":" + gameCode + ":" + sv + ":" + tm + ":" + key_md5 + ":velrito";
			String output = VelritoBase64.encode(content.getBytes());
			Map<String, String> mBodyParams = setBodyParams(output, token1);
			mBodyParams.put("rid", roleId);

			// The endpoint is three string resources joined, and the other tasks share the first
			// two with a different third part.
			return AndroidHttpAccess.httpPost(getString(getVelritoResId("eff_url")) + getString(getVelritoResId("eff_url_3")) + getString(getVelritoResId("eff_url_0")),
					null, mBodyParams);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Launching needs code 2000, an "oid", a showing loading dialog and a set position;
			// dismissing the dialog resets the position, so an abandoned tap does not open the
			// store.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.has("code") && order_success_code.equals(obj.getString("code"))) {
						if (obj.has("oid")) {
							if (mLoading.isShowing() && currentPostion != -1) {
								eff_orderId = obj.getString("oid");
								// The payload is the order id in Base64; verifyDeveloperPayload
								// decodes it and expects the same eff_orderId.
								launchPurchase(item_key[currentPostion], VelritoBase64.encode(eff_orderId.getBytes()));
							} else {
								VelritoLog.e(TAG, "mLoading dissmiss or currentPostion ");
								dismissLoading();
							}
						}
					} else {
						// A reply with another code shows the order failure toast; a reply without
						// any code changes nothing here.
						if (obj.has("code")) {
							VelritoLog.e(TAG, "code = " + obj.getString("code"));
							payFailHandle(getString(getVelritoResId("eff_order_fail")));
						}
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
					VelritoLog.e(TAG, "OrdersRequestTask JSONException....");
					payFailHandle(getString(getVelritoResId("eff_order_fail")));
				}
			} else {
				VelritoLog.e(TAG, "OrdersRequestTask result is  null.");
				payFailHandle(getString(getVelritoResId("eff_order_fail")));
			}
		}
	}

	/**
	 * Reports one verified purchase to the server's trade endpoint and, when it answers with the
	 * trade code, consumes the purchase in the store so it can be bought again.
	 */
	private class CoinRequestTask extends AsyncTask<Integer, Integer, String> {
		private VelritoPurchase purchase;

		public CoinRequestTask(VelritoPurchase purchase) {
			super();
			this.purchase = purchase;
		}

		@Override
		protected String doInBackground(Integer... params) {
			return sendCoinRequest(purchase);
		}

		private String sendCoinRequest(VelritoPurchase purchase) {
			// A null purchase skips the network and yields "", which the reply handling treats as
			// a failure.
			if (purchase == null) {
				return "";
			}

			long tm = System.currentTimeMillis();
			// A store purchase state of 0 is sent as 1, any other state as 0.
			int state = purchase.getPurchaseState() == 0 ? 1 : 0;
			// Looked up by SKU in item_key; an unknown SKU sends an empty price.
			String price = getSkuPrice(purchase.getSku());
			// The same fields appear in token0, key1 and content in different orders, so each
			// concatenation must keep its order for the server's check to match.
			String token0 = uid + purchase.getSku() + tm + purchase.getSku() + state + price + sv + eff_orderId + purchase.getOrderId()
					+ getString(getVelritoResId("eff_key_1"));
			String token1 = getTokenMd5(token0, 7, 23);

			// The raw purchase JSON and its signature are Base64-encoded so they can be joined
			// with ':' and signed with the other fields.
			String orderData = VelritoBase64.encode(purchase.getOriginalJson().getBytes());// base64编码
			String orderSgin = VelritoBase64.encode(purchase.getSignature().getBytes());// signature base64编码
			String key1 = purchase.getSku() + purchase.getOrderId() + eff_orderId + ";" + sv + price + state
					+ getString(getVelritoResId("eff_key_1")) + token1 + tm + orderData + orderSgin;
			String key_md5 = "";
			try {
				key_md5 = MD5.getMD5(key1);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DISS_TRY_EXCPTION);
			}

			// The SKU appears twice, and the field order here is the layout the server splits
			// apart.
			String content = uid + ":" + purchase.getOrderId() + ":" + eff_orderId + ":" + gameCode + ":" + sv + ":" + purchase.getSku() + ":"
					+ purchase.getSku() + ":" + state + ":" + price + ":" + tm + ":" + key_md5 + ":" + orderData + ":" + orderSgin + ":velrito";

			String output = VelritoBase64.encode(content.getBytes());
			Map<String, String> mBodyParams = setBodyParams(output, token1);

			String url_path = getString(getVelritoResId("eff_url"))
					+ getString(getVelritoResId("eff_url_3"))
					+ getString(getVelritoResId("eff_url_1"));
			return AndroidHttpAccess.httpPost(url_path, null, mBodyParams);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !"".equals(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.has("code") && trade_success_code.equals(obj.getString("code"))) {
						// Dismissed before consuming; the consume callback dismisses again, which
						// is harmless because dismissLoading checks isShowing.
						dismissLoading();

						// obj is read later inside this callback; optInt gives 0 and optString ""
						// when "epoint" is missing.
						mHelper.consumeAsync(purchase, new ObvaNiaUtil.OnConsumeFinishedListener() {

							@Override
							public void onConsumeFinished(VelritoPurchase purchase, ObvaNiaResult result, String code) {
								dismissLoading();
								if (result.isFailure()) {
									showToast(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_consume_fail")));
								} else if (!"30000".equals(code)) { // 补单成功.
									showToast(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_supplement_success")));
								} else if ("30000".equals(code)) {
									showToast(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_pay_success")));
									VelritoAdUtilNew.getInstance().doVelritoGooglePayActivityPurchase(
											getApplicationContext(), obj.optString("epoint"));
									// Hands the points on to the platform's pay listener that obvaNia set.
									VelritoBasePlatform.getInstance().getPayListener().onPaySuccess(obj.optInt("epoint"));
								}
							}
						}, "30000");
					} else if (obj.has("code")) {
						VelritoLog.e(TAG, "code = " + obj.getString("code"));
						payFailHandle(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_pay_fail")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					payFailHandle(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_pay_fail")));
				}
			} else {
				VelritoLog.e(TAG, "CoinRequestTask result is  null.");
				payFailHandle(getProductName(purchase.getSku()) + getString(getVelritoResId("eff_pay_fail")));
			}
		}
	}

	/* 补单处理 */
	private class SupplementOrdersRequestTask extends AsyncTask<String, Integer, String> {
		private VelritoPurchase purchase;
		/**
		 * 0 means the task belongs to the startup batch; click_supple means it came from a tap.
		 */
		private int is_click = 0;

		public SupplementOrdersRequestTask(VelritoPurchase purchase) {
			super();
			this.purchase = purchase;
		}

		public SupplementOrdersRequestTask(VelritoPurchase purchase, int is_click) {
			super();
			this.purchase = purchase;
			this.is_click = is_click;
		}

		@Override
		protected String doInBackground(String... params) {
			return sendSupplementRequest(purchase);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !"".equals(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.has("code")) {
						// The server's own code is handed to consumeAsync, so the callback
						// branches on what the server answered.
						if (trade_success_code.equals(obj.getString("code"))
								|| supple_success_code.equals(obj.getString("code"))) {
							mHelper.consumeAsync(purchase, new ObvaNiaUtil.OnConsumeFinishedListener() {
								@Override
								public void onConsumeFinished(VelritoPurchase purchase, ObvaNiaResult result, String code) {
									dismissLoading();
									if (result.isFailure()) { // 补单失败.
										supplementFailPrompt(purchase.getSku());
										VelritoLog.e(TAG, "result.isFailure()");
									} else if (!"30000".equals(code)) { // 补单成功.
										supplementSucPrompt(purchase.getSku());
										VelritoLog.e(TAG, "code = " + code);
									} else if ("30000".equals(code)) { // 实时订单购买成功.
										supplementSucPrompt(purchase.getSku());
										VelritoLog.e(TAG, "code = 3000");
									}
								}
							}, obj.getString("code"));
						} else {
							VelritoLog.e(TAG, "code === " + obj.getString("code"));
							// 补单失败
							supplementFailPrompt(purchase.getSku());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					VelritoLog.e(TAG, "code = supplement JSONException == ");
					// 补单失败
					supplementFailPrompt(purchase.getSku());
				}
			} else {
				VelritoLog.e(TAG, "code = supplement == null");
				// 补单失败
				supplementFailPrompt(purchase.getSku());
			}
		}

		/** 补单失败处理项目. */
		private void supplementFailPrompt(String sku) {
			// 点击购买中的item,进行补单处理.
			if(is_click != click_supple){
				autoincrementsFail();
				setFailMessage(getProductName(sku));
				showSupplementPrompt();
			}else{
				// A tapped item reports alone, with a toast that also hides the loading dialog.
				payFailHandle(getProductName(sku) + getString(getVelritoResId("eff_supplement_fail")));
			}
		}

		/** 补单成功处理项目. */
		private void supplementSucPrompt(String sku) {
			// Same ordering as the failure path: count first, then add the name, then check
			// whether the batch is complete.
			if(is_click != click_supple){
				autoincrementsSuccess();
				setSupplementSuccessMessage(getProductName(sku));
				showSupplementPrompt();
			}else{
				showToast(getProductName(sku) + getString(getVelritoResId("eff_supplement_success")));
				dismissLoading();
			}
		}

		/**
		 * Unlike CoinRequestTask there is no server order id here, because these purchases were
		 * made earlier; eff_key_2 is used for both the token and the key hash.
		 */
		private String sendSupplementRequest(VelritoPurchase purchase) {
			int state = purchase.getPurchaseState() == 0 ? 1 : 0;
			long tm = System.currentTimeMillis();
			String price = getSkuPrice(purchase.getSku());
			String token0 = uid + sv + purchase.getSku() + purchase.getSku() + price + state + tm + purchase.getOrderId()
					+ getString(getVelritoResId("eff_key_2"));
			String token1 = getTokenMd5(token0, 7, 23);
			String orderData = VelritoBase64.encode(purchase.getOriginalJson().getBytes());
			String orderSgin = VelritoBase64.encode(purchase.getSignature().getBytes());

			// The two-argument lookup with "string" resolves the same resource as the one-argument
			// form used for token0.
			String key1 = uid + sv + purchase.getOrderId() + purchase.getSku() + ";" + state + price + getString(getVelritoResId("eff_key_2", "string"))
					+ token1 + tm + orderData + orderSgin;
			String key_md5 = "";
			try {
				key_md5 = MD5.getMD5(key1);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DISS_TRY_EXCPTION);
			}
			String content = uid + ":" + purchase.getOrderId() + ":" + gameCode + ":" + sv + ":" + purchase.getSku() + ":" + purchase.getSku()
					+ ":" + state + ":" + price + ":" + tm + ":" + key_md5 + ":" + orderData + ":" + orderSgin + ":velrito";

			String output = VelritoBase64.encode(content.getBytes());
			Map<String, String> mBodyParams = setBodyParams(output, token1);

			String url_path = getString(getVelritoResId("eff_url")) + getString(getVelritoResId("eff_url_3"))
					+ getString(getVelritoResId("eff_url_2"));

			return AndroidHttpAccess.httpPost(url_path, null, mBodyParams);
		}
	}

	/**
	 * Resolves a resource id by name and type in this package; Resources.getIdentifier returns 0
	 * when nothing matches.
	 */
	@Override
	public int getVelritoResId(String name, String type) {
		return this.getResources().getIdentifier(name, type, this.getPackageName());
	}

	/**
	 * Shorthand for string resources, used for every message, key and URL part in this class.
	 */
	private int getVelritoResId(String name) {
		return this.getResources().getIdentifier(name, "string", this.getPackageName());
	}

	/** 提取字符串中的第一段数字. */
	private String getNumbers(String content) {
		Matcher matcher = Pattern.compile("\\d+").matcher(content);
		if (matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}

	/**
	 * 通过对应的sku获取产品的对应价格.
	 */
	private String getSkuPrice(String sku) {
		String skuAmount = "";
		if (sku == null || "".equals(sku.trim())) {
			return skuAmount;
		}
		for (int i = 0; i < item_key.length; i++) {
			if (sku.equals(item_key[i])) {
				skuAmount = amount_hkd[i];
				break;
			}
		}
		return skuAmount;
	}

	/**
	 * 通过sku获取商品名.
	 */
	private String getProductName(String sku) {
		if (sku == null || "".equals(sku.trim())) {
			return "";
		}
		if (key_title != null && key_title.get(sku) != null) {
			return key_title.get(sku);
		} else if (!Arrays.asList(item_key).contains(sku)) {
			return "";
		} else if (sku.equals(item_key[0])) {
			return product_item[0];
		} else if (sku.equals(item_key[1])) {
			return product_item[1];
		} else if (sku.equals(item_key[2])) {
			return product_item[2];
		} else if (sku.equals(item_key[3])) {
			return product_item[3];
		} else if (sku.equals(item_key[4])) {
			return product_item[4];
		} else if (sku.equals(item_key[5])) {
			return product_item[5];
		} else if (sku.equals(item_key[6])) {
			return product_item[6];
		} else {
			return "";
		}
	}

	/**
	 * 移动端 & 服务器端 任务url参数拼接.
	 */
	private Map<String, String> setBodyParams(String authorization, String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(mAuthorization, authorization);
		params.put(mToken, token);
		if(currentItemId!=null && !"".equals(currentItemId)){
			params.put("param1", currentItemId);
		}
		return params;
	}

	/**
	 * With start 7 and end 23 this keeps 16 of the MD5 string's characters, lower-cased; it needs
	 * that string to be at least 23 long.
	 */
	private String getTokenMd5(String token0, int start, int end) {
		return MD5.getMD5(token0).substring(start, end).toLowerCase();
	}

	/**
	 * Must run after setContentView and after roleName and serverName are read, and before
	 * anything calls getScreenWidth or getScreenHeight, which read wm; it also creates the loading
	 * dialog, which cannot be cancelled by the user.
	 */
	private void findView() {
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		payBodyLayout = (LinearLayout) findViewById(getVelritoResId("eff_googlepay_content", "id"));
		payListLayout = (RelativeLayout) findViewById(getVelritoResId("eff_googlepay_list_root", "id"));
		roleText = (TextView) findViewById(getVelritoResId("eff_google_role_text", "id"));
		serverText = (TextView) findViewById(getVelritoResId("eff_google_server_text", "id"));
		promptText = (TextView) findViewById(getVelritoResId("eff_google_coin_type", "id"));
		listView = (GridView) findViewById(getVelritoResId("eff_googlepay_list", "id"));

		eff_layout_root = (LinearLayout) findViewById(getVelritoResId("eff_layout_root", "id"));
		eff_logo = (ImageView) findViewById(getVelritoResId("eff_logo", "id"));
		eff_title = (ImageView) findViewById(getVelritoResId("eff_title", "id"));
		eff_back = (Button) findViewById(getVelritoResId("eff_back", "id"));

		mLoading = new ProgressDialog(this);
		mLoading.setMessage("loading...");
		mLoading.setIndeterminate(true);
		mLoading.setCancelable(false);
		roleText.setText(getString(getVelritoResId("velrito_role_name_pay")) + roleName);
		serverText.setText(getString(getVelritoResId("velrito_current_server_pay")) + serverName);
		eff_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Would replace item_key and amount_usd with arrays from resources, taking the place of the
	 * server-supplied values.
	 */
	private void initArray() {
		// UsdSku Added.
		item_key = getResources().getStringArray(getVelritoResId("eff_sku_list", "array"));
		amount_usd = getResources().getStringArray(getVelritoResId("eff_pay_money_item", "array"));
	}

	/**
	 * The grid is shown only when product_item and amount_usd are both non-empty; otherwise it is
	 * hidden.
	 */
	private void initListView() {
		if (product_item != null && amount_usd != null && product_item.length > 0 && amount_usd.length > 0) {
			adapter = new ObvaNiaAdapter_new(this, product_item, amount_usd, getScreenHeight(), getScreenWidth());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The order id is cleared and the position stored before the thread starts, so
					// the payload check and the order task see this tap.
					if (!mLoading.isShowing()) {
						mLoading.show();
					}
					eff_orderId = "";
					currentPostion = position;
					// queryInventory is a blocking call, so it runs off the main thread.
					new Thread() {
						@Override
						public void run() {
							String sku = item_key[currentPostion];
							currentItemId = item_id[currentPostion];
							try {
								ArrayList<String> mSkuList =new ArrayList<String>();
								mSkuList.add(sku);
								VelritoInventory inventory = mHelper.queryInventory(true,mSkuList,null);
								// If the SKU is still owned it is resent as a supplement in tap
								// mode instead of being bought again; only an inventory with no
								// purchase for it starts a new order.
								if (inventory != null && inventory.getPurchase(sku) == null) {
									ordersRequestTask = new OrdersRequestTask();
									ordersRequestTask.execute(0);
								} else {
									/* 开启进度条. */
									if (mLoading != null && !mLoading.isShowing() && !isFinishing()) {
										mLoading.show();
									}
									new SupplementOrdersRequestTask(inventory.getPurchase(sku), click_supple).execute("");
								}
							} catch (ObvaNiaException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(DISS_TRY_EXCPTION);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										payFailHandle(getString(getVelritoResId("eff_purchase_fail")));
									}
								});
							}
						}
					}.start();
				}
			});// 实例化一个ListView的点击事件
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Intent extras are read before initActionList, which sends uid and sv, and before findView,
	 * which shows roleName and serverName; the first layout follows the comparison of screen width
	 * and height.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getVelritoResId("velrito_googlepaypage", "layout"));
		sv = getIntent().getStringExtra("sv");
		uid = getIntent().getStringExtra("uid");
		gameCode = getIntent().getStringExtra("gameCode");
		serverName = getIntent().getStringExtra("serverName");
		roleName = getIntent().getStringExtra("roleName");
		roleId = getIntent().getStringExtra("rid");
		initActionList();
		findView();
		onShowLoading();
		VelritoLog.e("getResources", "orientation = " + getRequestedOrientation());
		if (getScreenWidth() > getScreenHeight()) {
			setLandscapeParams();
		} else {
			setPortraitParams();
		}
	}

	/**
	 * Reapplies the sizes for the new orientation and passes the new screen size to the adapter.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandscape();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortrait();
		}
	}

	private void setLandscape() {
		this.setLandscapeParams();
		this.notifyAdapterDataSetChanged();
	}

	/**
	 * Sizes are fractions of the screen: on 1920x1080 the body becomes 1843x925 (1920*96/100 and
	 * 1080*6/7, truncated), the title 135 pixels high, and text 43.2 px.
	 */
	private void setLandscapeParams() {
		this.setViewLayoutParams(payBodyLayout, (getScreenWidth() * 96 / 100), (getScreenHeight() * 6 / 7));
		this.setViewLayoutParams(eff_title, getScreenWidth(), (int) (getScreenHeight() * 0.125f));
		this.setViewLayoutParams(eff_logo, (int) (getScreenWidth() * 0.1828125f), (int) (getScreenHeight() * 0.08333333333f));
		RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(eff_logo.getLayoutParams());
		logoLayoutParams.topMargin = (int) (getScreenHeight() * 0.02083333333f);
		logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		eff_logo.setLayoutParams(logoLayoutParams);

		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(eff_back.getLayoutParams());
		backLayoutParams.leftMargin = (int) (getScreenWidth() * 0.1f);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		eff_back.setLayoutParams(backLayoutParams);

		roleText.setVisibility(View.GONE);
		roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenHeight() * 0.04f);
		serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenHeight() * 0.04f);
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenHeight() * 0.04f);

		su.setViewLayoutParams(listView, 0.97222222222f, 0.546875f);
		listView.setVerticalSpacing(getScreenHeight() / 90);
	}

	private void setPortrait() {
		this.setPortraitParams();
		this.notifyAdapterDataSetChanged();
	}

	/**
	 * setBackground needs API 16 (Jelly Bean), so older devices use setBackgroundDrawable; on a
	 * 1080-pixel-wide screen the logo is 420 pixels wide and the text 51.84 px.
	 */
	private void setPortraitParams() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			eff_layout_root.setBackground(ResLoader.getDrawable(this, "velrito_layout_bg_s"));
		} else {
			eff_layout_root.setBackgroundDrawable(ResLoader.getDrawable(this, "velrito_layout_bg_s"));
		}
		this.setViewLayoutParams(eff_title, getScreenWidth(), (int) (getScreenHeight() * 0.09375f));
		this.setViewLayoutParams(eff_logo, (int) (getScreenWidth() * 0.3888888889F), (int) (getScreenHeight() * 0.0578125f));
		RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(eff_logo.getLayoutParams());

		logoLayoutParams.topMargin = (int) (getScreenHeight() * 0.015625f);
		logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		eff_logo.setLayoutParams(logoLayoutParams);

		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(eff_back.getLayoutParams());
		backLayoutParams.leftMargin = (int) (getScreenWidth() * 0.05555555556f);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		eff_back.setLayoutParams(backLayoutParams);

		this.setViewLayoutParams(payBodyLayout, (getScreenWidth() * 96 / 100), (int) (getScreenHeight() * 0.75f));
		roleText.setVisibility(View.GONE);
		roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenWidth() * 0.048f);
		serverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScreenWidth() * 0.048f);
		listView.setVerticalSpacing(getScreenWidth() / 90);
	}

	/**
	 * Makes the view square, using height for both sides.
	 */
	protected void setViewLayoutByHeight(View v, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		lp.width = height;
		v.setLayoutParams(lp);
	}

	/**
	 * Changes the view's existing LayoutParams in place, so the view must already have them.
	 */
	private void setViewLayoutParams(View v, int width, int height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		lp.width = width;
		v.setLayoutParams(lp);
	}

	/**
	 * Both size getters read the default display through wm, which findView sets.
	 */
	public int getScreenHeight() {
		@SuppressWarnings("deprecation")
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}

	public int getScreenWidth() {
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	/**
	 * Creates the adapter the first time; later calls pass it the new screen size and redraw.
	 */
	private void notifyAdapterDataSetChanged() {
		if (product_item != null && product_item.length > 0) {
			if (adapter == null) {
				adapter = new ObvaNiaAdapter_new(this, product_item, amount_usd, getScreenHeight(), getScreenWidth());
				listView.setAdapter(adapter);
			} else {
				adapter.setScreenH(getScreenHeight());
				adapter.setScreenW(getScreenWidth());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Skipped while the activity is finishing, which keeps the dialog from being shown on a
	 * closing window.
	 */
	public void onShowLoading() {
		if (mLoading != null && !isFinishing() && !mLoading.isShowing()) {
			mLoading.show();
		}
	}

	public void dismissLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	private void initActionList() {
		VelritoLog.d(TAG, "initActionList---start---");
		googlePayAction.getItem(uid, sv);
		VelritoLog.d(TAG, "initActionList---end---");
	}

	/**
	 * Back finishes the activity; the event still goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)  
		{  
		  finish();  
		}  
		return super.onKeyDown(keyCode, event); 
	}

	/**
	 * mHelper exists only after the item list loaded, hence the null check before dispose.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoading();
		if (mHelper != null) {
			mHelper.dispose();
		}
	}

	@ActionInject
	private VelritoGooglePayAction googlePayAction;

	@Override
	public void requestSuccess(Form form) {
		Map<String, Object> map = form.getData();
		if ("1000".equals("" + map.get("code"))) {
			try {
				String[] itemIds = (String[]) map.get("item_id");
				HashMap<String, String> keyTitleMap = (HashMap<String, String>) map.get("key_title");
				String[] itemTitles = (String[]) map.get("item_title");
				String[] itemKeys = (String[]) map.get("item_key");
				String[] amountHkd = (String[]) map.get("amount_hkd");
				String[] amountUsd = (String[]) map.get("amount_usd");

				if (itemKeys == null || itemKeys.length <= 0) {
					handler.sendEmptyMessage(DISS_NO_SKU);
					return;
				}

				// The arrays are stored before setup because the setup callback and every later
				// lookup read them.
				item_title = itemTitles;
				item_key = itemKeys;
				amount_hkd = amountHkd;
				amount_usd = amountUsd;
				item_id = itemIds;
				key_title = keyTitleMap;
				mhelperStartSetup();
			} catch (Exception ex) {
				handler.sendEmptyMessage(DISS_NO_SKU);
			}
		} else {
			handler.sendEmptyMessage(DISS_NO_SKU);
		}

	}

	@Override
	public void requestFail(Form form) {
		handler.sendEmptyMessage(DISS_NO_SKU);
	}

	@Override
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Setup failure shows the unsupported dialog; success builds the grid and then posts the
	 * message that starts the owned-purchase query.
	 */
	private void mhelperStartSetup() {
		mHelper = new ObvaNiaUtil(this);
		mHelper.enableDebugLogging(true);

		VelritoLog.e(TAG, "Starting setup.");
		mHelper.startSetup(new ObvaNiaUtil.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(ObvaNiaResult result) {
				VelritoLog.e(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					handler.sendEmptyMessage(DISS_FINISH);
					return;
				}

				VelritoLog.e(TAG, "Setup successful. Querying inventory.");
				setDisplaySKU();
				initListView();
				handler.sendEmptyMessage(IAB_SETUP_FINSHED);
			}
		});

		// Every dismissal, including those done by handler messages, clears the position and
		// cancels a pending order task; a cancelled AsyncTask does not run onPostExecute.
		mLoading.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				currentPostion = -1;
				if (ordersRequestTask != null && ordersRequestTask.getStatus() != AsyncTask.Status.FINISHED) {
					ordersRequestTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Accepts the server titles as grid labels only when the store returns details for exactly as
	 * many SKUs as there are titles, e.g. 6 titles with 5 details posts DISS_NO_SKU; product_item
	 * is set at most once.
	 */
	private void setDisplaySKU() {
		List<String> mSkuList = new ArrayList<String>();
		if (item_key != null && item_key.length > 0) {
			for (String key : item_key) {
				mSkuList.add(key);
			}
		}

		List<String> mDetailSkuList;
		try {
			mDetailSkuList = mHelper.getAllSkuDetail(mSkuList);
			mDetailSkuList = sort(mDetailSkuList);
			if (product_item == null) {
				if (item_title == null) {
					handler.sendEmptyMessage(DISS_NO_SKU);
					return;
				}
				if (mDetailSkuList != null && mDetailSkuList.size() > 0) {// 校验已配置的商品.
					if (mDetailSkuList.size() == item_title.length) {
						product_item = item_title;
					} else {
						handler.sendEmptyMessage(DISS_NO_SKU);
					}
				} else {
					handler.sendEmptyMessage(DISS_GOOGLE_NO_SKU);// google没有可供购买的商品.
				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DISS_NO_SKU);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DISS_NO_SKU);
		}
	}

	/**
	 * List data order by local sku.
	 */
	private List<String> sort(List<String> mSkuList) {
		List<String> mSkuListSort = null;
		if (mSkuList != null && mSkuList.size() != 0) {
			mSkuListSort = new ArrayList<String>();
			for (int i = 0; i < item_key.length; i++) {
				try {
					for (int j = 0; j < mSkuList.size(); j++) {
						JSONObject skuDetailJson = new JSONObject(mSkuList.get(j));
						String productId = skuDetailJson.optString("productId");
						if (productId.equals(item_key[i])) {
							mSkuListSort.add(mSkuList.get(j));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mSkuListSort;
	}

	/**
	 * 接收支付流程的返回结果.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			VelritoLog.e(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * 启动支付流程.
	 */
	private void launchPurchase(String sku, String developerPayLoad) {
			mHelper.launchPurchaseFlow(this, sku, request_code, mPurchaseFinishedListener, developerPayLoad);
	}

	/**
	 * Both OK and cancel finish the activity.
	 */
	private void alertRedDialog(String msg) {
		alert(getString(getVelritoResId(msg)), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	/**
	 * The dialog shows the message with one neutral button whose label comes from eff_pay_ok.
	 */
	private void alert(String message, DialogInterface.OnClickListener mOnClickListener) {
		View view = LayoutInflater.from(this).inflate(getResources().getIdentifier("eff_dialog_title", "layout", getPackageName()), null, false);
		TextView mTextView = (TextView) view.findViewById(getVelritoResId("eff_google_d_title", "id"));
		mTextView.setText(message);

		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setView(mTextView);
		bld.setNeutralButton(getVelritoResId("eff_pay_ok"), mOnClickListener);

		bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		bld.create().show();
	}

	/** 校验developer payload是否与当前订单号一致. */
	private boolean verifyDeveloperPayload(VelritoPurchase p) {
		boolean verify = false;
		String payload = p.getDeveloperPayload();
		try {
			String decodedPayload = new String(VelritoBase64.decode(payload));
			if (decodedPayload.equals(eff_orderId)) {
				verify = true;
			}
		} catch (Base64DecoderException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "Base64DecoderException.....");
		}
		return verify;
	}

	/**
	 * Used for every failure that should also end the loading state.
	 */
	private void payFailHandle(String msg) {
		dismissLoading();
		showToast(msg);
	}

	/** 补单失败项添加，多个项目； */
	private void setFailMessage(String productName) {
		if (supplementFailMessage.toString().contains(productName)) {
			return;
		}
		if (getCurrentSupplementSize() < inventorySize) {
			supplementFailMessage.append(productName);
			supplementFailMessage.append(",");
		} else if (getCurrentSupplementSize() == inventorySize) {
			supplementFailMessage.append(productName);
			supplementFailMessage.append(getString(getVelritoResId("eff_supplement_fail")));
		}
	}

	/** 补单成功项添加，多个项目； */
	private void setSupplementSuccessMessage(String productName) {
		if (getCurrentSupplementSize() < inventorySize) {
			supplementSucceedMessage.append(productName);
			supplementSucceedMessage.append(",");
		} else if (getCurrentSupplementSize() == inventorySize) { // 最后一个补单项目消息.
			supplementSucceedMessage.append(productName);
			supplementSucceedMessage.append(getString(getVelritoResId("eff_supplement_success")));
		}
	}

	/**
	 * Shows both summaries and resets the counts once the tally reaches inventorySize; each call
	 * posts DISS, which only hides the loading dialog.
	 */
	private void showSupplementPrompt() {
		if (getCurrentSupplementSize() >= inventorySize) {// 意味着最后一个结束.
			if (supplementFailMessage.toString() != null && !"".equals(supplementFailMessage.toString().trim())) {
				showToast(supplementFailMessage.toString());
			}
			if (supplementSucceedMessage.toString() != null && !"".equals(supplementSucceedMessage.toString().trim())) {
				showToast(supplementSucceedMessage.toString());
			}

			currentFailtSize = 0;
			supplementSuccessSize = 0;
		}
		handler.sendEmptyMessage(DISS);// 显示补单消息后，进行进度条去除操作.
	}

	/**
	 * The counters are changed and read under the activity's lock.
	 */
	private synchronized void autoincrementsFail() {
		currentFailtSize++;
	}

	private synchronized void autoincrementsSuccess() {
		supplementSuccessSize++;
	}

	private synchronized int getCurrentSupplementSize() {
		return currentFailtSize + supplementSuccessSize;
	}
}
