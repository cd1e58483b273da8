/*
 * Drives the guest-to-account bind flow under Robolectric and checks what the user plug-in, the
 * server records and the platform's stored bind state report afterwards. Each test reads its
 * outcome from userResults, the list of result strings the user plug-in delivers, and takes its
 * last entry as the latest result. bindAndWait submits a fixed account and returns only after that
 * list grows, so callers can assert right after it. The bind page is reached either directly
 * through openBind or through the customer-service page's bind button. One test starts a new
 * process to check that the bound login comes back as the account.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.velrito.efunfunplatformbasesdk.ui.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoCsCenterActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.test.PluginTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A guest binds an account, from the plug-in or from the customer-service centre. */
public class BindTest extends PluginTestBase {

	/**
	 * The Robolectric application, used to resolve string resources by name and to inspect the
	 * activities started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void bindAndWait(VelritoBindActivity page) {
		// The count is taken before submitting so the wait ends only on a result this bind adds,
		// not on one left by the earlier login; with two results present it waits for a third.
		int before = userResults.size();
		submitBind(page, "dave", "secret4", "dave@mail.com");
		waitFor(() -> userResults.size() > before);
	}

	@Test
	public void guestBindsAnAccountThenLogsInWithIt() throws Exception {
		VelritoBindActivity page = openBind();
		// The guest's loginId is read before binding, so the server's bindings map can be checked
		// to lead from it to the new account name, and a later password login of that account to
		// map back to it.
		String guestId = new JSONObject(user.getCurrentUser()).getString("loginId");
		bindAndWait(page);
		assertEquals("50005 bind guest user success", userResults.get(userResults.size() - 1));
		assertTrue(page.isFinishing());
		JSONObject current = new JSONObject(user.getCurrentUser());
		// After the bind the current user's state reads "0", where a guest login reads "1" in
		// LoginTest.
		assertEquals("0", current.getString("state"));
		assertFalse(user.isGuest());
		assertEquals("dave", server.bindings.get(guestId));
		assertTrue(VelritoBasePlatform.getInstance().isBind(app));
		assertEquals("dave", VelritoBasePlatform.getInstance().getBindAccount(app));
		// The app restarts: the stored login comes back through the session check as the account.
		newProcess();
		initPlugins();
		// The stored login must come back as the account, not as a guest, so state stays "0" and
		// isGuest is false.
		untilLoggedIn(user::login);
		assertEquals("0", new JSONObject(user.getCurrentUser()).getString("state"));
		assertFalse(user.isGuest());
		user.logout();
		loginAccount("dave", "secret4");
		// frameworkUsers maps the framework user ID to a loginId; a password login of the bound
		// name must map to the guest's former id.
		assertEquals(guestId, server.frameworkUsers.get(user.getUserID()));
	}

	@Test
	public void badInputAndTakenAccountStayThenLeavingFails() {
		// An account named dave exists first, so the well-formed third submission is refused by
		// the server.
		server.addAccount("dave", "other1", null);
		VelritoBindActivity page = openBind();
		submitBind(page, "dave!", "secret4", "dave@mail.com");
		// A "!" in the name is rejected with the account-format toast before any request; the
		// address without a dot after @ then fails the e-mail format check, and no bind request
		// has been sent.
		assertEquals(app.getString(page.getVelritoResId("velrito_account_format", "string")),
				ShadowToast.getTextOfLatestToast());
		submitBind(page, "dave", "secret4", "dave@mail");
		assertEquals(app.getString(page.getVelritoResId("velrito_email_format", "string")),
				ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("bind"));
		submitBind(page, "dave", "secret4", "dave@mail.com");
		// The refusal comes back asynchronously, so the test waits for the toast text instead of
		// asserting at once.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The account name is already taken."));
		assertFalse(page.isFinishing());
		// Leaving through the back button without a successful bind reports the fail result.
		view(page, "eff_back").performClick();
		assertEquals("50006 bind guest user fail", userResults.get(userResults.size() - 1));
	}

	@Test
	public void accountUserCannotBind() {
		server.addAccount("erin", "secret5", null);
		loginAccount("erin", "secret5");
		// An account user asking to bind gets the eff_bind_player_no_guest toast and no screen is
		// started.
		user.velritoBindGuestUser();
		// Idling the main looper runs the posted work before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(app.getResources().getIdentifier("eff_bind_player_no_guest", "string",
				app.getPackageName())), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void guestBindsFromTheCustomerServiceCentre() {
		loginGuest();
		user.velritoCSCenter("Hero");
		shadowOf(Looper.getMainLooper()).idle();
		VelritoCsCenterActivity cs = startNext(VelritoCsCenterActivity.class);
		String url = shadowOf((WebView) view(cs, "eff_cs_webview")).getLastLoadedUrl();
		// The customer-service page loads a URL on the server under cs? that carries the role name
		// passed in.
		assertTrue(url, url.startsWith(server.url() + "cs?") && url.contains("roleName=Hero"));
		// Its bind button opens the same bind page as the direct path, and the bind succeeds the
		// same way.
		view(cs, "eff_cs_bind").performClick();
		bindAndWait(startNext(VelritoBindActivity.class));
		assertEquals("50005 bind guest user success", userResults.get(userResults.size() - 1));
	}
}
