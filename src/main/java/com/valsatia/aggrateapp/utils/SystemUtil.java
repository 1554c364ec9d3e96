/*
 * Reads this app's version code and name from PackageManager and caches the PackageInfo in a
 * static field after the first successful lookup.
 */
package com.valsatia.aggrateapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

//系统工具类
public class SystemUtil {
    private static PackageInfo packageInfo;

    private static void checkPackageInfo(Context context) {
        if (packageInfo == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // If the lookup fails, the cache stays null, so the next call retries and the
                // getters return 0 or an empty string meanwhile.
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getVersionCode(Context context) {
        checkPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getVersionName(Context context) {
        checkPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.versionName;
    }
}
