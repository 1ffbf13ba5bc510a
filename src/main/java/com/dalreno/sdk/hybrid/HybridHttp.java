package com.dalreno.sdk.hybrid;

import android.app.Activity;

import com.dalreno.sdk.http.LoginListener;
import com.qp.http.HttpPostStringAysn;
import com.qp.http.LoadListenString;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the SDK's login server.
 */
public class HybridHttp {
	/**
	 * The login server's address: a setting, so that a run can point it at another server.
	 */
	public static String LOGIN_URL = "https://sdk.dalreno.example/hybrid/login";

	/**
	 * Posts the game-platform login. The server answers {"code":0,"userID","username","logintime",
	 * "sign"}, or another code when it refuses; the listener hears on the main thread (the thread
	 * that calls), with "-1" when the server can't be reached.
	 */
	public static void Login(Activity activity, String uin, String name, String token,
			final LoginListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uin", uin);
		params.put("name", name);
		params.put("token", token);
		HttpPostStringAysn post = new HttpPostStringAysn(LOGIN_URL, params);
		post.setLoadListenString(new LoadListenString() {
			@Override
			public void start_load_string() {
			}

			@Override
			public void loaded_string(String string) {
				try {
					JSONObject result = new JSONObject(string);
					if (result.getInt("code") != 0) {
						listener.LoginFailure(String.valueOf(result.getInt("code")));
						return;
					}
					listener.LoginSuccess(string, result.getString("userID"),
							result.getString("username"), result.getString("logintime"),
							result.getString("sign"));
				} catch (JSONException e) {
					listener.LoginFailure("-1");
				}
			}

			@Override
			public void load_deafalt_string(String string) {
				listener.LoginFailure("-1");
			}
		});
		post.start();
	}
}
