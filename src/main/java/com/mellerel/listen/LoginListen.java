/*
 * Dock sends login_success as JSON; login_defeat and defeat report failures.
 */
package com.mellerel.listen;

public interface LoginListen {
	void login_success(String str);

	void login_defeat(String str);

	void defeat(String str);
}
