/*
 * Callback pair for a payment; unlike the other listeners, failure here also gets a json string.
 */
package com.qp.listen;

public interface PayListen {
	void pay_success(String json);

	void pay_failure(String json);
}
