/*
 * Gives the signing certificate fingerprint of an installed package. The first signature's bytes
 * are digested with the named algorithm and written as uppercase hex pairs joined by colons, for
 * example AB:01:FF. Any failure is logged and gives an empty string.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.MessageDigest;

public class MyAppSigning {
    /**
     * 包的签名证书指纹
     *
     * @param algorithm 摘要算法，如 "SHA1"
     * @return 大写十六进制，以冒号分隔；取不到时为空串
     */
    public static String getSingInfo(Context context, String packageName, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance(algorithm).digest(info.signatures[0].toByteArray());
            StringBuilder fingerprint = new StringBuilder();
            for (byte b : digest) {
                if (fingerprint.length() > 0) {
                    fingerprint.append(':');
                }
                // A negative byte prints unsigned, so -1 gives FF, never FFFFFFFF.
                fingerprint.append(String.format("%02X", b));
            }
            return fingerprint.toString();
        } catch (Exception e) {
            Log.e(AppActivity.TAG, "getSingInfo " + e);
            return "";
        }
    }
}
