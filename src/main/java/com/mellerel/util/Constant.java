/*
 * Maps platform code strings "101" to "105" to dock classes, filled once in a static initialiser.
 */
package com.mellerel.util;

import com.mellerel.dock.GGYJDock;
import com.mellerel.dock.GMDock;
import com.mellerel.dock.Huosdk;
import com.mellerel.dock.QPsDock;
import com.mellerel.dock.QSDock;

import java.util.HashMap;
import java.util.Map;

public class Constant {
	/**
	 * Keys match Platform.plat_form values; the built-in default "105" selects QSDock.
	 */
	public static final Map<String,Class> platforms = new HashMap<String,Class>();
	static
	{
		platforms.put("101", QPsDock.class);
		platforms.put("102", GMDock.class);
		platforms.put("103", GGYJDock.class);
		platforms.put("104", Huosdk.class);
		platforms.put("105", QSDock.class);
	}
}
