/*
 * Stand-in for the game-platform SDK (com.flamingo.sdk.access), a sign-in and billing service that
 * is not rebuilt here: only the members that Hybrid calls.
 */
package com.flamingo.sdk.access;

/** mErrCode 0: signed in. */
public class GPUserResult {
	public int mErrCode;
}
