/*
 * The permission step, if there is one, must finish before the version check, because checkVersion
 * starts only from onCreate or from the permission callback. The version action answers through
 * VelritoBaseView.update, which routes to requestSuccess or requestFail. Both of those funnel into
 * onVersionResult, so either way the listener hears a code and the screen then finishes.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.os.Bundle;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoCheckVersionAction;
import com.velrito.efunfunplatformbasesdk.permission.VelritoPermissionInject;
import com.velrito.efunfunplatformbasesdk.permission.VelritoPermissions;
import com.velrito.efunfunplatformbasesdk.util.VelritoAdUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;
import com.velrito.view.annotation.ActionInject;

import java.util.ArrayList;

/**
 * Start screen of init: asks for the permissions it was given, sends the ad request and asks the
 * game server whether this app version may run. The answer (200, 400, 300; no answer counts as
 * 300) goes to the platform's version listener, then the screen closes.
 */
public class VelritoAdAndVersionActivity extends VelritoBaseView {

	/**
	 * Must equal the requestCode on onPermissionResult, or the result is never routed to that
	 * method.
	 */
	private static final int PERMISSION_REQUEST = 100;

	@ActionInject
	private VelritoCheckVersionAction versionAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> permissions = getIntent().getStringArrayListExtra("permissions");
		// A missing or empty list skips the request and checks the version at once.
		if (permissions != null && !permissions.isEmpty()) {
			VelritoPermissions.requestPermissions(this, PERMISSION_REQUEST, permissions.toArray(new String[permissions.size()]));
		} else {
			checkVersion();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		VelritoPermissions.handlerPermissionResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * The grant result is ignored: the check runs whether or not the permissions were granted.
	 */
	@VelritoPermissionInject(requestCode = PERMISSION_REQUEST)
	private void onPermissionResult(int result) {
		checkVersion();
	}

	private void checkVersion() {
		VelritoAdUtil.getInstance().sendAdRequest(this);
		// If the package lookup throws, the empty version is still sent.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionAction.checkVersion(VelritoConstant.GAME_CODE, version);
	}

	private void onVersionResult(int code) {
		// isSupport is true only for 200; for example, 300 gives (300, false).
		VelritoBasePlatform.getInstance().getVersionListener().onCheckVersionResult(code, code == 200);
		finish();
	}

	@Override
	public void requestSuccess(Form form) {
		onVersionResult(Integer.parseInt(form.getData().get("code").toString()));
	}

	@Override
	public void requestFail(Form form) {
		onVersionResult(300);
	}
}
