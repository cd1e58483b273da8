/*
 * Tests the account-recovery screen: recovery of a bound guest through the try-play page, the
 * e-mail page's checks, and where recovery images are saved. Before each test external storage is
 * marked mounted and the game code set to VLR, so images go to velrito/VLR in external storage,
 * the folder dir names, and a fresh recovery screen is built. The helpers read views and strings
 * from whichever screen the field holds; the try-play test replaces it with the one started from
 * the login page.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velrito.efunfunplatformbasesdk.util.FileUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoBitmapUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;
import com.velrito.test.PluginTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Account recovery (the try-play and e-mail pages) and recovery images. */
public class FindBackTest extends PluginTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The last folder name is the game code set in openScreen.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory(), "velrito/VLR");
	private VelritoFindBackAccountActivity screen;

	@Before
	public void openScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VelritoConstant.GAME_CODE = "VLR";
		screen = Robolectric.buildActivity(VelritoFindBackAccountActivity.class).setup().get();
	}

	@Test
	public void boundGuestRecoversAccountThroughTryPlayPage() throws Exception {
		// The guest binds frank06, logs out and asks recovery for its former guest id; two OK
		// dialogs lead to a saved picture of the account, the bind flag written as the text true,
		// and a login page with the account name filled in.
		VelritoBindActivity bind = openBind();
		String guestId = new JSONObject(user.getCurrentUser()).getString("loginId");
		submitBind(bind, "frank06", "pw666666", "frank@example.org");
		waitFor(() -> userResults.contains("50005 bind guest user success"));
		user.logout();
		view(openLoginPage(), "eff_tv_findback").performClick();
		screen = startNext(VelritoFindBackAccountActivity.class);
		view("eff_tv_try_play_find_back").performClick();
		((EditText) view("eff_findback_guest_id")).setText(guestId);
		view("eff_findback_tryplay_submit").performClick();
		// The loading (a ProgressDialog) shows first; the answer's dialog comes after it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		clickOk(); // account found: the picture is saved
		clickOk(); // picture saved: bind stored, login page next
		assertNotNull(BitmapFactory.decodeFile(new File(dir, "velrito_frank06.png").getPath()));
		assertEquals("true", FileUtil.readFile(dir.getPath(), "isBindState_file.db"));
		assertEquals("frank06", this.<EditText>view(startNext(VelritoLoginActivity.class), "eff_et_account")
				.getText().toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emailPageChecksAddressAndHoldsSubmitOnceSent() {
		server.addAccount("bob", "pw", "bob@mail.com");
		// An address without @ fails the format check and one unlike bob's stored address fails
		// the match check; only the matching address is sent, after which submit stays disabled.
		assertEquals(text("velrito_email_format"), sendEmail("bob", "bob.mail.com"));
		assertEquals(text("velrito_email_notequals"), sendEmail("bob", "eve@mail.com"));
		assertTrue(view("eff_findback_submit").isEnabled());
		assertEquals(text("velrito_email_suc"), sendEmail("bob", "bob@mail.com"));
		assertFalse(view("eff_findback_submit").isEnabled());
	}

	@Test
	public void emailPageWithoutAnswerShowsNetworkFail() {
		// With the server stopped the e-mail request gets no answer and the network-failure toast
		// shows.
		server.stop();
		assertEquals(text("velrito_network_fail"), sendEmail("bob", "bob@mail.com"));
	}

	@Test
	public void idRecoveryPictureGoesUnderGameCodeFolder() {
		String saved = VelritoBitmapUtil.saveIdRecoveryBitmap(app, BitmapFactory.decodeResource(app.getResources(),
				screen.getVelritoResIdForDrawable("eff_guest_tryplay_findback_account_save")), "u7", "VLR123");
		// The returned path is relative to external storage, and the file name includes neither
		// the user id nor the code passed.
		assertEquals("/velrito/VLR/velrito_uid_recovery.png", saved);
		assertNotNull(BitmapFactory.decodeFile(new File(dir, "velrito_uid_recovery.png").getPath()));
	}

	private View view(String id) {
		return screen.findViewById(screen.getVelritoResId(id, "id"));
	}

	private String text(String name) {
		return screen.getResString(name);
	}

	private void clickOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String sendEmail(String name, String email) {
		((EditText) view("eff_findback_account")).setText(name);
		((EditText) view("eff_findback_email")).setText(email);
		// Resetting first makes the wait end only on the toast this submission shows, which is
		// then returned.
		ShadowToast.reset();
		view("eff_findback_submit").performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
