package com.example.qssupersdk;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void loginGivesTheSuperUserId() {
		activity.findViewById(R.id.login_button).performClick();
		Loop.until(() -> ShadowLog.getLogsForTag("MainActivity").stream()
				.anyMatch(l -> l.msg.contains("surper_user_id")));
		assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).msg.contains("105_10001"));
	}
}
