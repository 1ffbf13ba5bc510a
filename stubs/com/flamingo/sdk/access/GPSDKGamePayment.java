/*
 * Stand-in for the game-platform SDK (com.flamingo.sdk.access), a sign-in and billing service that
 * is not rebuilt here: only the members that Hybrid calls.
 */
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
	public String mItemName;
	public String mPaymentDes;
	public float mItemPrice;
	public float mItemOrigPrice;
	public String mSerialNumber;
	public Activity mCurrentActivity;
	public String mItemId;
}
