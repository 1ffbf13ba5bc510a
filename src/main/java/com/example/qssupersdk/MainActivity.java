/*
 * Demo screen for the SdkManager. onCreate takes the manager built by MyApplication, passes it the
 * creation bundle, registers five listener objects that only log results, and wires six buttons to
 * one click handler. Clicks start login, logout, entering or leaving a game, a payment, or a
 * role-info report. Every lifecycle method below calls the superclass first and then forwards the
 * same event to the SDK through the static geApi() accessor, so the SDK sees each step of the
 * activity's life in order.
 */
package com.example.qssupersdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.sdk.SdkManager;

public class MainActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MainActivity";

	/**
	 * Set in init from the application object and used for the in-game, pay and role-info calls,
	 * while login, logout and lifecycle calls go through SdkManager.geApi() instead.
	 */
	private SdkManager sdkApi;

	private LoginListen loginListen;
	private LogoutListen logoutListen;
	private CancellationListen cancellationListen;
	private GameInforListen gameInforListen;
	private PayListen payListen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init(savedInstanceState);
	}

	public void init(Bundle savedInstanceState) {

		// The cast holds only while getApplication() returns a MyApplication; its onCreate has
		// already filled manager, because Android creates the Application before any activity.
		sdkApi = ((MyApplication) getApplication()).manager;

		cancellationListen = new MyCancellationListen();
		gameInforListen = new MyGameInforListen();
		loginListen = new MyLoginListen();
		logoutListen = new MyLogoutListen();
		payListen = new MyPayListen();

		// sdk的activity的生命周期

		sdkApi.activity_creat(this, savedInstanceState);
		// 注册各回调接口
		sdkApi.register_cancellationListen(cancellationListen)
				.register_gameInforListen(gameInforListen)
				.register_loginListen(loginListen)
				.register_logoutListen(logoutListen)
				.register_payListen(payListen);

		// All six buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.logout_button).setOnClickListener(this);
		findViewById(R.id.pay_button).setOnClickListener(this);
		findViewById(R.id.game_info).setOnClickListener(this);
		findViewById(R.id.out_game).setOnClickListener(this);
		findViewById(R.id.in_game).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// game_info has no case of its own, so its clicks fall through to the default branch.
		switch (v.getId()) {
		case R.id.login_button:
			// 调用sdk登录
			SdkManager.geApi().login();
			break;
		case R.id.logout_button:
			// 注销当前用户
			SdkManager.geApi().logout();
			break;
		case R.id.in_game:
			sdkApi.login_game("11", "花果山");
			break;
		case R.id.out_game:
			// The SDK decides whether confirm or cancel fires. Confirm finishes the activity,
			// which then runs onDestroy and forwards activity_destroy.
			sdkApi.logout_game(new LogoutGameListen() {

				@Override
				public void confirm() {
					System.out.println("退出游戏");
					MainActivity.this.finish();
				}

				@Override
				public void cancel() {
					System.out.println("取消了退出游戏");
				}
			});
			break;
		case R.id.pay_button:
			MellerelPay mellerelPay = new MellerelPay();
			// The current time in milliseconds as a decimal string, so payments started in
			// different milliseconds carry different info values.
			String info = System.currentTimeMillis()+"";
			Log.e("你好", info);
			mellerelPay.setInfo(info);
			mellerelPay.setPrice(1);
			mellerelPay.setRemark("注释");
			mellerelPay.setRole_name("情为何物");
			mellerelPay.setTitle("标题");
			mellerelPay.setNums("1");
			// 调用sdk充值
			sdkApi.pay(mellerelPay);
			break;
		default:
			// Fixed sample role data is sent, with describe left as an empty string.
			GameInfor infor = new GameInfor();
			infor.setDescribe("");
			infor.setRole_level("51");
			infor.setRole_name("不羁的风1");
			infor.setExperience("1000");
			infor.setMoney("100");
			sdkApi.game_infor(infor);
			break;
		}
	}

	/**
	 * Each listener below only writes the message string to the error log under TAG, whatever the
	 * outcome.
	 */
	class MyLoginListen implements LoginListen {

		@Override
		public void defeat(String str) {
			Log.e(TAG, str);
		}

		@Override
		public void login_defeat(String str) {
			Log.e(TAG, str);
		}

		@Override
		public void login_success(String str) {
			Log.e(TAG, str);
		}
	}

	class MyLogoutListen implements LogoutListen {

		@Override
		public void defeat(String str) {
			Log.e(TAG, str);
		}

		@Override
		public void logout_defeat(String str) {
			Log.e(TAG, str);
		}

		@Override
		public void logout_success(String str) {
			Log.e(TAG, str);
		}

	}

	class MyCancellationListen implements CancellationListen {

		@Override
		public void defeat(String str) {
			Log.e(TAG, str);
		}

		@Override
		public void cancellation_defeat(String str) {
			Log.e(TAG, str);
		}

		@Override
		public void cancellation_success(String str) {
			Log.e(TAG, str);
		}
	}

	class MyGameInforListen implements GameInforListen {

		@Override
		public void defeat(String str) {
			Log.e(TAG, str);
		}

		@Override
		public void game_info_defeat(String str) {
			Log.e(TAG, str);
		}

		@Override
		public void game_info_success(String str) {
			Log.e(TAG, str);
		}

	}

	/**
	 * Logs under the fully qualified name com.example.qssupersdk.MainActivity rather than TAG.
	 */
	class MyPayListen implements PayListen {

		@Override
		public void defeat(String str) {
			Log.e(MainActivity.class.getName(), str);
		}

		@Override
		public void pay_defeat(String str) {

		}

		@Override
		public void pay_success(String str) {
			Log.e(MainActivity.class.getName(), str);
		}

	}

	/**
	 * In each lifecycle method, super runs before the forward, so the SDK is told only after the
	 * framework has handled that step.
	 */
	protected void onDestroy() {
		super.onDestroy();
		SdkManager.geApi().activity_destroy();
	};

	protected void onPause() {
		super.onPause();
		SdkManager.geApi().activity_pause();
	};

	protected void onRestart() {
		super.onRestart();
		SdkManager.geApi().activity_restart();
	};

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SdkManager.geApi().activity_restore_instance_state(savedInstanceState);
	};

	protected void onResume() {
		super.onResume();
		SdkManager.geApi().activity_resume();
	};

	/**
	 * outState is passed after super has written the view state into it, so the SDK receives that
	 * same bundle.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SdkManager.geApi().activity_save_instance_state(outState);
	};

	protected void onStart() {
		super.onStart();
		SdkManager.geApi().activity_start();
	};

	protected void onStop() {
		super.onStop();
		SdkManager.geApi().activity_stop();
	};

}
