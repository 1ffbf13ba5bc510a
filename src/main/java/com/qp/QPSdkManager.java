/*
 * Keeps one QPSdkManager per process, replaced by each init, holding the game activity and the
 * logged-in QP user. cread_activity must run before login, pay, logout_game or destroy, since it
 * makes the dialogs and the broadcast receiver those paths use. Login runs dialog, post_login,
 * server, then save and listeners; log-out and the pay page end in broadcasts that the receiver
 * turns into listener calls, with log-out clearing user. When bound, the floating button's service
 * hears connect and login state through send_service. Each listener must be registered before its
 * path runs, or its callback throws NullPointerException.
 */
package com.qp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.qp.activity.WebActivity;
import com.qp.dialog.BindDialog;
import com.qp.dialog.LoginDialog;
import com.qp.dialog.ProgressDialog;
import com.qp.entity.PlatfromUser;
import com.qp.http.HttpGetStringAsyn;
import com.qp.http.HttpPostStringAysn;
import com.qp.http.LoadListenString;
import com.qp.listen.GetUserInfoListen;
import com.qp.listen.LoginListen;
import com.qp.listen.LogoutGameListen;
import com.qp.listen.LogoutListen;
import com.qp.listen.ModifyGameInfoListen;
import com.qp.listen.PayListen;
import com.qp.service.FloatService;
import com.qp.util.Bean;
import com.qp.util.BroadCastUtil;
import com.qp.util.Constant;
import com.qp.util.Save;
import com.qp.util.XHLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The QP SDK: login through its dialog and server, role info, the pay page, and the floating
 * button's service. The QP server answers {"code":0,...}, or another code with a "message".
 */
public class QPSdkManager {
	private static final String TAG = QPSdkManager.class.getName();
	/**
	 * Null until init.
	 */
	private static QPSdkManager qpSdkManager;

	private Application application;
	/**
	 * Whether the floating button's service runs beside the game.
	 */
	private boolean app = false;
	private Activity activity;
	private LoginDialog loginDialog;
	private ProgressDialog progressDialog;
	private BindDialog bindDialog;
	private ServiceConnection connection;
	/**
	 * Non-null only while the floating button's service is connected; send_service drops messages
	 * otherwise.
	 */
	private Messenger messenger;
	private BroadcastReceiver receiver;
	/**
	 * The QP login: set when post_login succeeds, cleared when the receiver gets the log-out
	 * broadcast.
	 */
	private PlatfromUser user;
	/**
	 * Set by login_game; both go with role updates, and area_id also goes with pay.
	 */
	private String area_name;
	private String area_id;

	private LoginListen loginListen;
	private LogoutListen logoutListen;
	private ModifyGameInfoListen modifyGameInfoListen;
	private LogoutGameListen logoutGameListen;
	private GetUserInfoListen getUserInfoListen;
	private PayListen payListen;

	private QPSdkManager(Application application) {
		this.application = application;
	}

	public static QPSdkManager init(Application application) {
		qpSdkManager = new QPSdkManager(application);
		return qpSdkManager;
	}

	public static QPSdkManager get_sdk_manager() {
		return qpSdkManager;
	}

	private void set_app(boolean app) {
		this.app = app;
	}

