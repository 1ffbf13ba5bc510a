/*
 * Callback pair for a game logout: success gets a json string, failure gets a reason.
 */
package com.qp.listen;

public interface LogoutGameListen {
	void logout_game_success(String json);

	void logout_game_failure(String reason);
}
