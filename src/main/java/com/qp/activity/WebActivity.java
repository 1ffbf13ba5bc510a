/*
 * Shows an SDK web page inside an activity and relays what the page reports to the app as JSON
 * broadcasts. set_context reads the URL and optional parameters from the intent, enables
 * JavaScript, registers the bridge under the "qpsdk" name and loads the page. The url field is
 * shared state: it starts as the requested URL, the WebViewClient overwrites it with each link the
 * page follows, and onBackPressed and finish branch on its prefix. Bridge methods send payment and
 * logout results, and finish sends a cancel failure when a payment page closes before reaching a
 * result page.
 */
package com.qp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.qp.QPSdkManager;
import com.qp.annotation.Annotation;
import com.qp.base.BaseActivity;
import com.qp.dialog.ProgressDialog;
import com.qp.http.Http;
import com.qp.util.BroadCastUtil;
import com.qp.util.Constant;
import com.qp.util.Save;
import com.qp.util.XHLog;

import org.json.JSONObject;

import java.util.Map;

public class WebActivity extends BaseActivity {
	private static final String TAG = WebActivity.class.getName();
	/**
	 * Name that page scripts call the bridge through, for example qpsdk.back2Game().
	 */
	private static final String NAME_SPASE = "qpsdk";
	/**
	 * Holds the requested URL at first, then the latest link the page tried to open.
	 */
	private String url ;
	/**
	 * Query parameters from the intent; finish also reads the pay info from this map for the
	 * cancel broadcast.
	 */
	private Map<String, Object> params;
	private ProgressDialog progressDialog;
	@Annotation(id="qp_web_webView")
	private WebView webView;
	
