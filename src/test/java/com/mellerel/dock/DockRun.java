/*
 * Shared steps for channel tests. open picks the channel code and builds MainActivity. hear
 * registers one proxy as all four SDK listeners. login, log and exitAsks wait on log lines and
 * dialogs. After every test, reset undoes the channel choice.
 */
package com.mellerel.dock;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.example.qssupersdk.MainActivity;
import com.example.qssupersdk.R;
import com.mellerel.listen.*;
import com.mellerel.sdk.SdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import testing.Channel;
import testing.Loop;

/** Runs the demo app packed for one channel; heard keeps what the SDK reports, as "method text". */
abstract class DockRun {
	ActivityController<MainActivity> run;
	MainActivity app;
	final List<String> heard = new ArrayList<>();

	void open(String code) throws Exception {
		Channel.use(code);
		run = Robolectric.buildActivity(MainActivity.class).setup();
		app = run.get();
	}

	void hear() {
		// Every call on any of the four interfaces adds its method name and first argument, so
		// pay_defeat("unpaid") adds "pay_defeat unpaid".
		Object me = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
				LoginListen.class, LogoutListen.class, PayListen.class, GameInforListen.class },
				(p, m, a) -> heard.add(m.getName() + " " + a[0]));
		// Each register call returns the SDK object, which lets the four registrations chain.
		SdkManager.geApi().register_loginListen((LoginListen) me).register_logoutListen(
				(LogoutListen) me).register_payListen((PayListen) me).register_gameInforListen(
				(GameInforListen) me);
	}

	void click(int id) {
		app.findViewById(id).performClick();
	}

	/**
	 * Waits until a message with that tag contains part, then returns the first such message.
	 */
	static String log(String tag, String part) {
		Loop.until(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(part)));
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(part))
				.findFirst().get().msg;
	}

	/** Logs in with the login button; gives the surper_user_id the app's listener got. */
	String login(String code) throws Exception {
		open(code);
		click(R.id.login_button);
		// Waits for the login answer the app logs and extracts the channel user id from it.
		return new JSONObject(log("MainActivity", "surper_user_id")).getString("surper_user_id");
	}

	/** Exit asks first: cancel keeps the app running, confirm closes it. */
	void exitAsks() {
		exit(DialogInterface.BUTTON_NEGATIVE);
		// Runs the posted work after cancel, so a finish, if one had been posted, would show
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.isFinishing());
		exit(DialogInterface.BUTTON_POSITIVE);
		Loop.until(app::isFinishing);
	}

	private void exit(int button) {
		click(R.id.out_game);
		// The exit dialog may appear asynchronously, so this waits until it is shown before
		// pressing the button.
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
	}

	@After
	public void reset() throws Exception {
		// Undoes Channel.use so the next test starts without a channel chosen.
		Channel.reset();
	}
}
