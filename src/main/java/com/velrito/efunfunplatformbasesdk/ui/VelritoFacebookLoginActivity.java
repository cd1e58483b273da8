package com.velrito.efunfunplatformbasesdk.ui;

import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

import java.util.Arrays;

/**
 * Facebook login: logs in through the platform's registered callback and hands the outcome (the
 * Facebook user id, or why it failed) to the platform's Facebook login listener, then closes.
 */
public class VelritoFacebookLoginActivity extends VelritoBaseView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the platform before login starts; every outcome hands its result on and
		// closes this screen.
		VelritoBasePlatform.getInstance().registerCallbackFB(CallbackManager.Factory.create(),
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						loginResult(true, result.getAccessToken().getUserId());
					}

					@Override
					public void onCancel() {
						// A cancel reports the fixed text "cancel" as info.
						loginResult(false, "cancel");
					}

					@Override
					public void onError(FacebookException error) {
						loginResult(false, error.getMessage());
					}
				});
		// Only the public profile is asked for; the result comes back through the callback
		// registered above.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}

	private void loginResult(boolean ok, String info) {
		VelritoBasePlatform.getInstance().getfBLoginListener().onFbLoginResult(ok, info);
		finish();
	}
}
