/*
 * Robolectric tests that launch the package's launcher activity and call AppActivity's static
 * entry points as Lua would, against SDK classes whose static fields hold the device's state.
 * resetDevice restores that state before each test: nobody signed in, no published update, nothing
 * owned, gems60 in the catalogue, no Lua callbacks, an empty plug log and an empty session.
 * Results are read from the codes each Lua callback was told, the plug log, the intents started
 * for a result, and Robolectric's shadows. receiveResult answers a started intent and so drives
 * the activity's result handling.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import com.excelliance.lbsdk.LebianSdk;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.mqaw.plug.PlugManager;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Lua callback handles for login and pay. told() looks their answers up by these numbers, and
     * each answer arrives as a code and a colon, for example "3:" for a paid order.
     */
    private static final int LOGIN_CB = 11, PAY_CB = 12;
    /**
     * Developer payload sent with every pay call. The pay result later carries it whole and then
     * its fields at indexes 4 and 2, which are "f4" and "f2".
     */
    private static final String PAYLOAD = "f0,f1,f2,f3,f4";
    /**
     * This is the live list PlugManager appends its reports to, so clearing and reading it here
     * sees every report. Launch adds one init entry, which is why later tests read from index 1.
     */
    private final List<String> plug = PlugManager.getInstance().told;

    @Before
    public void resetDevice() throws Exception {
        HuaweiIdAuthManager.signedIn = null;
        AppUpdateClient.published = null;
        JosAppsClient.initParams = null;
        IapClient.OWNED.clear();
        // Price is in hundredths, so 600 is reported to the plug as 6; see
        // paidPayAnswersLuaAndReportsToPlug.
        IapClient.CATALOGUE.put("gems60", new JSONObject().put("productName", "Gems").put("price", 600).put("currency", "CNY"));
        LebianSdk.privacyChecked = null;
        Cocos2dxLuaJavaBridge.RETAINED.clear();
        Cocos2dxLuaJavaBridge.TOLD.clear();
        plug.clear();
        // Empties the user id and session left by an earlier test's login, as
        // tokenMissClearsTheSession shows.
        AppActivity.mytokenMiss();
    }

    /** Starts the package's launcher activity, as Android does. */
    private static ActivityController<AppActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolves the activity the manifest marks as launcher. asSubclass only checks that it is
        // an Activity, so a launcher other than AppActivity is caught only where a test calls
        // get().
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        ActivityController<AppActivity> controller = (ActivityController<AppActivity>) Robolectric.buildActivity(launcher, intent);
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // onResume effects such as the float window are already in place.
        return controller.setup();
    }

    private static List<String> told(int callback) {
        // A callback that was never answered gives an empty list rather than null, so tests
        // compare with List.of().
        return Cocos2dxLuaJavaBridge.TOLD.getOrDefault(callback, List.of());
    }

    private static IntentForResult pay(Activity activity) {
        // Sends a pay for product gems60 at price "600" with PAYLOAD and PAY_CB. The role fields
        // r1, Neo, 7, S7, 30 and 5 come back in the plug's pay report.
        AppActivity.pay("", "7", "S7", "600", "o1", "Gems", "Neo", "30", "5", "", "1700000000", "r1", "", "",
                PAYLOAD, "", "", "", "", "", "gems60", PAY_CB);
        // Takes the screen that pay started for a result: the cashier with request code 3002 when
        // someone is signed in, otherwise the sign-in resolution with 3001. It is null if pay
        // started none.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Pays for gems60 at the cashier; gives the purchase data. */
    private static String paidPurchase(Activity activity) throws Exception {
        // Signing in first lets the payment environment check pass, so pay opens the cashier
        // instead of the sign-in resolution.
        HuaweiIdAuthManager.signedIn = new AuthHuaweiId("open-1", "Neo");
        IntentForResult cashier = pay(activity);
        assertEquals(3002, cashier.requestCode);
        // A paid answer also puts the purchase into IapClient.OWNED, unconsumed, which the restore
        // and consume tests rely on.
        Intent answer = IapClient.cashierAnswer(cashier.intent, OrderStatusCode.ORDER_STATE_SUCCESS);
        // Delivers the cashier's answer to the activity's result handling, as if the cashier
        // screen had closed.
        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_OK, answer);
        return answer.getStringExtra("inAppPurchaseData");
    }

    @Test
    public void launchKeepsScreenOnInLandscapeAndInitsSdks() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The Wi-Fi address is set before launch, and getLocalIpAddress must give it back as
        // dotted text.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        AppActivity activity = launch().get();
        assertEquals("127.0.0.2", AppActivity.getLocalIpAddress());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Launch reports exactly one init to the plug.
        assertEquals(List.of("init 1333 24"), plug);
        assertTrue(BuoyClient.floatWindowShown);
        // No update is published, so no dialog opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signingFingerprintIsSha1OfTheCertificate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] certificate = "a test certificate".getBytes();
        // The package's single signature is replaced before launch, so the launched activity sees
        // this certificate.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        launch();
        // BigInteger drops leading zero bytes, so %040X pads back to SHA-1's 40 hex digits.
        String hex = String.format("%040X", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(certificate)));
        // The regex puts a colon after every pair but the last, so ABCDEF becomes AB:CD:EF, the
        // same format MyAppSigning builds.
        assertEquals(hex.replaceAll("(..)(?!$)", "$1:"), AppActivity.getStrSgin());
    }

    @Test
    public void enterGameReportsTheRoleForTypesOneToThree() throws Exception {
        launch();
        // Drops launch's init entry, so the size counts enterGame reports only.
        plug.clear();
        for (String type : new String[]{"0", "1", "2", "3"}) {
            AppActivity.enterGame(type, "1700000000", "r1", "30", "Neo", "7", "S7", "5", "", "0", "", "", "", "", "");
            // Type 0 reports nothing and each of types 1 to 3 adds one, so after type t the log
            // holds t entries.
            assertEquals(Integer.parseInt(type), plug.size());
        }
        // Index 2 holds the report from type 3, with the role fields in the order they were
        // passed.
        assertEquals("role   r1/Neo/7/S7/30/5", plug.get(2));
    }

    @Test
    public void networkStateIsNoneMobileWifiOrOther() throws Exception {
        launch();
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // No active network gives 0.
        connectivity.setActiveNetworkInfo(null);
        assertEquals(0, AppActivity.checkNetworkState());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
        NetworkInfo down = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.DISCONNECTED);
        connectivity.setActiveNetworkInfo(mobile);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // An active network with connected mobile gives 1.
        assertEquals(1, AppActivity.checkNetworkState());
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile down and Wi-Fi connected gives 2, although the active info still names mobile.
        assertEquals(2, AppActivity.checkNetworkState());
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
        // Both down, with an active info still present, gives -1 rather than 0.
        assertEquals(-1, AppActivity.checkNetworkState());
    }

    @Test
    public void loginWithSignedInAccountFillsTheSession() throws Exception {
        // Signed in before launch, so login finds the account without opening the sign-in screen.
        HuaweiIdAuthManager.signedIn = new AuthHuaweiId("open-1", "Neo");
        launch();
        AppActivity.login(LOGIN_CB);
        String userId = AppActivity.getStrUserId();
        // The session is six fields joined by "#,_", and the second field is the account's open
        // id.
        String[] session = AppActivity.getStrSessionId().split("#,_");
        assertEquals(6, session.length);
        assertEquals("open-1", session[1]);
        assertEquals("login " + userId + " Neo", plug.get(1));
        // Login also records the application with Lebian as privacy-checked.
        assertNotNull(LebianSdk.privacyChecked);
        // A silent login sends nothing to the login callback.
        assertEquals(List.of(), told(LOGIN_CB));
    }

    @Test
    public void tokenMissClearsTheSession() throws Exception {
        HuaweiIdAuthManager.signedIn = new AuthHuaweiId("open-1", "Neo");
        launch();
        AppActivity.login(LOGIN_CB);
        AppActivity.mytokenMiss();
        assertEquals("", AppActivity.getStrUserId());
        assertEquals("", AppActivity.getStrSessionId());
    }

    @Test
    public void loginWithoutAccountOpensSignInScreenWhoseAnswerBringsThePlayer() throws Exception {
        AppActivity activity = launch().get();
        AppActivity.login(LOGIN_CB);
        // With no account, login tells Lua 4 at once and opens the sign-in screen with request
        // code 3000.
        assertEquals(List.of("4:"), told(LOGIN_CB));
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK,
                HuaweiIdAuthManager.signInScreenAnswer(new AuthHuaweiId("open-2", "Ann"), 0));
        assertEquals("open-2", AppActivity.getStrSessionId().split("#,_")[1]);
        assertEquals("login " + AppActivity.getStrUserId() + " Ann", plug.get(1));
    }

    @Test
    public void signInScreenErrorsAnswerLuaOnlyForUnknownCodes() throws Exception {
        AppActivity activity = launch().get();
        AppActivity.login(LOGIN_CB);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // These four codes, a null answer and an empty answer all leave Lua untold. The toast
        // checked below is the latest one shown among them.
        for (int code : new int[]{7021, 7400, 7401, 7018}) {
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, HuaweiIdAuthManager.signInScreenAnswer(null, code));
        }
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(List.of("4:"), told(LOGIN_CB));
        assertEquals("请实名后登陆游戏", ShadowToast.getTextOfLatestToast());
        // An unlisted code such as 1234 tells Lua 4 again and leaves nobody logged in.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, HuaweiIdAuthManager.signInScreenAnswer(null, 1234));
        assertEquals(List.of("4:", "4:"), told(LOGIN_CB));
        assertEquals("", AppActivity.getStrUserId());
    }

    @Test
    public void floatWindowShowsOnResumeAndHidesOnPause() throws Exception {
        ActivityController<AppActivity> controller = launch();
        // setup() already resumed the activity, so pausing hides the float window and resuming
        // shows it again.
        controller.pause();
        assertFalse(BuoyClient.floatWindowShown);
        controller.resume();
        assertTrue(BuoyClient.floatWindowShown);
    }

    @Test
    public void publishedNewerVersionOpensTheUpdateDialog() throws Exception {
        // Version code 2 is newer than the installed one, so the update check at launch finds it.
        AppUpdateClient.published = new ApkUpgradeInfo(2, "1.1");
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The text comes from AppUpdateClient.showUpdateDialog.
        assertEquals("Version 1.1 is available.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void paidPayAnswersLuaAndReportsToPlug() throws Exception {
        AppActivity activity = launch().get();
        JSONObject data = new JSONObject(paidPurchase(activity));
        assertEquals(List.of("3:"), told(PAY_CB));
        // The pay result joins, with "#,_", the purchase token, the product id, the purchase data,
        // the whole payload and then payload fields 4 and 2.
        assertEquals(String.join("#,_", data.getString("purchaseToken"), "gems60", data.toString(), PAYLOAD, "f4", "f2"),
                AppActivity.getPayResultInfo());
        // The 600 hundredths from the catalogue are reported as 6, after the order ids and the
        // role fields.
        assertEquals("pay " + data.getString("orderId") + " " + data.getString("payOrderId") + "   r1/Neo/7/S7/30/5 gems60 Gems 6 CNY",
                plug.get(1));
        IntentForResult cashier = pay(activity);
        Intent answer = IapClient.cashierAnswer(cashier.intent, OrderStatusCode.ORDER_STATE_SUCCESS);
        JSONObject noPayload = new JSONObject(answer.getStringExtra("inAppPurchaseData"));
        // A second purchase whose data lacks developerPayload shows the JSON error as a toast. Lua
        // gets no second answer and the plug gets no second pay report.
        noPayload.remove("developerPayload");
        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_OK, answer.putExtra("inAppPurchaseData", noPayload.toString()));
        assertEquals("No value for developerPayload", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("3:"), told(PAY_CB));
        assertEquals(2, plug.size());
    }

    @Test
    public void failedPayAnswersOneAndUnpaidPayNothing() throws Exception {
        HuaweiIdAuthManager.signedIn = new AuthHuaweiId("open-1", "Neo");
        AppActivity activity = launch().get();
        IntentForResult cashier = pay(activity);
        // A cancelled cashier with no data tells Lua nothing.
        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(List.of(), told(PAY_CB));
        // A failed order tells Lua 1, even under RESULT_OK.
        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_OK,
                IapClient.cashierAnswer(cashier.intent, OrderStatusCode.ORDER_STATE_FAILED));
        assertEquals(List.of("1:"), told(PAY_CB));
    }

    @Test
    public void payWithoutAccountStartsTheSignInResolution() throws Exception {
        AppActivity activity = launch().get();
        IntentForResult resolution = pay(activity);
        // Without an account the environment check fails. Its resolution, the sign-in screen, is
        // started with 3001 instead of the cashier.
        assertEquals(3001, resolution.requestCode);
        assertEquals(HuaweiIdAuthService.SIGN_IN_SCREEN, resolution.intent.getAction());
    }

    @Test
    public void unconsumedPurchaseIsRestoredAtLoginAndAfterPay() throws Exception {
        AppActivity activity = launch().get();
        // The paid purchase is never consumed here, so it stays owned.
        String data = paidPurchase(activity);
        AppActivity.login(LOGIN_CB);
        // Login tells Lua 5 when an unconsumed purchase exists; the silent-login test, with
        // nothing owned, gets no answer.
        assertEquals(List.of("5:"), told(LOGIN_CB));
        AppActivity.purchases(false);
        // purchases(false) delivers the owned purchase again as a paid result, so PAY_CB now holds
        // two 3 answers.
        assertEquals(List.of("3:", "3:"), told(PAY_CB));
        assertTrue(AppActivity.getPayResultInfo().contains(data));
    }

    @Test
    public void serverPayResultConsumesThePurchase() throws Exception {
        AppActivity activity = launch().get();
        String data = paidPurchase(activity);
        // The server's confirmation for this purchase data consumes it, leaving nothing owned.
        AppActivity.getServerPayResult("7", data);
        assertTrue(IapClient.OWNED.isEmpty());
    }

    @Test
    public void luaCallbacksAreRetained() throws Exception {
        launch();
        AppActivity.initSdk(21);
        AppActivity.myLogout(22);
        AppActivity.sdkexit(23);
        // Each Lua callback handed to these entry points is retained exactly once.
        assertEquals(Map.of(21, 1, 22, 1, 23, 1), Cocos2dxLuaJavaBridge.RETAINED);
    }

    @Test
    public void luaErrorsAndUserIdAreHandedToBugly() throws Exception {
        launch();
        AppActivity.buglyReportLuaException(4, "LuaError", "boom", "traceback", false);
        AppActivity.setBuglyUserId("u1");
        // Bugly is not initialised in this code: CrashReport answers each call so
        assertEquals(2, ShadowLog.getLogsForTag("CrashReport").size());
    }
}
