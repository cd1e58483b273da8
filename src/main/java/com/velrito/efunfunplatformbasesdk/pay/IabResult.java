package com.velrito.efunfunplatformbasesdk.pay;

import com.velrito.trade.util.ObvaNiaResult;

/** ObvaNiaResult under the name that the second pay page uses. */
public class IabResult extends ObvaNiaResult {

	/**
	 * Built from a response code alone, as IabHelper does.
	 */
	public IabResult(int response) {
		super(response);
	}
}
