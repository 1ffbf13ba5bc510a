/*
 * Stand-in for the game-platform SDK (com.flamingo.sdk.access), a sign-in and billing service that
 * is not rebuilt here: only the members that Hybrid calls.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * One api for the process. Every answer comes after the call returns, on the main thread, as the
 * real SDK's screens would give it: login signs in a guest it makes up, buy answers unpaid.
 */
public class GPApiFactory {
	private static final String TAG = "GPApi";
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/** Never set here: billing answers unpaid. */
	private static boolean paid;
	private static final IGPApi API = new IGPApi() {
		private String uin;
		private String token;

		@Override
		public void setLogOpen(boolean open) {
		}

		@Override
		public void onCreate(Activity activity) {
		}

		@Override
		public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		}

		@Override
		public String getLoginUin() {
			return uin;
		}

		@Override
		public String getLoginToken() {
			return token;
		}

		@Override
		public void initSdk(Activity activity, String appId, String appKey,
				final IGPSDKInitObsv obsv) {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					obsv.onInitFinish(new GPSDKInitResult());
				}
			});
		}

		@Override
		public void login(Context context, final IGPUserObsv obsv) {
			uin = "guest" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000);
			token = UUID.randomUUID().toString();
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					obsv.onFinish(new GPUserResult());
				}
			});
		}

		@Override
		public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
			Log.i(TAG, "buy " + payment.mSerialNumber + " " + payment.mItemName + " "
					+ payment.mItemPrice);
			final GPPayResult result = new GPPayResult();
			result.mErrCode = paid ? GPPayResult.PAY_SUCCESS : GPPayResult.PAY_FAILED;
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					obsv.onPayFinish(result);
				}
			});
		}
	};

	public static void getGPApiForMarshmellow(Activity activity, final Callback callback) {
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				callback.onCallBack(API);
			}
		});
	}

	public static IGPApi getGPApi() {
		return API;
	}
}
