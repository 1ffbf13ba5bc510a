/*
 * Callback for an order's outcome: success, failure or cancel, each with text.
 */
package com.dalreno.sdk.http;

public interface PayListener {
	void PaySuccess(String result);

	void PayFailure(String errorID);

	void PayCancel(String errorID);
}
