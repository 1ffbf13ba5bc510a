/*
 * Stand-in for the GGYJ channel SDK (com.snowfish.cn.ganga.helper), a sign-in and billing service
 * that is not rebuilt here: only the members that GGYJDock calls.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Answers come after the call returns, on the main thread, as the real SDK's screens would give
 * them: login signs in a guest it makes up, pay makes an order and answers unpaid, exit has no
 * screen of its own.
 */
public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/** Never set here: billing answers unpaid. */
	private static boolean paid;
	private static SFOnlineLoginListener loginListener;

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, final Object customParams) {
		final SFOnlineUser user = new SFOnlineUser(
				"guest" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000));
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				loginListener.onLoginSuccess(user, customParams);
			}
		});
	}

	public static void logout(Activity activity, final Object customParams) {
		Log.i(TAG, "logout");
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// GGYJDock sets its listener on its first login: before that nobody hears.
				if (loginListener != null) {
					loginListener.onLogout(customParams);
				}
			}
		});
	}

	public static void setRoleData(Activity activity, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		Log.i(TAG, "role " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " "
				+ zoneName);
	}

	public static void exit(Activity activity, final SFOnlineExitListener listener) {
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				listener.onNoExiterProvide();
			}
		});
	}

	public static void pay(Activity activity, int unitPrice, String itemName, int count,
			final String callBackInfo, String callBackUrl, final SFOnlinePayResultListener listener) {
		Log.i(TAG, "pay " + callBackInfo + " " + itemName + " " + unitPrice + " x " + count);
		final String orderNo = "sf" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000);
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// The channel makes its order first, then tells how the payment went.
				listener.onOderNo(orderNo);
				if (paid) {
					listener.onSuccess(callBackInfo);
				} else {
					listener.onFailed("unpaid");
				}
			}
		});
	}
}
