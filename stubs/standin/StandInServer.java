/*
 * Stand-in for the servers the apps talk to, which can't be had here: the SDK's login server
 * (HybridHttp), the QP server (login, role) and the game's hot-update server. One small HTTP
 * server on loopback, run in-process by the tests and the start commands; start() points the
 * apps' server settings at it.
 */
package standin;

import com.brarilio.android.qipa.HotUpdate;
import com.dalreno.sdk.hybrid.HybridHttp;
import com.qp.http.StreamManage;
import com.qp.util.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
	private static StandInServer server;

	private final HttpServer http;
	/** The SDK login server's users: the platform's uin to the SDK's user id. */
	private final Map<String, String> hybridUsers = new HashMap<String, String>();
	/** The QP server's accounts by name: id, password, token and times. */
	private final Map<String, JSONObject> qpUsers = new HashMap<String, JSONObject>();
	private String gameVersion = "";

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/hybrid/login", new Handler() {
			@Override
			JSONObject answer(Map<String, String> form) throws JSONException {
				return hybridLogin(form);
			}
		});
		http.createContext("/qp/login", new Handler() {
			@Override
			JSONObject answer(Map<String, String> form) throws JSONException {
				return qpLogin(form);
			}
		});
		http.createContext("/qp/role", new Handler() {
			@Override
			JSONObject answer(Map<String, String> form) throws JSONException {
				return qpRole(form);
			}
		});
		http.createContext("/hot_update", new Handler() {
			@Override
			JSONObject answer(Map<String, String> form) throws JSONException {
				return new JSONObject().put("version", gameVersion);
			}
		});
		http.start();
	}

	/**
	 * Starts the server once per process and points the apps' server settings at it.
	 */
	public static synchronized StandInServer start() throws IOException {
		if (server == null) {
			server = new StandInServer();
		}
		String base = "http://127.0.0.1:" + server.http.getAddress().getPort();
		HybridHttp.LOGIN_URL = base + "/hybrid/login";
		Constant.SERVER_URL = base + "/qp";
		HotUpdate.JSON_URL = base + "/hot_update";
		return server;
	}

	/**
	 * The newest game code the hot-update server offers; "" offers none.
	 */
	public synchronized void publishGameVersion(String version) {
		gameVersion = version;
	}

	private synchronized JSONObject hybridLogin(Map<String, String> form) throws JSONException {
		String uin = form.get("uin");
		if (isEmpty(uin) || isEmpty(form.get("token"))) {
			return error(1, "uin and token are required");
		}
		String userID = hybridUsers.get(uin);
		if (userID == null) {
			userID = String.valueOf(10001 + hybridUsers.size());
			hybridUsers.put(uin, userID);
		}
		String logintime = String.valueOf(System.currentTimeMillis() / 1000);
		return new JSONObject().put("code", 0).put("userID", userID)
				.put("username", isEmpty(form.get("name")) ? uin : form.get("name"))
				.put("logintime", logintime)
				.put("sign", UUID.nameUUIDFromBytes((userID + logintime).getBytes()).toString());
	}

	/**
	 * A new name makes an account; a known one must give its password.
	 */
	private synchronized JSONObject qpLogin(Map<String, String> form) throws JSONException {
		String name = form.get("name");
		String password = form.get("password");
		if (isEmpty(name) || isEmpty(password)) {
			return error(2, "账号和密码不能为空");
		}
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject account = qpUsers.get(name);
		if (account == null) {
			account = new JSONObject().put("id", String.valueOf(20001 + qpUsers.size()))
					.put("name", name).put("password", password).put("creat_time", now)
					.put("login_time", now);
			qpUsers.put(name, account);
		} else if (!account.getString("password").equals(password)) {
			return error(1, "密码错误");
		}
		account.put("last_login_time", account.getString("login_time")).put("login_time", now)
				.put("token", UUID.randomUUID().toString());
		JSONObject user = new JSONObject(account.toString());
		user.remove("password");
		return new JSONObject().put("code", 0).put("data", user);
	}

	private synchronized JSONObject qpRole(Map<String, String> form) throws JSONException {
		for (JSONObject account : qpUsers.values()) {
			if (account.getString("id").equals(form.get("uid"))
					&& account.getString("token").equals(form.get("token"))) {
				account.put("role_name", form.get("role_name"));
				return new JSONObject().put("code", 0).put("message", "ok");
			}
		}
		return error(3, "token无效");
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Reads the query and the form body, answers with the json of answer().
	 */
	private abstract static class Handler implements HttpHandler {
		abstract JSONObject answer(Map<String, String> form) throws JSONException;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> form = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), form);
			parse(StreamManage.inputStream2String(exchange.getRequestBody(), "utf-8"), form);
			byte[] body;
			try {
				body = answer(form).toString().getBytes("utf-8");
			} catch (JSONException e) {
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}

		private static void parse(String text, Map<String, String> form) throws IOException {
			if (text == null || text.length() == 0) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"),
							URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
				}
			}
		}
	}
}
