// Stand-in for Huawei HMS IAP, its state in memory on this "device": the catalogue (filled by a run), the
// cashier (played by a run with cashierAnswer; unpaid unless a run pays) and the owned, unconsumed purchases.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The real HMS IapClient is an interface obtained from Iap.getIapClient. Here it is a class, and
 * its static maps and cashierAnswer exist only for tests.
 */
public class IapClient {
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    public static final String CASHIER = "com.huawei.hms.iap.CASHIER";
    public static final String SIGNATURE_ALGORITHM = "SHA256";
    /** product id to its productName, price (in hundredths) and currency */
    public static final Map<String, JSONObject> CATALOGUE = new HashMap<>();
    /** purchase token to purchase data */
    public static final Map<String, JSONObject> OWNED = new LinkedHashMap<>();
    private static long orders;
    private final Activity activity;

    public IapClient(Activity activity) {
        this.activity = activity;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (HuaweiIdAuthManager.signedIn == null) {
            Intent signIn = HuaweiIdAuthManager.getService(activity, HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).getSignInIntent();
            return Task.failed(new IapApiException(new Status(OrderStatusCode.ORDER_HWID_NOT_LOGIN, "HUAWEI ID not signed in", signIn)));
        }
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        return Task.succeeded(new IsEnvReadyResult(telephony.getSimOperator()));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent cashier = new Intent(CASHIER).putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType()).putExtra("developerPayload", req.getDeveloperPayload());
        return Task.succeeded(new PurchaseIntentResult(new Status(0, "success", cashier)));
    }

    /** The Intent the cashier returns for its request with returnCode; a paid purchase is then owned. */
    public static Intent cashierAnswer(Intent cashier, int returnCode) throws JSONException {
        Intent answer = new Intent().putExtra("returnCode", returnCode);
        if (returnCode == OrderStatusCode.ORDER_STATE_SUCCESS) {
            String productId = cashier.getStringExtra("productId");
            JSONObject purchase = new JSONObject(CATALOGUE.get(productId).toString())
                    .put("orderId", "O" + System.currentTimeMillis() + (++orders))
                    .put("payOrderId", "P" + System.currentTimeMillis() + orders)
                    .put("productId", productId)
                    .put("kind", cashier.getIntExtra("priceType", PriceType.IN_APP_CONSUMABLE))
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", cashier.getStringExtra("developerPayload"))
                    .put("purchaseState", 0);
            OWNED.put(purchase.getString("purchaseToken"), purchase);
            answer.putExtra("inAppPurchaseData", purchase.toString())
                    .putExtra("inAppDataSignature", Player.sign(purchase.toString()))
                    .putExtra("signatureAlgorithm", SIGNATURE_ALGORITHM);
        }
        return answer;
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"),
                data.getStringExtra("signatureAlgorithm"));
    }

    /**
     * Every owned purchase of the requested price type comes back in one result. The real client
     * can page them with a continuation token, which this stub neither reads nor returns.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (JSONObject purchase : OWNED.values()) {
            if (purchase.optInt("kind") == req.getPriceType()) {
                data.add(purchase.toString());
                signatures.add(Player.sign(purchase.toString()));
            }
        }
        return Task.succeeded(new OwnedPurchasesResult(data, signatures, SIGNATURE_ALGORITHM));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (OWNED.remove(req.getPurchaseToken()) == null) {
            return Task.failed(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned", null)));
        }
        return Task.succeeded(new ConsumeOwnedPurchaseResult());
    }
}
