package com.velrito.efunfunplatformbasesdk.dto;

import java.io.Serializable;

/**
 * A user's game server: the login id and the server the user plays on.
 */
public class VelritoUserService implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	/**
	 * Serialized with this object, so VelritoServerInfo must stay Serializable.
	 */
	private VelritoServerInfo serverInfo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public VelritoServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(VelritoServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}
}
