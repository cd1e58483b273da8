// Stand-in for the game's account and pay server and the plug-in framework's token and order
// server: one loopback HTTP server (the JDK's com.sun.net.httpserver) that computes each answer
// from the request's form params and the state it keeps in memory.
package com.velrito.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VelritoServerStandIn {
	/** Answers one path: the params in, the JSON body out. */
	public interface Route {
		String answer(Map<String, String> params) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private int lastId;

	// State shared by the areas' routes, as a real server's database holds it.
	/** Framework uid -> the game login id it was issued for. */
	public final Map<String, String> frameworkUsers = new HashMap<String, String>();
	/** Framework order id -> the order's params. */
	public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	/** The paths asked for, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Game users (accounts and guests) by login id. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Guest login id -> the name of the account that guest was bound to. */
	public final Map<String, String> bindings = new HashMap<String, String>();
	/** The game this server serves and the app version that it takes as the latest. */
	public String gameCode = "VLR";
	public String latestVersion = "1.0";

	/** The pay server's items, in the order the pay page lists them. */
	public final List<PayItem> payItems = new ArrayList<PayItem>();
	/** Pay orders by oid: "uid", "sv", "rid", "item" (an item id), and "gpOrder" (the Play order id) once credited. */
	public final Map<String, Map<String, String>> payOrders = new LinkedHashMap<String, Map<String, String>>();
	/** The pay signing keys: the secrets the app holds as strings eff_key_0/1/2 (order, coin, supplement). */
	public String[] payKeys = { "velrito-order-key", "velrito-coin-key", "velrito-supplement-key" };

	/** An item on sale: its sku in Google Play, its prices and the points a purchase credits. */
	public static class PayItem {
		public String id, sku, title, hkd, usd;
		public int points;
	}

	/** A row of the game server's user table. */
	public static class User {
		public String loginId, name, password, email, machineCode, sessionid;
		/** The login value issued by the last count, which the token request must carry. */
		public String ck;
		/** "0" an account, "1" a guest. */
		public String state = "0";
	}

	/** The game servers (of any game) that players can enter. */
	public final List<GameServer> servers = new ArrayList<GameServer>();

	/** A row of the game server list; status "0" is open, any other number not open. */
	public static class GameServer {
		public String serverid, name, address, game, type, iswalled, vers, md5, status, info, port;
	}

	private VelritoServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		frameworkRoutes();
		versionRoutes();
		findbackRoutes();
		gameServerRoutes();
		loginRoutes();
		bindRoutes();
		payRoutes();
		addServer("Server 1", "0");
		server.start();
	}

	/** Starts the server on the port (0: any free port). */
	public static VelritoServerStandIn start(int port) {
		try {
			return new VelritoServerStandIn(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The port of a URL such as the string eff_url. */
	public static int portOf(String url) {
		return URI.create(url).getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Sets the route for a path, given without its leading slash (e.g. "version"). */
	public synchronized void route(String path, Route r) {
		routes.put(path, r);
	}

	/** The framework server: "token" (developer info "oauthLoginServer") and "order" ("orderServer"). */
	private void frameworkRoutes() {
		route("token", p -> {
			String userid = p.get("userid");
			User u = users.get(userid);
			if (u == null || u.ck == null || !u.ck.equals(p.get("value"))) {
				return fail("1001", "login value not issued to this user");
			}
			String uid = "fw_" + userid;
			frameworkUsers.put(uid, userid);
			return ok().put("common", new JSONObject().put("uid", uid)).put("ext", "token_" + newId()).toString();
		});
		route("order", p -> {
			if (!frameworkUsers.containsKey(p.get("uid"))) {
				return fail("1002", "unknown uid");
			}
			String orderId = "fw_order_" + newId();
			orders.put(orderId, p);
			return ok().put("data", new JSONObject().put("order_id", orderId)
					.put("channel_product_id", p.get("Product_Id"))).toString();
		});
	}

	/** Adds a game account, as the server's database would hold it. */
	public User addAccount(String name, String password, String email) {
		User u = new User();
		u.loginId = "u" + newId();
		u.name = name;
		u.password = password;
		u.email = email;
		users.put(u.loginId, u);
		return u;
	}

	/** The account of that name, or null. */
	public User account(String name) {
		for (User u : users.values()) {
			if (name != null && name.equals(u.name)) {
				return u;
			}
		}
		return null;
	}

	/** "version": 200 for the latest app version, 400 for another, 300 for a game it does not serve. */
	private void versionRoutes() {
		route("version", p -> {
			String code = !gameCode.equals(p.get("gameCode")) ? "300"
					: latestVersion.equals(p.get("version")) ? "200" : "400";
			return new JSONObject().put("code", code).toString();
		});
	}

	/**
	 * Account recovery. "forgetpass" (name, email): 9905 the password mail goes out, 1001 no such
	 * account, 1005 not an e-mail address, 1021 the account has no e-mail, 1022 another e-mail.
	 * "tryplayfindback" (loginId, machineCode): 10000 with the bound account's "uname", 10007 the
	 * guest is bound to no account, 11111 that id was never a guest on that device.
	 */
	private void findbackRoutes() {
		route("forgetpass", p -> {
			User u = account(p.get("name"));
			String email = p.get("email");
			String code = u == null ? "1001"
					: !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "1005"
					: empty(u.email) ? "1021"
					: u.email.equalsIgnoreCase(email) ? "9905" : "1022";
			return new JSONObject().put("code", code).toString();
		});
		route("tryplayfindback", p -> {
			User guest = users.get(p.get("loginId"));
			if (guest == null || !p.get("machineCode").equals(guest.machineCode)) {
				return new JSONObject().put("code", "11111").put("msg", "no such guest on this device").toString();
			}
			String uname = bindings.get(guest.loginId);
			if (uname == null) {
				return new JSONObject().put("code", "10007").put("msg", "guest not bound").toString();
			}
			return new JSONObject().put("code", "10000").put("msg", "ok").put("uname", uname).toString();
		});
	}

	/**
	 * "login" (name, password) and "guest" (machineCode, the device's guest found or made): 1000
	 * with the user and a new session, else 1001 with the reason "msg". "count" (loginId,
	 * sessionid, machineCode): 1000 with a new login value "ck" and its "key". "session" (loginId,
	 * sessionid): 1000 when it is the user's session. "userserver" (loginId, gameCode): 9001 with
	 * the game's newest open server as "serverinfo"; unknown user 9002, no open server 9003.
	 */
	private void loginRoutes() {
		route("login", p -> {
			User u = account(p.get("name"));
			if (u == null || !u.password.equals(p.get("password"))) {
				return code("1001").put("msg", "Wrong account or password.").toString();
			}
			return newSession(u);
		});
		route("guest", p -> {
			String machineCode = p.get("machineCode");
			if (empty(machineCode)) {
				return code("1001").put("msg", "No device ID.").toString();
			}
			for (User u : users.values()) {
				if ("1".equals(u.state) && machineCode.equals(u.machineCode)) {
					return newSession(u);
				}
			}
			User g = new User();
			g.loginId = "g" + newId();
			g.state = "1";
			g.machineCode = machineCode;
			users.put(g.loginId, g);
			return newSession(g);
		});
		route("count", p -> {
			User u = sessionUser(p);
			if (u == null || empty(p.get("machineCode"))) {
				return code("1001").toString();
			}
			u.ck = UUID.randomUUID().toString();
			return code("1000").put("ck", u.ck).put("key", md5(u.loginId + p.get("machineCode") + u.ck)).toString();
		});
		route("session", p -> code(sessionUser(p) != null ? "1000" : "1001").toString());
		route("userserver", p -> {
			if (!users.containsKey(p.get("loginId"))) {
				return code("9002").toString();
			}
			for (int i = servers.size() - 1; i >= 0; i--) {
				GameServer s = servers.get(i);
				if (s.game.equals(p.get("gameCode")) && "0".equals(s.status)) {
					return code("9001").put("serverinfo", json(s)).toString();
				}
			}
			return code("9003").toString();
		});
	}

	private String newSession(User u) throws Exception {
		u.sessionid = UUID.randomUUID().toString();
		return code("1000").put("loginId", u.loginId).put("state", u.state)
				.put("userType", "1".equals(u.state) ? "guest" : "velrito").put("sessionid", u.sessionid).toString();
	}

	/** The user whose session the params carry, or null. */
	private User sessionUser(Map<String, String> p) {
		User u = users.get(p.get("loginId"));
		return u != null && u.sessionid != null && u.sessionid.equals(p.get("sessionid")) ? u : null;
	}

	/** Adds a game server of this game with the status ("0" open); its info is its notice. */
	public GameServer addServer(String name, String status) {
		GameServer s = new GameServer();
		s.serverid = String.valueOf(newId());
		s.name = name;
		s.address = "127.0.0.1";
		s.port = String.valueOf(7000 + servers.size());
		s.game = gameCode;
		s.type = "1";
		s.iswalled = "0";
		s.vers = "1." + s.serverid;
		s.md5 = md5(s.name + s.vers);
		s.status = status;
		s.info = "0".equals(status) ? name + " is open" : name + " is under maintenance";
		servers.add(s);
		return s;
	}

	/**
	 * "serverlist" (loginId, gameCode): code 9001 with the game's "servers"; "server" (loginId,
	 * serverId): 9001 with "serverinfo" and its notice "noticeAlt". Unknown user 9002, unknown
	 * server 9003.
	 */
	private void gameServerRoutes() {
		route("serverlist", p -> {
			if (!users.containsKey(p.get("loginId"))) {
				return code("9002").toString();
			}
			JSONArray list = new JSONArray();
			for (GameServer s : servers) {
				if (s.game.equals(p.get("gameCode"))) {
					list.put(json(s));
				}
			}
			return code("9001").put("servers", list).toString();
		});
		route("server", p -> {
			if (!users.containsKey(p.get("loginId"))) {
				return code("9002").toString();
			}
			for (GameServer s : servers) {
				if (s.serverid.equals(p.get("serverId"))) {
					return code("9001").put("serverinfo", json(s)).put("noticeAlt", s.info).toString();
				}
			}
			return code("9003").toString();
		});
	}

	/** Puts an item on sale, as the pay server's database would hold it. */
	public PayItem addPayItem(String sku, String title, String hkd, String usd, int points) {
		PayItem item = new PayItem();
		item.id = "i" + newId();
		item.sku = sku;
		item.title = title;
		item.hkd = hkd;
		item.usd = usd;
		item.points = points;
		payItems.add(item);
		return item;
	}

	/**
	 * The pay server. "pay/item" lists the items to a known user of this game (1000). The pay page
	 * signs the others: "authorization" is Base64 of ":"-joined fields that include an MD5 of
	 * them, and "token" is part of an MD5 with the route's key (payToken). "pay/order" opens an
	 * order for an item (2000, "oid"); "pay/coin" credits the order that a paid Play purchase names
	 * in its payload (3000, "epoint": the item's points); "pay/supplement" does the same for a
	 * purchase found later, or answers 3001 when its Play order was credited already. Else 2001/3002.
	 */
	private void payRoutes() {
		route("pay/item", p -> {
			if (!gameCode.equals(p.get("gameCode")) || !users.containsKey(p.get("uid"))) {
				return code("1001").toString();
			}
			JSONArray items = new JSONArray();
			for (PayItem i : payItems) {
				items.put(new JSONObject().put("id", i.id).put("key", i.sku).put("title", i.title)
						.put("hkd", i.hkd).put("usd", i.usd));
			}
			return code("1000").put("items", items).toString();
		});
		route("pay/order", p -> {
			// uid:gameCode:sv:tm:md5:velrito
			String[] a = authorization(p);
			String token = payToken(a[0] + a[1] + a[3] + payKeys[0]);
			if (!token.equals(p.get("token")) || !md5(a[0] + a[2] + ";" + payKeys[0] + token + a[3]).equals(a[4])
					|| !users.containsKey(a[0]) || payItem(p.get("param1")) == null) {
				return code("2001").toString();
			}
			Map<String, String> order = new HashMap<String, String>();
			order.put("uid", a[0]);
			order.put("sv", a[2]);
			order.put("rid", p.get("rid"));
			order.put("item", p.get("param1"));
			String oid = "po" + newId();
			payOrders.put(oid, order);
			return code("2000").put("oid", oid).toString();
		});
		route("pay/coin", p -> {
			// uid:gpOrder:oid:gameCode:sv:sku:sku:state:price:tm:md5:data:signature:velrito
			String[] a = authorization(p);
			String token = payToken(a[0] + a[5] + a[9] + a[5] + a[7] + a[8] + a[4] + a[2] + a[1] + payKeys[1]);
			if (!token.equals(p.get("token")) || !md5(a[5] + a[1] + a[2] + ";" + a[4] + a[8] + a[7] + payKeys[1]
					+ token + a[9] + a[11] + a[12]).equals(a[10])) {
				return code("3002").toString();
			}
			return credit(a[0], a[2], a[1], a[5], a[7], a[8], new JSONObject(decode(a[11])));
		});
		route("pay/supplement", p -> {
			// uid:gpOrder:gameCode:sv:sku:sku:state:price:tm:md5:data:signature:velrito
			String[] a = authorization(p);
			String token = payToken(a[0] + a[3] + a[4] + a[4] + a[7] + a[6] + a[8] + a[1] + payKeys[2]);
			if (!token.equals(p.get("token")) || !md5(a[0] + a[3] + a[1] + a[4] + ";" + a[6] + a[7] + payKeys[2]
					+ token + a[8] + a[10] + a[11]).equals(a[9])) {
				return code("3002").toString();
			}
			for (Map<String, String> order : payOrders.values()) {
				if (a[1].equals(order.get("gpOrder"))) {
					return code("3001").toString();
				}
			}
			JSONObject purchase = new JSONObject(decode(a[10]));
			return credit(a[0], decode(purchase.optString("developerPayload")), a[1], a[4], a[6], a[7], purchase);
		});
	}

	/** Credits the user's open order oid for a paid Play purchase (state "1") of its item at its price. */
	private String credit(String uid, String oid, String gpOrder, String sku, String state, String price,
			JSONObject purchase) throws Exception {
		Map<String, String> order = payOrders.get(oid);
		PayItem item = order == null ? null : payItem(order.get("item"));
		if (item == null || order.containsKey("gpOrder") || !uid.equals(order.get("uid")) || !"1".equals(state)
				|| !sku.equals(item.sku) || !price.equals(item.hkd) || !sku.equals(purchase.optString("productId"))
				|| !gpOrder.equals(purchase.optString("orderId"))
				|| !oid.equals(decode(purchase.optString("developerPayload")))) {
			return code("3002").toString();
		}
		order.put("gpOrder", gpOrder);
		return code("3000").put("epoint", item.points).toString();
	}

	private PayItem payItem(String id) {
		for (PayItem i : payItems) {
			if (i.id.equals(id)) {
				return i;
			}
		}
		return null;
	}

	private static String[] authorization(Map<String, String> p) {
		return decode(p.get("authorization")).split(":");
	}

	/** The pay page's token: characters 7 to 23 of the MD5. */
	private static String payToken(String s) {
		return md5(s).substring(7, 23);
	}

	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	/** A game server as the app reads it. */
	private static JSONObject json(GameServer s) throws Exception {
		return new JSONObject().put("serverid", s.serverid).put("name", s.name).put("address", s.address)
				.put("port", s.port).put("game", s.game).put("type", s.type).put("iswalled", s.iswalled)
				.put("vers", s.vers).put("md5", s.md5).put("status", s.status).put("info", s.info);
	}

	private static JSONObject code(String code) throws Exception {
		return new JSONObject().put("code", code);
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * "bind": the guest of that login id and session becomes an account (name, password, e-mail,
	 * state "0"); a taken name is refused. "cs": the customer-service page for a user, server and
	 * role.
	 */
	private void bindRoutes() {
		route("bind", p -> {
			User u = sessionUser(p);
			String name = p.get("name");
			if (u == null) {
				return code("1001").put("msg", "Unknown guest or session.").toString();
			} else if (!"1".equals(u.state)) {
				return code("1002").put("msg", "Only a guest can bind an account.").toString();
			} else if (empty(name) || empty(p.get("password"))) {
				return code("1003").put("msg", "Account or password missing.").toString();
			} else if (account(name) != null) {
				return code("1005").put("msg", "The account name is already taken.").toString();
			}
			u.name = name;
			u.password = p.get("password");
			u.email = p.get("email");
			u.state = "0";
			bindings.put(u.loginId, name);
			return code("1000").put("state", u.state).put("userType", "velrito").toString();
		});
		route("cs", p -> {
			User u = users.get(p.get("loginId"));
			String player = u == null ? "unknown player" : u.name != null ? u.name : "guest " + u.loginId;
			return "<html><body><h1>Customer service</h1><p>Player: " + player + "</p><p>Server: "
					+ p.get("serverid") + "</p><p>Role: " + p.get("roleName") + "</p></body></html>";
		});
	}

	private int newId() {
		return ++lastId;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", "ok");
	}

	private static String fail(String errorNo, String error) throws Exception {
		return new JSONObject().put("status", "fail")
				.put("data", new JSONObject().put("error_no", errorNo).put("error", error)).toString();
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 404;
		String body = "no route";
		Map<String, String> params = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		synchronized (this) {
			requests.add(ex.getRequestURI().getPath().substring(1));
			Route r = routes.get(ex.getRequestURI().getPath().substring(1));
			if (r != null) {
				try {
					body = r.answer(params);
					code = 200;
				} catch (Exception e) {
					code = 500;
					body = String.valueOf(e);
				}
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
