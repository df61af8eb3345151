/*
 * Connects a Cocos2d-x Lua game to HMS account sign-in, game player data, in-app purchases, update
 * checks and the floating game buoy. It also forwards player and payment events to PlugManager and
 * Lua errors to Bugly. Lua calls the static methods such as login, pay, enterGame and purchases.
 * Each one stores a retained Lua function handle, moves to the UI thread for the SDK call, and
 * later answers on the GL thread with a short status string such as "3:" or "4:". Login and
 * payment details are kept in static fields that Lua reads back through getters. Every static
 * method goes through mainActivity, so onCreate must run before any bridge call. Intent-based
 * flows come back through onActivityResult, keyed by the request codes 3000, 3001 and 3002.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.mqaw.plug.PlugManager;
import com.mqaw.plug.entity.RoleInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all bridge state in static fields, so a single live instance is assumed; a newer onCreate
 * replaces mainActivity and every later call uses that instance.
 */
public class AppActivity extends Cocos2dxActivity {
    public static final String TAG = "xxsgAndroid";
    /**
     * These are Lua function handles passed in from script, where 0 means none stored. logincb and
     * paycb are called back from the SDK listeners, and paycb is reset to 0 after it is released.
     */
    private static int logincb = 0;
    private static int paycb = 0;
    private static int logout = 0;
    private static int exitcb = 0;
    private static int networkCb = 0;
    private static int switchCb = 0;
    private static int isAutoCallLogout = -1;
    /**
     * Holds the player id taken from the last successful getCurrentPlayer. mytokenMiss clears it,
     * and getStrUserId exposes it to Lua.
     */
    private static String m_strUserId = "";
    /**
     * Built in getCurrentPlayer from six player fields joined by "#,_". Lua reads it through
     * getStrSessionId.
     */
    private static String m_strSessionId = "";
    /**
     * Filled by payResultData and purchases with a "#,_"-joined record of one purchase. Lua polls
     * it through getPayResultInfo after a "3:" or "5:" callback.
     */
    private static String payResultInfo = "";
    /**
     * Computed once in onCreate and returned unchanged by getStrSgin.
     */
    private static String m_strSign = "";
    private static String m_loginParams = "";
    private static String ISREALNAMEISADULT = "";
    private static String displayName="";
    /**
     * Static handle used by every bridge method to reach a Context, post to the UI or GL thread,
     * and start activities for a result. It stays null until onCreate runs.
     */
    private static AppActivity mainActivity = null;
    /**
     * Set by the most recent pay call and read later in payResultData when the successful purchase
     * is reported to PlugManager. A result therefore carries the role data of the last pay
     * request, not of the purchase itself.
     */
    private static RoleInfo rolePayInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because NavigationBarStatusBar, PlugManager.init and initHuaWei below
        // all reach the activity through this static field.
        mainActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NavigationBarStatusBar(AppActivity.mainActivity, true);
        // The orientation comes from native code, so the Java side keeps no setting of its own.
        if (AppActivity.nativeIsLandScape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The Wi-Fi address is captured once here. getLocalIpAddress returns this cached value and
        // does not see later network changes.
        hostIPAdress = getHostIpAddress();
        // Stores the result of MyAppSigning.getSingInfo for this package with the "SHA1" argument;
        // getStrSgin hands it to Lua.
        m_strSign = MyAppSigning.getSingInfo(this,this.getPackageName(),"SHA1");
        // Initialises the PlugManager layer that later receives login, role, payment and exit
        // reports.
        PlugManager.getInstance().init(mainActivity, "1333", "24");
        // Starts SDK initialisation, the buoy display and the update check. The login flow needs
        // this to have run first.
        initHuaWei();


    }

    private static native boolean nativeIsLandScape();

    private static native boolean nativeIsDebug();



