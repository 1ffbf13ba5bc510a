package com.qp.util;

public class Constant {
	/**
	 * The QP server's address: a setting, so that a run can point it at another server.
	 */
	public static String SERVER_URL = "http://passport.sdkvendor.example/sdkandroid/api";
	/**
	 * The pay page, which WebActivity tells by this address.
	 */
	public static final String PAY_URL = "http://passport.sdkvendor.example/sdkandroid/pay";

	/** WebActivity's extras: the page to open and its parameters (a HashMap). */
	public static final String WEB_URL = "qp_web_url";
	public static final String WEB_PARAMS = "qp_web_params";
	/** The order number among the pay page's parameters. */
	public static final String PAY_INFO = "pay_info";

	/** The SDK's broadcasts, each with its json under BROADCAST_MSG. */
	public static final String PAY_SUCCESS_ACTION = "com.qp.action.PAY_SUCCESS";
	public static final String PAY_FAILURE_ACTION = "com.qp.action.PAY_FAILURE";
	public static final String LOGOUT_SUCCESS = "com.qp.action.LOGOUT_SUCCESS";
	public static final String BROADCAST_MSG = "qp_broadcast_msg";
}
