/*
 * Stand-in for the game-platform SDK (com.flamingo.sdk.access), a sign-in and billing service that
 * is not rebuilt here: only the members that Hybrid calls.
 */
package com.flamingo.sdk.access;

public class GPPayResult {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILED = 1;
	public static final int PAY_CANCELLED = 2;

	public int mErrCode;
}
