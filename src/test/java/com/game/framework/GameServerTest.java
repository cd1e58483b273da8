/*
 * Tests choosing a game server from the server list screen and entering the chosen server, each
 * after a guest login. openServerList asks the user plug-in for the change-service screen and
 * returns it once started; last reads the newest entry of userResults; enter asks to log in to the
 * game server and waits for a new result, returning it. The tests check the list text, the server
 * info stored after a pick, and the result strings for a pick, a back press and entry to an open,
 * closed or unreachable server.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.ui.VelritoChangeServiceActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.standin.VelritoServerStandIn;
import com.velrito.test.PluginTestBase;

import org.json.JSONObject;
import org.junit.Test;

/** Change of game server and entering it, after a login. */
public class GameServerTest extends PluginTestBase {

	private VelritoChangeServiceActivity openServerList() {
		user.velritoChangeService();
		shadowOf(Looper.getMainLooper()).idle();
		return startNext(VelritoChangeServiceActivity.class);
	}

	private String last() {
		return userResults.get(userResults.size() - 1);
	}

	private String enter() {
		// Counting results first makes the wait end on this call's own result, so enter can be
		// called several times in one test.
		int before = userResults.size();
		user.velritoUserServiceLogin();
		waitFor(() -> userResults.size() > before);
		return last();
	}

	@Test
	public void pickedServerIsStoredWithVersionAndMd5() throws Exception {
		// Dawn is added after the default server, so the list holds two rows with Dawn at position
		// 1, shown with its "Maintenance" label.
		VelritoServerStandIn.GameServer dawn = server.addServer("Dawn", "1");
		loginGuest();
		VelritoChangeServiceActivity screen = openServerList();
		ListView list = screen.findViewById(screen.getVelritoResId("eff_lv_service", "id"));
		waitFor(() -> list.getCount() == 2);
		assertEquals("Dawn  Maintenance", list.getItemAtPosition(1));
		// Picking Dawn must report success, close the screen and store Dawn's id, version and md5
		// as the local server info.
		list.performItemClick(null, 1, 1);
		assertEquals("50001 change service success", last());
		assertTrue(screen.isFinishing());
		assertEquals("Dawn", new JSONObject(user.getServerInfo()).getString("name"));
		VelritoServerInfo local = VelritoBasePlatform.getInstance().getLocalServerInfo(game);
		assertEquals(dawn.serverid, local.getServerid());
		assertEquals(dawn.vers, local.getVers());
		assertEquals(dawn.md5, local.getMd5());
	}

	@Test
	public void leavingWithoutPickFails() {
		loginGuest();
		VelritoChangeServiceActivity screen = openServerList();
		// Leaving through the back button without a pick reports the fail result and still closes
		// the screen.
		screen.findViewById(screen.getVelritoResId("eff_back", "id")).performClick();
		assertEquals("50002 change service fail", last());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void enteringOpenServerOnly() {
		loginGuest();
		assertEquals("50003 user service login success", enter());
		// Entry succeeds while the first server is open, fails once its status is set to "2", and
		// fails again when the server stops answering.
		server.servers.get(0).status = "2";
		assertEquals("50004 user service login fail", enter());
		server.stop();
		assertEquals("50004 user service login fail", enter());
	}
}
