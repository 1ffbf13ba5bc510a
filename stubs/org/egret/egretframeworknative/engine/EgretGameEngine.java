/*
 * Stand-in for the Egret runtime's game engine, which is not rebuilt here: it keeps the options,
 * gives a plain view where the game would draw, keeps the runtime interfaces the host registers
 * and logs what the host sends to the game. Only the members that FirstGameAS calls, and
 * callRuntimeInterface, through which a run plays the game's side.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EgretGameEngine {
	private static final String TAG = "EgretGameEngine";

	private Map<String, Object> options;
	private final Map<String, Object> interfaces = new HashMap<String, Object>();
	private View view;

	public void game_engine_set_options(Map<String, Object> options) {
		this.options = options;
	}

	public void game_engine_set_loading_view(View loadingView) {
	}

	/**
	 * The host's interface is its own type, so its callback(String) is reached by reflection.
	 */
	public void setRuntimeInterface(String name, Object runtimeInterface) {
		interfaces.put(name, runtimeInterface);
	}

	public void game_engine_init(Context context) {
		view = new View(context);
		view.setBackgroundColor(Color.BLACK);
		Log.i(TAG, "init " + options);
	}

	public View game_engine_get_view() {
		return view;
	}

	public void game_engine_onPause() {
		Log.i(TAG, "pause");
	}

	public void game_engine_onResume() {
		Log.i(TAG, "resume");
	}

	public void game_engine_onStop() {
		Log.i(TAG, "stop");
	}

	public void callEgretInterface(String name, String message) {
		Log.i(TAG, name + " " + message);
	}

	/**
	 * What the game's script sends to the host under name.
	 */
	public void callRuntimeInterface(String name, String message) throws Exception {
		Object runtimeInterface = interfaces.get(name);
		Method callback = runtimeInterface.getClass().getMethod("callback", String.class);
		callback.setAccessible(true);
		callback.invoke(runtimeInterface, message);
	}
}
