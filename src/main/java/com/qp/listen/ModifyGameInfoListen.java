/*
 * Callback pair for a game-info change: success gets a json string, failure gets a reason.
 */
package com.qp.listen;

public interface ModifyGameInfoListen {
	void modify_game_info_success(String json);

	void modify_game_info_failure(String reason);
}
