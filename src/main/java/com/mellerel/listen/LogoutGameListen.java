package com.mellerel.listen;

/**
 * The answer to "exit the game?".
 */
public interface LogoutGameListen {
	void confirm();

	void cancel();
}
