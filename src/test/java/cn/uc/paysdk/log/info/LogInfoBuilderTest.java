/*
 * Checks under Robolectric that LogInfoBuilder.buildReport builds its JSON sections from three
 * sources: a dynamic-proxy InstanceProxy, the app's paysdk_userdata preferences and the real
 * display metrics. A SIM operator too short to hold a country code must leave the country out.
 */
package cn.uc.paysdk.log.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogContext;

@RunWith(RobolectricTestRunner.class)
public class LogInfoBuilderTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Shares the application context through CommonVars as well as through the proxy, so both
        // give the same application.
        CommonVars.context = context;
    }

    /** The caller's proxy: the context, the given SIM operator, and each other value its getter's name. */
    private LogContext.InstanceProxy proxy(String simOperator) {
        // For example, the device section's imei field must read "getImei".
        return (LogContext.InstanceProxy) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {LogContext.InstanceProxy.class},
                (p, method, args) -> method.getName().equals("getContext") ? context
                        : method.getName().equals("getSimOperator") ? simOperator : method.getName());
    }

    @Test
    public void reportHoldsEverySection() throws Exception {
        // Seeds the first-use time that sdk.first_used_t must echo; upgrade_t is never stored, so
        // it must come back as an empty string.
        context.getSharedPreferences("paysdk_userdata", Context.MODE_PRIVATE).edit().putString("firstTimeUsed", "1700000000").commit();
        JSONObject report = new LogInfoBuilder().buildReport(proxy("46000"));

        assertEquals("1", report.getString("ver"));
        JSONObject device = report.getJSONObject("device");
        assertEquals(context.getResources().getDisplayMetrics().widthPixels + "x"
                + context.getResources().getDisplayMetrics().heightPixels, device.getString("screen"));
        assertEquals(context.getResources().getDisplayMetrics().densityDpi + "", device.getString("dpi"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals("getImei", device.getString("imei"));
        // "46000" starts with 460, which MCCCode maps to "cn".
        assertEquals("cn", report.getJSONObject("sim").getString("country"));
        assertTrue(report.getJSONObject("config").has("timezone"));
        assertEquals("com.djcy.game.sg.aligames", report.getJSONObject("app").getString("pkgname"));
        assertEquals("1.0", report.getJSONObject("app").getString("verName"));
        assertEquals("1700000000", report.getJSONObject("sdk").getString("first_used_t"));
        assertEquals("", report.getJSONObject("sdk").getString("upgrade_t"));
    }

    @Test
    public void shortSimOperatorLeavesTheCountryOut() throws Exception {
        // Two digits hold no three-digit country code, so country is absent while simoper keeps
        // the raw value.
        JSONObject sim = new LogInfoBuilder().buildReport(proxy("46")).getJSONObject("sim");
        assertEquals("46", sim.getString("simoper"));
        assertFalse(sim.has("country"));
    }
}
