/*
 * Receives a user-info result: the parsed user on success, or a failure reason.
 */
package com.qp.listen;

import com.qp.entity.PlatfromUser;

public interface GetUserInfoListen {
	void get_user_info_success(PlatfromUser platfromUser);

	void get_user_info_failure(String reason);
}
