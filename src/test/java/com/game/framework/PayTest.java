/*
 * Exercises payForProduct of the pay plug-in through the notice page, the pay page and the
 * purchase flow of the Play billing service, checking pay results, toasts, the loading dialog and
 * the server's orders. Before each test one product, vlr_coin_100, is offered for sale, and
 * product builds the matching order info. payPage runs from payForProduct to a pay page whose item
 * grid has its adapter; buy clicks the first item and waits until the page has sent its buy
 * request, whose intent targets the billing package. The tests then finish or abandon that buy to
 * check what is reported, delivered or kept owned, and cover the login, network and missing-field
 * paths.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.android.vending.billing.IInAppBillingService;
import com.obvania.efunfunpaysdk.VelritoGooglePayActivity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.ObvaNiaIndexActivty;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoginActivity;
import com.velrito.test.PluginTestBase;
import com.velrito.view.ResLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Hashtable;

/** payForProduct, the notice page, the pay page and the Play store stand-in. */
public class PayTest extends PluginTestBase {

	@Before
	public void openShop() {
		sell("vlr_coin_100", "100 coins", "7.80", "0.99", 100);
	}

	/**
	 * Order info keyed as the pay plug-in reads it; orderInfoWithoutRoleIdGivesCode4 removes
	 * Role_Id to get the null-field result.
	 */
	private static Hashtable<String, String> product() {
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("Product_Id", "vlr_coin_100");
		p.put("Product_Name", "100 coins");
		p.put("Product_Price", "0.99");
		p.put("Product_Count", "1");
		p.put("Role_Id", "r7");
		p.put("Role_Name", "Hero");
		p.put("Server_Id", "1");
		return p;
	}

	private void waitForNextActivity() {
		// Peeking leaves the intent in place so startNext can still consume it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/** payForProduct, then the notice page's pay button: the pay page, settled. */
	private VelritoGooglePayActivity payPage() {
		iap.payForProduct(product());
		waitForNextActivity();
		view(startNext(ObvaNiaIndexActivty.class), "eff_pay_index_pay").performClick();
		VelritoGooglePayActivity page = startNext(VelritoGooglePayActivity.class);
		// The grid's adapter is set once the product list is loaded, which marks the page as
		// settled.
		waitFor(() -> this.<GridView>view(page, "eff_googlepay_list").getAdapter() != null);
		return page;
	}

	/** Clicks the item: an order on the pay server, then the store's buy screen opens. */
	private void buy(VelritoGooglePayActivity page) {
		this.<GridView>view(page, "eff_googlepay_list").performItemClick(null, 0, 0);
		// The click places an order on the pay server, then the page starts the store's buy screen
		// through an IntentSender; that request marks the buy screen as open.
		waitFor(() -> shadowOf(page).getLastIntentSenderRequest() != null);
		Intent buyScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IInAppBillingService.PACKAGE, buyScreen.getPackage());
	}

	@Test
	public void paidPurchaseIsReportedToThePlugin() {
		// With pays set the buy returns a purchase: the plug-in gets "0 pay success", the purchase
		// is consumed so nothing stays owned, and the loading dialog is dismissed.
		store.pays = true;
		loginGuest();
		VelritoGooglePayActivity page = payPage();
		buy(page);
		finishBuy(page);
		waitFor(() -> payResults.size() > 0);
		assertEquals(Arrays.asList("0 pay success"), payResults);
		assertEquals("100 coins payment succeeded.", ShadowToast.getTextOfLatestToast());
		assertTrue(store.owned.isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unpaidBuyReportsNothingAndClosesTheLoading() {
		loginGuest();
		VelritoGooglePayActivity page = payPage();
		buy(page);
		// Without pays the loading stays up while the buy screen is open, then closes after its
		// result, with no pay result and nothing owned.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		finishBuy(page);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, payResults.size());
		assertTrue(store.owned.isEmpty());
	}

	@Test
	public void ownedPurchaseIsRestoredWhenThePayPageOpens() {
		store.pays = true;
		loginGuest();
		VelritoGooglePayActivity page = payPage();
		buy(page);
		// Paid, but the page is gone before the buy screen's result reaches it.
		store.buyResult();
		page.finish();
		payPage();
		assertTrue(store.owned.isEmpty());
		assertEquals("100 coins delivered.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, payResults.size());
	}

	@Test
	public void ownedPurchaseOfAnItemNoLongerSoldStaysOwned() throws Exception {
		loginGuest();
		// An owned purchase of a product not on sale is sent to pay/supplement but not consumed,
		// and the loading closes.
		store.owned.put("vlr_coin_old", new JSONObject().put("orderId", "GPA.1000-1").put("productId", "vlr_coin_old")
				.put("purchaseState", 0).put("developerPayload", "cG8x").put("purchaseToken", "token-old"));
		payPage();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests.contains("pay/supplement"));
		assertTrue(store.owned.containsKey("vlr_coin_old"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void storeUnreachableOnAClickShowsTheFailure() {
		loginGuest();
		VelritoGooglePayActivity page = payPage();
		// The store turns unreachable after the page has loaded, so the click fails with the
		// eff_purchase_fail toast and no pay order is recorded on the server.
		store.reachable = false;
		this.<GridView>view(page, "eff_googlepay_list").performItemClick(null, 0, 0);
		waitFor(() -> ResLoader.getString(page, "eff_purchase_fail").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(server.payOrders.isEmpty());
	}

	@Test
	public void bindLeftDuringPayKeepsTheUser() {
		loginGuest();
		// Leaving the bind page opened from the notice page must leave the same user object
		// current.
		VelritoUser guest = JingqiWrapper.getInstance().getCurrentUser();
		iap.payForProduct(product());
		waitForNextActivity();
		view(startNext(ObvaNiaIndexActivty.class), "eff_pay_index_bind").performClick();
		startNext(VelritoBindActivity.class).finish();
		assertSame(guest, JingqiWrapper.getInstance().getCurrentUser());
	}

	@Test
	public void payBeforeLoginGoesThroughTheLoginPage() {
		initPlugins();
		iap.payForProduct(product());
		shadowOf(Looper.getMainLooper()).idle();
		// Before login, payForProduct opens the login page first; the try-play button logs in a
		// guest and the notice page follows with one order on the server.
		view(startNext(VelritoLoginActivity.class), "eff_btn_try_play").performClick();
		waitForNextActivity();
		ObvaNiaIndexActivty index = startNext(ObvaNiaIndexActivty.class);
		assertEquals(1, server.orders.size());
		// A guest can bind an account from the notice page.
		view(index, "eff_pay_index_bind").performClick();
		Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VelritoBindActivity.class.getName(), bind.getComponent().getClassName());
		// The bind page started from the notice page carries the guest's user info, whose state is
		// "1".
		assertEquals("1", ((VelritoUser) bind.getSerializableExtra("userinfo")).getState());
	}

	@Test
	public void noNetworkGivesCode3() {
		initPlugins();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the pay plug-in reports code 3 straight away.
		shadowOf(cm).setActiveNetworkInfo(null);
		iap.payForProduct(product());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("3 Network not available!"), payResults);
	}

	@Test
	public void orderInfoWithoutRoleIdGivesCode4() {
		loginGuest();
		Hashtable<String, String> p = product();
		p.remove("Role_Id");
		iap.payForProduct(p);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("4 something is null"), payResults);
		assertTrue(server.orders.isEmpty());
	}
}
