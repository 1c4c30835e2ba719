/*
 * Adapts the game-side JJYXSDK plugin calls to SY277SDK. Init stores the activity and params,
 * forwards activity lifecycle events, registers one SY277Callback and starts SY277SDK with ids
 * read from the params. Game calls for login, pay, exit and role data go to SY277SDK, and the
 * results come back later through that callback, which reports them to JJYXSDK. A successful login
 * stores the account id and token that onPay copies into each payment request, and onPay keeps the
 * order id that the pay callback reports. Init must run before any other call, because the other
 * methods read the activity and params it stores.
 */
package com.elvaTix.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.SDKParams;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.IActivityCallback;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class JJYOUSDK {

    public static String TAG = "JJYX";

    private Activity mActivity;
    /**
     * Account id and token from the last successful SY277 login. Both are null until then, and
     * onPay copies them into every payment request.
     */
    private String strUsername;
    private String strToken;
    private boolean initOK = false;
    private SDKParams mSDKParams;
    private static JJYOUSDK sdk;
    IRealNameCallback realNameCallback ;
    IRedPacketCallback redPacketCallback ;
    IUserExtraCallback userCallback ;
    /**
     * Order id of the most recent onPay call, reported by the pay callback; a second onPay before
     * the first result arrives replaces it.
     */
    private String mOrderID;
    

    String[] mPermissions={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * The instance is created on the first call and the same one is returned to every later
     * caller.
     */
    public static JJYOUSDK getInstance(){
        if(sdk == null)
            sdk = new JJYOUSDK();
        return sdk;
    }

    private JJYOUSDK(){
    }

    private void initActivityCallback(Activity activity) {
        // Only resume, pause and stop are forwarded to SY277SDK, using mActivity, which Init sets
        // before calling this; the other hooks do nothing.
        JJYXSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onResume() {
                SY277SDK.getInstance().onResume(mActivity);
            }

            @Override
            public void onStop() {
                SY277SDK.getInstance().onStop(mActivity);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onTouchEvent(MotionEvent event) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onPause() {
                SY277SDK.getInstance().onPause(mActivity);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void attachBaseContext(Context base) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }
        });
    }


    //SDK初始化
    public  void Init(Activity activity,SDKParams params){
        // Stored first because the lifecycle forwarding and every later call read mActivity and
        // mSDKParams.
        this.mActivity=activity;
        this.mSDKParams=params;

        initActivityCallback(mActivity);

        // Debug is on while the activity is registered and the callback installed, then switched
        // off again just before init below.
        SY277SDK.getInstance().setDebug(true);
        SY277SDK.getInstance().onActivityCreated(mActivity);
        // A single callback receives every asynchronous result, and it is registered before init
        // is called.
        SY277SDK.getInstance().registerCallback(new SY277Callback() {

            @Override
            public void onInit(boolean isInitSuccess, String msg) {
                // The boolean result becomes InitResult code 0 on success and -1 on failure.
                if(isInitSuccess){
                    JJYXSDK.getInstance().onInitResult(new InitResult(0, "初始化成功"));
                }else{
                    JJYXSDK.getInstance().onInitResult(new InitResult(-1, "初始化失败"));
                }
            }

            //sdk登录 返回参数
            @Override
            public void onLogin(boolean login, String accountID, String token, String username) {
                // On failure nothing is sent to JJYXSDK, and the stored account and token keep
                // their earlier values.
                if(!login){
                    Log.e("277sy","login fail : " + username);
                    return;
                }
                // The account id, not the username argument, is stored and sent as "username"; for
                // accountID a1 and token t, the game receives a JSON object with username a1 and
                // token t.
                strUsername = accountID;
                strToken = token;
                Log.e("277sy",accountID);

                try {
                    JSONObject obj=new JSONObject();
                    obj.put("username",accountID);
                    obj.put("token",token);
                    JJYXSDK.getInstance().onLoginResult(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //退出回调
            @Override
            public void onExit(boolean isConfirm, String msg) {
                // A confirmed exit finishes the activity and then ends the whole process with
                // System.exit(0); otherwise only the message is logged.
                if(isConfirm){
                    mActivity.finish();
                    System.exit(0);
                }else{
                    Log.e("277sy",msg);
                }
            }

            @Override
            public void onUserLogout() {
                Log.e("277sy","user logout");
                // A logout started from the SY277 side is passed on to JJYXSDK as an SDK logout.
                JJYXSDK.getInstance().sdkLogout();
            }

            @Override
            public void onPay(boolean isSuccess, String msg) {
                Log.e("277sy",msg);
                // Success and failure are reported as PayResult codes 103 and -103, each carrying
                // the order id saved by the latest onPay.
                if(isSuccess){
                    JJYXSDK.getInstance().onPayResult(new PayResult(103, mOrderID));
                }else{
                    JJYXSDK.getInstance().onPayResult(new PayResult(-103, mOrderID));
                }
            }

        });

        // The ids are read from the plugin params under these keys, and the appKey value is passed
        // to init as its secret.
        String appId = mSDKParams.getString("JJYX_PLUGIN_appId");
        String gameId = mSDKParams.getString("JJYX_PLUGIN_gameId");
        String appSecrect = mSDKParams.getString("JJYX_PLUGIN_appKey");

        Log.i("277sy", appId + " "+gameId+" debug : false");
        SY277SDK.getInstance().setDebug(false);
        SY277SDK.getInstance().init(mActivity, appId,gameId,appSecrect);


    }

    //退出
    public void onExit(Activity activity, IexitCallback exitCallback) {

        // Starts the SY277 exit flow on the stored activity; the outcome arrives in the onExit
        // callback registered in Init.
        SY277SDK.getInstance().exit(mActivity, 0);
    }

    //登录
    public void onLogin(Activity activity) {

        // The result arrives later through onLogin in the callback registered in Init.
        SY277SDK.getInstance().login(mActivity);

    }

    public void onLogout() {
        // Only records that the game asked for logout; nothing is sent to SY277SDK here.
        isCpLogout = true;

    }

    boolean isCpLogout;

    public void onOpenRealName(Activity activity) {

        // Only sends a debug message through JJYXSDK; this code opens no window.
        JJYXSDK.getInstance().debugMothod("打开渠道实名认证窗口");
    }

    public void onPay(Activity activity, PayParams params) {
        // Saved first so that the asynchronous pay callback can report this order.
        mOrderID = params.getCporderID();

        Log.e(TAG, "CP支付:" + new Gson().toJson(params));
        String url = String.format("http://mix.api.example/payment/notify/%s/%s", mSDKParams.getString("JJYX_Channel"), mSDKParams.getString("JJYX_APPID"));
        String vip = TextUtils.isEmpty(params.getVip()) ? "false" : "true";
        double discount = mSDKParams.getDouble("JJYX_MERGE_DISCOUNT");

        // 填入的参数
        com.sy277.sdk.model.PayParams payParam = new com.sy277.sdk.model.PayParams();
        // The game's order id goes into both extendsinfo and out_trade_no, and the username and
        // token come from the last login, so login must succeed first.
        payParam.extendsinfo = params.getOrderID();
        payParam.username = strUsername;
        payParam.token = strToken;
        payParam.serverid = params.getServerId();
        // The price is divided by 100 as a float, so a price of 648 becomes 6.48.
        payParam.amount = params.getPrice() / 100.0f;
        Log.e("test","payParams.amount = " + payParam.amount);
        payParam.role_id = params.getRoleId();
        payParam.role_name = params.getRoleName();
        payParam.product_name = params.getProductName();
        payParam.servername = params.getServerName();
        payParam.out_trade_no = params.getOrderID();

        // 发起充值
        SY277SDK.getInstance().pay(mActivity, payParam);
    }

    public void onRealName(Activity activity, IRealNameCallback nameCallback) {
        this.realNameCallback = nameCallback;
    }

    public void onRedPacket(Activity activity, IRedPacketCallback packetCallback) {
        this.redPacketCallback = packetCallback;
    }

    public void onRedShare(Activity activity) {

    }

    //上传角色数据
    public void onSubmitExtraData(Activity activity, UserExtraData extraData, IUserExtraCallback extraCallback) {
        this.userCallback = extraCallback;
        // Only data types 2 (create role) and 4 (level up) reach SY277SDK; every other type is
        // accepted and ignored.
        if(extraData.getDataType() == 1){

        }else if(extraData.getDataType() == 2){
            SY277SDK.getInstance().onGameCreateRole(extraData.getRoleID());

        }else if(extraData.getDataType()==3){


        }else if(extraData.getDataType()==4){
            // The level string is parsed with Integer.parseInt, so an empty or non-numeric level
            // throws NumberFormatException to the caller.
            SY277SDK.getInstance().onGameRoleUpLevel(extraData.getRoleID(),
                    Integer.parseInt(extraData.getRoleLevel()));
        }else if(extraData.getDataType()==5){

        }else if(extraData.getDataType()==6){

        }else if(extraData.getDataType()==7){

        }else if(extraData.getDataType()==8){

        }else if(extraData.getDataType()==9){

        }else if(extraData.getDataType()==10){

        }
    }

    public void onSwitchLogin(Activity activity) {
        // Switching accounts starts a new SY277 login, and its result arrives through the same
        // onLogin callback.
        onLogin(activity);
    }

    public void openService(RoleData roleData) {

    }

    public void openWelfareCentre() {

    }

}
