package com.mellerel.dock;

import static org.junit.Assert.*;

import com.example.qssupersdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class HuosdkTest extends DockRun {

	@Test
	public void loginGivesTheMemberId() throws Exception {
		// The member id is "guest" followed by up to six digits, behind the "104_" prefix.
		assertTrue(login("104").matches("104_guest\\d+"));
	}

	@Test
	public void payGoesAsIntTextAndUnpaidFails() throws Exception {
		open("104");
		hear();
		click(R.id.pay_button);
		Loop.until(() -> heard.contains("pay_defeat unpaid"));
		// The log gives order, product, money, role and server. Money arrives as int text "1", the
		// role as 情为何物 and the server as -1.
		assertTrue(log("YTSDKManager", "pay ").endsWith(" 标题 1 情为何物 -1"));
	}

	@Test
	public void serverThenRole() throws Exception {
		String user = login("104").substring(4);
		hear();
		click(R.id.in_game);
		log("Dock", "user " + user + " enters area 11 花果山");
		click(R.id.game_info);
		assertEquals(Arrays.asList("game_info_success 不羁的风1"), heard);
	}

	@Test
	public void exit() throws Exception {
		open("104");
		exitAsks();
	}

	@Test
	public void lifecycleIsForwarded() throws Exception {
		open("104");
		run.pause().stop().destroy();
		// These three messages are everything YTSDKManager logged from open through destroy.
		assertEquals(Arrays.asList("showFloatView", "removeFloatView", "recycle"),
				ShadowLog.getLogsForTag("YTSDKManager").stream().map(l -> l.msg).toList());
	}
}