	@Override
	public String layout() {
		return "qp_web_layout";
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void set_context(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();

		//传递的链接
		if (bundle == null || !bundle.containsKey(Constant.WEB_URL)) {//如果连接为空
			// Fails fast, because without a URL extra there is nothing to load.
			throw new RuntimeException("没有请求的网络路径");
		}
		url = bundle.getString(Constant.WEB_URL);
		if (bundle.containsKey(Constant.WEB_PARAMS)) {
			this.params = (Map<String, Object>)bundle.getSerializable(Constant.WEB_PARAMS);
		}
		progressDialog = QPSdkManager.get_sdk_manager().getProgressDialog();
		//配置webview
		//支持js
		webView.getSettings().setJavaScriptEnabled(true);
		//添加 javascript接口
		webView.addJavascriptInterface(new JavascriptInterface(this), NAME_SPASE);
		//设置支持跳转
		webView.setWebViewClient(new MyWebViewClient());

		//处理    参数
		if (params != null) {
			url = url + "?" + Http.map2url(params);
		}
		//load 链接
		loadurl(webView, url);
		XHLog.e(TAG, url);
	}


	@Override
	public void finish() {
		// Bridge methods call finish from a non-UI thread, and the WebView may only be read on the
		// UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XHLog.e(TAG, webView.getUrl());
				// Before the first page has come, the page shown is the one being loaded.
				if ((webView.getUrl() == null ? url : webView.getUrl()).startsWith(Constant.PAY_URL)) {
					// Result pages close without a broadcast; any other payment page reports a
					// cancel that carries the pay info as orderNo.
					if(url.startsWith("http://passport.sdkvendor.example/sdkandroid/pay_success") || url.startsWith("http://passport.sdkvendor.example/sdkandroid/pay_fail")){
						
					}else{
						Intent intent = new Intent(Constant.PAY_FAILURE_ACTION);
						XHLog.e(TAG,params.get(Constant.PAY_INFO).toString());
						intent.putExtra(Constant.BROADCAST_MSG, "{\"code\":1002 ,\"message\":\"取消充值\",\"orderNo\":\"order_no\"}".replace("order_no", params.get(Constant.PAY_INFO).toString()));
						BroadCastUtil.send_broadcast(intent);
					}
					super_finish();
				} else {
					super_finish();
				}
			}
		});
		// Runs at once, possibly before the posted Runnable has run.
		progressDialog.dismiss();
	}
	private void super_finish() {
		// Lets the Runnable reach Activity.finish without re-entering this override.
		super.finish();
	}
	@Override
	public void onBackPressed() {
		XHLog.e(TAG, "onBackPressed");
		// On a result page, back closes the activity instead of returning through the payment
		// pages.
		if(url.startsWith("http://passport.sdkvendor.example/sdkandroid/pay_success") || url.startsWith("http://passport.sdkvendor.example/sdkandroid/pay_fail")){
			super.onBackPressed();
		}else if(webView.canGoBack()){
			// Back to the first page in one step: goBack is asynchronous, so canGoBack stays true
			// until it lands.
			webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
		}else{
			super.onBackPressed();
		}
	}
	// 加载url
	public void loadurl(WebView view, String url) {
		view.loadUrl(url);// 载入网页
	}
	// 自定义的 WebViewClient 处理url
	private class MyWebViewClient extends WebViewClient {
		@SuppressLint("ShowToast")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Records every link first, so back and finish decide on the newest page.
			WebActivity.this.url = url;
			//点击拨打电话
			if (url.startsWith(WebView.SCHEME_TEL)) {// android.intent.action.VIEW
				// Hands tel: links to the dialer rather than loading them.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} else if(url.contains("weixin")){
				try {
					// 启动微信
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					// startActivity throws when no app can open the link, so the user is told to
					// install WeChat and the activity closes.
					Toast.makeText(getApplication(), "请安装微信", Toast.LENGTH_SHORT).show();
					finish();
					// Returning false gives the URL back to the WebView to load.
					return false;
				}
			}else if(url.startsWith("http://passport.sdkvendor.example/")){
				// 载入网页
				loadurl(view, url);
			}else {
				// Other sites open in the browser, away from the qpsdk interface
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			// True tells the WebView that the URL was handled here, so it does not load it itself.
			return true;
		} 
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown for each page start and dismissed when that page finishes.
			progressDialog.show();
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}
	}
	/***
	 * 自定义的 JavaScript 类
	 */
	private class JavascriptInterface {
		/**
		 * Used only to send the logout broadcast.
		 */
		private Context context;
		public JavascriptInterface(Context context){
			this.context = context;
		}
		@android.webkit.JavascriptInterface
		public void onAccountChange(String oldAccount, String newAccount){
			
		}
		@android.webkit.JavascriptInterface
		public void onAutoLoginChange(boolean isOn){
			
		}
		@android.webkit.JavascriptInterface
		public void showDialog(String message){
			
		}
		@android.webkit.JavascriptInterface
		public void back2Game(){
			// Closes the page and returns to the game.
			finish();
		}
		@android.webkit.JavascriptInterface
		public void bindMobile(){
			finish();
		}
		@android.webkit.JavascriptInterface
		public void logout(String uid,String username){
			// Deletes the saved user before telling the app about the logout.
			Save.getSave().delete_user(uid);
			Intent intent = new Intent(Constant.LOGOUT_SUCCESS);
			// quote escapes both values, e.g. a"b becomes "a\"b", so the JSON stays valid.
			intent.putExtra(Constant.BROADCAST_MSG,"{\"uid\":"+JSONObject.quote(uid)+","+"\"username\":"+JSONObject.quote(username)+"}");
			BroadCastUtil.send_broadcast(this.context, intent);
			finish();
		}
		@android.webkit.JavascriptInterface
		public void tokenExpired(String uid,String username){
			// Handled exactly like a logout.
			logout(uid, username);
		}
		/***
		 * 支付成功，发送一个广播
		 */
		@android.webkit.JavascriptInterface
		public void onPaymentSuccess(String orderno){
			XHLog.e(TAG, orderno);
			Intent intent = new Intent(Constant.PAY_SUCCESS_ACTION);
			// The order number replaces the order_no placeholder in the JSON template.
			intent.putExtra(Constant.BROADCAST_MSG, "{\"code\":1000,\"message\":\"充值成功\",\"orderNo\":\"order_no\"}".replace("order_no", orderno));
			BroadCastUtil.send_broadcast(intent);
		}
		/***
		 * 支付失败，发送一个广播
		 */
		@android.webkit.JavascriptInterface
		public void onPaymentError(String error){
			XHLog.e(TAG, error);
			Intent intent = new Intent(Constant.PAY_FAILURE_ACTION);
			//未创建订单号
			if(error.equals("0")){
				// An error of "0" means no order was created, so the 1003 message carries no
				// orderNo; any other error text becomes the orderNo of a 1001 failure.
				intent.putExtra(Constant.BROADCAST_MSG, "{\"code\":1003 ,\"message\":\"请创建订单号\"}");
			}else{
				intent.putExtra(Constant.BROADCAST_MSG, "{\"code\":1001 ,\"message\":\"充值失败\",\"orderNo\":\"order_no\"}".replace("order_no", error));
			}
			BroadCastUtil.send_broadcast(intent);
		}
		
	}
}
