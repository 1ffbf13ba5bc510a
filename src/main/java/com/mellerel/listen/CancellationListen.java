/*
 * Callback for an account cancellation, registered on SdkManager with three outcomes.
 */
package com.mellerel.listen;

public interface CancellationListen {
	void cancellation_success(String str);

	void cancellation_defeat(String str);

	void defeat(String str);
}
