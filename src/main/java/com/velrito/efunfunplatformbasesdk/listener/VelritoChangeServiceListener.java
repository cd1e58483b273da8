package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

/**
 * Told the game server the user picked (null when the user left without a pick).
 */
public interface VelritoChangeServiceListener {
	/**
	 * Called once per change screen; null means no server was picked.
	 */
	void changeSuccess(VelritoServerInfo serverInfo);
}
