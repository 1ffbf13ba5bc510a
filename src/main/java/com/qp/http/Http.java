/*
 * Sends one HTTP request on a new thread and reports to a LoadListenStream in a fixed order:
 * start_load_stream first, then either loaded_stream with the response body or load_deafalt_stream
 * with a reason. map2url turns the parameters into a form string. A GET appends that string after
 * '?', and a POST writes it as the body. A listener must be set before start(), because every
 * outcome calls it.
 */
package com.qp.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to a path, with its parameters in the query (GET) or the form body (POST).
 */
public class Http {
	public enum Type {
		GET, POST
	}

	private String path;
	private Map<String, Object> params;
	private Type type = Type.GET;
	private String charset = "utf-8";
	private LoadListenStream loadListenStream;

	public Http(String path) {
		this.path = path;
	}

	public Http(String path, Map<String, Object> params) {
		this.path = path;
		this.params = params;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getCharset() {
		return charset;
	}

	public void setLoadListenStream(LoadListenStream loadListenStream) {
		this.loadListenStream = loadListenStream;
	}

	/**
	 * "key=value&..." with every value URL-encoded in utf-8.
	 */
	public static String map2url(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Only values are encoded and keys go in as given, so {n="a b"} gives "n=a+b";
				// entries follow the map's iteration order.
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Runs the request off the main thread; the stream listener hears on that thread.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread before any connection is made.
				loadListenStream.start_load_stream();
				try {
					String query = params == null ? "" : map2url(params);
					boolean get = type == Type.GET;
					// A GET with no parameters, or with an empty map, goes to the bare path with
					// no trailing '?'.
					HttpURLConnection connection = (HttpURLConnection) new URL(
							get && query.length() > 0 ? path + "?" + query : path).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					if (!get) {
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=" + charset);
						OutputStream out = connection.getOutputStream();
						out.write(query.getBytes(charset));
						out.close();
					}
					// Any status but 200 counts as a failure reported as "HTTP <code>", for
					// example "HTTP 404", and the body is not read.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						loadListenStream.load_deafalt_stream("HTTP " + connection.getResponseCode());
						return;
					}
					InputStream is = connection.getInputStream();
					// The stream is closed as soon as loaded_stream returns, so the listener must
					// read it completely inside that call.
					loadListenStream.loaded_stream(is);
					is.close();
				} catch (IOException e) {
					// A 10-second connect or read timeout also ends up here, since it is an
					// IOException.
					loadListenStream.load_deafalt_stream(e.toString());
				}
			}
		}).start();
	}
}
