/*
 * Drives the demo app for channel 102 and checks how GMcenter's answers reach the game's
 * callbacks. login gives "102_" plus GMcenter's uid. Pay reaches GMcenter with a price of 1.0 and
 * ends in pay_defeat. The tests also cover logout, entering a server, role info and exit. The last
 * test takes GMcenter's private loginListener by reflection, so it can feed codes the SDK's own
 * login never produces.
 */
package com.mellerel.dock;

import static org.junit.Assert.*;

import com.example.qssupersdk.R;
import com.yyjia.sdk.center.GMcenter;
import com.yyjia.sdk.listener.LoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class GMDockTest extends DockRun {

	@Test
	public void loginGivesTheChannelUid() throws Exception {
		String id = login("102");
		assertEquals("102_" + GMcenter.getInstance1(null).getUid(), id);
	}

	@Test
	public void payGoesUnscaledAndUnpaidFails() throws Exception {
		open("102");
		hear();
		click(R.id.pay_button);
		Loop.until(() -> heard.contains("pay_defeat 充值失败"));
		// The price is logged as 1.0, the demo's price taken over with no scaling.
		assertTrue(log("GMcenter", "pay ").endsWith(" 标题 1.0"));
	}

	@Test
	public void logout() throws Exception {
		open("102");
		hear();
		click(R.id.logout_button);
		Loop.until(() -> heard.contains("logout_success 1"));
	}

	@Test
	public void serverThenRole() throws Exception {
		// Drops the four-character "102_" prefix, so "102_abc" becomes "abc".
		String uid = login("102").substring(4);
		hear();
		click(R.id.in_game);
		log("Dock", "user " + uid + " enters area 11 花果山");
		click(R.id.game_info);
		log("GMcenter", "role 11 花果山 不羁的风1 51");
		// Clicking in_game adds nothing to heard; only the role report answers.
		assertEquals(Arrays.asList("game_info_success 不羁的风1"), heard);
	}

	@Test
	public void exit() throws Exception {
		open("102");
		exitAsks();
	}

	@Test
	public void failedCodesReachTheFailureCallbacks() throws Exception {
		open("102");
		hear();
		Field field = GMcenter.class.getDeclaredField("loginListener");
		field.setAccessible(true);
		LoginListener sdk = (LoginListener) field.get(GMcenter.getInstance1(null));
		// Passing the code "0" to both callbacks must land on login_defeat and logout_defeat, in
		// that order.
		sdk.loginSuccessed("0");
		sdk.logoutSuccessed("0");
		assertEquals(Arrays.asList("login_defeat 0", "logout_defeat 0"), heard);
	}
}
