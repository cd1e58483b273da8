package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each user's game server by login id, as JSON, in two places: the "velrito" preferences
 * (key userservice_&lt;loginId&gt;) and a file userservice_&lt;loginId&gt;.file beside the
 * machine-code file, so that, like the machine code, it is found again when the preferences are
 * gone.
 */
public class VelritoUserServiceHelp {

	private static final String PREFIX = "userservice_";

	private String getDir() {
		// GAME_CODE must be set before any call; otherwise the path ends in "null".
		return FileUtil.getSdCardPath() + "/velrito/" + VelritoConstant.GAME_CODE;
	}

	private String getFileName(String loginId) {
		return PREFIX + loginId + ".file";
	}

	/** The server stored in the preferences, or null. */
	public VelritoUserService getUserServer(Context context, String loginId) {
		SharedPreferences sp = context.getSharedPreferences("velrito", Context.MODE_PRIVATE);
		// A missing key gives null, and so a null server.
		return fromJson(sp.getString(PREFIX + loginId, null));
	}

	public boolean fileIsExist(String loginId) {
		return FileUtil.isFileExist(getDir(), getFileName(loginId));
	}

	/** Stores the server in the file. */
	public void saveUserServer(VelritoUserService userService) throws IOException {
		// The file is named by the service's user id, which getUserServerByFile looks up as
		// loginId.
		FileUtil.writeFile(getDir(), getFileName(userService.getUserId()), toJson(userService));
	}

	/** Stores the server in the preferences. */
	public void saveUserServer(Context context, VelritoUserService userService) {
		// commit writes synchronously, so the value is stored when this returns.
		context.getSharedPreferences("velrito", Context.MODE_PRIVATE).edit()
				.putString(PREFIX + userService.getUserId(), toJson(userService)).commit();
	}

	/** The server stored in the file, or null. */
	public VelritoUserService getUserServerByFile(String loginId) {
		// A missing file gives null without opening anything.
		if (!fileIsExist(loginId)) {
			return null;
		}
		try {
			return fromJson(FileUtil.readFile(getDir(), getFileName(loginId)));
		} catch (IOException e) {
			// An unreadable file counts the same as no file.
			e.printStackTrace();
			return null;
		}
	}

	private static String toJson(VelritoUserService userService) {
		VelritoServerInfo s = userService.getServerInfo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userService.getUserId());
		map.put("serverid", s.getServerid());
		map.put("name", s.getName());
		map.put("address", s.getAddress());
		map.put("game", s.getGame());
		map.put("type", s.getType());
		map.put("iswalled", s.getIswalled());
		map.put("vers", s.getVers());
		map.put("md5", s.getMd5());
		map.put("status", s.getStatus());
		map.put("info", s.getInfo());
		map.put("port", s.getPort());
		// JSONObject would write a null value as "null": leave those out.
		map.values().removeAll(Collections.singleton(null));
		return new JSONObject(map).toString();
	}

	private static VelritoUserService fromJson(String text) {
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			VelritoServerInfo s = new VelritoServerInfo();
			// With null as the fallback, an absent key gives null, not an empty string.
			s.setServerid(json.optString("serverid", null));
			s.setName(json.optString("name", null));
			s.setAddress(json.optString("address", null));
			s.setGame(json.optString("game", null));
			s.setType(json.optString("type", null));
			s.setIswalled(json.optString("iswalled", null));
			s.setVers(json.optString("vers", null));
			s.setMd5(json.optString("md5", null));
			s.setStatus(json.optString("status", null));
			s.setInfo(json.optString("info", null));
			s.setPort(json.optString("port", null));
			VelritoUserService userService = new VelritoUserService();
			userService.setUserId(json.optString("userId", null));
			userService.setServerInfo(s);
			return userService;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
