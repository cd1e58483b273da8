// Stand-in for Google Play's in-app billing service interface (API version 3): what an app asks
// the bound service through its binder, the bundle keys of its answers and their response codes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	/** The intent by which an app binds the service. */
	String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	String PACKAGE = "com.android.vending";

	String RESPONSE_CODE = "RESPONSE_CODE";
	String ITEM_ID_LIST = "ITEM_ID_LIST";
	String DETAILS_LIST = "DETAILS_LIST";
	String BUY_INTENT = "BUY_INTENT";
	String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/** Extras of the buy screen's result. */
	String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	int RESULT_OK = 0;
	int RESULT_USER_CANCELED = 1;
	int RESULT_BILLING_UNAVAILABLE = 3;
	int RESULT_ITEM_UNAVAILABLE = 4;
	int RESULT_ITEM_ALREADY_OWNED = 7;
	int RESULT_ITEM_NOT_OWNED = 8;

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** skusBundle holds ITEM_ID_LIST; the answer DETAILS_LIST, one JSON object per sku on sale. */
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	/** The answer's BUY_INTENT is a PendingIntent of the buy screen. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/** The purchases owned and not consumed: INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST. */
	Bundle getPurchases(int apiVersion, String packageName, String type) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** The service's side: a binder that hands its interface to callers in this process. */
	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The interface behind the binder that onServiceConnected got. */
		public static IInAppBillingService asInterface(IBinder binder) {
			// A binder from another process gives null here, while the generated AIDL Stub wraps
			// it in a proxy.
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
