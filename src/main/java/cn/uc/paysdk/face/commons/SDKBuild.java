/*
 * Holds the SDK shell version string, which LogInfoBuilder reports as "shell".
 */
package cn.uc.paysdk.face.commons;

public interface SDKBuild {
    
    public static final String VERSION = "7.0.0.3";
    
}
