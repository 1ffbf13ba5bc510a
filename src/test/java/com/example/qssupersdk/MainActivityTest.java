/*
 * Robolectric tests of the demo MainActivity's buttons and lifecycle. setUp puts a recording
 * VqsManager subclass into the static vqsManager field by reflection before the activity is built,
 * so every call the activity makes lands in vqs. tearDown sets the field back to null. Results are
 * read from logs, the SDK's area fields, dialogs and vqs.
 */
package com.example.qssupersdk;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.hybrid.HybridHttp;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.IGPApi;
import com.mellerel.sdk.SdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testing.Channel;
import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/** What reached channel 105's VqsManager, whose role and lifecycle calls show nowhere else. */
	private final List<String> vqs = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Installed before the activity is built, so even the resume from setup() is recorded.
		vqsManager(new VqsManager() {
			public void setGameInfo(String... info) {
				vqs.add(String.join(",", info));
				// setGameInfo still reaches the real code after recording; the lifecycle overrides
				// only record.
				super.setGameInfo(info);
			}
			public void onResume() {
				vqs.add("resume");
			}
			public void onPause() {
				vqs.add("pause");
			}
			public void onStop() {
				vqs.add("stop");
			}
			public void onDestroy() {
				vqs.add("destroy");
			}
		});
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		vqsManager(null);
	}

	/**
	 * Sets the static field that holds the VqsManager instance; null clears it.
	 */
	private static void vqsManager(VqsManager manager) throws Exception {
		Field field = VqsManager.class.getDeclaredField("vqsManager");
		field.setAccessible(true);
		field.set(null, manager);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void loginGivesTheSuperUserId() throws Exception {
		click(R.id.login_button);
		String json = Loop.log("MainActivity", "surper_user_id");
		// Asks the login server again for this platform user: the id it gave.
		String[] id = new String[1];
		IGPApi api = GPApiFactory.getGPApi();
		HybridHttp.Login(activity, api.getLoginUin(), "", api.getLoginToken(), new LoginListener() {
			public void LoginSuccess(String result, String userID, String n, String t, String s) {
				id[0] = userID;
			}
			public void LoginFailure(String errorID) {
				id[0] = "failed " + errorID;
			}
		});
		Loop.until(() -> id[0] != null);
		// The super user id is the channel prefix "105_" plus the id the login server gives.
		assertEquals("105_" + id[0], new JSONObject(json).getString("surper_user_id"));
	}

	@Test
	public void logoutReachesTheDock() {
		List<String> out = new ArrayList<>();
		VqsManager.getInstance().setLogOutListerner(out::add);
		click(R.id.logout_button);
		// One logout click reaches VqsManager's logout listener exactly once.
		assertEquals(1, out.size());
	}

	@Test
	public void enteringAServerKeepsTheArea() {
		click(R.id.in_game);
		// Entering a server keeps the area id and name in the SDK.
		assertEquals("11", SdkManager.geApi().getArea_id());
		assertEquals("花果山", SdkManager.geApi().getArea_name());
		// Also waits for the Dock log line naming that area.
		Loop.log("Dock", "enters area 11 花果山");
	}

	@Test
	public void exitClosesOnlyOnConfirm() {
		click(R.id.out_game);
		// Cancel closes the exit dialog but keeps the activity running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		Loop.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.isFinishing());
		click(R.id.out_game);
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		// Confirm finishes the activity.
		Loop.until(activity::isFinishing);
	}

	@Test
	public void payGivesEachOrderItsNumberAndReportsTheResult() throws Exception {
		click(R.id.login_button);
		Loop.log("MainActivity", "surper_user_id");
		// Both pay clicks happen while bills report paid, and the channel is switched back even if
		// a click throws.
		Channel.paid(GPApiFactory.class, true);
		try {
			click(R.id.pay_button);
			click(R.id.pay_button);
		} finally {
			Channel.paid(GPApiFactory.class, false);
		}
		String tag = MainActivity.class.getName();
		Loop.until(() -> ShadowLog.getLogsForTag(tag).size() == 2);
		String first = ShadowLog.getLogsForTag(tag).get(0).msg;
		// Each order gets its own number, so the two logged numbers differ.
		assertNotEquals(first, ShadowLog.getLogsForTag(tag).get(1).msg);
		// The stand-in logs what it was asked to bill: the order number, title and yuan.
		assertEquals("buy " + first + " 标题 1.0", Loop.log("GPApi", "buy"));
	}

	@Test
	public void roleInfoReachesTheDockAndIsReported() {
		click(R.id.in_game);
		click(R.id.game_info);
		Loop.log("MainActivity", "不羁的风1");
		// The role info reaches VqsManager as fields joined by commas, with empty fields kept in
		// place.
		assertEquals(",不羁的风1,,51,,100,,三国志之殇,花果山", vqs.get(vqs.size() - 1));
	}

	@Test
	public void lifecycleReachesTheDock() {
		controller.pause().stop().destroy();
		// resume comes from setup(); pause, stop and destroy come from the controller, in that
		// order.
		assertEquals(List.of("resume", "pause", "stop", "destroy"), vqs);
	}
}
