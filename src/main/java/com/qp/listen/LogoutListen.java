/*
 * Callback pair for a logout: success gets a json string, failure gets a reason.
 */
package com.qp.listen;

public interface LogoutListen {
	void logout_success(String json);

	void logout_failure(String reason);
}
