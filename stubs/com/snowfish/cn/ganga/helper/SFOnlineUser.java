/*
 * Stand-in for the GGYJ channel SDK (com.snowfish.cn.ganga.helper), a sign-in and billing service
 * that is not rebuilt here: only the members that GGYJDock calls.
 */
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
	private final String channelUserId;

	SFOnlineUser(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}
}
