package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

/**
 * Told the result of entering the user's game server.
 */
public interface VelritoUserServiceListener {
	/**
	 * Told the outcome as code and msg, with the server it concerns.
	 */
	void onUserServiceResult(int code, String msg, VelritoServerInfo serverInfo);
}
