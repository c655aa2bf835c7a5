/*
 * Reads the display size and density and the OpenGL ES version the system declares, for use in
 * device reports.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.util.DisplayMetrics;

public class DeviceInfoUtil {

    public static String getScreenPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, so 1080 and 1920 give "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    //系统声明的OpenGL ES版本
    public static String getVersionFromPackageManager(Context context) {
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo feature : features) {
                // The GL ES entry is the one feature with no name; a null array, or no such entry,
                // falls back to "1.0".
                if (feature.name == null && feature.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                    return feature.getGlEsVersion();
                }
            }
        }
        return "1.0";
    }
}
