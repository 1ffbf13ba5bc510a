/*
 * Connects an app to a game SDK reached through GPApiFactory, passing its login and payment
 * results to the app's listeners. Login stores the three listeners in static fields and asks for
 * an API instance asynchronously. It then starts SDK init with the app id and key, and starts user
 * login once init finishes. Pay builds a payment request from the Activity saved by init and
 * reports through the pay listener saved by Login, so init and Login must both run before Pay.
 */
package com.dalreno.sdk.hybrid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;

public class Hybrid {
	
	private static LoginListener loginListener;
	
	private static LogOutListener logoutListener;
	
	/**
	 * Set only by Login; the Pay callback calls it without a null check, so Login must come first.
	 */
	private static PayListener payListener;
	
	/**
	 * Set by init; Pay passes it as the payment's current Activity, and the upload observer runs
	 * its work on this Activity's UI thread.
	 */
	private static Activity activitys;
	
	public static void init(Activity activity){
		activitys=activity;
	}
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * Assigned only inside the Marshmellow callback; every other SDK call in this class goes
	 * through GPApiFactory.getGPApi() instead.
	 */
	static IGPApi mIGPApi=null;

	public static void Login(final Activity activity, final LoginListener vqs_loginlistener,final PayListener vqs_paylistener,final LogOutListener vqs_logoutlistener ){	
		
		
		payListener = vqs_paylistener; 
		logoutListener =vqs_logoutlistener ;
		loginListener =vqs_loginlistener ;
			// Once the instance arrives, the callback turns SDK logging off, passes the Activity
			// to onCreate and registers handlers for account switch and logout that do nothing.
			GPApiFactory.getGPApiForMarshmellow( activity, new Callback(){
				@Override
				public void onCallBack(IGPApi igpapi) {
					mIGPApi = igpapi;
					mIGPApi.setLogOpen(false);
					mIGPApi.onCreate( activity );
					mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
						
						@Override
						public void onSdkSwitchAccount() {
							// 切换账号
							
						}
						
						@Override
						public void onSdkLogout() {
							
						}
					});
				}
			});
			
			// Called right after the asynchronous request above without waiting for it; user login
			// starts from onInitFinish.
			GPApiFactory.getGPApi().initSdk( activity, APP_ID, APP_KEY, new IGPSDKInitObsv() {


				@Override
				public void onInitFinish( GPSDKInitResult result ) {
					
					// Login is given the Application context rather than the Activity.
					GPApiFactory.getGPApi().login( activity.getApplication() , new IGPUserObsv() {

						@Override
						public void onFinish( GPUserResult result ) {
							// Only error code 0 continues to the server login; any other code is
							// reported to the listener as a login failure.
							switch (result.mErrCode) {
							case 0:

								Log.i("lsw", "111111111=="+"111111");
								// Reads uin and token from the api that logged in, which is there
								// even before the async callback has set mIGPApi.
								HybridHttp.Login(activity, GPApiFactory.getGPApi().getLoginUin(), "", GPApiFactory.getGPApi().getLoginToken(), vqs_loginlistener);
							
								break;
							default:
								// The error code goes to the listener as a decimal string, so code
								// 5 arrives as "5".
								vqs_loginlistener.LoginFailure(String.valueOf(result.mErrCode));
								break;
							}
						}

					});
				}
			});
	
	}
	
	public static void Register(){
		
	}
	
	/**
	 * The amount is used unchanged as the item price; the original price is 0, the item id is
	 * always "1" and orderid becomes the SDK serial number.
	 */
	static public void Pay(final Context context, final String productname,String userid,String orderid,float money){
		GPSDKGamePayment _payParam = new GPSDKGamePayment();

		_payParam.mItemName = productname; //购买什么道具
		_payParam.mPaymentDes = "游戏充值"; //给用户展示的订单描述
		_payParam.mItemPrice = money;  //充多少钱
		_payParam.mItemOrigPrice = 0; //估价
		_payParam.mSerialNumber = orderid; //游戏方订单号
		_payParam.mCurrentActivity = activitys; //Activity
		_payParam.mItemId = "1"; //道具ID
		GPApiFactory.getGPApi().buy(_payParam, new IGPPayObsv(){
		     @Override
			public void onPayFinish( GPPayResult result ) {
				switch (result.mErrCode) {
				case GPPayResult.PAY_SUCCESS:
					// On success the listener gets the game's own order id; cancel and every other
					// code pass the numeric error code as a string.
					payListener.PaySuccess(orderid);
					break;
				case GPPayResult.PAY_CANCELLED:
					payListener.PayCancel(String.valueOf(result.mErrCode));
					break;
				default:
					payListener.PayFailure(String.valueOf(result.mErrCode));
					break;
				}
			}
		});	
	}
	
	public static void Exit(){
		
	}
	public static void onResume(Activity activity){
	
	}
	public static void onStop(Activity activity){
	}
	
	public static void onPause(Activity activity){
	}
	
	public static void onDestory(Activity activity){
	}
	
		
	/**
	 * When a player-info upload finishes, the result code is read on the UI thread of the Activity
	 * saved by init.
	 */
	private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish( final GPUploadPlayerInfoResult gpUploadPlayerInfoResult ) {
          activitys.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int i = gpUploadPlayerInfoResult.mResultCode;
            }
          });                
        }
    };

	private IGPPayObsv mPayObsv = new IGPPayObsv() {

		@Override
		public void onPayFinish( GPPayResult payResult ) {

		}
	};
}
