// Stand-in for Huawei HMS IAP: reads an IAP screen's answer.
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.entity.OrderStatusCode;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent intent) {
        return intent.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED);
    }

    public static String parseCarrierIdFromIntent(Intent intent) {
        return intent.getStringExtra("carrierId");
    }
}
