package com.velrito.efunfunplatformbasesdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obvania.efunfunpaysdk.VelritoGooglePayActivity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

/**
 * Pay notice page (VelritoBasePlatform.obvaNia): a short notice and a pay button that opens the
 * Google Play pay page for the user's server and role. A guest also gets a bind button; the bind
 * page's result reaches the bind listener that obvaNia set.
 */
@ContentViewInject(defType = "layout", name = "velrito_pay_index")
public class ObvaNiaIndexActivty extends VelritoBaseView {

	@ViewInject(name = "eff_pay_index_pay", onClick = "onClick")
	private Button payButton;
	@ViewInject(name = "eff_pay_index_bind", onClick = "onClick")
	private Button bindButton;

	private VelritoUser user;
	private VelritoServerInfo serverInfo;

	@Override
	public void init() {
		super.init();
		user = (VelritoUser) getIntent().getSerializableExtra("userinfo");
		serverInfo = (VelritoServerInfo) getIntent().getSerializableExtra("serverinfo");
		// Only a guest (state "1") may bind, so only a guest sees the button.
		bindButton.setVisibility("1".equals(user.getState()) ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) {
		if (v == payButton) {
			// The pay page gets the login id, the server id and name, the game code, and the role
			// name and id this page was given.
			Intent i = new Intent(this, VelritoGooglePayActivity.class);
			i.putExtra("uid", user.getLoginId());
			i.putExtra("sv", serverInfo.getServerid());
			i.putExtra("gameCode", VelritoConstant.GAME_CODE);
			i.putExtra("serverName", serverInfo.getName());
			i.putExtra("roleName", getIntent().getStringExtra("role"));
			i.putExtra("rid", getIntent().getStringExtra("rid"));
			startActivity(i);
		} else if (v == bindButton) {
			// The bind result goes to the platform's bind listener, not to this page, which stays
			// open underneath.
			Intent i = new Intent(this, VelritoBindActivity.class);
			i.putExtra("userinfo", user);
			i.putExtra("serverinfo", serverInfo);
			startActivity(i);
		}
	}
}
