/*
 * Bound service that keeps the floating icon in step with the SDK activity's foreground state and
 * the login status. Clients talk to it through a Messenger: one message fetches the SDK manager
 * and its login, progress and bind dialogs, and another sets the login flag. A background thread
 * polls once a second. While the activity is on top, the thread shows the icon when logged in and
 * hides it otherwise. When the activity is not on top, it hides the icon and all dialogs, and it
 * remembers an open login dialog so that the dialog can be reopened on return.
 */
package com.qp.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.qp.QPSdkManager;
import com.qp.activity.WebActivity;
import com.qp.dialog.BindDialog;
import com.qp.dialog.LoginDialog;
import com.qp.dialog.ProgressDialog;
import com.qp.floatp.FloatManager;
import com.qp.util.XHLog;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("HandlerLeak")
public class FloatService extends Service implements Handler.Callback{

	public static final int PLATFROM_IS_CREAT = 1000;
	public static final int PLATFROM_IS_LOGIN = 1001;
	
	
	private static final String TAG = FloatService.class.getName();
	//通讯
	private Messenger messenger;
	//浮标UI
	private FloatManager floatManager;
	
	private LoginDialog loginDialog;
	private ProgressDialog progressDialog;
	private BindDialog bindDialog;
	
	/**
	 * Written by the Messenger handler on the main thread and read by the polling thread.
	 */
	private boolean login = false;
	
	//登录dismiss 的时候
	private boolean dismiss_l = false;
	private Handler handler;
	
	private QPSdkManager qpSdkManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		this.floatManager = new FloatManager(getApplication());
		this.messenger = new Messenger(new MessengerManager());
		// The polling thread ends only when floatManager is null, which onDestroy sets after
		// dismissing it.
		new Thread(new RunningRunnable()).start();
		handler = new Handler(this);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.floatManager.dismiss();
		this.floatManager = null;
	}


	/**
	 * Returns false when no SDK manager has arrived yet or any lookup throws. On newer systems it
	 * compares the activity's package with the foreground process name; on older ones it compares
	 * the top task's activity class with the SDK activity or WebActivity.
	 */
	private boolean is_top() {
		boolean is_top = false;
		if(qpSdkManager!=null){
			try {
				Activity activity = qpSdkManager.getActivity();
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
					is_top = activity.getPackageName().equals(getHigherPackageName());
				}else {
					if((activity.getClass().getName().equals(getTopActivityName()) || WebActivity.class.getName().equals(getTopActivityName()))){
						is_top = true;
					}
				}
			} catch (Exception e) {
			}
		}
		return is_top;
	}

	public String getTopActivityName(){
		String topActivityClassName=null;
		ActivityManager activityManager = (ActivityManager)( this.getSystemService(android.content.Context.ACTIVITY_SERVICE )) ;
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
		if(runningTaskInfos != null){
			ComponentName f=runningTaskInfos.get(0).topActivity;  
			topActivityClassName=f.getClassName();
		}
		return topActivityClassName;
	}
	
	
	private String getHigherPackageName(){
		// Returned unchanged when no matching foreground process is found, so the package
		// comparison in is_top fails.
		String CurrentPackageName = "CurrentNULL";
		// A foreground process counts only when its processState equals this value; foreground
		// processes with other states are skipped.
		int START_TASK_TO_FRONT = 2;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			Field field = null;
			try {
				field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
			Integer state = null;
			ActivityManager.RunningAppProcessInfo currentAppInfo = null;
			for (ActivityManager.RunningAppProcessInfo app : appList) {
				if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					try {
						state = field.getInt(app);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (state != null && state == START_TASK_TO_FRONT) {
						currentAppInfo = app;
						break;
					}
				}
			}
			if (currentAppInfo != null) {
				CurrentPackageName = currentAppInfo.processName;
			}
		} else {
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			CurrentPackageName = activityManager.getRunningAppProcesses().get(0).processName;
		}

		return CurrentPackageName;
	}

	/**
	 * 通讯管理
	 */
	private class MessengerManager extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLATFROM_IS_CREAT:
				qpSdkManager = QPSdkManager.get_sdk_manager();
				loginDialog = qpSdkManager.getLoginDialog();
				progressDialog = qpSdkManager.getProgressDialog();
				bindDialog = qpSdkManager.getBindDialog();
				break;
			case PLATFROM_IS_LOGIN:
				// The payload is turned into text and parsed, so Boolean true or the string "true"
				// in any case logs in; anything else, including null, logs out.
				login = Boolean.valueOf(String.valueOf(msg.obj));
				XHLog.e(TAG, "login="+login);
				break;
			default:
				super.handleMessage(msg);
			}
		}
		
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		loginDialog.show();
		return true;
	}

	/**
	 * 开启线程，判断前台进程
	 */
	private class RunningRunnable implements Runnable{

		@Override
		public void run() {
			while (true) {
				try {
					if(floatManager!=null){
						if(is_top()){
							if(login){
								floatManager.show();
							}else {
								floatManager.dismiss();
							}
							
							if(dismiss_l){
								// Posted to the main-thread handler so the dialog is shown there
								// and not on this polling thread.
								handler.sendEmptyMessage(0);
								dismiss_l = false;
							}
							
						}else {
							floatManager.dismiss();
							if(loginDialog!=null){
								// Recorded before dismissing, because isShowing reports false
								// afterwards.
								if(loginDialog.isShowing()) dismiss_l = true;
								loginDialog.dismiss();
								
							}
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							
							if (bindDialog != null) {
								bindDialog.dismiss();
							}
							
							
						}
						// Exceptions are caught inside the loop, so one failing check does not
						// stop polling; an exception thrown before this line skips that round's
						// pause.
						Thread.sleep(1000);
					}else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
	
	


}
