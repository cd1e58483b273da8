/*
 * The server list request starts in init, and its answer arrives through requestSuccess or
 * requestFail. The list view gets an adapter only after a success, so rows can be tapped only once
 * servers holds the same list in the same order. Every exit (a tap on a row, the back button or
 * the back key) goes through done, so the change listener is called before the screen finishes.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoUserServerAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.view.annotation.ActionInject;
import com.velrito.view.annotation.ContentViewInject;
import com.velrito.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Change of game server: lists the game's servers (name and state) for the user of the extra
 * "userinfo". A pick is stored as the local server and handed to the platform's change listener;
 * leaving without a pick hands it null.
 */
@ContentViewInject(defType="layout",name="velrito_change_service")
public class VelritoChangeServiceActivity extends VelritoBaseView {

	@ViewInject(name = "eff_back",onClick="onClick")
	private Button eff_back;
	@ViewInject(name = "eff_lv_service")
	private ListView serviceList;

	@ActionInject
	private VelritoUserServerAction serverAction;

	/**
	 * Replaced as a whole by the server's list; this empty start value is never shown.
	 */
	private List<VelritoServerInfo> servers = new ArrayList<VelritoServerInfo>();

	@Override
	public void init() {
		super.init();
		serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes servers directly because the rows were built from it in the
				// same order.
				VelritoServerInfo server = servers.get(position);
				// The pick is stored first and then handed on by done.
				VelritoBasePlatform.getInstance().saveServerInfo(VelritoChangeServiceActivity.this, server);
				done(server);
			}
		});
		VelritoUser user = (VelritoUser) getIntent().getSerializableExtra("userinfo");
		showLoading();
		serverAction.getServerList(user.getLoginId());
	}

	public void onClick(View v) {
		if (v == eff_back) {
			done(null);
		}
	}

	@Override
	public void onBackPressed() {
		done(null);
	}

	private void done(VelritoServerInfo server) {
		VelritoBasePlatform.getInstance().getServiceListener().changeSuccess(server);
		finish();
	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(Form form) {
		disLoading();
		// The code is compared as an object, so only the String "9001" succeeds; any other code
		// keeps the old list.
		if (!"9001".equals(form.getData().get("code"))) {
			showToast(getResString("velrito_server_fail"));
			return;
		}
		servers = (List<VelritoServerInfo>) form.getData().get("servers");
		// An empty list still gets an adapter below, which clears any rows already shown.
		if (servers.isEmpty()) {
			showToast(getResString("eff_service_list_null"));
		}
		List<String> rows = new ArrayList<String>();
		for (VelritoServerInfo server : servers) {
			// For example, name "A" with status "0" gives "A", two spaces, then the
			// eff_service_open string.
			rows.add(server.getName() + "  " + getResString("0".equals(server.getStatus())
					? "eff_service_open" : "eff_service_closed"));
		}
		serviceList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
