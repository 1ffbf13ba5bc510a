/*
 * Stand-in for the GM channel SDK (com.yyjia.sdk), a sign-in and billing service that is not
 * rebuilt here: only the members that GMDock calls.
 */
package com.yyjia.sdk.center;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yyjia.sdk.listener.LoginListener;
import com.yyjia.sdk.listener.PayListener;

import java.util.UUID;

/**
 * Answers come after the call returns, on the main thread, as the real SDK's screens would give
 * them: checkLogin signs in a guest it makes up, pay answers unpaid.
 */
public class GMcenter {
	private static final String TAG = "GMcenter";
	private static GMcenter gMcenter;
	/** Never set here: billing answers unpaid. */
	private static boolean paid;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LoginListener loginListener;
	private String uid;

	public static GMcenter getInstance1(Context context) {
		if (gMcenter == null) {
			gMcenter = new GMcenter();
		}
		return gMcenter;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void checkLogin() {
		uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000));
		handler.post(new Runnable() {
			@Override
			public void run() {
				loginListener.loginSuccessed("1");
			}
		});
	}

	public void logout() {
		uid = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loginListener.logoutSuccessed("1");
			}
		});
	}

	public String getUid() {
		return uid;
	}

	public void submitRoleInfo(String serverId, String serverName, String roleId,
			String roleName, String roleLevel, String extra) {
		Log.i(TAG, "role " + serverId + " " + serverName + " " + roleName + " " + roleLevel);
	}

	public void pay(Context context, float price, String title, String serverId,
			String roleName, final String cporderid, String remark, final PayListener listener) {
		Log.i(TAG, "pay " + cporderid + " " + title + " " + price);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.paySuccessed(paid ? "1" : "0", cporderid);
			}
		});
	}
}
