// Stand-in for Huawei HMS sign-in: the HUAWEI ID signed in on this "device" is kept in memory, and a run
// plays the user on HMS's sign-in screen with signInScreenAnswer.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.json.JSONException;

public class HuaweiIdAuthManager {
    public static final int SIGN_IN_REQUIRED = 2002;
    public static AuthHuaweiId signedIn;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    /** The Intent the sign-in screen returns: signed in as account with status 0, or ended with statusCode. */
    public static Intent signInScreenAnswer(AuthHuaweiId account, int statusCode) throws JSONException {
        if (statusCode == 0) signedIn = account;
        Status status = new Status(statusCode, statusCode == 0 ? "success" : "sign in failed", null);
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", new HuaweiIdAuthResult(status, account).toJson());
    }
}
