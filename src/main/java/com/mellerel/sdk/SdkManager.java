/*
 * Keeps one SdkManager per process: init replaces any earlier one, and its constructor reads the
 * packed platform once. activity_creat must run next, because every later call goes straight to
 * the dock it builds, and any of them before it, or after appcation_destroy, throws
 * NullPointerException. Listeners registered here are read back by Dock's reporters, so they
 * should be registered before the first login, pay or role call.
 */
package com.mellerel.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mellerel.dock.Dock;
import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.util.Constant;
import com.mellerel.util.PlatformUtil;

/**
 * The game's one entry to the SDK. The application makes it with init; activity_creat builds the
 * dock of the platform the app is packed for, and every later call is handed to that dock.
 */
public class SdkManager {
	/**
	 * Null until the first init; geApi then returns whichever instance init made last.
	 */
	private static SdkManager sdkManager;

	private PlatformUtil.Platform platform;
	private Dock dock;
	private LoginListen loginListen;
	private LogoutListen logoutListen;
	private CancellationListen cancellationListen;
	private GameInforListen gameInforListen;
	private PayListen payListen;
	/**
	 * Set by login_game before the dock's login_game runs, so the dock reads the new area through
	 * the getters.
	 */
	private String area_id;
	private String area_name;

	private SdkManager(Application application) {
		platform = PlatformUtil.get_platform(application);
	}

	public static SdkManager init(Application application) {
		sdkManager = new SdkManager(application);
		return sdkManager;
	}

	public static SdkManager geApi() {
		return sdkManager;
	}

	public void activity_creat(Activity activity, Bundle savedInstanceState) {
		try {
			// A platform code missing from Constant.platforms gives null here, and the resulting
			// NullPointerException is caught below like any other failure.
			dock = (Dock) Constant.platforms.get(platform.getPlat_form())
					.getConstructor(Activity.class).newInstance(activity);
		} catch (Exception e) {
			// Any lookup, constructor or instantiation failure ends here, so a misconfigured
			// platform stops the activity at creation.
			throw new IllegalStateException("no dock for platform " + platform.getPlat_form(), e);
		}
		// Game id and package name are set before the dock's own activity_creat, so it can use
		// them there.
		dock.set_game_id(platform.getGame_id());
		dock.set_package_name(activity.getPackageName());
		dock.activity_creat(activity, savedInstanceState);
	}

	/**
	 * Each register method returns this so that calls can be chained.
	 */
	public SdkManager register_loginListen(LoginListen loginListen) {
		this.loginListen = loginListen;
		return this;
	}

	public SdkManager register_logoutListen(LogoutListen logoutListen) {
		this.logoutListen = logoutListen;
		return this;
	}

	public SdkManager register_cancellationListen(CancellationListen cancellationListen) {
		this.cancellationListen = cancellationListen;
		return this;
	}

	public SdkManager register_gameInforListen(GameInforListen gameInforListen) {
		this.gameInforListen = gameInforListen;
		return this;
	}

	public SdkManager register_payListen(PayListen payListen) {
		this.payListen = payListen;
		return this;
	}

	public LoginListen getLoginListen() {
		return loginListen;
	}

	public LogoutListen getLogoutListen() {
		return logoutListen;
	}

	public GameInforListen getGameInforListen() {
		return gameInforListen;
	}

	public PayListen getPayListen() {
		return payListen;
	}

	public void login() {
		dock.login();
	}

	/**
	 * Each dock does its account logout in one of logout() and cancellation(), so both are called.
	 */
	public void logout() {
		dock.logout();
		dock.cancellation();
	}

	public void login_game(String area_id, String area_name) {
		// Stored before the dock is called, so Dock.login_game_ logs this area and not the
		// previous one.
		this.area_id = area_id;
		this.area_name = area_name;
		dock.login_game();
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void logout_game(LogoutGameListen listen) {
		dock.logout_game(listen);
	}

	public void pay(MellerelPay pay) {
		dock.pay(pay);
	}

	public void game_infor(GameInfor infor) {
		dock.game_info(infor);
	}

	public void activity_start() {
		dock.activity_start();
	}

	public void activity_restart() {
		dock.activity_restart();
	}

	public void activity_resume() {
		dock.activity_resume();
	}

	public void activity_pause() {
		dock.activity_pause();
	}

	public void activity_stop() {
		dock.activity_stop();
	}

	public void activity_destroy() {
		dock.activity_destroy();
	}

	public void activity_save_instance_state(Bundle outState) {
		dock.activity_save_instance_state(outState);
	}

	public void activity_restore_instance_state(Bundle savedInstanceState) {
		dock.activity_restore_instance_state(savedInstanceState);
	}

	public void appcation_destroy() {
		// After this every dock call throws NullPointerException until activity_creat builds a new
		// dock.
		dock = null;
	}
}
