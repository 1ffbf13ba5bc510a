/*
 * Stand-in for the GGYJ channel SDK (com.snowfish.cn.ganga.helper), a sign-in and billing service
 * that is not rebuilt here: only the members that GGYJDock calls.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	/** The channel has no exit screen: the game asks by itself. */
	void onNoExiterProvide();

	void onSDKExit(boolean exit);
}
