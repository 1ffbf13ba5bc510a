/*
 * Connects the YTSDKManager channel API to the Dock base class. Login stores the member id and
 * token and passes the id to login_user. Exiting the game runs the base confirm flow first and
 * logs out of the SDK only after confirmation. Payment fills every empty field with a fixed
 * default, logs the values, and passes them to showPay. The float view follows resume and pause,
 * and the SDK is recycled on destroy.
 */
package com.mellerel.dock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.UserLoginOutCallBack;
import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.sdk.SdkManager;
import com.mellerel.util.Util;

public class Huosdk extends Dock {
	private YTSDKManager sdkManager;
	/**
	 * Both are filled on login success; user_token is stored but never read in this class.
	 */
	String user_id, user_token;

	public Huosdk(Activity context) {
		super(context);
		sdkManager = YTSDKManager.getInstance(context);
		sdkManager.setIsPortrait(0);
	}

	@Override
	public void login() {
		// The success path forwards only mem_id to login_user, and the failure path reports the
		// SDK message.
		sdkManager.showLogin(context, true, new OnLoginListener() {

			@Override
			public void loginSuccess(LogincallBack logincallback) {
				user_id = logincallback.mem_id;
				user_token = logincallback.user_token;
				login_user(user_id, new LoginSuccess() {

					@Override
					public void success() {

					}
				});
			}

			@Override
			public void loginError(LoginErrorMsg errorMsg) {
				send_login_listen_defeat(errorMsg.msg);
			}
		});
	}

	@Override
	public void logout() {
	}

	@Override
	public void register() {
	}

	@Override
	public void cancellation() {
	}

	@Override
	public void set_game_id(String game_id) {
	}

	@Override
	public void game_info(GameInfor infor) {
		save_game_info(infor);
	}

	@Override
	public void login_game() {
		login_game_();
	}

	@Override
	public void logout_game(LogoutGameListen listen) {
		logout_game_(new LogoutGameListen() {

			@Override
			public void confirm() {
				// SDK logout starts only after the base flow confirms, and listen.confirm waits
				// for its LoginOut callback; cancel is relayed at once.
				sdkManager.UserLogout(context, new UserLoginOutCallBack() {
					@Override
					public void LoginOut() {
						listen.confirm();
					}
				});
			}

			@Override
			public void cancel() {
				listen.cancel();
			}
		});
	}

	@Override
	public void set_package_name(String package_name) {
	}

	@Override
	public void activity_creat(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void activity_start() {
	}

	@Override
	public void activity_restart() {
	}

	// 显示浮动按钮
	@Override
	public void activity_resume() {
		// Because the view is shown on every resume and removed on every pause, it exists only
		// while the activity is in the foreground.
		sdkManager.showFloatView();
	}

	// 隐藏浮动按钮
	@Override
	public void activity_pause() {
		sdkManager.removeFloatView();
	}

	@Override
	public void activity_stop() {
	}

	// 回收SDK
	@Override
	public void activity_destroy() {
		sdkManager.recycle();
	}

	@Override
	public void activity_save_instance_state(Bundle outState) {
	}

	@Override
	public void activity_restore_instance_state(Bundle savedInstanceState) {
	}

	@Override
	protected void child_pay(MellerelPay pay) {
		// This thread check only prints a line; payment goes ahead the same way on either thread.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			System.out.println("==========是主线程");
		} else {
			System.out.println("==========不是主线程");
		}
		// A null pay is only printed; no pay request is made and no result is reported.
		if (pay == null) {
			System.out.println("==========null");
		} else {
			// The printouts and Log.e calls below repeat the exact defaulted values that showPay
			// receives.
			System.out.println("==========roleid"
					+ (Util.isEmpty(pay.getRole_name()) ? "roleid" : pay
							.getRole_name()));
			System.out.println("==========money"
					+ String.valueOf((int) pay.getPrice()));
			System.out.println("==========serverid"
					+ (Util.isEmpty(SdkManager.geApi().getArea_id()) ? "-1"
							: SdkManager.geApi().getArea_id()));
			System.out.println("==========productname"
					+ (Util.isEmpty(pay.getTitle()) ? "天宇游" : pay.getTitle()));
			System.out
					.println("==========productdesc"
							+ (Util.isEmpty(pay.getRemark()) ? "金币" : pay
									.getRemark()));
			System.out.println("==========attach"
					+ (Util.isEmpty(pay.getRemark()) ? "描叙" : pay.getRemark()));
			Log.e("roleid", Util.isEmpty(pay.getRole_name()) ? "roleid" : pay
					.getRole_name());
			Log.e("money", String.valueOf((int) pay.getPrice()));
			Log.e("serverid",
					Util.isEmpty(SdkManager.geApi().getArea_id()) ? "-1"
							: SdkManager.geApi().getArea_id());
			Log.e("productname", Util.isEmpty(pay.getTitle()) ? "天宇游"
					: pay.getTitle());
			Log.e("productdesc", Util.isEmpty(pay.getRemark()) ? "金币"
					: pay.getRemark());
			Log.e("attach",
					Util.isEmpty(pay.getRemark()) ? "描叙" : pay.getRemark());
			// Empty fields take fixed defaults: the role becomes "roleid" and the server "-1". The
			// remark feeds two arguments with different defaults. The int cast truncates the
			// price, so 6.99 is sent as "6".
			sdkManager.showPay(
					context,
					Util.isEmpty(pay.getRole_name()) ? "roleid" : pay
							.getRole_name(), String.valueOf((int) pay.getPrice()),
					Util.isEmpty(SdkManager.geApi().getArea_id()) ? "-1"
							: SdkManager.geApi().getArea_id(),
					Util.isEmpty(pay.getTitle()) ? "天宇游" : pay.getTitle(),
					Util.isEmpty(pay.getRemark()) ? "金币" : pay.getRemark(),
					Util.isEmpty(pay.getRemark()) ? "描叙" : pay.getRemark(),
					pay.getPlatform_info(), new OnPaymentListener() {

						@Override
						public void paymentSuccess(
								PaymentCallbackInfo callbackInfo) {
							// The success message is the amount followed by the SDK text; for
							// example, 6.0 and "ok" give "6.0ok".
							double money = callbackInfo.money;
							send_pay_listen_success(money + callbackInfo.msg);
						}

						@Override
						public void paymentError(PaymentErrorMsg errorMsg) {
							send_pay_listen_defeat(errorMsg.msg);
						}
					});
		}
	}

}
