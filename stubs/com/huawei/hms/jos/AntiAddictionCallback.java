// Stand-in for Huawei HMS JOS.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
