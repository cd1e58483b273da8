package com.velrito.efunfunplatformbasesdk.pay;

import android.content.Context;

import com.velrito.trade.util.ObvaNiaResult;
import com.velrito.trade.util.ObvaNiaUtil;

/**
 * The billing helper (ObvaNiaUtil) under the names that the second pay page uses: its setup
 * listener hears an IabResult.
 */
public class IabHelper extends ObvaNiaUtil {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public IabHelper(Context context) {
		super(context);
	}

	/**
	 * Wraps the caller's listener so that it receives an IabResult instead of an ObvaNiaResult.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		super.startSetup(new ObvaNiaUtil.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(ObvaNiaResult result) {
				// Only the response code is passed on to the new IabResult.
				listener.onIabSetupFinished(new IabResult(result.getResponse()));
			}
		});
	}
}
