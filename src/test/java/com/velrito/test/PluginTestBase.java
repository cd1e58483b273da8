package com.velrito.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.game.framework.IAPOnlineJingqi;
import com.game.framework.IAPWrapper;
import com.game.framework.JingqiWrapper;
import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;
import com.game.framework.UserJingqi;
import com.game.framework.UserWrapper;
import com.velrito.efunfunplatformbasesdk.ui.VelritoAdAndVersionActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;
import com.velrito.standin.PlayStoreStandIn;
import com.velrito.standin.VelritoServerStandIn;
import com.velrito.view.ResLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's part for the tests: a fresh server stand-in on the eff_url port, the framework
 * stand-in with developer info, the plug-ins' results collected as "code msg".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

	protected VelritoServerStandIn server;
	/** The Play store stand-in behind the billing service (see sell). */
	protected PlayStoreStandIn store;
	protected UserJingqi user;
	protected IAPOnlineJingqi iap;
	protected Activity game;
	protected final List<String> userResults = new ArrayList<String>();
	protected final List<String> payResults = new ArrayList<String>();

	@Before
	public void setUpHost() throws Exception {
		newProcess();
		server = VelritoServerStandIn.start(VelritoServerStandIn.portOf(
				ResLoader.getString(RuntimeEnvironment.getApplication(), "eff_url")));
		// PluginWrapper must hold the game's activity before any plug-in is constructed.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		PluginWrapper.init(game);
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("oauthLoginServer", server.url() + "token");
		info.put("orderServer", server.url() + "order");
		PluginHelper.setParamsInfo(info);
		UserWrapper.setResultListener((code, msg) -> userResults.add(code + " " + msg));
		IAPWrapper.setResultListener((code, msg) -> payResults.add(code + " " + msg));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The app starts again with the same storage: the plug-in's and the platform's statics are new. */
	protected void newProcess() throws Exception {
		// These fields are private, so they are reset by reflection. The public flag and code are
		// set directly.
		setStatic(JingqiWrapper.class, "mInstance", null);
		setStatic(VelritoBasePlatform.class, "mPlatform", null);
		setStatic(VelritoBasePlatform.class, "isInitPlatform", false);
		VelritoBasePlatform.LOGIN_TYPE_FLAG = false;
		VelritoConstant.GAME_CODE = null;
		// Only the user results start again, so a test can restart the app midway and look at what
		// the new process reports. payResults keeps everything.
		userResults.clear();
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (background requests finish in between). */
	protected void waitFor(BooleanSupplier condition) {
		// 400 rounds of 10 ms give up after about 4 seconds plus the time spent idling.
		for (int i = 0; i < 400; i++) {
			// Idle first, so answers posted to the main thread (postToServer's, for one) are
			// handled before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** Init as the framework runs it: both plug-ins constructed, the version screen answered. */
	protected void initPlugins() {
		user = new UserJingqi(game);
		iap = new IAPOnlineJingqi(game);
		// Lets the plug-ins' posted work start the version screen before startNext looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		startNext(VelritoAdAndVersionActivity.class);
		waitFor(() -> userResults.contains("0 init success"));
	}

	/** initPlugins() unless a plug-in is there already, then login(): the login page it opens. */
	protected VelritoLoginActivity openLoginPage() {
		// Plug-ins that this test already made are reused.
		if (user == null) {
			initPlugins();
		}
		user.login();
		shadowOf(Looper.getMainLooper()).idle();
		return startNext(VelritoLoginActivity.class);
	}

	/** Login as this device's guest, through login() (and initPlugins() when needed): ends at (2, ext). */
	protected void loginGuest() {
		untilLoggedIn(() -> view(openLoginPage(), "eff_btn_try_play").performClick());
	}

	/**
	 * Login with an account that the test seeded (server.addAccount), through login() (and
	 * initPlugins() when needed): ends at (2, ext).
	 */
	protected void loginAccount(String name, String password) {
		untilLoggedIn(() -> submitLogin(openLoginPage(), name, password));
	}

	/** Types the account and password into the login page and presses its login button. */
	protected void submitLogin(VelritoLoginActivity page, String name, String password) {
		this.<EditText>view(page, "eff_et_account").setText(name);
		this.<EditText>view(page, "eff_et_password").setText(password);
		view(page, "eff_btn_login").performClick();
	}

	/** Runs the step and waits until the user plug-in has reported one more (2, ext). */
	protected void untilLoggedIn(Runnable step) {
		// Earlier logins have already left "2 " results. Without the count, openBind's second wait
		// would pass at once.
		long before = logins();
		step.run();
		waitFor(() -> logins() > before);
	}

	private long logins() {
		// The space keeps other codes that start with 2, such as "20 x", out of the count.
		return userResults.stream().filter(r -> r.startsWith("2 ")).count();
	}

	/** Guest binding after a guest login: velritoBindGuestUser() opens the bind page. */
	protected VelritoBindActivity openBind() {
		loginGuest();
		user.velritoBindGuestUser();
		shadowOf(Looper.getMainLooper()).idle();
		return startNext(VelritoBindActivity.class);
	}

	/** Types the account, password and e-mail into the bind page and presses its submit button. */
	protected void submitBind(VelritoBindActivity page, String account, String password, String email) {
		this.<EditText>view(page, "eff_bind_account").setText(account);
		this.<EditText>view(page, "eff_bind_password").setText(password);
		this.<EditText>view(page, "eff_bind_email").setText(email);
		view(page, "eff_bind_submit").performClick();
	}

	/** The activity's view of that id name. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(Activity activity, String name) {
		return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/**
	 * The pay server lists the item and the Play store stand-in, bound as the billing service,
	 * sells it. AsyncTasks run at once from here on, so a pay page has settled when the test looks.
	 */
	protected void sell(String sku, String title, String hkd, String usd, int points) {
		server.addPayItem(sku, title, hkd, usd, points);
		// The store and its billing binding are set up once per test. Later calls only add
		// products.
		if (store == null) {
			store = new PlayStoreStandIn(RuntimeEnvironment.getApplication());
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent(IInAppBillingService.BIND_ACTION).setPackage(IInAppBillingService.PACKAGE),
					new ComponentName(IInAppBillingService.PACKAGE, "InAppBillingService"), store);
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		}
		// The store shows "US$" plus usd, for example "0.99" gives "US$0.99". The hkd price is
		// only on the pay server.
		store.addProduct(sku, title, "US$" + usd);
	}

	/** The store's buy screen closes: its result (paid or cancelled, as the store is set) goes to the page. */
	protected void finishBuy(Activity page) {
		Instrumentation.ActivityResult result = store.buyResult();
		// The request code comes from the page's own last startIntentSenderForResult, so the page
		// takes the result as its own.
		shadowOf(page).callOnActivityResult(shadowOf(page).getLastIntentSenderRequest().requestCode,
				result.getResultCode(), result.getResultData());
	}

	/** Starts, as the system would, the next activity that the code asked for. */
	protected <T extends Activity> T startNext(Class<T> type) {
		// Intents come off the queue in start order, so calls must follow the order the code
		// started them.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built from the intent so the activity sees its extras. setup runs it through create,
		// start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
