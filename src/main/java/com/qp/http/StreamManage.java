/*
 * Reads a stream to its end in 4096-byte chunks, then decodes all the bytes at once in the given
 * charset, so characters split across chunks stay whole.
 */
package com.qp.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamManage {

	public static String inputStream2String(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = is.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString(charset);
	}
}
