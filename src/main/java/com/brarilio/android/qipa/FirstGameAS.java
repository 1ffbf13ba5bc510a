/*
 * Runs a full-screen launcher that logs the player in through the platform SDK and then starts an
 * Egret game engine inside relayout1. onCreate sets up the login screen and registers SDK
 * callbacks. The start button triggers an SDK login, and login_success stores the token and calls
 * initEgret. initEgret either configures the engine directly or passes loading to HotUpdate, with
 * runGameAfterHotUpdate finishing engine setup. After that, JSON messages from JavaScript arrive
 * on the "sendToNative" interface and are dispatched by their "type", and replies go back through
 * "sendToJS". A logout or account switch stops the engine and shows the login screen again.
 */
package com.brarilio.android.qipa;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerel.entity.GameInfor;
import com.mellerel.entity.MellerelPay;
import com.mellerel.listen.CancellationListen;
import com.mellerel.listen.GameInforListen;
import com.mellerel.listen.LoginListen;
import com.mellerel.listen.LogoutListen;
import com.mellerel.listen.PayListen;
import com.mellerel.sdk.SdkManager;

import java.io.File;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstGameAS extends Activity {
    public static final String LXGAME_JSON_URL = "https://api.studio.example/v1/game/100/platform/7pa/hot_update";
    public static final String LXGAME_DIR_NAME = "https://static.studio.example/native/";

    //是否使用自定义热更新流程
    private static boolean UseCustomHotUpdate = true;

    private static final String EGRET_ROOT = "egret";
    private static final String EGRET_PUBLISH_ZIP = "game_code_v1708221003.zip";

    private EgretGameEngine gameEngine;
    private View gameEngineView;
    private boolean bUsingPlugin = false;
    /**
     * Absolute path of the "egret" folder under the app's private files directory, filled in by
     * initEgret and passed to the engine as egret.runtime.egretRoot.
     */
    private String egretRoot;
    private String loaderUrl;
    private String updateUrl;
    private String gameId;//游戏id，升级游戏的时候需要对比新版本的id和老版本的id
    /**
     * Set only after game_engine_init has run and cleared by destroyEgret; onPause and onResume
     * check it so they never touch an engine that was never started.
     */
    private boolean engineInited = false;

    private HotUpdate hotUpdate = null;
    private SdkManager sdkManager;
    protected static final String TAG = "FirstGameAS";
    private TextView tips;
    private Button startGame;
    private boolean isLogined = false;
    /**
     * Copied from the SDK login result before initEgret runs, and later sent to JavaScript as
     * "tokenkey" in the user_info message.
     */
    private String tokenkey;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.firstgame);

        // The status label stays hidden and the start button is shown until a login succeeds.
        tips = (TextView)findViewById(R.id.tips);
        tips.setVisibility(View.INVISIBLE);
        startGame = (Button)findViewById(R.id.startgame);
        startGame.setVisibility(View.VISIBLE);
        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPlatform();
            }
        });
        final RelativeLayout rlbg=(RelativeLayout)findViewById(R.id.relayoutbg);
        ViewTreeObserver vto = rlbg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the button is sized once from the first
                // measured width and later layout passes do not redo it.
                rlbg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = startGame.getLayoutParams();
                // Button width is three sevenths of the background and height keeps a 262:76
                // ratio, in integer pixels; a 1080 px background gives width 1080*3/7 = 462 and
                // height 462*76/262 = 134.
                layoutParams.width=rlbg.getWidth()*3/7;
                layoutParams.height=layoutParams.width*76/262;
                startGame.setLayoutParams(layoutParams);
            }

        });

        // Depends on the manifest's application class being MyApplication; its manager field is
        // the SDK object that receives lifecycle calls and listener registrations below.
        MyApplication application = (MyApplication)getApplication();
        sdkManager = application.manager;

        //调用sdk初始化
        sdkManager.activity_creat(this, savedInstanceState);
        //注册回调
        sdkManager.register_cancellationListen(new MyCancellationListen())
                .register_gameInforListen(new MyGameInforListen())
                .register_loginListen(new MyLoginListen())
                .register_logoutListen(new MyLogoutListen())
                .register_payListen(new MyPayListen());
    }

    //注销后重新初始化游戏,显示登录界面
    private void reInitGame(){
        // Called by the convert_account message and by logout_success; it stops any running engine
        // before showing the start button again, so the next login begins from a clean state.
        destroyEgret();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relayoutbg);
        relativeLayout.setVisibility(View.VISIBLE);
        tips.setVisibility(View.INVISIBLE);
        startGame.setVisibility(View.VISIBLE);
    }
    private void loginPlatform(){
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relayoutbg);
        relativeLayout.setVisibility(View.VISIBLE);
        tips.setVisibility(View.INVISIBLE);
        // The login result arrives later through MyLoginListen, not as a return value.
        SdkManager.geApi().login();
    }

    private void initEgret(){
        // Clears any engine left from an earlier login so a second view is not stacked into
        // relayout1.
        destroyEgret();

        egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();
        // The same id is given to the engine options and to HotUpdate.
        gameId     = "local";
        // 创建一个EgretGameEngine的实例对象
        gameEngine = new EgretGameEngine();

        // With UseCustomHotUpdate set to true, the else branch is the one that runs.
        if (!UseCustomHotUpdate){
            // 配置游戏的入口
            setLoaderUrl(0);
            // 设置egret引擎需要的参数
            HashMap<String, Object> options = getGameOptions();
            gameEngine.game_engine_set_options(options);
            // 设置egret中GLView的LOADING界面，不设置的话LOADING界面是透明的
            gameEngine.game_engine_set_loading_view(new GameLoadingView(this));
            // 设定runtime和JS的消息接口
            setInterfaces();
            // 游戏引擎初始化
            gameEngine.game_engine_init(this);
            // Set right after init so lifecycle callbacks can pause and resume the engine.
            engineInited = true;

            // 获得游戏GLView
            gameEngineView = gameEngine.game_engine_get_view();

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.relayout1);
            // Index 0 puts the GL view first in relayout1, so the layout's other children draw on
            // top of it.
            rl.addView(gameEngineView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        }else {
            // Only the engine object exists at this point; HotUpdate drives the progress bar and
            // label, and runGameAfterHotUpdate completes options, interfaces, init and view
            // attachment.
            hotUpdate = new HotUpdate(this,gameId, EGRET_PUBLISH_ZIP);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
            hotUpdate.setProgressBar(progressBar);
            hotUpdate.setLabel(tips);
            hotUpdate.doLoadGame();
        }
    }

    /**
     * Stops the engine only once it has been initialized, and takes its view out of relayout1, so
     * a stopped engine is neither stopped again nor paused or resumed.
     */
    private void destroyEgret(){
        if (engineInited) {
            gameEngine.game_engine_onStop();
            engineInited = false;
            ((RelativeLayout) findViewById(R.id.relayout1)).removeView(gameEngineView);
        }
    }

    /**
     * 热更后重新加载游戏
     * @param _updateUrl 热更后的更新地址
     * @param isFirst 是否使用包内的游戏代码
     */
    public void runGameAfterHotUpdate(String _updateUrl, boolean isFirst){
        // true runs the zip shipped in the package; false clears loaderUrl and lets the engine
        // load from the given update address.
        if (isFirst){
            loaderUrl = EGRET_PUBLISH_ZIP;
        }else {
            loaderUrl = "";
            updateUrl = _updateUrl;
        }

        // Uses the gameEngine created by initEgret, so this must only run after initEgret.
        HashMap<String, Object> options = getGameOptions();
        gameEngine.game_engine_set_options(options);
        setInterfaces();
        gameEngine.game_engine_init(this);
        engineInited = true;

        gameEngineView = gameEngine.game_engine_get_view();
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relayout1);
        rl.addView(gameEngineView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
    }

    private void setInterfaces() {
        //runtime提供了getRuntimeInterface和registerRuntimeInterface方法和JS侧进行消息传递，
        //setRuntimeInterface和getRuntimeInterface都是通过同名的接口名称配对，
        //例如在JS调用getRuntimeInterface('sendToNative')，native侧一定对应能注册有setRuntimeInterface('sendToNative')，
        //getRuntimeInterface方法只接受一个字符串参数(String message)，返回值也为String。您可以在通过JS和native之间传递编码后的JSON字符串完成复杂的数据传输
        gameEngine.setRuntimeInterface("sendToNative", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                // The message is expected to be a JSON object with a "type" key and, for most
                // types, a "data" object.
                Log.d("xxx"," message from egret: " + message);

                try {
                    // Text that is not JSON, or that has no "type", throws JSONException; the
                    // outer catch logs it and the message is dropped.
                    JSONObject object = new JSONObject(message);
                    String type = object.getString("type");
                    // Types that match no branch are ignored without any reply.
                    if (type.equals("game_platform")){
                        //游戏启动平台信息
                        JSONObject data = new JSONObject();
                        data.put("type","game_platform");
                        JSONObject d1 = new JSONObject();
                        d1.put("platform_id","7pa");
                        d1.put("bundle_id","com.brarilio.android.qipa");
                        data.put("data",d1);
                        // Replies on the same channel with the platform id and package name,
                        // wrapped in the same {type, data} shape.
                        sendMsgToEgret(data.toString());
                    } else if (type.equals("game_start")){
                        //游戏开始,发送平台用户信息
                        JSONObject obj = new JSONObject();
                        obj.put("type","user_info");
                        JSONObject j = new JSONObject();
                        j.put("tokenkey",tokenkey);
                        j.put("bundle_id","com.brarilio.android.qipa");
                        obj.put("data",j);
                        // The game receives the user's token first, then the login background is
                        // hidden 500 ms later so it covers the screen while the game finishes
                        // drawing.
                        sendMsgToEgret(obj.toString());
                        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relayoutbg);
                        //延时隐藏掉登录界面，此时加载好界面了
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                relativeLayout.setVisibility(View.GONE);
                            }
                        }, 500);

                    }else if (type.equals("network_error")){
                        //联网失败 显示提示框：取消则退出，确定则通知游戏重试
                        showLXDialog("提示","无法连接到网络，是否重试？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel stops the engine and closes the activity.
                                destroyEgret();
                                finish();

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject data = new JSONObject();
                                try {
                                    // Confirm leaves the engine running and asks the game to retry
                                    // by sending a "restart" message.
                                    data.put("type","restart");
                                    sendMsgToEgret(data.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else if (type.equals("convert_account")){
                        //注销账号
                        SdkManager.geApi().logout();
                        // Shows the login screen right away instead of waiting for logout_success,
                        // which also calls reInitGame.
                        reInitGame();


                    } else if (type.equals("create_role")){
                        //创建角色
                        createRole(object.getJSONObject("data"));

                    } else if (type.equals("join_qqgroup")){

                    } else if (type.equals("pay")){
                        //支付
                        pay(object.getJSONObject("data"));
                    } else if (type.equals("role_info")){
                        //角色登录
                        createRole(object.getJSONObject("data"));
                    }else if (type.equals("logined_game")){
                        //上报登录到的游戏服务器
                        loginedGame(object.getJSONObject("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing "data" object for create_role, pay, role_info or logined_game also
                    // ends up here.
                    Log.e("xxx"," setRuntimeInterface JSONException "+e.toString());
                }
            }
        });
    }
    /**
     * Both server_id and server_name are required; if either is missing, getString throws and the
     * report to the SDK is skipped.
     */
    private void loginedGame(JSONObject data){
        try {
            String sId = data.getString("server_id");
            String sName = data.getString("server_name");
            sdkManager.login_game(sId,sName);

            Log.e("xxx"," sdkManager.login_game ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Serves both create_role and role_info. The server id goes into the describe field, and
     * level, experience and money are always reported as "1".
     */
    private void createRole(JSONObject data){
        try {
            String userName = data.getString("user_name");
            String serverId = data.getString("server_id");
            String userId = data.getString("user_id");

            GameInfor info = new GameInfor();
            info.setRole_name(userName);
            info.setRole_id(userId);
            info.setDescribe(serverId);
            info.setRole_level("1");
            info.setExperience("1");
            info.setMoney("1");
            Log.e("xxx"," SdkManager.geApi().game_infor = "+data);
            SdkManager.geApi().game_infor(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns the game's order JSON into an SDK pay request. order_id, item_price, role_name and
     * item_name are required, and if one is missing nothing is sent.
     */
    private void pay(JSONObject data){
        //支付
        MellerelPay mellerelPay = new MellerelPay();
        try {
            mellerelPay.setInfo(data.getString("order_id"));
            // The price comes as text and is parsed to a float, so "6.00" becomes 6.0f; only
            // JSONException is caught in this method.
            mellerelPay.setPrice(Float.parseFloat(data.getString("item_price")));
            // item_desc is optional; without it no remark is set.
            if (data.has("item_desc")){
                mellerelPay.setRemark(data.getString("item_desc"));
            }

            mellerelPay.setRole_name(data.getString("role_name"));
            mellerelPay.setTitle(data.getString("item_name"));
            // Each request is for a single item.
            mellerelPay.setNums("1");

            sdkManager.pay(mellerelPay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A null listener leaves out that button, so callers choose a one-button or two-button dialog.
     */
    private void showLXDialog(String title, String desc, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.LXDialogTheme));
        builder.setTitle(title);
        builder.setMessage(desc);
        if (cancelListener != null)
            builder.setNegativeButton("取消",cancelListener);
        if (confirmListener != null)
            builder.setPositiveButton("确定",confirmListener);
        // Back and outside taps do not close the dialog, so the user has to pick one of the
        // buttons.
        builder.setCancelable(false);
        builder.show();


    }

    /**
     * Needs gameEngine to be set; the JavaScript side receives the string on its "sendToJS"
     * interface.
     */
    private void sendMsgToEgret(String msg){
        // 向JS发送消息
        gameEngine.callEgretInterface("sendToJS",msg);
    }

    /**
     * 设置egret引擎需要的参数
     */
    private HashMap<String, Object> getGameOptions() {
        // Reads egretRoot, gameId, loaderUrl and updateUrl from fields, so those must be set
        // before each call; initEgret and runGameAfterHotUpdate set them first.
        HashMap<String, Object> options = new HashMap<String, Object>();

        // 注意,所有参数名称都以"egret.runtime."开头
        // 设置egret运行需要的目录路径和游戏Id
        options.put("egret.runtime.egretRoot",egretRoot);
        options.put("egret.runtime.gameId",gameId);

        // 设置引擎启动loader,将load过程放到java侧管理
        // 可以通过loaderUrl设置game_code_*.zip包路径，让java侧load游戏代码，启动游戏逻辑，支持网络路径
        options.put("egret.runtime.loaderUrl",loaderUrl);
        options.put("egret.runtime.updateUrl",updateUrl);

        // Plugin settings are added only when bUsingPlugin is true.
        if (bUsingPlugin) {
            // 使用插件时设置该参数引擎会调用插件的用户定制代码和监听实例
            String pluginConf ="{'plugins':[{'name':'androidca','class':'org.egret.egretframeworknative.CameraAudio','types':'jar,so'}]}";
            options.put("egret.runtime.gl2jniview","true");
            options.put("egret.runtime.pluginconfiguration",pluginConf);
        }

        return options;
    }

    /**
     * 设置egret游戏入口
     * @param mode mode=1,使用网络路径http://www.example.com/game_code_v1708221003.zip
     *             mode=2,宿主程序手动加载游戏
     *             其他值,使用本地的game_code_v1708221003.zip
     */
    private void setLoaderUrl(int mode) {
        // initEgret passes 0, which falls to the default branch: the bundled zip and an empty
        // updateUrl.
        switch (mode) {
            default:
                //Default use localfile.
                loaderUrl = EGRET_PUBLISH_ZIP;
                updateUrl = "";
                break;
            case 1:
                loaderUrl = "http://www.example.com/game_code_v1708221003.zip";
                updateUrl = "http://www.example.com/";
                break;
            case 2:
                //Manually load game
                loaderUrl = "";
                updateUrl = "";
                break;

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.geApi().activity_destroy();
        // Ends the whole process after the SDK is torn down, so no state carries over to a later
        // launch in the same process.
        System.exit(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The engine is paused only if it was initialised; the SDK is notified either way.
        if (engineInited) {
            gameEngine.game_engine_onPause();
        }
        SdkManager.geApi().activity_pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (engineInited) {
            gameEngine.game_engine_onResume();
        }
        if (isLogined) {
        }
        SdkManager.geApi().activity_resume();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle callback passes the event on to the SDK after the framework call.
        SdkManager.geApi().activity_restart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring state goes through the sdkManager field, while the other callbacks use
        // SdkManager.geApi().
        sdkManager.activity_restore_instance_state(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkManager.geApi().activity_save_instance_state(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.geApi().activity_start();
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("xxx", " onStop ");
        SdkManager.geApi().activity_stop();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back stops the engine and closes the activity, and returning true stops the
                // event from reaching the default handler.
                destroyEgret();
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    //JS侧getRuntimeInterface得到的native回调接口
    private interface IRuntimeInterface {
        public void callback(String message);

    }
    /**
     * A successful payment shows a toast; the two failure callbacks do nothing.
     */
    class MyPayListen implements PayListen{
        @Override
        public void pay_success(String s) {
            Log.e("xxx", " pay_success = " + s);
            Toast.makeText(FirstGameAS.this,"购买成功~",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void pay_defeat(String s) {

        }

        @Override
        public void defeat(String s) {

        }
    }
    class MyLogoutListen implements LogoutListen{
        @Override
        public void logout_success(String s) {
            Log.e("xxx", " logout_success = " + s);
            // A logout started from the SDK side also takes the player back to the login screen.
            reInitGame();
        }

        @Override
        public void logout_defeat(String s) {

        }

        @Override
        public void defeat(String s) {

        }
    }
    class MyLoginListen implements LoginListen{

        @Override
        public void login_success(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // If the result is not JSON or lacks this key, the exception is thrown before the
                // button is hidden, so the start button stays visible for another try.
                tokenkey = jsonObject.getString("surper_user_id");
                isLogined = true;
                startGame.setVisibility(View.INVISIBLE);
                Log.e("xxx", " login_success = "+tokenkey);
                // Starts engine setup only after the token is stored, so game_start can pass it
                // on.
                initEgret();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void login_defeat(String s) {
            // The failure text from the SDK is added to the toast so the player can see the
            // reason.
            Toast.makeText(FirstGameAS.this,"登录失败~ "+s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void defeat(String s) {
            Toast.makeText(FirstGameAS.this,"登录失败~ "+s,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Role-report results are only logged.
     */
    class MyGameInforListen implements GameInforListen{

        @Override
        public void game_info_success(String s) {
            Log.e("xxx", " game_info_success = " + s);
        }

        @Override
        public void game_info_defeat(String s) {
            Log.e("xxx", " game_info_defeat = " + s);
        }

        @Override
        public void defeat(String s) {
            Log.e("xxx", " game_info defeat = " + s);

        }
    }
    /**
     * Only the success case is logged; the failure callbacks do nothing.
     */
    class MyCancellationListen implements CancellationListen{

        @Override
        public void cancellation_success(String s) {
            Log.e("xxx", " cancellation_success = " + s);
        }

        @Override
        public void cancellation_defeat(String s) {

        }

        @Override
        public void defeat(String s) {

        }
    }
}
