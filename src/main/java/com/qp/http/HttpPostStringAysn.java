/*
 * Bridges events the same way as the GET variant, but sets the request type to POST. The Http base
 * class loads the stream and calls back here, and the body is decoded with the base charset.
 * Start, string and error events then reach the optional string listener through a handler on the
 * constructing thread's looper.
 */
package com.qp.http;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.Map;

public class HttpPostStringAysn extends Http implements LoadListenStream{

	LoadListenString loadListenString;
	static final int _START = 1;
	static final int _LOADED = 2;
	static final int _ERR = 3;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(loadListenString!=null){
				switch (msg.what) {
				case _START:
					loadListenString.start_load_string();
					break;
				case _LOADED:
					loadListenString.loaded_string((String) msg.obj);
					break;
				case _ERR:
					loadListenString.load_deafalt_string((String) msg.obj);
					
				default:
					break;
				}
			}
		}
		
	};
	
	public HttpPostStringAysn(String path) {
		super(path);
		super.setType(Type.POST);
		// Registering itself as the stream listener is what routes the base class's load events
		// into the send_ methods below.
		super.setLoadListenStream(this);
	}

	public HttpPostStringAysn(String path, Map<String, Object> map) {
		super(path, map);
		super.setType(Type.POST);
		super.setLoadListenStream(this);
	}

	public LoadListenString getLoadListenString() {
		return loadListenString;
	}

	public void setLoadListenString(LoadListenString loadListenString) {
		this.loadListenString = loadListenString;
	}

	@Override
	public void start_load_stream() {
		send_start();
	}


	@Override
	public void loaded_stream(InputStream is) {
		try {
			// A decoding exception becomes an error event with a fixed message, so for each loaded
			// body the listener sees either the string or an error.
			send_string(StreamManage.inputStream2String(is, super.getCharset()));
		} catch (Exception e) {
			send_err("数据流转化错误");
		}
	}

	@Override
	public void load_deafalt_stream(String string) {
		send_err(string);
	}
	
	void send_start(){
		Message msg = new Message();
		msg.what = _START;
		handler.sendMessage(msg);
	}
	
	void send_err(String erro){
		Message msg = new Message();
		msg.what = _ERR;
		msg.obj = erro;
		handler.sendMessage(msg);
	}
	
	void send_string(String string){
		Message msg = new Message();
		msg.what = _LOADED;
		msg.obj = string;
		handler.sendMessage(msg);
	}

}
