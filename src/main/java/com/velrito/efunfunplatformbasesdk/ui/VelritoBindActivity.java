package com.velrito.efunfunplatformbasesdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoBindAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

/**
 * Binds the guest in extra "userinfo" to a new account (name, password, e-mail) on the game
 * server. The bound user (state "0") goes to the platform's bind listener; leaving without a bind
 * hands it null.
 */
@ContentViewInject(defType = "layout", name = "velrito_bind")
public class VelritoBindActivity extends VelritoBaseView {

	@ViewInject(name = "eff_back", onClick = "onClick")
	private Button eff_back;
	@ViewInject(name = "eff_bind_account")
	private EditText accountText;
	@ViewInject(name = "eff_bind_password")
	private EditText passwordText;
	@ViewInject(name = "eff_bind_email")
	private EditText emailText;
	@ViewInject(name = "eff_bind_submit", onClick = "onClick")
	private Button submit;

	@ActionInject
	private VelritoBindAction bindAction;

	private VelritoUser user;
	/**
	 * Kept from the last submit so that the success handler stores the name that was sent.
	 */
	private String account;
	/** The user once bound; null until then. */
	private VelritoUser boundUser;

	@Override
	public void init() {
		super.init();
		user = (VelritoUser) getIntent().getSerializableExtra("userinfo");
	}

	public void onClick(View v) {
		if (v == eff_back) {
			finish();
		} else if (v == submit) {
			// Account and e-mail are trimmed; the password is taken as typed.
			account = accountText.getText().toString().trim();
			String password = passwordText.getText().toString();
			String email = emailText.getText().toString().trim();
			// Nothing goes to the server until all three fields are well formed.
			if (!VelritoSDKUtil.validateAccount(account)) {
				showToast(getResString("velrito_account_format"));
			} else if (!VelritoSDKUtil.validatePassword(password)) {
				showToast(getResString("velrito_password_format"));
			} else if (!VelritoSDKUtil.validateEmail(email)) {
				showToast(getResString("velrito_email_format"));
			} else {
				showLoading();
				// The serverinfo, role, rid and bindtype extras are passed as they are; any that
				// are missing go as null.
				bindAction.bind(user, account, password, email,
						(VelritoServerInfo) getIntent().getSerializableExtra("serverinfo"),
						getIntent().getStringExtra("role"), getIntent().getStringExtra("rid"),
						getIntent().getStringExtra("bindtype"));
			}
		}
	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		String code = form.getData().get("code").toString();
		// Only 1000 counts as bound, and the answer must then carry state and userType.
		if ("1000".equals(code)) {
			// The bind flag and account are stored first; the saved user then carries the server's
			// new state and type.
			VelritoBasePlatform.getInstance().setIsBindState(this, true);
			VelritoBasePlatform.getInstance().setBindAccount(this, account);
			user.setState(form.getData().get("state").toString());
			user.setUserType(form.getData().get("userType").toString());
			VelritoBasePlatform.getInstance().saveUserInfo(this, user);
			boundUser = user;
			// finish hands boundUser to the bind listener.
			finish();
		} else {
			// A refused bind (e.g. the account is taken) keeps the screen open for another try.
			showToast(form.getData().get("msg") + "," + getResString("velrito_error_code") + code);
		}
	}

	/** However the screen is left, the bind listener hears the bound user or null. */
	@Override
	public void finish() {
		// isFinishing blocks a second call, so the listener hears once per screen, back press
		// included.
		if (!isFinishing()) {
			VelritoBasePlatform.getInstance().getBindListener().onBindResult(boundUser);
		}
		super.finish();
	}
}
