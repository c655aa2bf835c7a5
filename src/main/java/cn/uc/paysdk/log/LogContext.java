/*
 * Declares the caller-supplied source of OS, device, SIM, game and channel identifiers, plus the
 * Context; the test passes one to LogInfoBuilder.buildReport.
 */
package cn.uc.paysdk.log;

import android.content.Context;

public class LogContext {

    /**
     * 调用方提供的设备与游戏信息
     */
    public interface InstanceProxy {
        String getOs();
        String getOsVersion();
        String getImei();
        String getMac();
        String getUtdid();
        String getPhone();
        String getImsi();
        String getIccid();
        String getSimOperator();
        String getCi();
        String getBizId();
        String getGameId();
        String getGameSdkVersion();
        String getChannelId();
        Context getContext();
    }
}
