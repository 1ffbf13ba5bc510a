/*
 * Stand-in for the GM channel SDK (com.yyjia.sdk), a sign-in and billing service that is not
 * rebuilt here: only the members that GMDock calls.
 */
package com.yyjia.sdk.listener;

/** Code "1": paid. */
public interface PayListener {
	void paySuccessed(String code, String cporderid);

	void payGoBack();
}
