/*
 * Looks up this app's package name and the version name of any installed package.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getPackageVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
