/*
 * Creates the SdkManager once in onCreate, exposes it through the public manager field, and
 * releases it in onTerminate.
 */
package com.example.qssupersdk;

import android.app.Application;

import com.mellerel.sdk.SdkManager;

public class MyApplication extends Application {
	public SdkManager manager;

	@Override
	public void onCreate() {
		super.onCreate();
		manager=SdkManager.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		manager.appcation_destroy();
	}

}
