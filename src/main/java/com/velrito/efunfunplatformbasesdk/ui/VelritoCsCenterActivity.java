package com.velrito.efunfunplatformbasesdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

/**
 * Customer-service centre: the game server's page ("cs") for the user, server and role of the
 * extras "userinfo", "serverinfo", "rolename". A guest also gets a bind button, which opens
 * VelritoBindActivity; its result goes to the bind listener that velritoCSCenter set.
 */
@ContentViewInject(defType = "layout", name = "velrito_cs_center")
public class VelritoCsCenterActivity extends VelritoBaseView {

	@ViewInject(name = "eff_back", onClick = "onClick")
	private Button eff_back;
	@ViewInject(name = "eff_cs_bind", onClick = "onClick")
	private Button bindButton;
	@ViewInject(name = "eff_cs_webview")
	private WebView webView;

	private VelritoUser user;
	private VelritoServerInfo server;

	@Override
	public void init() {
		super.init();
		user = (VelritoUser) getIntent().getSerializableExtra("userinfo");
		// appendQueryParameter encodes each value; a missing server gives an empty serverid.
		server = (VelritoServerInfo) getIntent().getSerializableExtra("serverinfo");
		// Only a guest (state "1") keeps the bind button.
		if (!"1".equals(user.getState())) {
			bindButton.setVisibility(View.GONE);
		}
		// A user who has not entered a game server yet has no server info.
		String url = Uri.parse(getResString("eff_url") + "cs").buildUpon()
				.appendQueryParameter("gameCode", VelritoConstant.GAME_CODE)
				.appendQueryParameter("loginId", user.getLoginId())
				.appendQueryParameter("serverid", server == null ? "" : server.getServerid())
				.appendQueryParameter("roleName", getIntent().getStringExtra("rolename"))
				.build().toString();
		// A plain WebViewClient keeps page links inside this WebView instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	public void onClick(View v) {
		if (v == eff_back) {
			finish();
		} else if (v == bindButton) {
			Intent i = new Intent(this, VelritoBindActivity.class);
			i.putExtra("userinfo", user);
			// server may be null here and is passed on as it is.
			i.putExtra("serverinfo", server);
			startActivity(i);
		}
	}
}
