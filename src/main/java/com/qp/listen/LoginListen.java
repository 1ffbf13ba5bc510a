/*
 * Receives a login result: the parsed PlatfromUser on success, or a failure reason.
 */
package com.qp.listen;

import com.qp.entity.PlatfromUser;

public interface LoginListen {
	void login_success(PlatfromUser user);

	void login_failure(String reason);
}