	/**
	 * Makes the SDK's dialogs for the game's activity, hears the pay page's and the log-out
	 * broadcasts, and starts the floating button's service when it is on.
	 */
	public void cread_activity(Activity activity) {
		this.activity = activity;
		loginDialog = new LoginDialog(activity);
		progressDialog = new ProgressDialog(activity);
		bindDialog = new BindDialog(activity);
		// Any action besides the two pay ones counts as log-out, which with this filter can only
		// be LOGOUT_SUCCESS.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String msg = intent.getStringExtra(Constant.BROADCAST_MSG);
				if (Constant.PAY_SUCCESS_ACTION.equals(intent.getAction())) {
					payListen.pay_success(msg);
				} else if (Constant.PAY_FAILURE_ACTION.equals(intent.getAction())) {
					payListen.pay_failure(msg);
				} else {
					// user is cleared before the service and the game are told, so the game's
					// listener already sees the logged-out state.
					user = null;
					send_service(FloatService.PLATFROM_IS_LOGIN, false);
					logoutListen.logout_success(msg);
				}
			}
		};
		IntentFilter filter = new IntentFilter(Constant.PAY_SUCCESS_ACTION);
		filter.addAction(Constant.PAY_FAILURE_ACTION);
		filter.addAction(Constant.LOGOUT_SUCCESS);
		// With RECEIVER_NOT_EXPORTED, broadcasts of these actions from other apps are not
		// delivered.
		application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		// With app false, connection stays null and destroy then skips unbindService.
		if (app) {
			connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					messenger = new Messenger(service);
					// The first message the service gets after each connect; login state follows
					// only on a later login or log-out.
					send_service(FloatService.PLATFROM_IS_CREAT, null);
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					// Cleared so send_service stops once the service is gone; onServiceConnected
					// sets it again if the service comes back.
					messenger = null;
				}
			};
			application.bindService(new Intent(application, FloatService.class), connection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Does nothing while the service is not bound.
	 */
	private void send_service(int what, Object obj) {
		if (messenger != null) {
			try {
				// obj is a Boolean for login state, or null for the connect message.
				messenger.send(Message.obtain(null, what, obj));
			} catch (RemoteException e) {
				XHLog.e(TAG, e.toString());
			}
		}
	}

	public void register_login_listen(LoginListen loginListen) {
		this.loginListen = loginListen;
	}

	public void register_logout_listen(LogoutListen logoutListen) {
		this.logoutListen = logoutListen;
	}

	public void register_modify_game_info_listen(ModifyGameInfoListen modifyGameInfoListen) {
		this.modifyGameInfoListen = modifyGameInfoListen;
	}

	public void register_logout_game_listen(LogoutGameListen logoutGameListen) {
		this.logoutGameListen = logoutGameListen;
	}

	public void register_get_user_info_listen(GetUserInfoListen getUserInfoListen) {
		this.getUserInfoListen = getUserInfoListen;
	}

	public void register_pay_listen(PayListen payListen) {
		this.payListen = payListen;
	}

	public void login() {
		// Nothing is sent until post_login runs with the form's name and password.
		loginDialog.show();
	}

	/**
	 * The login dialog's form, posted with the device's fields.
	 */
	public void post_login(String name, String password) {
		// The device fields are copied into a new map; the name and password put below replace any
		// device field with the same key.
		Map<String, Object> params = new HashMap<String, Object>(new Bean(activity).toMap());
		params.put("name", name);
		params.put("password", password);
		HttpPostStringAysn post = new HttpPostStringAysn(Constant.SERVER_URL + "/login", params);
		post.setLoadListenString(new LoadListenString() {
			@Override
			public void start_load_string() {
				// Shown when the request starts and dismissed in both the reply and the failure
				// paths.
				progressDialog.show();
			}

			@Override
			public void loaded_string(String string) {
				progressDialog.dismiss();
				try {
					JSONObject result = new JSONObject(string);
					// A non-zero code reports the server's message, and the login dialog stays
					// open for another try.
					if (result.getInt("code") != 0) {
						loginListen.login_failure(result.getString("message"));
						return;
					}
					// The data object is handed to PlatfromUser as JSON text.
					user = new PlatfromUser(result.getJSONObject("data").toString());
				} catch (JSONException e) {
					// An unparseable reply, or one missing code, message or data, reports the raw
					// reply text.
					loginListen.login_failure(string);
					return;
				}
				// Saving, closing the dialog and telling the service happen only after parsing
				// succeeded, and all before the game's listener hears of the login.
				Save.getSave().save_user(user);
				loginDialog.dismiss();
				send_service(FloatService.PLATFROM_IS_LOGIN, true);
				loginListen.login_success(user);
			}

			@Override
			public void load_deafalt_string(String string) {
				progressDialog.dismiss();
				// On a failed request the dialog stays open and the listener gets the loader's
				// text.
				loginListen.login_failure(string);
			}
		});
		post.start();
	}

	/**
	 * Forgets the user and says so with the same broadcast as the web pages' log-out.
	 */
	public void logout() {
		// Without a user nothing is deleted or broadcast; only logout_failure is heard.
		if (user == null) {
			logoutListen.logout_failure("未登录");
			return;
		}
		// The stored copy goes at once, while the user field is cleared only when the receiver
		// gets the broadcast.
		Save.getSave().delete_user(user.getId());
		Map<String, Object> msg = new HashMap<String, Object>();
		msg.put("uid", user.getId());
		msg.put("username", user.getName());
		Intent intent = new Intent(Constant.LOGOUT_SUCCESS);
		// The broadcast carries {"uid":…,"username":…}, which reaches logout_success through the
		// receiver.
		intent.putExtra(Constant.BROADCAST_MSG, new JSONObject(msg).toString());
		BroadCastUtil.send_broadcast(intent);
	}

	public void update_role_info(String name, String level, String money, String experience,
			String rank, String role_id) {
		// A login is needed because the request carries the user's uid and token.
		if (user == null) {
			modifyGameInfoListen.modify_game_info_failure("未登录");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", user.getId());
		params.put("token", user.getToken());
		params.put("role_name", name);
		params.put("role_level", level);
		params.put("money", money);
		params.put("experience", experience);
		params.put("rank", rank);
		params.put("role_id", role_id);
		// area_name and area_id are null until login_game has run.
		params.put("area_name", area_name);
		params.put("area_id", area_id);
		HttpGetStringAsyn get = new HttpGetStringAsyn(Constant.SERVER_URL + "/role", params);
		get.setLoadListenString(new LoadListenString() {
			@Override
			public void start_load_string() {
			}

			@Override
			public void loaded_string(String string) {
				try {
					JSONObject result = new JSONObject(string);
					// Success passes the whole reply text; failure passes the server's message, or
					// the raw reply when it can't be parsed.
					if (result.getInt("code") == 0) {
						modifyGameInfoListen.modify_game_info_success(string);
					} else {
						modifyGameInfoListen.modify_game_info_failure(result.getString("message"));
					}
				} catch (JSONException e) {
					modifyGameInfoListen.modify_game_info_failure(string);
				}
			}

			@Override
			public void load_deafalt_string(String string) {
				modifyGameInfoListen.modify_game_info_failure(string);
			}
		});
		get.start();
	}

	/**
	 * Takes the name first, then the id, and only stores them for later role updates and pay;
	 * nothing is sent.
	 */
	public void login_game(String area_name, String area_id) {
		this.area_name = area_name;
		this.area_id = area_id;
	}

	/**
	 * Opens the pay page for the logged-in user; its result comes back as a broadcast.
	 */
	public void pay(float price, String role_name, String platform_info, String title, int nums,
			String remark) {
		if (user == null) {
			// Unlike the other not-logged-in failures, this one is JSON text with code 1004.
			payListen.pay_failure("{\"code\":1004,\"message\":\"未登录\"}");
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constant.PAY_INFO, platform_info);
		params.put("price", price);
		params.put("role_name", role_name);
		params.put("title", title);
		// price and nums are boxed as Float and Integer; a HashMap is Serializable, so the whole
		// map goes into the Intent as one extra.
		params.put("nums", nums);
		params.put("remark", remark);
		params.put("uid", user.getId());
		params.put("token", user.getToken());
		params.put("area_id", area_id);
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(Constant.WEB_URL, Constant.PAY_URL);
		intent.putExtra(Constant.WEB_PARAMS, params);
		// The result reaches payListen only later, through the receiver, so payListen must still
		// be registered then.
		activity.startActivity(intent);
	}

	public void logout_game() {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm reports {"code":0} as success; cancel reports failure with 取消;
						// dismissing otherwise reports nothing.
						logoutGameListen.logout_game_success("{\"code\":0}");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logoutGameListen.logout_game_failure("取消");
					}
				}).show();
	}

	public void destroy() {
		if (connection != null) {
			// connection is non-null only when cread_activity bound the service.
			application.unbindService(connection);
		}
		// destroy relies on cread_activity having run, since the receiver and all three dialogs
		// come from it.
		application.unregisterReceiver(receiver);
		// The dialogs are dismissed but kept; a later cread_activity replaces them with new ones.
		loginDialog.dismiss();
		progressDialog.dismiss();
		bindDialog.dismiss();
	}

	/**
	 * These return null until cread_activity has run.
	 */
	public Activity getActivity() {
		return activity;
	}

	public LoginDialog getLoginDialog() {
		return loginDialog;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public BindDialog getBindDialog() {
		return bindDialog;
	}
}
