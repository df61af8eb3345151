// Stand-in for Huawei HMS sign-in: silent sign-in with the HUAWEI ID signed in on this "device", or the
// Intent of HMS's sign-in screen.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    public static final String SIGN_IN_SCREEN = "com.huawei.hms.support.hwid.SIGN_IN";

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = HuaweiIdAuthManager.signedIn;
        if (account == null) {
            return Task.failed(new ApiException(new Status(HuaweiIdAuthManager.SIGN_IN_REQUIRED, "sign in required", null)));
        }
        return Task.succeeded(account);
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_SCREEN);
    }
}
