/*
 * Connects the SFOnlineHelper channel API to the Dock base class. Construction initializes the
 * helper, and the restart, resume, pause, stop and destroy callbacks are forwarded to it one to
 * one. Login, role reporting, exit and payment become helper calls, and their callbacks feed the
 * base class's login_user and send_* reporters. The login listener is registered inside login(),
 * so results are handled only after login() has run at least once.
 */
package com.mellerel.dock;

import android.app.Activity;
import android.os.Bundle;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;
import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.sdk.SdkManager;

public class GGYJDock extends Dock {

	public GGYJDock(Activity context) {
		super(context);
		SFOnlineHelper.onCreate(context);
	}

	@Override
	public void login() {
		SFOnlineHelper.login(context, "Login");
		// The listener is installed on every login() call, right after the login request is made.
		LoginListener();
	}

	@Override
	public void logout() {
		SFOnlineHelper.logout(context, "LoginOut");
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
		// user_id is the inherited field, not the channel id read in onLoginSuccess; the area id
		// and name come from the shared SdkManager api.
		SFOnlineHelper.setRoleData(context,user_id, infor.getRole_name(), infor.getRole_level(),
				SdkManager.geApi().getArea_id(), SdkManager.geApi().getArea_name());
		save_game_info(infor);
	}

	@Override
	public void login_game() {
		login_game_();
	}

	@Override
	public void logout_game(LogoutGameListen listen) {
		// When the channel supplies no exit UI, onNoExiterProvide falls back to the base
		// logout_game_ flow and relays its confirm or cancel; when the channel asks by itself,
		// onSDKExit relays the player's answer.
		SFOnlineHelper.exit(context, new SFOnlineExitListener() {
			@Override
			public void onNoExiterProvide() {
				logout_game_(new LogoutGameListen() {
					@Override
					public void confirm() {
						listen.confirm();
					}

					@Override
					public void cancel() {
						listen.cancel();
					}
				});
			}

			@Override
			public void onSDKExit(boolean bool) {
				if (bool) {
					listen.confirm();
				} else {
					listen.cancel();
				}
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
		SFOnlineHelper.onRestart(context);
	}

	@Override
	public void activity_resume() {
		SFOnlineHelper.onResume(context);
	}

	@Override
	public void activity_pause() {
		SFOnlineHelper.onPause(context);
	}

	@Override
	public void activity_stop() {
		SFOnlineHelper.onStop(context);
	}

	@Override
	public void activity_destroy() {
		SFOnlineHelper.onDestroy(context);
	}

	@Override
	public void activity_save_instance_state(Bundle outState) {
	}

	@Override
	public void activity_restore_instance_state(Bundle savedInstanceState) {
	}

	@Override
	protected void child_pay(MellerelPay pay) {
		// unit price in cents
		SFOnlineHelper.pay(context, Math.round(pay.getPrice() * 100),
				pay.getTitle(), Integer.valueOf(pay.getNums()),
				pay.getPlatform_info(), "", new SFOnlinePayResultListener() {

					@Override
					public void onSuccess(String orderID) {
						send_pay_listen_success(orderID);
					}

					@Override
					public void onOderNo(String orderNo) {
						// The channel has only made its order: the outcome comes later, through
						// onSuccess or onFailed.
					}

					@Override
					public void onFailed(String result) {
						send_pay_listen_defeat(result);
					}
				});
	}

	private void LoginListener() {
		SFOnlineHelper.setLoginListener(context, new SFOnlineLoginListener() {

			@Override
			public void onLoginSuccess(SFOnlineUser result, Object customParams) {
				// The success callback given to login_user does nothing.
				login_user(result.getChannelUserId(), new LoginSuccess() {
					@Override
					public void success() {
						
					}
				});
			}

			@Override
			public void onLoginFailed(String reason, Object customParams) {
				send_login_listen_defeat(reason);
			}

			@Override
			public void onLogout(Object customParams) {
			}
		});

	}

}
