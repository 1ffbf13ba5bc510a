/*
 * Sends broadcasts limited to the app's own package by setting the intent's package first. The
 * one-argument form takes its context from the SDK manager's activity, so that activity must
 * already be set.
 */
package com.qp.util;

import android.content.Context;
import android.content.Intent;

import com.qp.QPSdkManager;

/**
 * The SDK's broadcasts stay inside the app.
 */
public class BroadCastUtil {

	public static void send_broadcast(Intent intent) {
		send_broadcast(QPSdkManager.get_sdk_manager().getActivity(), intent);
	}

	public static void send_broadcast(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
