// Stand-in for the game's account and pay server and the plug-in framework's token and order
// server: one loopback HTTP server (the JDK's com.sun.net.httpserver) that computes each answer
// from the request's form params and the state it keeps in memory.
package com.velrito.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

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
	/** Game users (accounts and guests) by login id. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Bound guests: the guest's login id -> the account name it was bound to. */
	public final Map<String, String> bindings = new LinkedHashMap<String, String>();
	/** The game this server serves and the app version that it takes as the latest. */
	public String gameCode = "VLR";
	public String latestVersion = "1.0";

	/** A row of the game server's user table. */
	public static class User {
		public String loginId, name, password, email, machineCode, sessionid;
		/** "0" an account, "1" a guest. */
		public String state = "0";
	}

	private VelritoServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		frameworkRoutes();
		versionRoutes();
		bindRoutes();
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
			// For now any non-empty login value counts as one the game server issued.
			if (empty(userid) || empty(p.get("value"))) {
				return fail("1001", "userid or value missing");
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
	 * "bind": the guest of that login id and session becomes an account (name, password, e-mail,
	 * state "0"); a taken name is refused. "cs": the customer-service page for a user, server and
	 * role.
	 */
	private void bindRoutes() {
		route("bind", p -> {
			User u = users.get(p.get("loginId"));
			String name = p.get("name");
			if (u == null || empty(u.sessionid) || !u.sessionid.equals(p.get("sessionid"))) {
				return bindAnswer("1001", "unknown guest or session");
			} else if (!"1".equals(u.state)) {
				return bindAnswer("1002", "not a guest");
			} else if (empty(name) || empty(p.get("password"))) {
				return bindAnswer("1003", "account or password missing");
			} else if (account(name) != null) {
				return bindAnswer("1005", "the account name is already taken");
			}
			u.name = name;
			u.password = p.get("password");
			u.email = p.get("email");
			u.state = "0";
			bindings.put(u.loginId, name);
			return new JSONObject(bindAnswer("1000", "bound")).put("state", u.state).toString();
		});
		route("cs", p -> {
			User u = users.get(p.get("loginId"));
			String player = u == null ? "unknown player" : u.name != null ? u.name : "guest " + u.loginId;
			return "<html><body><h1>Customer service</h1><p>Player: " + player + "</p><p>Server: "
					+ p.get("serverid") + "</p><p>Role: " + p.get("roleName") + "</p></body></html>";
		});
	}

	/** A bind answer: its code and message. */
	private static String bindAnswer(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).toString();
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
