/*
 * Stand-in for the GGYJ channel SDK (com.snowfish.cn.ganga.helper), a sign-in and billing service
 * that is not rebuilt here: only the members that GGYJDock calls.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String reason, Object customParams);

	void onLogout(Object customParams);
}
