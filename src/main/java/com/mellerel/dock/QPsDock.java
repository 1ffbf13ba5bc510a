/*
 * Connects QPSdkManager to the Dock base class. The constructor initializes the SDK with the
 * application, enables set_app through reflection, and registers six inner listeners that turn SDK
 * results into base-class reports. Payments record platform_info and their info text in pays, so
 * that replace can substitute the info into the pay-result json and drop the entry. Exiting the
 * game stores the caller's listener, and MyLogoutGameListen confirms or cancels it when the SDK
 * answers.
 */
package com.mellerel.dock;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.qp.QPSdkManager;
import com.qp.entity.PlatfromUser;
import com.qp.listen.GetUserInfoListen;
import com.qp.listen.LoginListen;
import com.qp.listen.LogoutListen;
import com.qp.listen.ModifyGameInfoListen;
import com.qp.listen.PayListen;
import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.sdk.SdkManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class QPsDock extends Dock {
	/**
	 * Set by logout_game and read only by MyLogoutGameListen.
	 */
	private LogoutGameListen listen;
	public static final String TAG = "QPsDock";
	private QPSdkManager mQPSdkManager;
	/**
	 * Holds pending payments, keyed by platform_info with the info text as value; child_pay adds
	 * entries and replace consumes them.
	 */
	private Map<String, String> pays;

	public QPsDock(Activity context) {
		super(context);
		mQPSdkManager = QPSdkManager.init(context.getApplication());
		// setAccessible lets the invoke succeed whether or not set_app is public; any exception is
		// swallowed, so construction always carries on.
		try {
			Method method = QPSdkManager.class.getDeclaredMethod("set_app",
					boolean.class);
			method.setAccessible(true);
			method.invoke(mQPSdkManager, true);
		} catch (Exception e) {
		}
		mQPSdkManager.cread_activity(context);

		// All SDK results reach the base class only through these listeners, which are registered
		// once per dock.
		mQPSdkManager.register_login_listen(new MyLoginListen());
		mQPSdkManager.register_logout_listen(new MyLogoutListen());
		mQPSdkManager
				.register_modify_game_info_listen(new MyModifyGameInfoListen());
		mQPSdkManager.register_logout_game_listen(new MyLogoutGameListen());
		mQPSdkManager.register_get_user_info_listen(new MyGetUserInfoListen());
		mQPSdkManager.register_pay_listen(new MyPayListen());

		pays = new TreeMap<String, String>();
	}

	@Override
	public void login() {
		mQPSdkManager.login();
	}

	@Override
	public void logout() {
		mQPSdkManager.logout();
	}

	@Override
	public void register() {
	}

	@Override
	public void cancellation() {
	}

	@Override
	public void set_game_id(String game_id) {
	}

	@Override
	public void game_info(GameInfor infor) {
		mQPSdkManager.update_role_info(infor.getRole_name(),
				infor.getRole_level(), infor.getMoney(),
				infor.getExperience(), infor.getRank(), infor.getRole_id());
		save_game_info(infor);
	}

	@Override
	public void login_game() {
		// The SDK is given the area name and id before the base login_game_ step runs.
		mQPSdkManager.login_game(SdkManager.geApi().getArea_name(),
				SdkManager.geApi().getArea_id());
		login_game_();
	}

	@Override
	public void set_package_name(String package_name) {
	}

	@Override
	public void activity_creat(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void activity_start() {
	}

	@Override
	public void activity_restart() {
	}

	@Override
	public void activity_resume() {
	}

	@Override
	public void activity_pause() {
	}

	@Override
	public void activity_stop() {
	}

	@Override
	public void activity_destroy() {
		mQPSdkManager.destroy();
	}

	@Override
	public void activity_save_instance_state(Bundle outState) {
	}

	@Override
	public void activity_restore_instance_state(Bundle savedInstanceState) {
	}

	@Override
	protected void child_pay(MellerelPay pay) {
		// The entry is recorded before pay is called, so that a result for this order can be
		// matched in replace.
		pays.put(pay.getPlatform_info(), pay.getInfo());
		mQPSdkManager.pay(pay.getPrice(), pay.getRole_name(),
				pay.getPlatform_info(), pay.getTitle(),
				Integer.valueOf(pay.getNums()), pay.getRemark());
	}

	private class MyLoginListen implements LoginListen {

		@Override
		public void login_failure(String reason) {
			Log.e(QPsDock.TAG, reason);
			// Every login failure goes through the not-network reporter, whatever the reason.
			send_login_listen_not_network(reason);
		}

		@Override
		public void login_success(PlatfromUser user) {
			print_user(user);
			login_user(user.getId(), new LoginSuccess() {

				@Override
				public void success() {
				}
			});
		}
	}

	private class MyLogoutListen implements LogoutListen {

		@Override
		public void logout_failure(String reason) {
			Log.e(QPsDock.TAG, reason);
			send_logout_listen_defeat(reason);
		}

		@Override
		public void logout_success(String json) {
			Log.e(QPsDock.TAG, json);
			send_logout_listen_success(json);
		}
	}

	private class MyModifyGameInfoListen implements ModifyGameInfoListen {

		@Override
		public void modify_game_info_failure(String reason) {
			Log.e(QPsDock.TAG, reason);
		}

		@Override
		public void modify_game_info_success(String json) {
			Log.e(QPsDock.TAG, json);
		}

	}

	private class MyLogoutGameListen implements
			com.qp.listen.LogoutGameListen {

		@Override
		public void logout_game_failure(String reason) {
			Log.e(QPsDock.TAG, reason);
			// Failure maps to cancel and success to confirm on whichever listener logout_game
			// stored last.
			listen.cancel();
		}

		@Override
		public void logout_game_success(String json) {
			Log.e(QPsDock.TAG, json);
			listen.confirm();
		}
	}

	private class MyGetUserInfoListen implements GetUserInfoListen {

		@Override
		public void get_user_info_failure(String reason) {
			Log.e(QPsDock.TAG, reason);
		}

		@Override
		public void get_user_info_success(PlatfromUser platfromUser) {
			print_user(platfromUser);
		}

	}

	private class MyPayListen implements PayListen {

		@Override
		public void pay_failure(String json) {
			// Before reporting, the quoted platform_info inside the result json is swapped for the
			// stored info text.
			json = replace(json);
			send_pay_listen_defeat(json);
		}

		@Override
		public void pay_success(String json) {
			json = replace(json);
			send_pay_listen_success(json);
		}

	}

	private void print_user(PlatfromUser user) {
		if (user != null) {
			Log.e(QPsDock.TAG,
					"用户token=" + user.getToken() + " 用户id=" + user.getId()
							+ " 用户创建时间" + user.getCreat_time() + " 用户名"
							+ user.getName() + " 数据json" + user.getJson()
							+ " 登陆时间" + user.getLogin_time() + " 用户上次登陆时间"
							+ user.getLast_login_time());
		}
	}

	/**
	 * The scan runs over the keys in sorted order and stops at the first key contained in json,
	 * whose quoted form is replaced by the stored value before the entry is removed. The break
	 * follows the remove at once, so the iterator never advances over the changed map. Example:
	 * pays {A7 → {"gold":60}} and json {"order":"A7"} give {"order":{"gold":60}}. With no matching
	 * key, json comes back unchanged.
	 */
	private String replace(String json) {
		Iterator<String> it = pays.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (json.contains(key)) {
				json = json.replace("\"" + key + "\"", pays.get(key));
				pays.remove(key);
				break;
			}
		}
		return json;
	}

	@Override
	public void logout_game(LogoutGameListen listen) {
		mQPSdkManager.logout_game();
		this.listen = listen;
	}

}
