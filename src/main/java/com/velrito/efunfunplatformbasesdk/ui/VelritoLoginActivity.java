package com.velrito.efunfunplatformbasesdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoLoginAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

/**
 * The login page: an account and its password, or this device's guest ("try play"), and the link
 * to account recovery. The user of a login goes to the platform (saveLoginInfo), which counts the
 * login and closes the SDK's screens once the user's game server is known; a refused login shows
 * the server's reason and stays. Extras: "logintype" (handed on to the platform) and
 * "findback_name" (the account that recovery found, filled in).
 */
@ContentViewInject(defType = "layout", name = "velrito_login")
public class VelritoLoginActivity extends VelritoBaseView {

	@ViewInject(name = "eff_et_account")
	private EditText accountEdit;
	@ViewInject(name = "eff_et_password")
	private EditText passwordEdit;
	@ViewInject(name = "eff_btn_login", onClick = "onClick")
	private Button loginButton;
	@ViewInject(name = "eff_btn_try_play", onClick = "onClick")
	private Button tryPlayButton;
	@ViewInject(name = "eff_tv_findback", onClick = "onClick")
	private TextView findBackLink;

	@ActionInject
	private VelritoLoginAction loginAction;

	@Override
	public void init() {
		super.init();
		// Without the extra the field gets null and stays empty.
		accountEdit.setText(getIntent().getStringExtra("findback_name"));
	}

	/**
	 * The one handler for the three views whose ViewInject names onClick.
	 */
	public void onClick(View v) {
		if (v == loginButton) {
			String name = accountEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// Both rules fail an empty field too.
			if (!VelritoSDKUtil.validateAccount(name)) {
				showToast(getResString("velrito_account_format"));
			} else if (!VelritoSDKUtil.validatePassword(password)) {
				showToast(getResString("velrito_password_format"));
			} else {
				// requestSuccess and requestFail both end this loading view.
				showLoading();
				loginAction.login(name, password);
			}
		} else if (v == tryPlayButton) {
			showLoading();
			loginAction.tryPlay(VelritoSDKUtil.getMachineCode(this));
		} else if (v == findBackLink) {
			startActivity(new Intent(this, VelritoFindBackAccountActivity.class));
		}
	}

	@Override
	public void requestFail(Form form) {
		// Login and try-play fail the same way: the loading view goes, and the user stays on the
		// page to retry.
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		// Only code "1000" is a login; any other code shows the server's "msg" and the page stays
		// open.
		if ("1000".equals(form.getData().get("code"))) {
			// The page does not finish itself; closing the screens is left to the platform.
			VelritoBasePlatform.getInstance().saveLoginInfo(this, (VelritoUser) form.getData().get("user"), false,
					getIntent().getStringExtra("logintype"));
		} else {
			showToast(form.getData().get("msg").toString());
		}
	}
}
