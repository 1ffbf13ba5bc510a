package com.qp.http;

/**
 * Hears a request's text, or its error, on the thread that made the request.
 */
public interface LoadListenString {
	void start_load_string();

	void loaded_string(String string);

	void load_deafalt_string(String string);
}
