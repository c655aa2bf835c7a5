/*
 * Shared SDK version and a static Context, left null until some caller assigns it.
 */
package cn.uc.paysdk.common;

import android.content.Context;

import cn.uc.paysdk.face.commons.SDKBuild;

public class CommonVars {
    public static final String SDK_VERSION = SDKBuild.VERSION;

    public static Context context;
}
