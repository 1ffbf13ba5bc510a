package com.brarilio.android.qipa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class FirstGameASTest {
	private FirstGameAS activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		activity = Robolectric.buildActivity(FirstGameAS.class).setup().get();
	}

	@Test
	public void startButtonStartsTheGame() {
		ViewGroup root = activity.findViewById(R.id.relayout1);
		activity.findViewById(R.id.startgame).performClick();
		Loop.until(() -> root.getChildCount() == 2);
		assertNotNull(root.getChildAt(0));
		assertEquals(activity.findViewById(R.id.relayoutbg), root.getChildAt(1));
	}
}
