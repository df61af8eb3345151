// Stand-in for Huawei HMS games: keeps whether the float window shows; it shows once JOS is initialised.
package com.huawei.hms.jos.games;

import com.huawei.hms.jos.JosAppsClient;

public class BuoyClient {
    public static boolean floatWindowShown;

    public void showFloatWindow() {
        floatWindowShown = JosAppsClient.initParams != null;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }
}
