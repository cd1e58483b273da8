// Stand-in for the Facebook SDK's LoginManager: keeps the login callback, logs in with the account
// signed in on the device (none unless the example or a test sets one) and signs out.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static LoginManager sInstance;

	private FacebookCallback<LoginResult> callback;
	private AccessToken signedInAccount;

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

	/** The account signed in to Facebook on this device (its token), or null for none. */
	public void setSignedInAccount(AccessToken account) {
		signedInAccount = account;
	}

	/**
	 * Logs in: with an account signed in, its token becomes current and the callback gets it;
	 * with none, the login is cancelled.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// Answers at once. The SDK's login opens its own screen and reports through the
		// CallbackManager.
		if (signedInAccount == null) {
			callback.onCancel();
		} else {
			AccessToken.setCurrentAccessToken(signedInAccount);
			callback.onSuccess(new LoginResult(signedInAccount));
		}
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
