/*
 * Checks that VelritoPermissions calls the activity method marked with @VelritoPermissionInject
 * for the matching request code, here 7, passing a success or fail code. A permission already
 * granted gives success from requestPermissions itself. A denied one, fed back through
 * handlerPermissionResult as the system result would be, shows a tips dialog whose negative button
 * gives fail.
 */
package com.velrito.efunfunplatformbasesdk.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Runtime permissions reach the activity's @VelritoPermissionInject method. */
@RunWith(RobolectricTestRunner.class)
public class VelritoPermissionsTest {

	public static class AskingActivity extends Activity {
		/**
		 * Holds the last code given to the marked method and stays null until a call arrives; the
		 * method is private, yet the tests expect it to be called.
		 */
		Integer result;

		@VelritoPermissionInject(requestCode = 7)
		private void onPermission(int result) {
			this.result = result;
		}
	}

	private static final String[] CAMERA = {Manifest.permission.CAMERA};

	@Test
	public void grantedPermissionGivesSuccess() {
		AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
		shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
		VelritoPermissions.requestPermissions(activity, 7, CAMERA);
		assertEquals(Integer.valueOf(VelritoPermissions.PERMISSION_SUCCESS), activity.result);
	}

	@Test
	public void denialShowsTipsAndCancelGivesFail() {
		AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
		VelritoPermissions.requestPermissions(activity, 7, CAMERA);
		// The permission is not granted, so the request goes out with code 7 and the result must
		// be fed back by hand.
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
		VelritoPermissions.handlerPermissionResult(activity, 7, CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
		AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
		tips.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the cancel callback run before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(VelritoPermissions.PERMISSION_FAIL), activity.result);
	}
}
