/*
 * Stand-in for the game-platform SDK (com.flamingo.sdk.access), a sign-in and billing service that
 * is not rebuilt here: only the members that Hybrid calls.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

public interface IGPApi {
	void setLogOpen(boolean open);

	void onCreate(Activity activity);

	void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

	String getLoginUin();

	String getLoginToken();

	void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv);

	void login(Context context, IGPUserObsv obsv);

	void buy(GPSDKGamePayment payment, IGPPayObsv obsv);
}
