/*
 * Dock reports account log-out results here; registered on SdkManager before use.
 */
package com.mellerel.listen;

public interface LogoutListen {
	void logout_success(String str);

	void logout_defeat(String str);

	void defeat(String str);
}
