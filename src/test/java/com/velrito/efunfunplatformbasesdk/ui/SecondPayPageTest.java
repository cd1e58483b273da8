/*
 * Opens the pay page directly with the extras the pay flow passes (uid, sv, gameCode, serverName,
 * roleName, rid). It checks the grid cell text, the points delivered to the platform's pay
 * listener, and the toasts after a paid or an unpaid buy. openPage offers one product, registers a
 * listener that collects points and returns once the grid has its adapter; buy clicks the first
 * item, waits for the buy request and finishes it.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.test.PluginTestBase;
import com.velrito.view.ResLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The second pay page started with the pay page's extras, and the Play store stand-in. */
public class SecondPayPageTest extends PluginTestBase {

	private final List<Integer> points = new ArrayList<Integer>();

	/** The page for a user of the pay server, its items listed. */
	private VelritoGooglePayActivity openPage() {
		// The last argument, 100, is the value the paid test expects the listener to receive.
		sell("vlr_coin_100", "100 coins", "7.80", "0.99", 100);
		initPlugins();
		// The listener adds each value it is given to points, so an empty list means no payment
		// reached the platform.
		VelritoBasePlatform.getInstance().setPayListener(points::add);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VelritoGooglePayActivity.class)
				.putExtra("uid", server.addAccount("ann", "pw1234", "ann@example.com").loginId).putExtra("sv", "1")
				.putExtra("gameCode", "VLR").putExtra("serverName", "S1").putExtra("roleName", "Hero")
				.putExtra("rid", "r7");
		VelritoGooglePayActivity page = Robolectric.buildActivity(VelritoGooglePayActivity.class, i).setup().get();
		waitFor(() -> grid(page).getAdapter() != null);
		return page;
	}

	private GridView grid(VelritoGooglePayActivity page) {
		return view(page, "eff_googlepay_list");
	}

	/** Clicks the first item: an order, the store's buy screen, and its result. */
	private void buy(VelritoGooglePayActivity page) {
		grid(page).performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(page).getLastIntentSenderRequest() != null);
		finishBuy(page);
	}

	@Test
	public void paidPurchaseReachesOnPaySuccess() {
		VelritoGooglePayActivity page = openPage();
		TextView cell = (TextView) grid(page).getAdapter().getView(0, null, grid(page));
		// The cell shows the product name, then the currency and price on a second line.
		assertEquals("100 coins\nUSD 0.99", cell.getText().toString());
		store.pays = true;
		buy(page);
		waitFor(() -> !points.isEmpty());
		assertEquals(Arrays.asList(100), points);
		assertEquals(ResLoader.getString(page, "eff_pay_success"), ShadowToast.getTextOfLatestToast());
		// The wait ends once the purchase is consumed and no longer owned.
		waitFor(() -> store.owned.isEmpty());
	}

	@Test
	public void unpaidPurchaseShowsTheFailure() {
		VelritoGooglePayActivity page = openPage();
		buy(page);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ResLoader.getString(page, "eff_purchase_fail"), ShadowToast.getTextOfLatestToast());
		assertTrue(points.isEmpty());
		// No pay order on the server records a gpOrder when the buy was not paid.
		assertTrue(server.payOrders.values().stream().noneMatch(o -> o.containsKey("gpOrder")));
	}
}
