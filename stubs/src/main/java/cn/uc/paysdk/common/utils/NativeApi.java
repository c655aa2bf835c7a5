/* Stand-in for the pay SDK's native library, which is not part of this project: no library, no version. */
package cn.uc.paysdk.common.utils;

public class NativeApi {
    public static String getVersion() {
        return "";
    }
}
