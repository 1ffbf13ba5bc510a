/*
 * Tests of the demo app packed for channel 103, checking what reaches SFOnlineHelper's log, the
 * Dock log and the SDK listeners.
 */
package com.mellerel.dock;

import static org.junit.Assert.*;

import com.example.qssupersdk.R;
import com.mellerel.entity.MellerelPay;
import com.mellerel.sdk.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class GGYJDockTest extends DockRun {

	@Test
	public void loginGivesTheChannelUser() throws Exception {
		// The user id is the channel code, an underscore, "guest" and digits.
		assertTrue(login("103").matches("103_guest\\d+"));
	}

	@Test
	public void payGoesInRoundedCentsAndUnpaidFails() throws Exception {
		open("103");
		hear();
		click(R.id.pay_button);
		// The bill is not paid, so the pay listener hears only pay_defeat "unpaid".
		Loop.until(() -> heard.contains("pay_defeat unpaid"));
		assertEquals(Arrays.asList("pay_defeat unpaid"), heard);
		// The pay button's 1 yuan is sent as 100 cents, with the title and a count of 1.
		assertTrue(log("SFOnlineHelper", "pay ").endsWith(" 标题 100 x 1"));
		MellerelPay pay = new MellerelPay();
		// 0.59f is slightly under 0.59, and times 100 it is about 58.99999, so 59 cents here shows
		// the amount is rounded and not truncated.
		pay.setPrice(0.59f);
		pay.setTitle("t");
		pay.setNums("2");
		SdkManager.geApi().pay(pay);
		log("SFOnlineHelper", " t 59 x 2");
	}

	@Test
	public void logout() throws Exception {
		login("103");
		click(R.id.logout_button);
		log("SFOnlineHelper", "logout");
	}

	@Test
	public void serverThenRoleOfTheChannelUser() throws Exception {
		// Drops the four-character "103_" prefix to get the channel's own user id.
		String user = login("103").substring(4);
		hear();
		click(R.id.in_game);
		log("Dock", "user " + user + " enters area 11 花果山");
		click(R.id.game_info);
		log("SFOnlineHelper", "role " + user + " 不羁的风1 51 11 花果山");
		assertEquals(Arrays.asList("game_info_success 不羁的风1"), heard);
	}

	@Test
	public void exit() throws Exception {
		open("103");
		exitAsks();
	}

	@Test
	public void lifecycleIsForwarded() throws Exception {
		open("103");
		run.pause().stop().restart().destroy();
		// onCreate and onResume come from setup(), and the rest follow the controller calls in
		// order.
		assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onStop", "onRestart",
				"onDestroy"), ShadowLog.getLogsForTag("SFOnlineHelper").stream().map(l -> l.msg)
				.toList());
	}
}
