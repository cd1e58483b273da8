package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

/**
 * Told the result of binding a guest to an account (null user when it failed or was left).
 */
public interface VelritoBindListener {
	/**
	 * user is null when the bind screen closed without a bind.
	 */
	void onBindResult(VelritoUser user);
}
