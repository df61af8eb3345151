// Stand-in for the Lebian SDK: keeps the application whose user accepted the privacy terms.
package com.excelliance.lbsdk;

import android.app.Application;

public class LebianSdk {
    public static Application privacyChecked;

    public static void setPrivacyChecked(Application application) {
        privacyChecked = application;
    }
}
