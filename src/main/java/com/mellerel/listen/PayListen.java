/*
 * Dock reports order outcomes through pay_success and pay_defeat; registered on SdkManager.
 */
package com.mellerel.listen;

public interface PayListen {
	void pay_success(String str);

	void pay_defeat(String str);

	void defeat(String str);
}
