/*
 * Callback for a login; HybridHttp fills it from the server reply's fields.
 */
package com.dalreno.sdk.http;

public interface LoginListener {
	void LoginSuccess(String result, String userID, String username, String logintime, String sign);

	void LoginFailure(String errorID);
}
