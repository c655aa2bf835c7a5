/* Stand-in for the game platform SDK (not rebuilt): named parameters of an SDK call. */
package cn.gundam.sdk.shell.param;

import java.util.LinkedHashMap;

public class SDKParams extends LinkedHashMap<String, Object> {
}
