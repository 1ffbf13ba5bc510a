/*
 * Robolectric tests that build the demo MainActivity and call VqsManager and HybridHttp directly,
 * waiting on log lines through Loop. StandInServer.start() runs before and after each test. Login
 * goes through the activity's button, and its JSON answer is later compared with the user id
 * LogOut reports.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.hybrid.HybridHttp;
import com.example.qssupersdk.MainActivity;
import com.example.qssupersdk.R;
import com.mellerel.listen.PayListen;
import com.mellerel.sdk.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testing.Loop;

/** Channel 105 behind the demo app: VqsManager, Hybrid and HybridHttp with the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VqsManagerTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		StandInServer.start();
	}

	/**
	 * Presses login and waits for the MainActivity log line holding surper_user_id, returning that
	 * JSON text.
	 */
	private String login() {
		activity.findViewById(R.id.login_button).performClick();
		return Loop.log("MainActivity", "surper_user_id");
	}

	@Test
	public void loginFailsWhenTheServerRefusesOrIsAway() throws Exception {
		String[] refused = new String[1];
		// "guest1" with an empty password and token is refused by the server, and the listener
		// receives error id "1".
		HybridHttp.Login(activity, "guest1", "", "", new LoginListener() {
			public void LoginSuccess(String result, String userID, String n, String t, String s) {
				refused[0] = "in " + userID;
			}
			public void LoginFailure(String errorID) {
				refused[0] = errorID;
			}
		});
		Loop.until(() -> refused[0] != null);
		assertEquals("1", refused[0]);
		// Binding and then closing a loopback port leaves an address where connections are
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		HybridHttp.LOGIN_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/hybrid/login";
		activity.findViewById(R.id.login_button).performClick();
		// An unreachable login server shows up as "-1" in the MainActivity log.
		assertEquals("-1", Loop.log("MainActivity", ""));
	}

	@Test
	public void payAsksForYuanAndReportsUnpaid() {
		List<String> heard = new ArrayList<>();
		SdkManager.geApi().register_payListen(new PayListen() {
			public void pay_success(String s) {
				heard.add("paid " + s);
			}
			public void pay_defeat(String s) {
				heard.add("unpaid " + s);
			}
			public void defeat(String s) {
				heard.add("defeat " + s);
			}
		});
		// Logging out first makes the pay below run with no user.
		VqsManager.getInstance().LogOut();
		VqsManager.getInstance().Pay("250", "gem", "order6", "note");
		// Without a user, Pay fails at once with pay_defeat and no bill is started.
		assertEquals(List.of("unpaid 未登录"), heard);
		login();
		VqsManager.getInstance().Pay("250", "gem", "order7", "note");
		Loop.until(() -> heard.size() == 2);
		assertEquals("unpaid 1", heard.get(1));
		// Pay takes cents: "250" is billed as 2.5 yuan, and the unpaid bill reports pay_defeat
		// "1".
		assertEquals("buy order7 gem 2.5", Loop.log("GPApi", "buy"));
	}

	@Test
	public void logOutForgetsTheUser() {
		String json = login();
		List<String> out = new ArrayList<>();
		VqsManager.getInstance().setLogOutListerner(out::add);
		VqsManager.getInstance().LogOut();
		VqsManager.getInstance().LogOut();
		// The first LogOut reports the bare id; the login JSON holds it with the channel prefix
		// "105_".
		assertEquals("{\"surper_user_id\":\"105_" + out.get(0) + "\"}", json);
		// The second LogOut has no user left and reports null.
		assertNull(out.get(1));
	}
}
