/*
 * Stand-in for the Huo channel SDK (com.game.sdk), a sign-in and billing service that is not
 * rebuilt here: only the members that Huosdk calls.
 */
package com.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.UserLoginOutCallBack;

import java.util.UUID;

/**
 * Answers come after the call returns, on the main thread, as the real SDK's screens would give
 * them: login signs in a guest it makes up, pay answers unpaid.
 */
public class YTSDKManager {
	private static final String TAG = "YTSDKManager";
	private static YTSDKManager ytsdkManager;
	/** Never set here: billing answers unpaid. */
	private static boolean paid;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static YTSDKManager getInstance(Context context) {
		if (ytsdkManager == null) {
			ytsdkManager = new YTSDKManager();
		}
		return ytsdkManager;
	}

	public void setIsPortrait(int portrait) {
	}

	public void showLogin(Context context, boolean auto, final OnLoginListener listener) {
		final LogincallBack callBack = new LogincallBack();
		callBack.mem_id = "guest" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000);
		callBack.user_token = UUID.randomUUID().toString();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.loginSuccess(callBack);
			}
		});
	}

	public void UserLogout(Context context, final UserLoginOutCallBack callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.LoginOut();
			}
		});
	}

	public void showFloatView() {
		Log.i(TAG, "showFloatView");
	}

	public void removeFloatView() {
		Log.i(TAG, "removeFloatView");
	}

	public void recycle() {
		Log.i(TAG, "recycle");
	}

	public void showPay(Context context, String roleid, final String money, String serverid,
			String productname, String productdesc, String attach, String order,
			final OnPaymentListener listener) {
		Log.i(TAG, "pay " + order + " " + productname + " " + money + " " + roleid + " " + serverid);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					PaymentCallbackInfo info = new PaymentCallbackInfo();
					info.money = Double.parseDouble(money);
					info.msg = "paid";
					listener.paymentSuccess(info);
				} else {
					PaymentErrorMsg error = new PaymentErrorMsg();
					error.msg = "unpaid";
					listener.paymentError(error);
				}
			}
		});
	}
}
