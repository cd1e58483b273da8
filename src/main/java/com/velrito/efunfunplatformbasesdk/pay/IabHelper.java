package com.velrito.efunfunplatformbasesdk.pay;

import android.content.Context;
import android.content.Intent;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public IabHelper(Context context) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
