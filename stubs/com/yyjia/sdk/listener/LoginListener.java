/*
 * Stand-in for the GM channel SDK (com.yyjia.sdk), a sign-in and billing service that is not
 * rebuilt here: only the members that GMDock calls.
 */
package com.yyjia.sdk.listener;

/** Code "1": done. */
public interface LoginListener {
	void loginSuccessed(String code);

	void logoutSuccessed(String code);

	void logcancelSuccessed(String code);
}
