/*
 * Checks the Facebook link and photo share calls of the user plug-in and the result strings they
 * report. Before each test no Facebook account is signed in, the plug-ins are built anew and the
 * init result is cleared, so each userResults list holds only share results. shareLink always
 * passes through the Facebook login screen; the link test signs an account in first so that login
 * succeeds, and without one both the login and the share fail.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookLinkShareActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoFacebookPhotoActivity;
import com.velrito.test.PluginTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Facebook link and photo share from the plug-in; a Facebook login comes first without a token. */
public class FacebookShareTest extends PluginTestBase {

	@Before
	public void noFacebookAccount() {
		LoginManager.getInstance().setSignedInAccount(null);
		LoginManager.getInstance().logOut();
		initPlugins();
		// Clearing after initPlugins drops the init result, so the lists compared below contain
		// only the share outcome.
		userResults.clear();
	}

	private void shareLink() throws Exception {
		// The share JSON carries title, text and url keys; the login screen it opens is taken from
		// the started activities.
		user.velritoFbShare(new JSONObject("{\"title\":\"Game\",\"text\":\"Come\",\"url\":\"http://127.0.0.1/game\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		startNext(VelritoFacebookLoginActivity.class);
	}

	@Test
	public void linkShareLogsInThenShares() throws Exception {
		// The signed-in account lets the login screen finish, after which the link share screen
		// opens and success is reported.
		LoginManager.getInstance().setSignedInAccount(new AccessToken("fb-token", "1001"));
		shareLink();
		startNext(VelritoFacebookLinkShareActivity.class);
		assertEquals(Arrays.asList("50007 fb share success"), userResults);
	}

	@Test
	public void noAccountCancelsLoginAndShare() throws Exception {
		// With no signed-in account the login is cancelled, the fail result is reported and no
		// share screen follows.
		shareLink();
		assertEquals(Arrays.asList("50008 fb share fail"), userResults);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void photoShareWithTokenSkipsLogin() throws Exception {
		// A current access token makes the photo share open its screen directly, with no login
		// screen before it.
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1001"));
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 4x4 PNG written to the cache directory gives the share a real image file to read.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		user.velritoFBPhotoShare(png.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		startNext(VelritoFacebookPhotoActivity.class);
		assertEquals(Arrays.asList("50007 fb share success"), userResults);
	}
}
