package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The user's game servers on the game server ("code" 9001 is success). */
public class VelritoUserServerAction extends VelritoBaseAction {

	public VelritoUserServerAction(Context context) {
		super(context);
	}

	/** Enters a game server: reply type 24 with "serverinfo" (its status: 0 open) and "noticeAlt". */
	public void getServer(String loginId, String serverId) {
		// The game server is named by its id, as "serverid" in VelritoServerInfo.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", loginId);
		params.put("serverId", serverId);
		request(24, "server", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				// Only a 9001 answer is read further, and other codes carry just "code".
				if ("9001".equals(data.get("code"))) {
					// serverinfo and noticeAlt are required on success. Either one missing throws,
					// and the Form becomes "404".
					data.put("serverinfo", toServerInfo(json.getJSONObject("serverinfo")));
					data.put("noticeAlt", json.getString("noticeAlt"));
				}
			}
		});
	}

	/** The game's servers: reply type 26 with "servers", an ArrayList of VelritoServerInfo. */
	public void getServerList(String loginId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", loginId);
		params.put("gameCode", VelritoConstant.GAME_CODE);
		request(26, "serverlist", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				if ("9001".equals(data.get("code"))) {
					ArrayList<VelritoServerInfo> servers = new ArrayList<VelritoServerInfo>();
					// A 9001 answer without a servers array becomes "404", while an empty array
					// gives an empty list.
					JSONArray list = json.getJSONArray("servers");
					for (int i = 0; i < list.length(); i++) {
						servers.add(toServerInfo(list.getJSONObject(i)));
					}
					data.put("servers", servers);
				}
			}
		});
	}

	/** A server as the game server writes it (the keys of VelritoServerInfo). */
	private static VelritoServerInfo toServerInfo(JSONObject j) {
		VelritoServerInfo s = new VelritoServerInfo();
		// Every field is an optional read, so a missing key gives "" and a server entry never
		// fails the answer.
		s.setServerid(j.optString("serverid"));
		s.setName(j.optString("name"));
		s.setAddress(j.optString("address"));
		s.setGame(j.optString("game"));
		s.setType(j.optString("type"));
		s.setIswalled(j.optString("iswalled"));
		s.setVers(j.optString("vers"));
		s.setMd5(j.optString("md5"));
		s.setStatus(j.optString("status"));
		s.setInfo(j.optString("info"));
		s.setPort(j.optString("port"));
		return s;
	}

	/** The server the game server gives a user without one: reply type 25 with "userService". */
	public void getServerByNewUser(final String loginId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", loginId);
		params.put("gameCode", VelritoConstant.GAME_CODE);
		request(25, "userserver", params, new Reader() {
			@Override
			public void read(JSONObject json, Map<String, Object> data) throws Exception {
				// Only 9001 carries a server, and its serverinfo is required.
				if ("9001".equals(data.get("code"))) {
					VelritoUserService userService = new VelritoUserService();
					// The user id comes from the request, not from the answer.
					userService.setUserId(loginId);
					userService.setServerInfo(toServerInfo(json.getJSONObject("serverinfo")));
					data.put("userService", userService);
				}
			}
		});
	}
}
