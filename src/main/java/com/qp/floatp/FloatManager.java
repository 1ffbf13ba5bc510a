/*
 * Shows and hides one floating dialog built from the application context, keeping a visibility
 * flag so that repeated show or dismiss calls do nothing. Showing is posted through a handler
 * bound to the looper of the thread that builds this object, while dismiss acts at once on the
 * calling thread.
 */
package com.qp.floatp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.qp.base.BaseDialog;
import com.qp.dialog.FloatDialog;
import com.qp.util.XHLog;

public class FloatManager {

	private static final String TAG = FloatManager.class.getName();
	private static final int SHOW = 0;
	private boolean show = false;
	private BaseDialog dialog;
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW:
				dialog.show();
				break;
			default:
				break;
			}
		}
		
	};
	
	public FloatManager(Application apllication){
		this.dialog = new FloatDialog(apllication);
	}
	
	public void show(){
		if(!show){
			XHLog.e(TAG, "show");
			// The flag is set before the message is posted, so a second show call that arrives
			// before the message is handled is ignored.
			show = true;
			handler.sendEmptyMessage(SHOW);
		}
	}
	
	public void dismiss(){
		if(show){
			dialog.dismiss();
			show = false;
		}
	}
	
}
