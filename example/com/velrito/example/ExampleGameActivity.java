/*
 * Initializes the framework, registers server endpoints and result listeners, and only then builds
 * the two plug-ins. After that, every lifecycle call it overrides is forwarded to whatever
 * activity callback the framework holds at that moment.
 */
package com.velrito.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.framework.AActivityCallback;
import com.game.framework.IAPOnlineJingqi;
import com.game.framework.IAPWrapper;
import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;
import com.game.framework.UserJingqi;
import com.game.framework.UserWrapper;

import java.util.Hashtable;

/**
 * The framework's part for a game, and no more: init the framework with the developer info
 * (extra "frameworkServer" is the framework server's base URL), construct both plug-ins, hand the
 * lifecycle calls on, print every result the plug-ins report.
 */
public class ExampleGameActivity extends Activity {

	/**
	 * Package-private so the launcher can call login and logout on the plug-in directly.
	 */
	UserJingqi user;
	IAPOnlineJingqi iap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginWrapper.init(this);
		String frameworkServer = getIntent().getStringExtra("frameworkServer");
		Hashtable<String, String> info = new Hashtable<String, String>();
		// Each path is appended to the base with no separator, so a base ending in "/" gives base
		// + "token" and base + "order".
		info.put("oauthLoginServer", frameworkServer + "token");
		info.put("orderServer", frameworkServer + "order");
		PluginHelper.setParamsInfo(info);
		// The listeners are set before the plug-ins exist, so results reported from their
		// constructors are printed too.
		UserWrapper.setResultListener((code, msg) -> System.out.println("user result: " + code + " " + msg));
		IAPWrapper.setResultListener((code, msg) -> System.out.println("pay result: " + code + " " + msg));
		user = new UserJingqi(this);
		iap = new IAPOnlineJingqi(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The callback can be null when no plug-in has registered one, so each forward checks it
		// first.
		AActivityCallback callback = PluginWrapper.getActivityCallback();
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AActivityCallback callback = PluginWrapper.getActivityCallback();
		if (callback != null) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AActivityCallback callback = PluginWrapper.getActivityCallback();
		if (callback != null) {
			callback.onDestroy();
		}
	}
}
