package com.velrito.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velrito.standin.VelritoServerStandIn;
import com.velrito.view.ResLoader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in (seeded as a real server's database would be) and runs the game's
 * activity under Robolectric, the Android host here, playing the system's part: each screen that
 * the SDK asks for is started, and the user's taps are made on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	public static void main(String[] args) {
		// Runs the test through JUnit, so the launcher also works as a plain program. The exit
		// status is 0 only when the test passed.
		Result result = JUnitCore.runClasses(ExampleLauncher.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private VelritoServerStandIn server;

	@Test
	public void run() throws Exception {
		// The server listens on the port of the SDK's own eff_url, so the SDK's requests reach it
		// unchanged.
		server = VelritoServerStandIn.start(VelritoServerStandIn.portOf(
				ResLoader.getString(RuntimeEnvironment.getApplication(), "eff_url")));
		try {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class);
			start.putExtra("frameworkServer", server.url());
			ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, start).setup().get();
			System.out.println("init:");
			// Creating the plug-ins asks for a first screen. It must be started, and its requests
			// settled, before login.
			startNext();
			settle();
			System.out.println("login as a guest:");
			game.user.login();
			// login() asks for the login screen, and tapping the guest button sends the guest
			// request.
			Activity login = startNext();
			tap(login, "eff_btn_try_play");
			System.out.println("logged in: " + game.user.isLogined() + ", user " + game.user.getCurrentUser()
					+ ", server " + game.user.getServerInfo());
			System.out.println("logout:");
			game.user.logout();
			settle();
		} finally {
			server.stop();
		}
	}

	/** Starts the next screen that the SDK asked for. */
	private Activity startNext() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A start requested from a posted task is recorded only once the main looper runs. So the
		// looper is idled and the queue is read again.
		shadowOf(Looper.getMainLooper()).idle();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		System.out.println("screen: " + next.getComponent().getShortClassName());
		return (Activity) Robolectric.buildActivity(loadClass(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> loadClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps a view of the screen by its id name, then lets the answers come in. */
	private static void tap(Activity screen, String idName) throws InterruptedException {
		// The id name must exist in the screen's package and in its layout.
		screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName())).performClick();
		settle();
	}

	/** Lets background requests finish and their answers run on the main thread. */
	private static void settle() throws InterruptedException {
		// About one second in all: 100 rounds of a 10 ms sleep, each followed by running what
		// background threads posted to the main looper.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
