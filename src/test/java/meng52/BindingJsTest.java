/*
 * Drives the page-to-Java bridge of a fully started MainActivity against a local config server.
 * Each test calls BindingJs.callJava directly and checks the JavaScript evaluated back into the
 * WebView, the log lines of the SDK classes and the activities started.
 */
package meng52;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The page's calls into Java through the interface that MainActivity registered, and the answers it gets. */
@RunWith(RobolectricTestRunner.class)
public class BindingJsTest {
    /**
     * Every answer is evaluated as fromAndroidCall("...") with a URL-encoded JSON argument.
     */
    private static final String PREFIX = "javascript:fromAndroidCall(\"";

    private MockWebServer server;
    private WebView web;
    private BindingJs page;

    @Before
    public void start() throws Exception {
        server = Launch.serve(MainActivityTest.REMOTE);
        web = Launch.game(server);
        // Fetches the very object MainActivity registered under the name BindingJs, not a new one.
        page = (BindingJs) shadowOf(web).getJavascriptInterface("BindingJs");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Checks the wrapper of the last evaluated script, strips the prefix and the closing quote and
     * parenthesis, then URL-decodes the JSON. Calling it twice reads the same script.
     */
    private JSONObject answer() throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.startsWith(PREFIX) && js.endsWith("\")"));
        return new JSONObject(URLDecoder.decode(js.substring(PREFIX.length(), js.length() - 2), "utf-8"));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void toolsFunctionsAnswerThePage() throws Exception {
        // With phone-state permission denied, the phone ID must come from ANDROID_ID, set here to
        // a1b2c3.
        shadowOf(Tools.mMainActivity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(Tools.mMainActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        page.callJava("getPhoneID", "");
        assertEquals("getPhoneID", answer().getString("name"));
        assertEquals("a1b2c3", answer().getString("data"));

        page.callJava("checkPackage", "");
        assertEquals("checkPackage", answer().getString("name"));
        assertEquals(1, answer().getInt("data"));
    }

    @Test
    public void otherFunOpensTheUrlAndGetAppNameReturnsThePackage() {
        // other_fun takes the URL as its data and must start an ACTION_VIEW activity for it.
        page.callJava("other_fun", "https://game.example/help");
        Intent intent = shadowOf(Tools.mMainActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://game.example/help", intent.getDataString());

        // getAppName answers through the return value of callJava, with null data, instead of
        // through the page.
        assertEquals("com.djcy.game.sg.aligames", page.callJava("getAppName", null));
    }

    @Test
    public void unknownFunctionLeavesThePageAlone() {
        // No Tools method has this name, so callJava returns null and nothing is evaluated in the
        // page.
        assertNull(page.callJava("noSuchFunction", "{}"));
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void loginAnswersThePageWithASid() throws Exception {
        // The SDK's login answers with a random UUID, so only a non-empty sid is checked.
        page.callJava("login", "");
        assertEquals("login", answer().getString("name"));
        assertFalse(answer().getJSONObject("data").getString("sid").isEmpty());
    }

    @Test
    public void savePlayerInfoSubmitsTheRoleData() {
        // Without lv and zname the role data must not be submitted, so the SDK logs nothing.
        page.callJava("savePlayerInfo", "{\"id\":\"r1\",\"name\":\"hero\",\"zid\":\"3\",\"time\":1700000000}");
        assertTrue(logs("UCGameSdk").isEmpty());

        // SDKParams is a LinkedHashMap, so the logged map keeps insertion order, and the expected
        // string fixes the order in which the keys are put.
        page.callJava("savePlayerInfo", "{\"id\":\"r1\",\"name\":\"hero\",\"lv\":12,\"time\":1700000000,\"zid\":\"3\",\"zname\":\"S3\"}");
        assertEquals("submitRoleData {roleId=r1, roleName=hero, roleLevel=12, roleCTime=1700000000, zoneId=3, zoneName=S3}",
                logs("UCGameSdk").get(0));
    }

    @Test
    public void payGoesToTheSdkOnTheMainThreadAndStaysUnpaid() {
        // pay must post its SDK call to the main looper, so nothing is logged until the looper
        // idles.
        page.callJava("pay", "{\"callbackInfo\":\"cb\",\"amount\":\"6.00\",\"accountId\":\"a1\",\"cpOrderId\":\"o1\",\"sign\":\"s\"}");
        assertTrue(logs("UCGameSdk").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay {callbackInfo=cb, amount=6.00, accountId=a1, cpOrderId=o1, signType=MD5, sign=s}",
                logs("UCGameSdk").get(0));
        // The SDK's pay sends order-created, then user-exit. The receiver must log both under UC
        // in that order and send no answer to the page.
        List<String> events = logs("UC");
        assertTrue(events.indexOf("onCreateOrderSucc") >= 0 && events.indexOf("onCreateOrderSucc") < events.indexOf("onPayUserExit"));
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void backPressedExitsTheGame() {
        Tools.mMainActivity.onBackPressed();
        assertTrue(Tools.mMainActivity.isFinishing());
    }
}