    /**
     * Starts sign-in for Lua. It first tries a silent sign-in and falls back to the interactive
     * sign-in activity, whose result arrives in onActivityResult and then handleSignInResult.
     * Either success path ends in getCurrentPlayer, which fills the session fields.
     */
    public static void login(int callback) {
        AppActivity.logincb = callback;
        // The handle is retained so it stays valid until the asynchronous listeners call it. This
        // path never releases it, and a later login call simply overwrites logincb.
        Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // silentSignIn succeeds only when a usable account authorisation already exists;
                // otherwise the failure listener below takes over.
                Task<AuthHuaweiId> task = HuaweiIdAuthManager.getService(mainActivity, getHuaweiIdParams()).silentSignIn();

                task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
                    @Override
                    public void onSuccess(AuthHuaweiId huaweiId) {
                        Log.i(TAG, "signIn success");
                        Log.i(TAG, "display:" + huaweiId.getDisplayName());
                        // The signed-in account is recorded before getCurrentPlayer runs, then the
                        // privacy flag is set through reflection.
                        SignInCenter.get().updateAuthHuaweiId(huaweiId);
                        getCurrentPlayer();
                        setPrivacyChecked();
                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Only ApiException failures are handled. Any other exception type leaves
                        // Lua without a callback.
                        if (exception instanceof ApiException) {
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "signIn failed:" + ((ApiException) exception).getStatusCode());
                                    Log.i(TAG, "start getSignInIntent");
                                    mainActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Lua receives "4:" before the interactive sign-in is
                                            // launched. If that sign-in then succeeds,
                                            // getCurrentPlayer reports again through the same
                                            // logincb.
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity.logincb, "4:");
                                        }
                                    });
                                    // Launches the sign-in activity with request code
                                    // SIGN_IN_INTENT; onActivityResult picks up the result.
                                    signInNewWay();
                                }
                            });
                        }
                    }
                });
                Log.e(TAG, "enter login start Imp");

            }
        });

    }

    /**
     * Loads a class by name and invokes its setPrivacyChecked(Application) method through
     * reflection. When the class or method is missing, the exception is only logged, so the build
     * still runs without that library.
     */
    public static void setPrivacyChecked() {
        Class<?> LebianSdk;
        try {
            LebianSdk = Class.forName("com.excelliance.lbsdk.LebianSdk");
            Method setPrivacyChecked = LebianSdk.getDeclaredMethod("setPrivacyChecked", Application.class);
            setPrivacyChecked.setAccessible(true);
            setPrivacyChecked.invoke(LebianSdk, mainActivity.getApplication());
            Log.e(TAG, "乐变方法调用成功");

        } catch (Exception e) {
            Log.e(TAG, "乐变异常" + e.getMessage());
            e.printStackTrace();

        }

    }

    /**
     * Initialises the HMS game apps client with the game auth scope and an anti-addiction exit
     * callback. Only the success listener sets hasInit, and it also shows the floating buoy. No
     * failure listener is attached, so a failed init leaves hasInit false.
     */
    public static void initHuaWei() {
        JosAppsClient appsClient = JosApps.getJosAppsClient(mainActivity);
        AppParams appParams = new AppParams();
        // Called by the SDK when the game must close. PlugManager is told first, then the process
        // is terminated.
        appParams.setAntiAddictionCallback(new AntiAddictionCallback() {//游戏退出时必须调用
            @Override
            public void onExit() {
                PlugManager.getInstance().exit();
                System.exit(0);
                mainActivity.finish();
            }
        });
        appParams.setAuthScope(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        appsClient.init(appParams).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "init success aVoid");
                // hasInit is flipped only here, asynchronously. Callers that check it before init
                // completes will start initHuaWei again.
                hasInit = true;
                showFloatWindowNewWay();
            }
        });
        Log.i(TAG, "init success");
        // The update check starts straight away, without waiting for the init task above to
        // finish.
        checkUpdate();
    }

    //检查更新
    public static void checkUpdate() {
        // UpdateCallBack receives the result, and only onUpdateInfo can show a dialog.
        AppUpdateClient client = JosApps.getAppUpdateClient(mainActivity);
        client.checkAppUpdate(mainActivity, new UpdateCallBack(mainActivity));


    }

    /**
     * Receives update-check results. Only onUpdateInfo can lead to a dialog; the other callbacks
     * just log.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {

        private AppActivity apiActivity;

        private UpdateCallBack(AppActivity activity) {
            this.apiActivity = activity;
        }

        @Override
        public void onUpdateInfo(final Intent intent) {
            // The callback is moved onto the UI thread because the update dialog it may show is UI
            // work.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (intent != null) {

                        // The SDK returns the update details as a Serializable extra under this
                        // key. Anything that is not an ApkUpgradeInfo, including null, counts as
                        // no update.
                        Serializable info = intent.getSerializableExtra("updatesdk_update_info");

                        if (info instanceof ApkUpgradeInfo) {
                            Log.i(TAG, "check update success");
                            // The dialog is shown through the activity that was captured in the
                            // constructor.
                            JosApps.getAppUpdateClient(apiActivity).showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, false);
                        } else {
                            Log.i(TAG, "check update failed");
                        }

                    }
                }
            });

        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // A market-install result is treated as a failed check, and the intent is not read.
            Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");

            Log.i(TAG, "check update failed");
        }

        @Override
        public void onMarketStoreError(int i) {
            Log.i(TAG, "check update failed");

        }

        @Override
        public void onUpdateStoreError(int i) {
            Log.i(TAG, "check update failed");
        }

    }


    /**
     * Fetches the current game player on the UI thread. On success it rebuilds the identity
     * fields, reports the login to PlugManager and re-checks unconsumed purchases. On failure with
     * status 7021 it re-runs init and sends "3:" to Lua.
     */
    public static void getCurrentPlayer() {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {

                PlayersClientImpl client = (PlayersClientImpl) Games.getPlayersClient(mainActivity);



                // The purchases(true) call in the success listener reports any pending purchase to
                // logincb with "5:".
                Task<Player> playerTask = client.getGamePlayer(true);
                playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        // When both id and session are already set, they are cleared together with
                        // the login params and display name before the new values are written.
                        if (m_strUserId != "" && m_strSessionId != "") {
                            m_strUserId = "";
                            m_strSessionId = "";
                            m_loginParams = "";
                            displayName="";
                        }
                        showFloatWindowNewWay();//显示浮标
                        m_strUserId = player.getPlayerId();
                        // Fields are joined with the separator "#,_" in this order: accessToken,
                        // openId, openIdSign, level, playerSign, signTs. For example, values A, B,
                        // C, 1, D, E give "A#,_B#,_C#,_1#,_D#,_E".
                        m_strSessionId = player.getAccessToken() + "#,_" + player.getOpenId() + "#,_" + player.getOpenIdSign() + "#,_" + player.getLevel() + "#,_" + player.getPlayerSign() + "#,_" + player.getSignTs();
                        Log.e(TAG, "sessionId updated");
                        // Same layout as the session string without the leading accessToken, so it
                        // has five fields instead of six.
                        m_loginParams = player.getOpenId() + "#,_" + player.getOpenIdSign() + "#,_" + player.getLevel() + "#,_" + player.getPlayerSign() + "#,_" + player.getSignTs();
                        displayName=player.getDisplayName();
                        // The display name is stored above because enterGame and payResultData
                        // pass it to PlugManager again later.
                        PlugManager.getInstance().login(m_strUserId, player.getDisplayName());

                        // Runs in login mode, so any unconsumed consumable is reported to logincb
                        // with "5:" rather than to paycb.
                        purchases(true);//补单

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if (exception instanceof ApiException) {
                            int returnCode = ((ApiException) exception).getStatusCode();
                            // Only status 7021 triggers a re-init and the "3:" callback. Every
                            // other ApiException code is only logged, and Lua gets no reply.
                            if (returnCode == 7021) {
                                initHuaWei();
                                mainActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logincb, "3:");
                                    }
                                });
                                Log.i(TAG, "Exception:::" + returnCode);
                            }
                            Log.i(TAG, "Exception:::" + returnCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts the interactive sign-in activity. Its result goes to handleSignInResult through
     * onActivityResult with request code 3000.
     */
    public static void signInNewWay() {
        Intent intent = HuaweiIdAuthManager.getService(mainActivity, getHuaweiIdParams()).getSignInIntent();
        mainActivity.startActivityForResult(intent, SIGN_IN_INTENT);
    }

    public static HuaweiIdAuthParams getHuaweiIdParams() {
        // The same game-scope parameters are used for both silent and interactive sign-in.
        HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        return authParamsHelper.createParams();
    }


    /**
     * Parses the JSON sign-in result that the sign-in activity returns. A null intent or an empty
     * result string returns early without calling Lua.
     */
    public static void handleSignInResult(Intent data) {
        if (data == null) {
            Log.i(TAG, "signIn inetnt is null");
            return;
        }
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            Log.i(TAG, "SignIn result is empty");

            return;
        }
        try {
            final HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
            // Status code 0 counts as success and continues in getCurrentPlayer, which answers
            // Lua.
            if (0 == signInResult.getStatus().getStatusCode()) {
                Log.i(TAG, "Sign in success.");
                Log.i(TAG, "Sign in result: " + signInResult.toJson());
                SignInCenter.get().updateAuthHuaweiId(signInResult.getHuaweiId());
                getCurrentPlayer();
            } else {
                // Codes 7021, 7400, 7401 and 7018 only re-run initHuaWei, and 7021 also shows a
                // toast. Lua is not called on these paths.
                if (7021 == signInResult.getStatus().getStatusCode()) {
                    Toast.makeText(mainActivity, "请实名后登陆游戏", Toast.LENGTH_SHORT).show();
                    initHuaWei();
                } else if (7400 == signInResult.getStatus().getStatusCode()) {
                    initHuaWei();
                } else if (7401 == signInResult.getStatus().getStatusCode()) {
                    initHuaWei();
                } else if (7018 == signInResult.getStatus().getStatusCode()) {
                    Log.i(TAG, "7018 Sign in failed: initHuawei");
                    initHuaWei();
                } else {
                    // Any other status sends "4:" to logincb on the GL thread.
                    mainActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logincb, "4:");
                            Log.i(TAG, "Sign in failed: " + signInResult.getStatus().getStatusCode());

                        }
                    });
                }

            }
        } catch (JSONException e) {
            // A malformed result is only logged, and Lua gets no callback.
            Log.i(TAG, "Failed to convert json from signInResult.");
        }
    }


    /**
     * Becomes true only in the success listener of appsClient.init, and nothing resets it.
     */
    private static boolean hasInit = false;


    /**
     * Shows the floating buoy on the UI thread. If init has not yet succeeded it starts initHuaWei
     * first, which shows the buoy again once it succeeds.
     */
    public static void showFloatWindowNewWay() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!hasInit) {
                    initHuaWei();
                }

                Games.getBuoyClient(mainActivity).showFloatWindow();
            }
        });

    }

    /**
     * Returns the last purchase record written by payResultData or purchases. Before any purchase
     * it returns an empty string.
     */
    public static String getPayResultInfo() {
        return payResultInfo;
    }

    /**
     * Entry point for a Lua purchase. It records the role details for later reporting and starts
     * the environment check, which then opens the payment UI; the outcome arrives in
     * payResultData. Most parameters are only logged or parsed, and the product is chosen by
     * channelProId, with ext sent as the developer payload.
     */
    public static void pay(final String unused0,
                           final String serverId,
                           final String serverName,
                           final String money,
                           final String orderId,
                           final String proName,
                           final String roleName,
                           final String roleLev,
                           final String vipLev,
                           final String reserved9,
                           final String gold,
                           final String roleId,
                           final String reserved12,
                           final String reserved13,
                           final String ext,
                           final String reserved15,
                           final String reserved16,
                           final String reserved17,
                           final String reserved18,
                           final String reserved19,
                           final String channelProId,
                           int paycb) {
        // The static paycb is replaced on every call, so only the most recent pay request receives
        // the result callback.
        AppActivity.paycb = paycb;
        Cocos2dxLuaJavaBridge.retainLuaFunction(paycb);
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {

                // These parses throw NumberFormatException on non-numeric money, serverId or gold.
                // That exception stops the runnable before isSupportIAP runs, so no payment
                // starts.
                final Integer iGold = Integer.parseInt(money);
                final Integer iServerID = Integer.parseInt(serverId);
                final Long lCreateTime = Long.parseLong(gold);
                String ext2 = ext;
                rolePayInfo = new RoleInfo();
                rolePayInfo.setGameRoleID(roleId);
                rolePayInfo.setGameRoleName(roleName);
                rolePayInfo.setServerID(serverId);//服务器充值ID非角色id
                rolePayInfo.setServerName(serverName);
                rolePayInfo.setGameRoleLevel(roleLev);
                rolePayInfo.setVipLevel(vipLev);
                // The chain continues asynchronously: isSupportIAP, then huaWeiPay, then the
                // payment activity, then onActivityResult, then payResultData.
                isSupportIAP(channelProId, ext2);
                Log.e(TAG, "pay start orderId=" + orderId + ",money=" + money + ",gold=" + gold + ",proName="
                        + proName + ",ext=" + ext2 + ",channelProId=" + channelProId);
            }
        });

    }

    /**
     * typeStr 0 1 2 3
     * timeStr 数据上报时间单位秒
     * szPlayerID 角色id
     * szPlayerLV 角色等级
     * szPlayerNickName 角色昵称
     * szInGamePlayerID 游服ID
     * szInGameServerName 游戏服名称
     */

    public static void enterGame(String typeStr, String timeStr, String szPlayerID,
                                 String szPlayerLV, String szPlayerNickName, String szInGamePlayerID,
                                 String szInGameServerName, String szInGameCreateTime,
                                 String szReserved8, String szReserved9, String szReserved10,
                                 String szReserved11, String szReserved12, String szReserved13,
                                 String szReserved14) {
        // The type arrives as a decimal string and is truncated. For example, "2.0" and "2.7" both
        // give case 2.
        int requestType = (int) Float.parseFloat(typeStr);
        // szReserved9 must be numeric or a NumberFormatException escapes to the caller.
        Long lszPlayerLV = Long.parseLong(szReserved9);
        Long roleCTime = Long.parseLong(timeStr);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // timeStr is in seconds, so it is scaled to milliseconds for Date. For example, 1600
        // becomes 1600000 ms, and the formatted string is only logged.
        long lt = roleCTime * 1000;
        String date = format.format(new Date(lt));
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setGameRoleID(szPlayerID);//角色编号
        roleInfo.setGameRoleName(szPlayerNickName);//角色名称
        roleInfo.setServerID(szInGamePlayerID);//服务器编号
        roleInfo.setServerName(szInGameServerName);//服务器名称
        roleInfo.setGameRoleLevel(szPlayerLV);//角色等级
        // The VIP level passed on is whatever the caller supplies in szInGameCreateTime.
        roleInfo.setVipLevel(szInGameCreateTime);//VIP等级
        Log.e("woshi", "woshi shijian:" + date);
        // Case 0 does nothing. Cases 1, 2 and 3 send the same role report with the stored user id
        // and display name, and any other value is ignored.
        switch (requestType) {

            case 0:
                //"开始加载游戏数据"

                break;
            case 1:
                //"已经加载完数据，进入主界面"
                PlugManager.getInstance().setGameRoleInfo(m_strUserId, displayName, roleInfo);
                break;
            case 2: {
                //"已经创建角色"
                PlugManager.getInstance().setGameRoleInfo(m_strUserId, displayName, roleInfo);
            }
            break;
            case 3: {
                //"升级"
                PlugManager.getInstance().setGameRoleInfo(m_strUserId, displayName, roleInfo);
            }
            break;
        }
    }

    /**
     * Only stores and retains the Lua handle in switchCb; the posted runnable has no body.
     */
    public static void myLogout(int cb) {
        switchCb = cb;
        Cocos2dxLuaJavaBridge.retainLuaFunction(cb);
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {


            }
        });
    }

    /**
     * Only stores and retains the Lua handle in exitcb; the posted runnable has no body.
     */
    public static void sdkexit(int cb) {
        exitcb = cb;
        Cocos2dxLuaJavaBridge.retainLuaFunction(cb);
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {

            }

        });
    }

    /**
     * Request codes for startActivityForResult. onActivityResult tells the three flows apart by
     * comparing against these values.
     */
    private static final int SIGN_IN_INTENT = 3000;
    /**
     * Refreshed on every checkNetworkState call instead of being set once.
     */
    private ConnectivityManager manager = null;

    /**
     * Stores and retains the handle in the logout field; nothing shown here ever calls it.
     */
    public static void initSdk(int cb) {

        logout = cb;
        Cocos2dxLuaJavaBridge.retainLuaFunction(cb);
    }

    /**
     * Clears every cached login value so that the getters return empty strings until the next
     * successful getCurrentPlayer.
     */
    public static void mytokenMiss() {

        m_strUserId = "";
        m_strSessionId = "";
        m_loginParams = "";
        displayName="";
        ISREALNAMEISADULT = "";
        return;
    }


    public static String getStrSgin() {
        return m_strSign;
    }

    public static String getStrUserId() {
        return m_strUserId;
    }

    public static String getStrSessionId() {
        return m_strSessionId;
    }


    // 隐藏虚拟按键，并且全屏
    public static void NavigationBarStatusBar(Activity activity, boolean hide) {
        // Runs only when hiding on API 19 or newer. Passing false changes nothing, so the bars are
        // not shown again here.
        if (hide && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            try {
                // Sets a fixed system UI visibility flag combination on the decor view.
                activity.getWindow().getDecorView().setSystemUiVisibility(5894);
            } catch (Exception e) {
                Log.e("woshi", "woshi NavigationBarStatusBar yichang");
                e.printStackTrace();
            }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again whenever focus returns, because the system can clear them
        // while the window is out of focus.
        if (hasFocus) {
            NavigationBarStatusBar(mainActivity, true);
        } else {
            NavigationBarStatusBar(mainActivity, false);
        }
    }


    /**
     * Returns true only when the active network is Wi-Fi or Ethernet, so mobile data counts as not
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            List<Integer> networkTypes = new ArrayList<>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                Class clazz = ConnectivityManager.class;
                // TYPE_ETHERNET is looked up by reflection, so a device without the field falls
                // back to a Wi-Fi-only check.
                Field field = clazz.getDeclaredField("TYPE_ETHERNET");
                int ethernetType = field.getInt(null);
                networkTypes.add(ethernetType);
            } catch (NoSuchFieldException e2) {
                // ignore, on this device we could not get ethernet type
            } catch (IllegalAccessException e2) {
                throw new RuntimeException(e2);
            }
            return networkInfo != null && networkTypes.contains(networkInfo.getType());
        }
        return false;
    }

    static String hostIPAdress = "0.0.0.0";

    /**
     * WifiManager gives the IPv4 address as an int with the first octet in the lowest byte. For
     * example, 0x0101A8C0 reads as 192.168.1.1.
     */
    public String getHostIpAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        // Each >>>= shifts ipAddress in place before the next octet is read, and the last term
        // shifts the already twice-shifted value once more to reach the top byte.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >>>= 8) & 0xFF) + "." +
                ((ipAddress >>>= 8) & 0xFF) + "." +
                (ipAddress >>> 8 & 0xFF);
    }

    public static String getLocalIpAddress() {

        return hostIPAdress;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Routes activity results by request code: 3000 goes to sign-in parsing, 3001 to IAP
     * environment resolution, and 3002 to payment result handling. These are separate checks, so
     * one code can reach more than one block.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode:" + requestCode);


        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        } else {
            Log.i(TAG, "unknown requestCode in onActivityResult" + resultCode);
        }

        if (requestCode == CHECK_SUPPORT_ISIAP && data != null) {
            // Parses the response code and carrier id from the login resolution activity; the
            // return values are not used.
            IapClientHelper.parseRespCodeFromIntent(data);
            IapClientHelper.parseCarrierIdFromIntent(data);
        }

        if (requestCode == IAPPAYSUCCESS) {
            // Without an intent the payment outcome cannot be parsed, so Lua is not answered for
            // this purchase.
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }
            payResultData(data);

        }
    }

    /**
     * Turns the payment activity result into a Lua callback. On success it stores payResultInfo
     * and reports to PlugManager with "3:". On failure it sends "1:". If the product is already
     * owned, or after a failure, it checks for unconsumed purchases.
     */
    public static void payResultData(Intent data) {
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mainActivity).parsePurchaseResultInfoFromIntent(data);
        Log.e(TAG, "支付结果查询");
        int returnCode = purchaseResultInfo.getReturnCode();
        switch (returnCode) {
            // A cancelled payment only logs, and paycb stays retained without a callback.
            case OrderStatusCode.ORDER_STATE_CANCEL:
                // 用户取消支付
                Log.i(TAG, "用户取消");
                break;
            case OrderStatusCode.ORDER_STATE_FAILED:
                // 支付失败
                Log.i(TAG, "支付失败");

                // On the GL thread the owned-purchase check runs, then "1:" is sent and the handle
                // is released. Afterwards, execution continues into the ORDER_PRODUCT_OWNED case.
                mainActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        purchases(false);//补单
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(paycb, "1:");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(paycb);
                        paycb=0;
                    }
                });
                // 继续执行下面的补单检查
            case OrderStatusCode.ORDER_PRODUCT_OWNED:
                // 商品已拥有
                purchases(false);//补单
                Log.i(TAG, "检查是否存在未发货商品");
                break;
            // A successful payment is recorded from the purchase JSON and reported, but the
            // purchase is not consumed here. Consumption is done separately through
            // getServerPayResult.
            case OrderStatusCode.ORDER_STATE_SUCCESS:
                // 支付成功
                Log.i(TAG, "支付成功ORDER_STATE_SUCCESS");
                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                String inAppPurchaseDataType = purchaseResultInfo.getSignatureAlgorithm();
                //developerPayload 支付成功返回
                PayResultModel model = null;
                try {
                    JSONObject json = new JSONObject(inAppPurchaseData);
                    String developerPayload = json.getString("developerPayload");
                    // The payload is the ext string supplied to pay, split on commas, and it needs
                    // at least five fields. For example, "a,b,c,d,e" gives serverId "e", and "c"
                    // is appended last.
                    String developerPayloads[] = developerPayload.split(",");
                    String serverId = developerPayloads[4];
                    Gson gson = new Gson();
                    model = gson.fromJson(inAppPurchaseData, PayResultModel.class);
                    // The record layout is purchaseToken, productId, raw purchase JSON, payload,
                    // serverId, payload field 2, joined by "#,_".
                    payResultInfo = model.getPurchaseToken() + "#,_" + model.getProductId() + "#,_"
                            + inAppPurchaseData + "#,_" + developerPayload + "#,_" + serverId + "#,_"
                            + developerPayloads[2];
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                PayResultModel payResultModel = model;
                mainActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {


                        // The price from the model is divided by 100 with integer division. For
                        // example, 600 gives 6 and 650 also gives 6.
                        PlugManager.getInstance().pay(payResultModel.getOrderId(),
                                payResultModel.getPayOrderId(),
                                m_strUserId,
                                displayName,
                                rolePayInfo,
                                payResultModel.getProductId(),
                                payResultModel.getProductName(),
                                payResultModel.getPrice().intValue() / 100,
                                payResultModel.getCurrency());

                        Log.i(TAG, "inAppPurchaseData" + inAppPurchaseData);
                        Log.i(TAG, "inAppPurchaseDataSignature" + inAppPurchaseDataSignature);
                        Log.i(TAG, "inAppPurchaseDataType" + inAppPurchaseDataType);
                        // Unlike the failure path, paycb is not released after this "3:" callback.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(paycb, "3:");
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 检测手机当前联网状态
     *
     * @return 0  无网络 1 移动数据 2 无线wifi连接 -1 其他
     */
    public static int checkNetworkState() {
        // Returns 0 when there is no available active network, 1 for mobile, 2 for Wi-Fi, and -1
        // for any other case.
        mainActivity.manager = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = true;
        if (mainActivity.manager.getActiveNetworkInfo() == null) {
            flag = false;
        } else {
            flag = mainActivity.manager.getActiveNetworkInfo().isAvailable();
        }

        if (!flag) {
            return 0;
        } else {
            // 移动数据（设备不支持时为null）
            NetworkInfo mobileInfo = mainActivity.manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo returns null on devices without that network type, so the state is
            // null and its comparison fails.
            State mobile = mobileInfo == null ? null : mobileInfo.getState();
            // 无线网络
            NetworkInfo wifiInfo = mainActivity.manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            State wifi = wifiInfo == null ? null : wifiInfo.getState();

            // Mobile is checked first, so a device with both mobile and Wi-Fi connecting or
            // connected reports 1.
            if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
                return 1;
            } else if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                return 2;
            } else {
                return -1;
            }
        }
    }


    /**
     * Requests a purchase intent for a consumable product with extInfo as the developer payload.
     * When the SDK supplies a resolution it launches the payment activity with IAPPAYSUCCESS, so
     * the result arrives in payResultData.
     */
    public static void huaWeiPay(String productId, String extInfo) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);// 商品ID goodsId
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(extInfo);
        final Activity activity = mainActivity;
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        Log.i(TAG, "支付成功huaWeiPay");
                        // 开始唤起华为IAP收银台
                        status.startResolutionForResult(activity, IAPPAYSUCCESS);
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures are only logged, and Lua is not called back on this path.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "支付失败ErrorString，，" + status.getErrorString());
                    Log.i(TAG, "支付失败StatusMessage，，" + status.getStatusMessage());
                    Log.i(TAG, "支付失败getStatus，，" + status.getStatus());
                    Log.i(TAG, "支付失败getStatusCode，，" + status.getStatusCode());

                }

            }
        });
    }


    private static final int CHECK_SUPPORT_ISIAP = 3001;
    private static final int IAPPAYSUCCESS = 3002;


    /**
     * Checks that in-app payment can run with the current account before starting a purchase. If
     * the check succeeds it calls huaWeiPay on the UI thread; if the account is not signed in it
     * launches the SDK's resolution activity with CHECK_SUPPORT_ISIAP.
     */
    public static void isSupportIAP(String proId, String ext) {
        Activity activity = mainActivity;
        String finalExt = ext;
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
               mainActivity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       String carrierId = result.getCarrierId();
                       Log.i(TAG, "isSupportIAP支持IAP支付");
                       huaWeiPay(proId,finalExt);
                   }
               });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    // The not-logged-in resolution does not start a payment afterwards;
                    // onActivityResult only parses its result.
                    if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                        // 用户未登录，可进一步自定义交互给用户
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, CHECK_SUPPORT_ISIAP);
                            } catch (IntentSender.SendIntentException popup) {
                                // 启动PendingIntent失败
                            }
                        }
                    } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                        // Lua gets no callback for this case or any other failure code.
                        Toast.makeText(mainActivity, "用户当前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区中", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }


    /**
     * Queries owned consumable purchases and reports each one in purchase state 0 to Lua. With
     * islogin true it sends "5:" to logincb; otherwise it sends "3:" to paycb and releases it.
     */
    public static void purchases(final boolean islogin) {
        // 检查是否存在未发货商品
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mainActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or list only logs, and Lua is not called.
                        if (result != null && result.getInAppPurchaseDataList() != null) {
                            for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                                String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                                // The signature list is read at the same index as the data list,
                                // so the two lists are assumed to line up one to one.
                                String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                                String inAppPurchaseDataType = result.getSignatureAlgorithm();
                                try {
                                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                    // Only purchase state 0 is handled; items in any other state
                                    // are skipped.
                                    switch (inAppPurchaseDataBean.getPurchaseState()) {
                                        case 0:
                                            // 已购商品处理
                                            JSONObject json = null;
                                            try {
                                                json = new JSONObject(inAppPurchaseData);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String developerPayload = json.getString("developerPayload");
                                            String developerPayloads[] = developerPayload.split(",");
                                            String serverId = developerPayloads[4];
                                            Gson gson = new Gson();
                                            PayResultModel model = gson.fromJson(inAppPurchaseData, PayResultModel.class);
                                            // payResultInfo is overwritten for each item, so after
                                            // the loop it holds the last one. Each handled item
                                            // still posts its own Lua callback.
                                            payResultInfo = model.getPurchaseToken() + "#,_" + model.getProductId() + "#,_"
                                                    + inAppPurchaseData + "#,_" + developerPayload + "#,_" + serverId + "#,_"
                                                    + developerPayloads[2];
                                            Log.i(TAG, "补单inAppPurchaseData" + inAppPurchaseData);
                                            Log.i(TAG, "补单inAppPurchaseDataSignature" + inAppPurchaseDataSignature);
                                            Log.i(TAG, "补单inAppPurchaseDataType" + inAppPurchaseDataType);
                                            // In login mode logincb is not released, so several
                                            // pending items each call it.
                                            if (islogin) {
                                                Log.i(TAG, "登录游戏后需要补单情况");
                                                mainActivity.runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logincb, "5:");
                                                    }
                                                });
                                            } else {
                                                mainActivity.runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.i(TAG, "游戏内支付后，需要补单情况");
                                                        // On the first callback paycb is released and set to
                                                        // 0, so later items in the same loop call handle 0.
                                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(paycb, "3:");
                                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(paycb);
                                                        paycb=0;
                                                    }
                                                });

                                            }
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.i(TAG, "獲取補單信息失敗2");
                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "獲取補單信息失敗3");

                }
            }
        });
    }

    /**
     * Consumes an owned purchase using the token parsed from the given purchase JSON; serverId is
     * not used. Success and failure are only logged, and Lua is not called back.
     */
    public static void getServerPayResult(final String serverId, final String inAppPurchaseData) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String purchaseToken = "";
                Log.i(TAG, "商品消耗方法" + inAppPurchaseData);
                ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
                try {
                    InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);
                    // If the JSON cannot be parsed, the token keeps its initial value and the
                    // consume request is still sent.
                    purchaseToken = data.getPurchaseToken();

                } catch (JSONException e) {

                }

                Log.i(TAG, "商品消耗方法调用成功purchaseToken" + purchaseToken);
                req.setPurchaseToken(purchaseToken);
                // The consume request is sent for the token parsed above, whether or not that
                // parse succeeded.
                Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mainActivity).consumeOwnedPurchase(req);
                task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                        Log.i(TAG, "商品消耗方法调用成功");

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            Log.i(TAG, "商品消耗方法调用失败");
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            int returnCode = apiException.getStatusCode();
                            Log.i(TAG, "商品消耗方法调用失败returnCode" + returnCode);
                            Log.i(TAG, "商品消耗方法调用失败getMessage" + apiException.getMessage());
                        }
                    }
                });
            }

        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Unlike showFloatWindowNewWay, this skips the hasInit check and calls the buoy client
        // directly on resume.
        Games.getBuoyClient(mainActivity).showFloatWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The buoy is hidden while the activity is paused and shown again in onResume.
        hideFloatWindowNewWay();
    }

    /**
     * Hides the buoy on the UI thread and starts initHuaWei first if init has not yet succeeded.
     */
    public static void hideFloatWindowNewWay() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!hasInit) {
                    initHuaWei();
                }
                Games.getBuoyClient(mainActivity).hideFloatWindow();
            }
        });

    }

    /**
     * Bugly 上报 Lua 异常
     *
     * @param category 上报类别
     * @param type     异常名称
     * @param msg      异常描述
     * @param traceMsg 异常调用堆栈
     */
    public static void buglyReportLuaException(int category, String type, String msg, String traceMsg, boolean catchCrash) {
        Log.i(TAG, "call buglyReportLuaException !!!! ====category====" + category + "====type====" + type + "====msg======" + msg + "====traceback====" + traceMsg);
        // The exception is forwarded as reported by Lua with no extra data map; catchCrash is not
        // read.
        CrashReport.postException(category, type, msg, traceMsg, null);
    }

    public static void setBuglyUserId(String uid) {
        Log.i(TAG, "call setBuglyUserId =====" + uid);
        // Tags later Bugly reports with the id supplied by Lua.
        CrashReport.setUserId(uid);
    }
}
