/*
 * Reads one string from the private paysdk_userdata preferences, giving an empty string when the
 * key is missing.
 */
package cn.uc.paysdk.common;

import android.content.Context;

public class SharePreferenceCustom {
    private static final String NAME = "paysdk_userdata";

    public static String getUserdata(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
