/*
 * Builds one JSON report of device, SIM, locale, host app and SDK details for the logging code.
 * buildReport calls each protected builder in a fixed order and nests each result under its own
 * key: "device", "sim", "config", "app" and "sdk". Per-device identifiers come from the
 * LogContext.InstanceProxy passed in. Screen, storage and preference lookups read the shared
 * CommonVars.context, so that context must be set before a report is built. Each builder catches
 * its own exceptions and returns the fields it had already put, so a failure yields a partial
 * section rather than an error.
 */
package cn.uc.paysdk.log.info;

import android.os.Build;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.MCCCode;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.face.commons.SDKBuild;
import cn.uc.paysdk.log.LogContext;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 组建上报的日志文件
 */
public class LogInfoBuilder {
    
    /**
     * Written under "ver" as the string "1", not as a number, because it is concatenated with an
     * empty string.
     */
    public static final int FORMAT_VERSION = 1;
    
    /**
     * Never returns null. Since each builder swallows its own exceptions, the outer catch only
     * covers the puts here; if one of them threw, the sections after it would be missing from the
     * returned report.
     */
    public JSONObject buildReport(LogContext.InstanceProxy instanceProxy) {
        JSONObject report = new JSONObject();
        try {
            report.put("ver", FORMAT_VERSION+"");//格式版本
            //设备相关信息
            report.put("device", buildDeviceInfo(instanceProxy));
            //SIM卡相关信息：
            report.put("sim", buildSimInfo(instanceProxy));
            //手机设备配置
            report.put("config", buildConfigInfo(instanceProxy));
            //应用信息
            report.put("app", buildAppInfo(instanceProxy));
            //SDK版本与相关信息
            report.put("sdk", buildSdkInfo(instanceProxy));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return report;
    }
    /**
     * 设备相关信息：系统、屏幕、内存、机型、设备标识等
     */
    protected JSONObject buildDeviceInfo(LogContext.InstanceProxy instanceProxy) {
        JSONObject deviceJo = new JSONObject();
        try{
            deviceJo.put("os", instanceProxy.getOs());
            deviceJo.put("osver", instanceProxy.getOsVersion());
            // The API level, like dpi and opengl below, is turned into a string by concatenating
            // with "".
            deviceJo.put("api", Build.VERSION.SDK_INT+"");
            //获取屏幕像素
            deviceJo.put("screen", DeviceInfoUtil.getScreenPixels(CommonVars.context));
            deviceJo.put("ram", StorageUtil.getRamSize());
            // Both free-space figures are passed through StorageUtil.formatSize before storing,
            // while "ram" stores whatever getRamSize returns without formatting.
            String inmem = StorageUtil.formatSize(StorageUtil.getInternalStorageAvaliableSize(CommonVars.context));
            deviceJo.put("inmem", inmem);
            String exmem = StorageUtil.formatSize(StorageUtil.getExternalStorageAvaliableSize(CommonVars.context));
            deviceJo.put("exmem", exmem);
            deviceJo.put("model", Build.MODEL);
            deviceJo.put("manufacturer", Build.MANUFACTURER);
            deviceJo.put("product", Build.PRODUCT);
            deviceJo.put("device", Build.DEVICE);
            // The imei, mac and utdid values come from the proxy rather than from platform calls
            // here, so the proxy controls what is reported for them.
            deviceJo.put("imei", instanceProxy.getImei());
            deviceJo.put("mac", instanceProxy.getMac());
            deviceJo.put("display", Build.DISPLAY);
            deviceJo.put("brand", Build.BRAND);
            deviceJo.put("abi", Build.CPU_ABI);
            deviceJo.put("abi2", Build.CPU_ABI2);
            deviceJo.put("utdid", instanceProxy.getUtdid());
            deviceJo.put("dpi", DeviceInfoUtil.getScreenDpi(CommonVars.context)+"");
            deviceJo.put("opengl", DeviceInfoUtil.getVersionFromPackageManager(CommonVars.context)+"");
        }catch (Exception e){
            e.printStackTrace();
        }
        return deviceJo;
    }
    /**
     * Sim卡信息，包括电话、SIM卡串号、电话运营商等
     * phone
     * simoper
     * imsi
     * iccid
     * country
     */
    protected JSONObject buildSimInfo(LogContext.InstanceProxy instanceProxy) {
        JSONObject simJo = new JSONObject();
        try{
            simJo.put("phone", instanceProxy.getPhone());
            simJo.put("imsi", instanceProxy.getImsi());
            simJo.put("iccid", instanceProxy.getIccid());
            simJo.put("simoper", instanceProxy.getSimOperator());
            //获取国简码
            if(instanceProxy.getSimOperator().length() >= 3){
                simJo.put("country", MCCCode.array.get(Integer.valueOf(instanceProxy.getSimOperator().substring(0, 3))));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return simJo;
    }
    /**
     * 应用个性信息
     * ci
     * biz_id
     * gameid
     * gamesdkver
     * pkgname
     * verName
     * chid
     */
    protected JSONObject buildAppInfo(LogContext.InstanceProxy instanceProxy) {
        JSONObject appJo = new JSONObject();
        try{
            appJo.put("ci", instanceProxy.getCi());
            appJo.put("biz_id", instanceProxy.getBizId());
            appJo.put("gameid", instanceProxy.getGameId());
            appJo.put("gamesdkver", instanceProxy.getGameSdkVersion());
            // The package name is looked up once and reused as the argument for the version-name
            // lookup.
            String pkgName = PackageUtil.getPkgName(instanceProxy.getContext());
            appJo.put("pkgname", pkgName);
            appJo.put("verName", PackageUtil.getPackageVersionName(instanceProxy.getContext(), pkgName));
            appJo.put("chid", instanceProxy.getChannelId());
        }catch (Exception e){
            e.printStackTrace();
        }
        return appJo;
    }
    /**
     * SDK相关个性信息,主要包括版本号信息
     * shell
     * sdkver
     * sover
     * first_used_t:首次使用时间
     * upgrade_t:最后升级时间
     */
    protected JSONObject buildSdkInfo(LogContext.InstanceProxy instanceProxy) {
        JSONObject sdkJo = new JSONObject();
        try{
            // Three version sources: the shell constant from SDKBuild, the SDK version from
            // CommonVars and the version reported by the native library.
            sdkJo.put("shell", SDKBuild.VERSION);
            sdkJo.put("sdkver", CommonVars.SDK_VERSION);
            sdkJo.put("sover", NativeApi.getVersion());
            // Both times are stored exactly as the preference strings read under "firstTimeUsed"
            // and "onlineUpdateTime", without parsing or reformatting.
            String firstTimeUsed = SharePreferenceCustom.getUserdata(CommonVars.context, "firstTimeUsed");
            sdkJo.put("first_used_t", firstTimeUsed);
            String lastUpgradeTime = SharePreferenceCustom.getUserdata(CommonVars.context, "onlineUpdateTime");
            sdkJo.put("upgrade_t", lastUpgradeTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return sdkJo;
    }
    /**
     * 配置信息：国家，语言，时区
     */
    protected JSONObject buildConfigInfo(LogContext.InstanceProxy instanceProxy) {
        JSONObject configJO = new JSONObject();
        try{
            // The language is the display name in the default locale and the country is the
            // locale's country code. The timezone uses getDisplayName(false, 0), which is the
            // short standard-time name; daylight saving is ignored, and 0 is TimeZone.SHORT.
            configJO.put("language", Locale.getDefault().getDisplayLanguage());
            configJO.put("country", Locale.getDefault().getCountry());
            configJO.put("timezone", TimeZone.getDefault().getDisplayName(false, 0));
        }catch (Exception e){
            e.printStackTrace();
        }
        return configJO;
    }

}
