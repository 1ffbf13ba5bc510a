/*
 * The base of the channel docks. A dock turns the SDK's calls into its channel's calls, and its
 * channel's answers into the reporters below, which reach the listeners registered on SdkManager.
 */
package com.mellerel.dock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.sdk.SdkManager;
import com.mellerel.util.PlatformUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Subclasses need a public constructor that takes one Activity, because SdkManager.activity_creat
 * builds them by reflection from Constant.platforms.
 */
public abstract class Dock {
	private static final String TAG = "Dock";

	/**
	 * The activity the dock was built with; the exit dialog and the platform lookup in login_user
	 * both use it.
	 */
	protected Activity context;
	/**
	 * The channel's raw user id, without the platform prefix; login_user sets it and login_game_
	 * logs it.
	 */
	protected String user_id;
	/**
	 * The last role passed to save_game_info.
	 */
	private GameInfor game_infor;

	public Dock(Activity context) {
		this.context = context;
	}

	/**
	 * Runs after the channel's login has succeeded.
	 */
	public interface LoginSuccess {
		/**
		 * Runs inside login_user, after the game's login listener has been told.
		 */
		void success();
	}

	public abstract void login();

	public abstract void logout();

	public abstract void register();

	public abstract void cancellation();

	public abstract void set_game_id(String game_id);

	public abstract void game_info(GameInfor infor);

	public abstract void login_game();

	public abstract void logout_game(LogoutGameListen listen);

	public abstract void set_package_name(String package_name);

	public abstract void activity_creat(Activity activity, Bundle savedInstanceState);

	public abstract void activity_start();

	public abstract void activity_restart();

	public abstract void activity_resume();

	public abstract void activity_pause();

	public abstract void activity_stop();

	public abstract void activity_destroy();

	public abstract void activity_save_instance_state(Bundle outState);

	public abstract void activity_restore_instance_state(Bundle savedInstanceState);

	/**
	 * Reached only through pay, so platform_info is already set when a channel reads the order.
	 */
	protected abstract void child_pay(MellerelPay pay);

	/**
	 * Gives the order the SDK's own order number, new for every call, then hands it to the channel.
	 */
	public void pay(MellerelPay pay) {
		// Overwrites any earlier platform_info, so an order object paid twice gets two different
		// numbers, each 32 hex characters.
		pay.setPlatform_info(UUID.randomUUID().toString().replace("-", ""));
		child_pay(pay);
	}

	/**
	 * surper_user_id joins the platform code to the channel's user id, so that the ids of two
	 * channels never clash.
	 */
	protected void login_user(String user_id, LoginSuccess loginSuccess) {
		// Stored before anything is reported, so login_game_ can log it later.
		this.user_id = user_id;
		JSONObject json = new JSONObject();
		try {
			// For platform code "A" and channel user "42" the value is "A_42".
			json.put("surper_user_id",
					PlatformUtil.get_platform(context).getPlat_form() + "_" + user_id);
		} catch (JSONException e) {
			// put with a non-null key and a string value does not throw, so reaching this would
			// mean the JSON library itself failed.
			throw new IllegalStateException(e);
		}
		// Throws NullPointerException if SdkManager.init has not run or no LoginListen was
		// registered.
		SdkManager.geApi().getLoginListen().login_success(json.toString());
		// The callback is optional and runs only after the game has heard of the login.
		if (loginSuccess != null) {
			loginSuccess.success();
		}
	}

	protected void save_game_info(GameInfor infor) {
		game_infor = infor;
		// Only the role name reaches the game's listener; the whole role stays in game_infor.
		SdkManager.geApi().getGameInforListen().game_info_success(infor.getRole_name());
	}

	protected void login_game_() {
		// Area id and name come from SdkManager.login_game, which stores them before calling the
		// dock, so a call made any other way logs them as null.
		Log.i(TAG, "user " + user_id + " enters area " + SdkManager.geApi().getArea_id() + " "
				+ SdkManager.geApi().getArea_name());
	}

	protected void logout_game_(final LogoutGameListen listen) {
		// A dialog dismissed without pressing either button reports neither confirm nor cancel.
		new AlertDialog.Builder(context).setMessage("确定退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listen.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listen.cancel();
					}
				}).show();
	}

	protected void send_login_listen_defeat(String str) {
		SdkManager.geApi().getLoginListen().login_defeat(str);
	}

	/**
	 * Network failures go to defeat, kept apart from login_defeat, which the refused-login
	 * reporter uses.
	 */
	protected void send_login_listen_not_network(String str) {
		SdkManager.geApi().getLoginListen().defeat(str);
	}

	protected void send_logout_listen_success(String str) {
		SdkManager.geApi().getLogoutListen().logout_success(str);
	}

	protected void send_logout_listen_defeat(String str) {
		SdkManager.geApi().getLogoutListen().logout_defeat(str);
	}

	protected void send_pay_listen_success(String str) {
		SdkManager.geApi().getPayListen().pay_success(str);
	}

	protected void send_pay_listen_defeat(String str) {
		SdkManager.geApi().getPayListen().pay_defeat(str);
	}
}
