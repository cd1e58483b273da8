// Stand-in for the Facebook SDK's AccessToken: the signed-in account's token. None is current
// unless a login (or the example or a test) sets one.
package com.facebook;

public class AccessToken {
	private static AccessToken sCurrent;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		sCurrent = accessToken;
	}

	public String getUserId() {
		return userId;
	}
}
