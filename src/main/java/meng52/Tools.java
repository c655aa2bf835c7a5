/*
 * Static bridge between page calls and UCGameSdk. mMainActivity is set by MainActivity before
 * init. init registers the event receiver and initialises the SDK. login, pay and savePlayerInfo
 * turn JSON strings from the page into SDKParams. Results come back asynchronously through the
 * receiver's annotated methods, which report to the page with BindingJs.callJs. onDestroy
 * unregisters the receiver.
 */
package meng52;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;

public class Tools {

    public static Activity mMainActivity;

    public static String chName = "";

    public static String chName_package = "";

    /**
     * Only writes the string to the log; no dialog is shown.
     */
    public static void alert(String str){
        Log.i("----测试映射---", "onPayResult: "+str);
        return;
    }

    /**
     * Prefers the TelephonyManager device ID. It falls back to Settings.Secure.ANDROID_ID when
     * that ID is null, or when the call throws SecurityException because permission is missing.
     * The chosen value is sent to the page under "getPhoneID".
     */
    public static void getPhoneID(String str){

        String phoneId = "";
        try{
            TelephonyManager tm = (TelephonyManager) Tools.mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getDeviceId() != null)
            {
                phoneId = tm.getDeviceId();
            }
            else
            {
                phoneId = Settings.Secure.getString(Tools.mMainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }catch(SecurityException se){
            phoneId = Settings.Secure.getString(Tools.mMainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        Log.w("---getPhoneID---",phoneId);
        BindingJs.callJs("getPhoneID",phoneId);
    }

    public static void pay_alipay(String payInfo){
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. Failures, such as a URL no installed app can
     * handle, are silently ignored.
     */
    public static void other_fun(String url){
        try{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mMainActivity.startActivity(intent);
        }catch(Exception e){
            return;
        }
    }

    //------------------------------------------ SDK 对接

    public static void checkPackage(String data){

        // Always reports 1 to the page, whatever data holds.
        BindingJs.callJs("checkPackage",1);

    }

    /**
     * Expects the keys id, name, zid and zname as strings and lv and time as longs. Any missing or
     * mistyped key throws, and nothing is submitted.
     */
    public static void savePlayerInfo(String data){
        try{
            JSONObject data_json = new JSONObject(data);
            SDKParams params = new SDKParams();
            params.put("roleId", data_json.getString("id"));
            params.put("roleName", data_json.getString("name"));
            params.put("roleLevel", data_json.getLong("lv"));
            params.put("roleCTime", data_json.getLong("time"));
            params.put("zoneId", data_json.getString("zid"));
            params.put("zoneName",data_json.getString("zname"));
            UCGameSdk.defaultSdk().submitRoleData(Tools.mMainActivity,params);
        }catch(Exception e){
            e.printStackTrace();

        }
    }


    public static void checkUpdate(String data){
    }


    public static void login(String data){
        try{
            // The login result does not come back from this call; it arrives later through the
            // receiver's onLoginSucc.
            UCGameSdk.defaultSdk().login(mMainActivity, null);
        }catch(Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Parsing and the SDK call are posted through MainHandler rather than run on the calling
     * thread. The page must supply callbackInfo, amount, accountId, cpOrderId and sign; signType
     * is always "MD5", and a missing key aborts the payment silently.
     */
    public static void pay(final String payJson){
        MainHandler.getInstance().post(new Runnable() {
            public void run() {
                try{
                    JSONObject data_json = new JSONObject(payJson);
                    SDKParams params = new SDKParams();
                    params.put("callbackInfo", data_json.getString("callbackInfo"));
                    params.put("amount", data_json.getString("amount"));
                    params.put("accountId",  data_json.getString("accountId"));
                    params.put("cpOrderId",  data_json.getString("cpOrderId"));
                    params.put("signType", "MD5");
                    params.put("sign", data_json.getString("sign"));
                    UCGameSdk.defaultSdk().pay(mMainActivity,params);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    public static void initSDK(String data){
        // Echoes the given data back to the page under "initSDK".
        BindingJs.callJs("initSDK",data);
    }

    public static void showfloat(){
    }

    public static void hidefloat(){
    }

    public static String getAppName() {
        return mMainActivity.getPackageName();
    }

    public static void onBackPressed() {
        try{
            // The outcome arrives later through the receiver's onExit or onExitCanceled.
            UCGameSdk.defaultSdk().exit(mMainActivity, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public static void onDestroy() {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    /**
     * Game parameters, the game ID and portrait orientation, are put under "gameParams". The
     * receiver is registered before initSdk so that the init success or failure events are caught,
     * and mMainActivity must already be set.
     */
    public static void init() {
            //初始化sdk
            try {
                ParamInfo gameParamInfo = new ParamInfo();
                //设置游戏ID
                gameParamInfo.setGameId(1069523);
                //设置游戏横竖屏
                gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

                SDKParams sdkParams = new SDKParams();
                sdkParams.put("gameParams",gameParamInfo);
                //注册事件监听器
                UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
                //初始化UC SDK
                UCGameSdk.defaultSdk().initSdk(mMainActivity, sdkParams);
            } catch(Exception e) {
                e.printStackTrace();
            }
    }
    public static SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.i("UC", "onInitSucc");
        }

        @Subscribe(event = 2)
        private  void onInitFailed(String msg) {
            Log.i("UC", "onInitFailed");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid){
            try{
                // The session id is wrapped as {"sid": ...} and sent to the page under "login".
                JSONObject data_json = new JSONObject();
                data_json.put("sid",sid);
                BindingJs.callJs("login",data_json);
            }catch(Exception e){

            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            Log.i("UC", "onLoginFailed");
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            //登出成功.
            Log.i("UC", "onLogoutSucc");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            //登出失败.
            Log.i("UC", "onLogoutFailed");
        }

        // Finishing the activity here is the only way the back-press exit flow actually closes the
        // game.
        @Subscribe(event = 15)
        private void onExit(String msg) {
            //退出游戏
            Tools.mMainActivity.finish();
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            //取消退出游戏

        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo data) {
            //成功创建订单, 不代表支付成功
            Log.i("UC", "onCreateOrderSucc");

        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo data) {
            //用户退出支付
            Log.i("UC", "onPayUserExit");

        }
    };
}
