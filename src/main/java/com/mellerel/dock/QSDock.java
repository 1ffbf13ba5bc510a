/*
 * Connects VqsManager to the Dock base class. The login, pay and logout listeners are built as
 * field initializers and handed to init in the constructor. Login passes only the user id on, and
 * pay success, failure and cancel map to the base reporters. Account logout is reached through
 * cancellation, and the resume, pause, stop and destroy callbacks are forwarded.
 */
package com.mellerel.dock;

import android.app.Activity;
import android.os.Bundle;

import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.sdk.SdkManager;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;

public class QSDock extends Dock {

	/**
	 * Field initializers run in declaration order before the constructor body, so the instance and
	 * all three listeners already exist when init is called.
	 */
	private VqsManager vqsManager = VqsManager.getInstance();

	private LoginListener loginListener = new LoginListener() {
		public void LoginSuccess(String result, String userID, String username,
				String logintime, String sign) {
			// Only userID is forwarded; result, username, logintime and sign are dropped, and
			// login_user gets no completion callback.
			login_user(userID, null);
		}

		@Override
		public void LoginFailure(String errorID) {
			send_login_listen_defeat(errorID);
		}

	};
	private PayListener payListener = new PayListener() {

		@Override
		public void PaySuccess(String result) {
			send_pay_listen_success(result);
		}

		@Override
		public void PayFailure(String errorID) {
			send_pay_listen_defeat(errorID);
		}

		@Override
		public void PayCancel(String errorID) {
			// A cancel is reported as a failure with its error id, so the base class cannot tell
			// it apart from a failed payment.
			send_pay_listen_defeat(errorID);
		}
	};

	private LogOutListener logOutListener = new LogOutListener() {
		// The logout result is received here and ignored.
		public void LogOut(String result) {
		}
	};

	public QSDock(Activity context) {
		super(context);
		vqsManager.init(context, loginListener, payListener);
		vqsManager.setLogOutListerner(logOutListener);
	}

	@Override
	public void login() {
		vqsManager.login();
	}

	@Override
	public void logout() {
	}

	@Override
	public void register() {
	}

	@Override
	public void cancellation() {
		// SDK logout is triggered here, while logout() is left empty.
		vqsManager.LogOut();
	}

	@Override
	public void set_game_id(String game_id) {

	}

	@Override
	public void game_info(GameInfor infor) {
		// Only the role name, the level, the money as a string and the area name vary; the other
		// text arguments are empty, and one is a fixed title.
		vqsManager.setGameInfo("", infor.getRole_name(), "",
				infor.getRole_level(), "", String.valueOf(infor.getMoney()), "",
				"三国志之殇", SdkManager.geApi().getArea_name());
		save_game_info(infor);
	}

	@Override
	public void login_game() {
		login_game_();
	}

	@Override
	public void logout_game(LogoutGameListen listen) {
		// A cancel does nothing, so listen is only told when the base flow confirms.
		logout_game_(new LogoutGameListen() {

			@Override
			public void confirm() {
				listen.confirm();
			}

			@Override
			public void cancel() {

			}
		});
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
		vqsManager.onResume();
	}

	@Override
	public void activity_pause() {
		vqsManager.onPause();
	}

	@Override
	public void activity_stop() {
		vqsManager.onStop();
	}

	@Override
	public void activity_destroy() {
		vqsManager.onDestroy();
	}

	@Override
	public void activity_save_instance_state(Bundle outState) {

	}

	@Override
	public void activity_restore_instance_state(Bundle savedInstanceState) {

	}

	@Override
	protected void child_pay(MellerelPay pay) {
		// The price scaled by 100 is sent as its string form with no rounding, so any fractional
		// digits of the product stay in the string.
		vqsManager.Pay(pay.getPrice() * 100 + "", pay.getTitle(),
				pay.getPlatform_info(), pay.getRemark());
	}

}
