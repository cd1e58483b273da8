package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

/**
 * Told the logged-in user and the user's game server (null when none is known).
 */
public interface VelritoLoginListener {
	/**
	 * serverInfo is null when the user has no known game server.
	 */
	void onLoginResult(VelritoUser user, VelritoServerInfo serverInfo);
}
