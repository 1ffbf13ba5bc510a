/*
 * Connects the GMcenter channel API to the Dock base class. One listener, installed at
 * construction, turns login, logout and cancel codes into base-class reports, and only the code
 * "1" counts as success. Role data, payment and the confirm step of exiting the game are also
 * routed through the gm instance, and gm is cleared once exit is confirmed. The activity lifecycle
 * callbacks are left empty.
 */
package com.mellerel.dock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.LogoutGameListen;
import com.mellerel.sdk.SdkManager;
import com.yyjia.sdk.center.GMcenter;
import com.yyjia.sdk.listener.LoginListener;
import com.yyjia.sdk.listener.PayListener;

public class GMDock extends Dock {
	private GMcenter gm;

	public GMDock(Activity context) {
		super(context);
		gm = GMcenter.getInstance1(context);
		// Installed once, so the results of every later checkLogin or logout arrive here.
		gm.setLoginListener(new LoginListener() {
			@Override
			public void loginSuccessed(String code) {
				if ("1".equals(code)) {
					// On code "1" the uid is converted to a string and handed to login_user with
					// no completion callback.
					login_user(gm.getUid() + "", null);
				} else {
					send_login_listen_defeat(code);
				}
			}

			@Override
			public void logoutSuccessed(String code) {
				if ("1".equals(code)) {
					send_logout_listen_success(code);
				} else {
					send_logout_listen_defeat(code);
				}
			}

			@Override
			public void logcancelSuccessed(String code) {
				// A cancel with code "1" is reported through the logout failure reporter; any
				// other code is ignored.
				if ("1".equals(code)) {
					send_logout_listen_defeat(code);
				}
			}
		});
	}

	@Override
	public void login() {
		gm.checkLogin();
	}

	@Override
	public void logout() {
		gm.logout();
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
		// Area id and name come from SdkManager; the third and sixth arguments are sent as empty
		// strings.
		gm.submitRoleInfo(SdkManager.geApi().getArea_id(),
				SdkManager.geApi().getArea_name(), "", infor.getRole_name(),
				infor.getRole_level(), "");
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
				// After confirmation gm is null, so no method that uses gm may run on this dock
				// again; cancel does nothing, and listen is never told about it.
				gm = null;
				listen.confirm();
			}

			@Override
			public void cancel() {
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

	@Override
	public void activity_resume() {
	}

	@Override
	public void activity_pause() {
	}

	@Override
	public void activity_stop() {
	}

	@Override
	public void activity_destroy() {
	}

	@Override
	public void activity_save_instance_state(Bundle outState) {
	}

	@Override
	public void activity_restore_instance_state(Bundle savedInstanceState) {
	}

	@Override
	protected void child_pay(MellerelPay pay) {
		// The price is passed unscaled, together with the area id from SdkManager.
		gm.pay(context, pay.getPrice(), pay.getTitle(),
				SdkManager.geApi().getArea_id(), pay.getRole_name(),
				pay.getPlatform_info(), pay.getRemark(), new PayListener() {

					@Override
					public void paySuccessed(String code, String cporderid) {
						// Code "1" reports the order id with a fixed success suffix; any other
						// code reports a fixed failure text and drops the order id.
						if ("1".equals(code)) {
							send_pay_listen_success(cporderid + "支付成功");
						} else {
							send_pay_listen_defeat("充值失败");
						}
					}

					@Override
					public void payGoBack() {
						// Backing out of the pay screen only shows a toast; no pay result reaches
						// the base class.
						Toast.makeText(context, "支付返回", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}
