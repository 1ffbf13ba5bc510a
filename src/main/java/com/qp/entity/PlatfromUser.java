/*
 * Parses a user from the JSON text of a server answer and keeps that text unchanged, which lets
 * Save store it whole under the id. id, token and name are required, so a missing one makes the
 * constructor throw JSONException. The three times use optString and fall back to an empty string.
 */
package com.qp.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the QP platform, as the QP server describes it in its login answer.
 */
public class PlatfromUser {
	private String id;
	private String token;
	private String name;
	private String creat_time;
	private String login_time;
	private String last_login_time;
	private String json;

	public PlatfromUser(String json) throws JSONException {
		JSONObject user = new JSONObject(json);
		this.id = user.getString("id");
		this.token = user.getString("token");
		this.name = user.getString("name");
		this.creat_time = user.optString("creat_time");
		this.login_time = user.optString("login_time");
		this.last_login_time = user.optString("last_login_time");
		this.json = json;
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getName() {
		return name;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public String getLogin_time() {
		return login_time;
	}

	public String getLast_login_time() {
		return last_login_time;
	}

	public String getJson() {
		return json;
	}
}
