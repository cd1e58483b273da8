/*
 * Checks the init results reported when plug-ins are first constructed, against what the server
 * returns for the version check. With the latest version initPlugins yields one "0 init success"
 * result and starts no screen. Building only the pay plug-in, requiring a newer version, or
 * getting no answer each pass through VelritoAdAndVersionActivity, whose outcome reaches the pay
 * plug-in as code 5 or the user plug-in as code 1 with the reason.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrito.efunfunplatformbasesdk.ui.VelritoAdAndVersionActivity;
import com.velrito.test.PluginTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The first plug-in constructed starts the version check and hears its answer. */
public class InitTest extends PluginTestBase {

	@Test
	public void latestVersionInitsUserPluginOnce() {
		initPlugins();
		assertEquals(Arrays.asList("0 init success"), userResults);
		assertEquals(0, payResults.size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The wrapper's isInited flag is true after success, while the exit case below leaves it
		// false.
		assertEquals(true, JingqiWrapper.getInstance().isInited());
	}

	@Test
	public void iapFirstHearsInit() {
		new IAPOnlineJingqi(game);
		shadowOf(Looper.getMainLooper()).idle();
		startNext(VelritoAdAndVersionActivity.class);
		waitFor(() -> payResults.size() > 0);
		assertEquals(Arrays.asList("5 init success"), payResults);
	}

	@Test
	public void olderVersionOrUnknownGameExits() {
		server.latestVersion = "2.0";
		new UserJingqi(game);
		shadowOf(Looper.getMainLooper()).idle();
		startNext(VelritoAdAndVersionActivity.class);
		waitFor(() -> userResults.size() > 0);
		assertEquals(Arrays.asList("1 init exit"), userResults);
		assertEquals(false, JingqiWrapper.getInstance().isInited());
	}

	@Test
	public void noAnswerCountsAsException() {
		server.stop();
		new UserJingqi(game);
		shadowOf(Looper.getMainLooper()).idle();
		startNext(VelritoAdAndVersionActivity.class);
		waitFor(() -> userResults.size() > 0);
		assertEquals(Arrays.asList("1 init exception"), userResults);
	}
}
