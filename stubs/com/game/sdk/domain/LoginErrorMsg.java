/*
 * Stand-in for the Huo channel SDK (com.game.sdk), a sign-in and billing service that is not
 * rebuilt here: only the members that Huosdk calls.
 */
package com.game.sdk.domain;

public class LoginErrorMsg {
	public String msg;
}
