// Stand-in for Huawei HMS JOS updates: the update store holds the version published last (a run may publish
// one); it is offered when it is newer than the installed one.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static ApkUpgradeInfo published;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onUpdateStoreError(-1);
            return;
        }
        Intent answer = new Intent();
        // Only version codes are compared, on the device; the real client asks the HUAWEI update
        // service instead.
        if (published != null && published.getVersionCode() > installed) {
            answer.putExtra("updatesdk_update_info", published);
        }
        callBack.onUpdateInfo(answer);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage("Version " + info.getVersionName() + " is available.")
                .setCancelable(!forceUpdate)
                .show();
    }
}
