package com.qp.http;

import java.io.InputStream;

/**
 * Hears a request from the thread that runs it.
 */
public interface LoadListenStream {
	void start_load_stream();

	void loaded_stream(InputStream is);

	void load_deafalt_stream(String string);
}
