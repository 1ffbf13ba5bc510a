package com.dalreno.sdk;

import android.app.Activity;

import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;
import com.dalreno.sdk.hybrid.Hybrid;

/**
 * The face of the SDK: init, login, pay and the lifecycle go to Hybrid. It keeps the user id of
 * the login it relays, for Pay.
 */
public class VqsManager {
	private static VqsManager vqsManager;

	private Activity activity;
	private LoginListener loginListener;
	private PayListener payListener;
	private LogOutListener logOutListener;
	private String userID;
	private String[] gameInfo;

	public static VqsManager getInstance() {
		if (vqsManager == null) {
			vqsManager = new VqsManager();
		}
		return vqsManager;
	}

	public void init(Activity activity, LoginListener loginListener, PayListener payListener) {
		this.activity = activity;
		this.loginListener = loginListener;
		this.payListener = payListener;
		Hybrid.init(activity);
	}

	public void setLogOutListerner(LogOutListener logOutListener) {
		this.logOutListener = logOutListener;
	}

	public void login() {
		Hybrid.Login(activity, new LoginListener() {
			@Override
			public void LoginSuccess(String result, String userID, String username,
					String logintime, String sign) {
				VqsManager.this.userID = userID;
				loginListener.LoginSuccess(result, userID, username, logintime, sign);
			}

			@Override
			public void LoginFailure(String errorID) {
				loginListener.LoginFailure(errorID);
			}
		}, payListener, logOutListener);
	}

	public void LogOut() {
		String result = userID;
		userID = null;
		logOutListener.LogOut(result);
	}

	/**
	 * Keeps the role; nothing here sends it further.
	 */
	public void setGameInfo(String... gameInfo) {
		this.gameInfo = gameInfo;
	}

	/**
	 * Pays as the logged-in user; with nobody logged in the order fails at once.
	 *
	 * @param price the price in cents, as text
	 */
	public void Pay(String price, String title, String order, String remark) {
		if (userID == null) {
			payListener.PayFailure("未登录");
			return;
		}
		Hybrid.Pay(activity, title, userID, order, Float.parseFloat(price) / 100);
	}

	public void onResume() {
		Hybrid.onResume(activity);
	}

	public void onPause() {
		Hybrid.onPause(activity);
	}

	public void onStop() {
		Hybrid.onStop(activity);
	}

	public void onDestroy() {
		Hybrid.onDestory(activity);
	}
}
