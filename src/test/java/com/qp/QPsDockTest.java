package com.qp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.qssupersdk.MainActivity;
import com.example.qssupersdk.R;
import com.mellerel.listen.PayListen;
import com.mellerel.sdk.SdkManager;
import com.qp.activity.WebActivity;
import com.qp.dialog.FloatDialog;
import com.qp.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import standin.StandInServer;
import testing.Channel;
import testing.Loop;

/**
 * Channel 101 as a user meets it in the demo app: the QP login dialog and server, role info, the
 * pay page, exiting, and the floating button that follows the app on top.
 */
@RunWith(RobolectricTestRunner.class)
public class QPsDockTest {
	private MainActivity app;
	/**
	 * nanoTime makes the account name differ for every test instance.
	 */
	private final String name = "u" + System.nanoTime();
	/**
	 * Pay callbacks land here with a prefix: "?" for defeat, "-" for pay_defeat and "+" for
	 * pay_success.
	 */
	private final List<String> pays = new ArrayList<>();
	/**
	 * The last pay Intent, set by openPay and read by order.
	 */
	private Intent page;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// The channel must be chosen before buildActivity, so the activity gets the channel 101
		// dock.
		Channel.use("101");
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// Goes back to the default platform and ends FloatService, so the next test does not start
		// on channel 101.
		Channel.reset();
	}

	@Test
	public void login() {
		// An empty password only raises a toast and leaves the dialog open.
		Dialog dialog = submit(name, "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		String id = login(name);
		assertFalse(dialog.isShowing());
		assertTrue(logged("MainActivity", "{\"surper_user_id\":\"101_" + id + "\"}"));
		submit(name, "wrong");
		// The wrong-password answer comes later, so the test runs the looper until it is logged.
		Loop.until(() -> logged("MainActivity", "密码错误"));
	}

	@Test
	public void enterServerRoleInfoLogout() {
		String id = login(name);
		click(R.id.in_game);
		assertTrue(logged("Dock", "user " + id + " enters area 11 花果山"));
		click(R.id.game_info);
		Loop.until(() -> logged("QPsDock", "{\"code\":0,\"message\":\"ok\"}"));
		assertTrue(logged("MainActivity", "不羁的风1"));
		click(R.id.logout_button);
		Loop.until(() -> logged("MainActivity", "\"username\":\"" + name));
		// Logging out removes the user's entry from the qp_users preferences. After that, role
		// info answers 未登录.
		assertFalse(users().containsKey(id));
		click(R.id.game_info);
		Loop.until(() -> logged("QPsDock", "未登录"));
	}

	@Test
	public void pay() throws Exception {
		SdkManager.geApi().register_payListen(new PayListen() {
			public void defeat(String s) {
				pays.add("?" + s);
			}

			public void pay_defeat(String s) {
				pays.add("-" + s);
			}

			public void pay_success(String s) {
				pays.add("+" + s);
			}
		});
		click(R.id.pay_button);
		assertPaid("-{\"code\":1004,\"message\":\"未登录\"}");
		// Paying while logged out answers 1004 without opening the pay page.
		assertNull(shadowOf(app).getNextStartedActivity());
		login(name);
		WebActivity web = openPay();
		// The success path runs onPaymentSuccess, then a load of the "_success" page, then
		// back2Game. Its result carries the orderNo last logged under the tag 你好.
		js(web, "onPaymentSuccess", order());
		go(web, "_success");
		js(web, "back2Game");
		assertPaid("+{\"code\":1000,\"message\":\"充值成功\",\"orderNo\":" + info() + "}");
		assertTrue(web.isFinishing());
		web = openPay();
		js(web, "onPaymentError", order());
		go(web, "_fail");
		js(web, "back2Game");
		assertPaid("-{\"code\":1001 ,\"message\":\"充值失败\",\"orderNo\":" + info() + "}");
		// Going back with no payment event reports 1002, cancelled.
		web = openPay();
		js(web, "back2Game");
		assertPaid("-{\"code\":1002 ,\"message\":\"取消充值\",\"orderNo\":" + info() + "}");
		assertTrue(web.isFinishing());
	}

	@Test
	public void exitGame() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		// The exit dialog reports a cancel through System.out rather than the log, so the output
		// is captured. The finally block restores it.
		System.setOut(new PrintStream(said, true, "UTF-8"));
		try {
			click(R.id.out_game);
			// The negative button keeps the app running; the positive one finishes it.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(said.toString("UTF-8").contains("取消了退出游戏"));
			assertFalse(app.isFinishing());
			click(R.id.out_game);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(app.isFinishing());
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void floatFollowsTheAppOnTop() throws Exception {
		onTop(true);
		// The login dialog hides when the app leaves the top and shows again when it returns.
		// After login, the FloatDialog does the same, and logout removes it.
		Dialog dialog = submit("", "");
		onTop(false);
		Loop.until(() -> !dialog.isShowing());
		onTop(true);
		Loop.until(dialog::isShowing);
		login(name);
		Loop.until(() -> floatShown());
		onTop(false);
		Loop.until(() -> !floatShown());
		onTop(true);
		Loop.until(() -> floatShown());
		click(R.id.logout_button);
		Loop.until(() -> !floatShown());
	}

	@Test
	public void pageLogout() throws Exception {
		String id = login(name);
		WebActivity web = openPay();
		// The page's logout logs the uid and username, removes the stored user and closes the
		// page.
		js(web, "logout", id, name);
		assertEquals("{\"uid\":\"" + id + "\",\"username\":\"" + name + "\"}", Loop.log("MainActivity", name));
		assertFalse(users().containsKey(id));
		assertTrue(web.isFinishing());
	}

	@Test
	public void pageLinksAndBack() throws Exception {
		login(name);
		WebActivity web = openPay();
		WebView view = (WebView) view(web.getWindow().getDecorView(), "qp_web_webView");
		go(web, "_help");
		// A link outside PAY_URL opens a new activity with that URL, while the WebView stays on
		// "_help".
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/");
		assertEquals(Constant.PAY_URL + "_help", view.getUrl());
		assertEquals("http://other.example/", shadowOf(web).getNextStartedActivity().getDataString());
		shadowOf(view).pushEntryToHistory(Constant.PAY_URL);
		shadowOf(view).pushEntryToHistory(Constant.PAY_URL + "_help");
		// As on a device: canGoBack stays true until goBack lands.
		shadowOf(view).setCanGoBack(true);
		// onBackPressed runs on a daemon thread joined for 5 seconds. A back handler that loops
		// forever then fails the test instead of hanging it. The thread cannot keep the JVM alive
		// either. Back must go into the page history, not finish the page.
		Thread back = new Thread(web::onBackPressed);
		back.setDaemon(true);
		back.start();
		back.join(5000);
		assertFalse(back.isAlive());
		assertFalse(web.isFinishing());
	}

	private void click(int id) {
		app.findViewById(id).performClick();
		// Runs the work that the click posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The dialog's views are looked up by resource name, through view.
	 */
	private Dialog submit(String name, String password) {
		click(R.id.login_button);
		Dialog dialog = QPSdkManager.get_sdk_manager().getLoginDialog();
		((TextView) view(dialog.getWindow().getDecorView(), "qp_login_name")).setText(name);
		((TextView) view(dialog.getWindow().getDecorView(), "qp_login_password")).setText(password);
		view(dialog.getWindow().getDecorView(), "qp_login_submit").performClick();
		return dialog;
	}

	private String login(String name) {
		submit(name, "pw");
		Loop.until(() -> logged("MainActivity", "surper_user_id"));
		// The user id is read back as the first key stored in qp_users.
		return users().keySet().iterator().next();
	}

	private Map<String, ?> users() {
		return app.getSharedPreferences("qp_users", 0).getAll();
	}

	private View view(View root, String id) {
		// The id is resolved by name at run time from the app's own resources.
		return root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	private WebActivity openPay() {
		click(R.id.pay_button);
		page = shadowOf(app).getNextStartedActivity();
		// The started Intent is kept in page, because order reads its extras.
		return Robolectric.buildActivity(WebActivity.class, page).setup().get();
	}

	private String order() {
		// The order is the PAY_INFO entry of the map stored under WEB_PARAMS.
		return ((Map<?, ?>) page.getSerializableExtra(Constant.WEB_PARAMS)).get(Constant.PAY_INFO).toString();
	}

	private void go(WebActivity web, String page) {
		WebView view = (WebView) view(web.getWindow().getDecorView(), "qp_web_webView");
		// Acts as a page navigation by giving the WebViewClient the URL PAY_URL plus the suffix.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Constant.PAY_URL + page);
	}

	private static String info() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("你好");
		// The message most recently logged under the tag 你好.
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Waits for a callback, requires exactly that one since the last check, then clears the list.
	 */
	private void assertPaid(String result) {
		Loop.until(() -> !pays.isEmpty());
		assertEquals(Arrays.asList(result), pays);
		pays.clear();
	}

	/**
	 * Finds the method with as many String parameters as there are args. For example, js(web,
	 * "logout", id, name) calls logout(String, String).
	 */
	private void js(WebActivity web, String method, String... args) throws Exception {
		Object js = shadowOf((WebView) view(web.getWindow().getDecorView(), "qp_web_webView"))
				.getJavascriptInterface("qpsdk");
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = js.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(js, (Object[]) args);
		ShadowLooper.idleMainLooper();
	}

	private void onTop(boolean top) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		// The only process listed is the app's own, with state 2 when top is true and 0 otherwise.
		process.processState = top ? 2 : 0;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(process));
	}

	private static boolean floatShown() {
		// True while any FloatDialog is among the shown dialogs and is still showing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FloatDialog && d.isShowing());
	}
}
