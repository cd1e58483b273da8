/*
 * Tests the user plug-in's login paths and what each leaves in the plug-in state and in the
 * server's records. Results arrive in order in userResults: index 0 is the init result, index 1
 * the login's token or error, index 2 the next call's result. storedLogin writes a former login
 * into the "velrito" preferences before init, so login takes the session-check path. Its
 * loginValue decides whether the token request is accepted, and changing the server's session id
 * for the user ends the stored session.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velrito.efunfunplatformbasesdk.ui.VelritoLoginActivity;
import com.velrito.standin.VelritoServerStandIn.User;
import com.velrito.test.PluginTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Login (page, guest, stored session), token, logout, switch account, shutdown. */
public class LoginTest extends PluginTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void guestLoginReachesTheFramework() throws Exception {
		loginGuest();
		// Index 1 holds the login result, code 2 followed by a token starting with token_.
		assertTrue(userResults.get(1).startsWith("2 token_"));
		assertTrue(user.isLogined());
		JSONObject current = new JSONObject(user.getCurrentUser());
		assertEquals("1", current.getString("state"));
		assertTrue(user.isGuest());
		// frameworkUsers maps the framework user ID back to the loginId the server issued, tying
		// the token to this guest.
		assertEquals(current.getString("loginId"), server.frameworkUsers.get(user.getUserID()));
		assertEquals("Server 1", new JSONObject(user.getServerInfo()).getString("name"));
		// The SDK's screens are closed.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void badInputAndWrongPasswordStayOnThePage() {
		server.addAccount("alice", "secret1", null);
		VelritoLoginActivity page = openLoginPage();
		// An empty password and then an empty account are each rejected with their format toast,
		// before any login request reaches the server.
		submitLogin(page, "alice", "");
		assertEquals(app.getString(page.getVelritoResId("velrito_password_format", "string")),
				ShadowToast.getTextOfLatestToast());
		submitLogin(page, "", "secret1");
		assertEquals(app.getString(page.getVelritoResId("velrito_account_format", "string")),
				ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("login"));
		// Only the wrong password reaches the server; the page stays open and no result is added
		// after init.
		submitLogin(page, "alice", "wrong1");
		waitFor(() -> "Wrong account or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("0 init success"), userResults);
		assertFalse(page.isFinishing());
	}

	@Test
	public void loginWithNoOpenServerStillCompletes() {
		// The first server is given status "1", and login must still complete.
		server.servers.get(0).status = "1";
		loginGuest();
		assertTrue(user.isLogined());
	}

	/** A login that a former run left in the preferences. */
	private User storedLogin(String value) {
		User u = server.addAccount("bob", "secret2", null);
		// The server-side session id and ck match what is written to the preferences below, so the
		// session check sees the same session.
		u.sessionid = "s-bob";
		u.ck = "ck-bob";
		app.getSharedPreferences("velrito", 0).edit().putBoolean("isLogined", true)
				.putString("loginId", u.loginId).putString("loginState", "0").putString("loginType", "velrito")
				.putString("sessionid", "s-bob").putString("loginValue", value).commit();
		initPlugins();
		user.login();
		return u;
	}

	@Test
	public void storedLoginGoesThroughTheSessionCheck() {
		User u = storedLogin("ck-bob");
		waitFor(() -> userResults.size() > 1);
		assertTrue(userResults.get(1).startsWith("2 "));
		// The exact request order shows the stored login skips the password request: version
		// check, session check, user server, then token.
		assertEquals(Arrays.asList("version", "session", "userserver", "token"), server.requests);
		assertEquals(u.loginId, server.frameworkUsers.get(user.getUserID()));
		assertFalse(user.isGuest());
	}

	@Test
	public void tokenNeedsTheIssuedLoginValue() {
		storedLogin("forged");
		waitFor(() -> userResults.size() > 1);
		// A loginValue the server never issued gets error 1001 in the token step and leaves the
		// user logged out.
		assertEquals("5 error_no=1001error=login value not issued to this user", userResults.get(1));
		assertFalse(user.isLogined());
	}

	@Test
	public void endedSessionOpensTheLoginPage() {
		// Changing the server's session id after login has been called ends the stored session, so
		// the login page opens in normallogin mode and only the init result is present.
		storedLogin("ck-bob").sessionid = "s-new";
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("normallogin", startNext(VelritoLoginActivity.class).getIntent().getStringExtra("logintype"));
		assertEquals(1, userResults.size());
	}

	@Test
	public void logout() {
		loginGuest();
		user.logout();
		shadowOf(Looper.getMainLooper()).idle();
		// Index 2 follows the init result and the guest login's token.
		assertEquals("7 logout success", userResults.get(2));
		assertFalse(user.isLogined());
	}

	@Test
	public void switchAccountLogsInAnew() {
		loginGuest();
		User carol = server.addAccount("carol", "secret3", null);
		// Switching account opens the login page in switchaccount mode, and a password login there
		// replaces the guest.
		user.accountSwitch();
		shadowOf(Looper.getMainLooper()).idle();
		VelritoLoginActivity page = startNext(VelritoLoginActivity.class);
		assertEquals("switchaccount", page.getIntent().getStringExtra("logintype"));
		untilLoggedIn(() -> submitLogin(page, "carol", "secret3"));
		assertFalse(user.isGuest());
		assertEquals(carol.loginId, server.frameworkUsers.get(user.getUserID()));
	}

	@Test
	public void onDestroyFinishesTheOpenScreens() {
		VelritoLoginActivity page = openLoginPage();
		// The activity callback's onDestroy must finish SDK screens that are still open.
		PluginWrapper.getActivityCallback().onDestroy();
		assertTrue(page.isFinishing());
	}
}
