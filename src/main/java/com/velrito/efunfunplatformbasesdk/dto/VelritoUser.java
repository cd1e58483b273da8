/*
 * Serializable bean for the logged-in user, passed between screens as the extra "userinfo". The
 * bind screen overwrites state and userType from the server's answer, and every field is null
 * until it is set.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import java.io.Serializable;

/**
 * The logged-in user; state "1" marks a guest. Travels in Intents.
 */
public class VelritoUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String loginId;
	/**
	 * Screens test this with "1".equals(state), so a null state counts as not a guest.
	 */
	private String state;
	private String userType;
	private String sessionid;
	private String value;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "VelritoUser [loginId=" + loginId + ", state=" + state + ", userType=" + userType
				+ ", sessionid=" + sessionid + ", value=" + value + "]";
	}
}
