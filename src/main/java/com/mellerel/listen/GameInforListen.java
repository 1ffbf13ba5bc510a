/*
 * Dock.save_game_info reports the saved role's name through game_info_success.
 */
package com.mellerel.listen;

public interface GameInforListen {
	void game_info_success(String str);

	void game_info_defeat(String str);

	void defeat(String str);
}
