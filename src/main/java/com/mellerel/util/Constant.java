package com.mellerel.util;

import com.mellerel.dock.QSDock;

import java.util.HashMap;
import java.util.Map;

public class Constant {
	/**
	 * Maps a platform code to its dock class; "105" matches the default plat_form set in
	 * PlatformUtil.
	 */
	public static final Map<String,Class> platforms = new HashMap<String,Class>();
	static
	{
		platforms.put("105", QSDock.class);
	}
}
