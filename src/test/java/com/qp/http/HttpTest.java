package com.qp.http;

import static org.junit.Assert.*;

import com.qp.util.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.*;

import standin.StandInServer;
import testing.Loop;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private final List<String> heard = new ArrayList<>();
	private final LoadListenString listener = new LoadListenString() {
		public void start_load_string() {
		}

		public void loaded_string(String text) {
			heard.add(text);
		}

		public void load_deafalt_string(String error) {
			heard.add("!" + error);
		}
	};

	@Test
	public void postDeliversTheTextOfItsEncodedForm() throws Exception {
		StandInServer.start();
		// The characters &, =, space and +, a non-ASCII character and a nanoTime suffix only come
		// back intact if the form is encoded correctly.
		String name = "a&b=c d+风" + System.nanoTime();
		Map<String, Object> form = new HashMap<>();
		form.put("name", name);
		form.put("password", "p&w");
		HttpPostStringAysn post = new HttpPostStringAysn(Constant.SERVER_URL + "/login", form);
		post.setLoadListenString(listener);
		post.start();
		// The server's JSON reply carries the name it read under data.name.
		assertEquals(name, new JSONObject(heard()).getJSONObject("data").getString("name"));
	}

	@Test
	public void aClosedPortReachesTheErrorCallback() throws Exception {
		int port;
		// Binds a free loopback port and closes it at once, leaving a port with no listener.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/x";
		HttpGetStringAsyn get = new HttpGetStringAsyn(url);
		get.setLoadListenString(listener);
		get.start();
		assertTrue(heard().startsWith("!java.net.ConnectException"));
		HttpPostStringAysn post = new HttpPostStringAysn(url, new HashMap<>());
		post.setLoadListenString(listener);
		post.start();
		assertTrue(heard().startsWith("!java.net.ConnectException"));
	}

	private String heard() {
		Loop.until(() -> !heard.isEmpty());
		return heard.remove(0);
	}
}
