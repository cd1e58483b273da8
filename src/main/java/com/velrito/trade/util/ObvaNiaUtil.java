package com.velrito.trade.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AndroidException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API 3) for the pay page: binds the billing service and asks it
 * through its interface, buys through its buy intent (the buy screen's result comes back through
 * handleActivityResult) and consumes what was delivered. The *Async calls ask the service off the
 * main thread and call their listener on it.
 */
public class ObvaNiaUtil {

	/** Own response codes: the service could not be asked, or the buyer left the buy screen. */
	private static final int REMOTE_EXCEPTION = -1001;
	public static final int USER_CANCELLED = -1005;

	private static final String TAG = "ObvaNiaUtil";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private Context mContext;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mDebugLog;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(ObvaNiaResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(ObvaNiaResult result, VelritoInventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase purchase);
	}

	/** code is the one given to consumeAsync. */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(VelritoPurchase purchase, ObvaNiaResult result, String code);
	}

	public ObvaNiaUtil(Context context) {
		mContext = context;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/** Binds the billing service; the listener hears whether it supports in-app items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Every other call needs mService, so wait for the setup listener first. It is
				// cleared again on disconnect.
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// Support is checked for in-app items only.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = REMOTE_EXCEPTION;
				}
				logDebug("Billing setup: " + response);
				listener.onIabSetupFinished(new ObvaNiaResult(response));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// Kept so that dispose can unbind this same connection.
		mServiceConn = connection;
		// Android requires an explicit intent to bind a service, hence the store's package.
		Intent intent = new Intent(IInAppBillingService.BIND_ACTION).setPackage(IInAppBillingService.PACKAGE);
		// If binding fails, the listener hears "billing unavailable" at once. Otherwise it hears
		// from onServiceConnected.
		if (!mContext.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new ObvaNiaResult(IInAppBillingService.RESULT_BILLING_UNAVAILABLE));
		}
	}

	/** Unbinds the billing service; the page that set this helper up calls it when destroyed. */
	public void dispose() {
		if (mServiceConn != null) {
			// The connection is cleared so that a second dispose does nothing.
			mContext.getApplicationContext().unbindService(mServiceConn);
			mServiceConn = null;
		}
	}

	/**
	 * The owned purchases. Blocks: call it off the main thread. The inventory holds purchases only,
	 * so no sku details are asked for whatever the arguments say.
	 */
	public VelritoInventory queryInventory(boolean querySkuDetails, List<String> moreSkus, List<String> moreSubs)
			throws ObvaNiaException {
		try {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
			// Any code but OK is thrown, and async callers get it as their result.
			int response = owned.getInt(IInAppBillingService.RESPONSE_CODE);
			if (response != IInAppBillingService.RESULT_OK) {
				throw new ObvaNiaException(response, "getPurchases failed");
			}
			List<String> data = owned.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
			List<String> signatures = owned.getStringArrayList(IInAppBillingService.INAPP_DATA_SIGNATURE_LIST);
			VelritoInventory inventory = new VelritoInventory();
			// Data and signatures are paired by index.
			for (int i = 0; i < data.size(); i++) {
				// One purchase per sku: a later entry for the same sku replaces an earlier one.
				inventory.addPurchase(new VelritoPurchase(data.get(i), signatures.get(i)));
			}
			return inventory;
		} catch (RemoteException e) {
			throw new ObvaNiaException(REMOTE_EXCEPTION, "getPurchases: " + e);
		} catch (JSONException e) {
			// Purchase data that is not JSON is reported with the same -1001 as a failed service
			// call.
			throw new ObvaNiaException(REMOTE_EXCEPTION, "purchase data: " + e);
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new AsyncTask<Void, Void, ObvaNiaResult>() {
			private VelritoInventory inventory;

			@Override
			protected ObvaNiaResult doInBackground(Void... params) {
				try {
					inventory = queryInventory(false, null, null);
					return new ObvaNiaResult(IInAppBillingService.RESULT_OK);
				} catch (ObvaNiaException e) {
					return e.getResult();
				}
			}

			@Override
			protected void onPostExecute(ObvaNiaResult result) {
				// inventory is still null here when the query failed.
				listener.onQueryInventoryFinished(result, inventory);
			}
		}.execute();
	}

	/** The store's details (JSON, with "productId") of the skus it sells. */
	public List<String> getAllSkuDetail(List<String> skus) throws RemoteException, JSONException {
		Bundle query = new Bundle();
		// putStringArrayList takes an ArrayList, so the skus are copied into one.
		query.putStringArrayList(IInAppBillingService.ITEM_ID_LIST, new ArrayList<String>(skus));
		// A synchronous service call, like queryInventory: call it off the main thread.
		return mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query)
				.getStringArrayList(IInAppBillingService.DETAILS_LIST);
	}

	/** Opens the store's buy screen for the sku; handleActivityResult gets its result. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String developerPayload) {
		int response;
		try {
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					developerPayload);
			response = buy.getInt(IInAppBillingService.RESPONSE_CODE);
			if (response == IInAppBillingService.RESULT_OK) {
				// The request code and listener are stored only once the buy screen opens.
				// handleActivityResult matches its result by them.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				PendingIntent buyIntent = buy.getParcelable(IInAppBillingService.BUY_INTENT);
				// The empty intent and zero flags fill the arguments that
				// startIntentSenderForResult takes. The result comes back in the activity's
				// onActivityResult.
				act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (AndroidException e) {
			response = REMOTE_EXCEPTION;
		}
		logDebug("Buy intent for " + sku + ": " + response);
		// On any failure the listener hears at once, with no purchase.
		listener.onIabPurchaseFinished(new ObvaNiaResult(response), null);
	}

	/** Hands the buy screen's result to the purchase listener; false for another request code. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) {
			return false;
		}
		// Any result but RESULT_OK, the buyer backing out included, is USER_CANCELLED.
		int response = USER_CANCELLED;
		VelritoPurchase purchase = null;
		if (resultCode == Activity.RESULT_OK) {
			// A missing response extra counts as OK.
			response = data.getIntExtra(IInAppBillingService.RESPONSE_CODE, IInAppBillingService.RESULT_OK);
			try {
				if (response == IInAppBillingService.RESULT_OK) {
					purchase = new VelritoPurchase(data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA),
							data.getStringExtra(IInAppBillingService.INAPP_DATA_SIGNATURE));
				}
			} catch (JSONException e) {
				// Purchase data that is not JSON reuses the -1001 code.
				response = REMOTE_EXCEPTION;
			}
		}
		logDebug("Purchase result: " + response);
		mPurchaseListener.onIabPurchaseFinished(new ObvaNiaResult(response), purchase);
		return true;
	}

	/** Consumes the purchase; the listener gets code back. */
	public void consumeAsync(final VelritoPurchase purchase, final OnConsumeFinishedListener listener, final String code) {
		new AsyncTask<Void, Void, ObvaNiaResult>() {
			@Override
			protected ObvaNiaResult doInBackground(Void... params) {
				// The token names the purchase to the service. The service's code, 0 when
				// consumed, becomes the result.
				try {
					return new ObvaNiaResult(mService.consumePurchase(API_VERSION, mContext.getPackageName(),
							purchase.getToken()));
				} catch (RemoteException e) {
					return new ObvaNiaResult(REMOTE_EXCEPTION);
				}
			}

			@Override
			protected void onPostExecute(ObvaNiaResult result) {
				// code comes back untouched, so the caller can tell its consumes apart.
				listener.onConsumeFinished(purchase, result, code);
			}
		}.execute();
	}
}
