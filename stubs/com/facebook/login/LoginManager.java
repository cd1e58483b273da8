// Stand-in for the Facebook SDK's LoginManager: keeps the login callback and signs out.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
	private static LoginManager sInstance;

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	/** Keeps the callback that the next login reports to. */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
