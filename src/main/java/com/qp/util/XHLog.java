/*
 * Logs at error level; String.valueOf turns a null message into the text "null".
 */
package com.qp.util;

import android.util.Log;

public class XHLog {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
