/*
 * Creates the SDK manager when the application starts and passes the destroy call to it when the
 * application terminates.
 */
package com.brarilio.android.qipa;

import android.app.Application;

import com.mellerel.sdk.SdkManager;

public class MyApplication extends Application {
	public SdkManager manager;
	@Override
	public void onCreate() {
		super.onCreate();
		manager = SdkManager.init(this);
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		manager.appcation_destroy();
	}
}
