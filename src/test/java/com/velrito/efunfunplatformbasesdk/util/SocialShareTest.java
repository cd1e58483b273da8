package com.velrito.efunfunplatformbasesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookAppInviteActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookLoginActivity;
import com.velrito.test.PluginTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Facebook invite, id and picture, and SMS and LINE share, from the platform. */
public class SocialShareTest extends PluginTestBase {

	private final List<String> results = new ArrayList<String>();
	private VelritoBasePlatform bp;

	/**
	 * LoginManager and AccessToken keep static state between tests; with no signed-in account a
	 * login cancels, and logOut clears the current token.
	 */
	@Before
	public void noFacebookAccount() {
		LoginManager.getInstance().setSignedInAccount(null);
		LoginManager.getInstance().logOut();
		bp = VelritoBasePlatform.getInstance();
	}

	/**
	 * Unlike startNext, this only reads the next requested intent, without checking its class or
	 * starting it; it is null when nothing was requested.
	 */
	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void idAfterLoginThenPicture() {
		LoginManager.getInstance().setSignedInAccount(new AccessToken("fb-token", "1001"));
		bp.returnFacebookId(game, (code, id) -> results.add(code + " " + id));
		startNext(VelritoFacebookLoginActivity.class);
		// Runs after the login, so the picture URL is built from id 1001.
		bp.returnPictureUrl(game, (code, url) -> results.add(code + " " + url));
		assertEquals(Arrays.asList("0 1001", "0 https://graph.facebook.com/1001/picture?type=large"), results);
	}

	@Test
	public void noAccountGivesNoId() {
		bp.returnFacebookId(game, (code, id) -> results.add(code + " " + id));
		startNext(VelritoFacebookLoginActivity.class);
		assertEquals(Arrays.asList("1 null"), results);
	}

	@Test
	public void appInviteWithAppLinkSucceeds() {
		// Sets the current token directly, with no login.
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1001"));
		bp.velritoAppInviteFriends(game, "https://fb.me/game", "http://127.0.0.1/p.png", ok -> results.add("" + ok));
		startNext(VelritoFacebookAppInviteActivity.class);
		assertEquals(Arrays.asList("true"), results);
	}

	@Test
	public void smsNeedsDeviceId() {
		bp.velritoSmsShare(game, "Come play");
		// Without the phone permission and a device id, the share only shows this toast.
		assertEquals(game.getString(game.getResources().getIdentifier("velrito_not_phone", "string",
				game.getPackageName())), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		bp.velritoSmsShare(game, "Come play");
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("Come play", sms.getStringExtra("sms_body"));
	}

	@Test
	public void lineShareOpensLineUrl() {
		// The text is passed already URL-encoded and appears unchanged after the LINE prefix.
		bp.velritoLineShare(game, "Come%20play");
		Intent line = nextStarted();
		assertEquals(Intent.ACTION_VIEW, line.getAction());
		assertEquals("http://line.me/R/msg/text/?Come%20play", line.getDataString());
	}
}
