/*
 * Robolectric tests of FirstGameAS. Pressing the start button logs in, picks the game code and
 * puts the engine's view under the login screen. Messages the game sends through the engine's
 * sendToNative then drive the SDK, dialogs and the replies sent back with sendToJS. Each test sets
 * the StandInServer's published game version to empty before and after it runs. Checks go through
 * the engine's logged calls, the views, and private fields read by reflection.
 */
package com.brarilio.android.qipa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.hybrid.HybridHttp;
import com.flamingo.sdk.access.GPApiFactory;
import com.mellerel.sdk.SdkManager;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.stream.Collectors;

import standin.StandInServer;
import testing.Channel;
import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class FirstGameASTest {
	/**
	 * Loader argument logged when the engine runs the bundled zip; tests expect it whenever the
	 * server offers nothing newer than 1708221003.
	 */
	private static final String ZIP = "loaderUrl=game_code_v1708221003.zip";
	private FirstGameAS activity;
	private ViewGroup root;
	private View loginScreen;

	@Before
	public void setUp() throws Exception {
		// An empty published version means there is no update, so each test starts from the
		// bundled code.
		StandInServer.start().publishGameVersion("");
		activity = Robolectric.buildActivity(FirstGameAS.class).setup().get();
		root = activity.findViewById(R.id.relayout1);
		loginScreen = activity.findViewById(R.id.relayoutbg);
	}

	@After
	public void tearDown() throws Exception {
		StandInServer.start().publishGameVersion("");
	}

	@Test
	public void startButtonStartsTheGame() throws Exception {
		start();
		// Child 0 is the engine view and child 1 the login screen, so the screen stays on top
		// until the game hides it.
		assertEquals(engine().game_engine_get_view(), root.getChildAt(0));
		assertEquals(loginScreen, root.getChildAt(1));
		// After a start, the progress bar is full, the tips show, and the start button is hidden
		// so it cannot be pressed twice.
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar)).getProgress());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tips).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.startgame).getVisibility());
		assertTrue(log("EgretGameEngine").contains(ZIP));
	}

	@Test
	public void newerCodeOnTheServerIsRun() throws Exception {
		StandInServer.start().publishGameVersion("1708250000");
		start();
		String init = log("EgretGameEngine");
		// The regex accepts an empty loader value followed by ',' or '}' in the logged map, which
		// means the zip is not used.
		assertTrue(init, init.matches("(?s).*loaderUrl=[,}].*"));
		// The update URL is the game folder plus the published version, for example
		// LXGAME_DIR_NAME + "1708250000/".
		assertTrue(init.contains("updateUrl=" + FirstGameAS.LXGAME_DIR_NAME + "1708250000/"));
	}

	@Test
	public void theBundledVersionItselfIsNotNewer() throws Exception {
		// A published version equal to the bundled one is not newer, so the zip still runs.
		StandInServer.start().publishGameVersion("1708221003");
		start();
		assertTrue(log("EgretGameEngine").contains(ZIP));
	}

	@Test
	public void unreachableServerRunsTheBundledZip() throws Exception {
		// With the version check unreachable, start falls back to the bundled zip rather than
		// failing.
		HotUpdate.JSON_URL = closedUrl();
		start();
		assertTrue(log("EgretGameEngine").contains(ZIP));
	}

	@Test
	public void failedLoginShowsAToastAndNoGame() throws Exception {
		// Pointing the login at a closed port makes it fail without a server answer.
		HybridHttp.LOGIN_URL = closedUrl();
		activity.findViewById(R.id.startgame).performClick();
		// Waits for any toast, because the login result arrives asynchronously.
		Loop.until(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
		// A failed login adds no engine view, and the start button stays visible for another try.
		assertEquals(1, root.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startgame).getVisibility());
	}

	@Test
	public void gameStartGetsTheUserAndHidesTheLoginScreen() throws Exception {
		start();
		send("{\"type\":\"game_platform\"}");
		// The game_platform message is answered through sendToJS with the platform id.
		assertTrue(log("EgretGameEngine").contains("sendToJS {\"type\":\"game_platform\",\"data\":{\"platform_id\":\"7pa\""));
		send("{\"type\":\"game_start\"}");
		// game_start sends user_info with a tokenkey of "105_" followed by digits, the channel-105
		// user id.
		assertTrue(log("EgretGameEngine").matches("(?s).*sendToJS \\{\"type\":\"user_info\",\"data\":\\{\"tokenkey\":\"105_\\d+\".*"));
		// The login screen hides only after a delay: it is still visible right after game_start
		// and gone once the main looper has run 500 ms of posted work.
		assertEquals(View.VISIBLE, loginScreen.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, loginScreen.getVisibility());
	}

	@Test
	public void networkErrorRetriesOrCloses() throws Exception {
		start();
		send("{\"type\":\"network_error\"}");
		// The positive button sends restart to the game and keeps the activity running.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(log("EgretGameEngine").contains("sendToJS {\"type\":\"restart\"}"));
		assertFalse(activity.isFinishing());
		// A second network_error answered with the negative button finishes the activity and stops
		// the engine.
		send("{\"type\":\"network_error\"}");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertTrue(log("EgretGameEngine").contains("stop"));
	}

	@Test
	public void convertAccountLogsOutToTheLoginScreen() throws Exception {
		start();
		hideLoginScreen();
		send("{\"type\":\"convert_account\"}");
		// convert_account logs the channel user out, so VqsManager's userID becomes null.
		assertNull(vqs("userID"));
		assertLoginScreen();
		activity.findViewById(R.id.startgame).performClick();
		// split gives one more part than there are matches, so three parts means two inits: one
		// for each start.
		Loop.until(() -> log("EgretGameEngine").split("init ").length == 3);
		assertEquals(engine().game_engine_get_view(), root.getChildAt(0));
		// The second start replaces the old engine view instead of adding one, so there are still
		// only two children.
		assertEquals(2, root.getChildCount());
		// Counts log lines, after the first, that begin with "stop": the engine was stopped
		// exactly once.
		assertEquals(1, log("EgretGameEngine").split("\nstop").length - 1);
	}

	@Test
	public void roleReachesTheSdk() throws Exception {
		start();
		send("{\"type\":\"create_role\",\"data\":{\"user_name\":\"Ann\",\"server_id\":\"s1\",\"user_id\":\"r1\"}}");
		// Index 1 of the SDK's gameInfo holds the role name, so create_role and a full role_info
		// both update it.
		assertEquals("Ann", ((String[]) vqs("gameInfo"))[1]);
		send("{\"type\":\"role_info\",\"data\":{\"user_name\":\"Bob\",\"server_id\":\"s1\",\"user_id\":\"r1\"}}");
		assertEquals("Bob", ((String[]) vqs("gameInfo"))[1]);
		assertTrue(log("xxx").contains("game_info_success = Bob"));
		// A role_info without user_id is ignored, and the name stays "Bob".
		send("{\"type\":\"role_info\",\"data\":{\"user_name\":\"Cy\",\"server_id\":\"s1\"}}");
		assertEquals("Bob", ((String[]) vqs("gameInfo"))[1]);
	}

	@Test
	public void payStartsAPaymentOnlyWithEveryField() throws Exception {
		start();
		// Payments report as paid only inside this block; finally switches the channel back so
		// later code sees unpaid.
		Channel.paid(GPApiFactory.class, true);
		try {
			send("{\"type\":\"pay\",\"data\":{\"order_id\":\"o1\",\"item_price\":\"6\",\"role_name\":\"Ann\",\"item_name\":\"gems\"}}");
			// The buy log holds a 32-character order number, the item name, and the price as a
			// float, so "6" becomes 6.0.
			assertTrue(log("GPApi").matches("buy \\w{32} gems 6.0"));
			Loop.until(() -> "购买成功~".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Channel.paid(GPApiFactory.class, false);
		}
		// Without item_name no payment starts, and the single buy line from before is still the
		// only one.
		send("{\"type\":\"pay\",\"data\":{\"order_id\":\"o2\",\"item_price\":\"6\",\"role_name\":\"Ann\"}}");
		assertEquals(1, ShadowLog.getLogsForTag("GPApi").size());
	}

	@Test
	public void loginedGameEntersTheServer() throws Exception {
		start();
		send("{\"type\":\"logined_game\",\"data\":{\"server_id\":\"s1\",\"server_name\":\"One\"}}");
		// logined_game stores the server id as the SDK's area and logs the user entering that area
		// by id and name.
		assertEquals("s1", SdkManager.geApi().getArea_id());
		assertTrue(log("Dock").matches("user \\d+ enters area s1 One"));
	}

	@Test
	public void aMessageThatIsNotJsonIsIgnored() throws Exception {
		start();
		// A message that does not parse as JSON gets no reply and does not close the activity.
		send("not json");
		assertFalse(log("EgretGameEngine").contains("sendToJS"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backStopsTheGameAndCloses() throws Exception {
		start();
		// Back during the game is consumed (true), stops the engine and finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		assertTrue(log("EgretGameEngine").contains("stop"));
	}

	@Test
	public void backOnTheLoginScreenCloses() {
		// Back before any start also finishes the activity, with no engine to stop.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logoutShowsTheLoginScreenAgain() throws Exception {
		start();
		hideLoginScreen();
		// Calls the logout listener the SDK holds, as a channel logout would.
		SdkManager.geApi().getLogoutListen().logout_success("1");
		assertLoginScreen();
	}

	/**
	 * Clicks start and waits until the engine view has joined the login screen under the root.
	 */
	private void start() {
		activity.findViewById(R.id.startgame).performClick();
		Loop.until(() -> root.getChildCount() == 2);
	}

	/**
	 * Sends game_start and lets the 500 ms hide delay pass.
	 */
	private void hideLoginScreen() throws Exception {
		send("{\"type\":\"game_start\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void assertLoginScreen() {
		assertEquals(View.VISIBLE, loginScreen.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.startgame).getVisibility());
		assertTrue(log("EgretGameEngine").contains("stop"));
	}

	/**
	 * The engine lives in a private field, so reflection is used to reach it.
	 */
	private EgretGameEngine engine() throws Exception {
		Field field = FirstGameAS.class.getDeclaredField("gameEngine");
		field.setAccessible(true);
		return (EgretGameEngine) field.get(activity);
	}

	/**
	 * Delivers a message as the game would, then runs the main looper's pending work so posted
	 * handlers finish before the assertions.
	 */
	private void send(String message) throws Exception {
		engine().callRuntimeInterface("sendToNative", message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a private field of the VqsManager instance by name.
	 */
	private static Object vqs(String name) throws Exception {
		Field field = VqsManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(VqsManager.getInstance());
	}

	/**
	 * Joins the tag's messages with newlines; the split counts above rely on that separator.
	 */
	private static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	/**
	 * Binds a free loopback port and closes it on leaving the try, so the returned address points
	 * at a port with no listener.
	 */
	private static String closedUrl() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}
}
