/*
 * End-to-end tests of MainActivity under Robolectric. They cover fetching the per-package game
 * address from a config server and choosing between that remote URL and a local asset page with
 * injected scripts. They also cover the no-network retry dialog, interception of resource
 * requests, and reload and teardown.
 */
package meng52;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import okio.Okio;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String GAME = "https://game.example/h5/index.html";
    /**
     * The config is keyed by package name; the app, as com.djcy.game.sg.aligames, must load this
     * entry's URL.
     */
    static final String REMOTE = "{\"com.djcy.game.sg.aligames\":\"" + GAME + "\"}";

    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void startsAndLoadsTheRemoteGame() throws Exception {
        server = Launch.serve(REMOTE);
        MainActivity activity = Launch.start(server.url("/net_cfg.json").toString()).get();
        // The splash is already showing when setup returns, before any page loads.
        assertTrue(MainActivity.mSplash.isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(ShadowLog.getLogsForTag("UC").stream().anyMatch(l -> l.msg.equals("onInitSucc")));
        // The config URL is requested with a v query parameter appended.
        assertTrue(server.takeRequest().getPath().startsWith("/net_cfg.json?v="));

        WebView web = Launch.loaded(activity);
        assertEquals(GAME, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        assertTrue(shadowOf(web).getJavascriptInterface("BindingJs") instanceof BindingJs);
    }

    @Test
    public void localGameInjectsEveryScriptWhenThePageFinishes() throws Exception {
        // localHtml lists shared scripts plus an entry for this package, whose cfg string becomes
        // the query of the local asset page.
        server = Launch.serve("{\"com.djcy.game.sg.aligames\":\"" + GAME + "\",\"localHtml\":{\"js\":[\"a.js\",\"b.js\"],"
                + "\"com.djcy.game.sg.aligames\":{\"js\":[\"c.js\"],\"cfg\":\"?server=2\"}}}");
        WebView web = Launch.game(server);
        // The asset page game.html with the package's cfg "?server=2" appended.
        assertEquals("file:///android_asset/game.html?server=2", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        // Robolectric runs no page, so the test fires onPageFinished itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The injected script is loaded as a javascript: URL, so it becomes the last loaded URL.
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js.startsWith("javascript:"));
        // Each script, shared or per package, must become a script element appended to the body.
        for (String src : new String[] {"a.js", "b.js", "c.js"}) {
            assertTrue(js.contains(".src=\"" + src + "\";document.body.appendChild("));
        }
        assertTrue(MainActivity.mSplash.isShowing());
        // The splash must hide within one second after the page finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MainActivity.mSplash.isShowing());
    }

    @Test
    public void localHtmlWithoutThisPackageLoadsTheRemoteGame() throws Exception {
        // localHtml without an entry for this package must fall back to the remote URL.
        server = Launch.serve("{\"com.djcy.game.sg.aligames\":\"" + GAME + "\",\"localHtml\":{\"js\":[\"a.js\"],"
                + "\"other.package\":{\"js\":[],\"cfg\":\"\"}}}");
        assertEquals(GAME, shadowOf(Launch.game(server)).getLastLoadedUrl());
    }

    @Test
    public void noNetworkShowsADialogWhoseButtonAsksAgain() throws Exception {
        server = Launch.serve(REMOTE);
        // Nothing listens on port 1 of localhost, so the config fetch fails.
        MainActivity activity = Launch.start("http://127.0.0.1:1/net_cfg.json").get();
        Launch.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常，请检查网络重试", shadowOf(dialog).getMessage().toString());

        // Points the static config URL at the live server before the retry, so the button's new
        // request succeeds.
        MainActivity.cfgUrl = server.url("/net_cfg.json").toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(GAME, shadowOf(Launch.loaded(activity)).getLastLoadedUrl());
    }

    @Test
    public void badConfigShowsTheDialog() throws Exception {
        // A body that is not JSON must fail the same way and show the same dialog.
        server = Launch.serve("<html>502 Bad Gateway</html>");
        Launch.start(server.url("/net_cfg.json").toString());
        Launch.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("网络异常，请检查网络重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void resourcesAreAnsweredThroughTheCache() throws Exception {
        server = Launch.serve(REMOTE);
        WebView web = Launch.game(server);
        try (MockWebServer resources = new MockWebServer()) {
            resources.enqueue(new MockResponse().setHeader("Content-Type", "text/javascript; charset=utf-8").setBody("var a = 1;"));
            String url = resources.url("/h5/main.js").toString();
            // The response's Content-Type is split into MIME type and charset, so
            // "text/javascript; charset=utf-8" gives "text/javascript" and "UTF-8".
            WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("GET", url));
            assertEquals("text/javascript", response.getMimeType());
            assertEquals("UTF-8", response.getEncoding());
            assertEquals("var a = 1;", Okio.buffer(Okio.source(response.getData())).readUtf8());

            // A request that is not a GET gets null, which leaves it to the WebView.
            assertNull(WebViewCacheInterceptorInst.getInstance().interceptRequest(request("POST", url)));
        }
    }

    @Test
    public void destroyAndReload() throws Exception {
        server = Launch.serve(REMOTE);
        ActivityController<MainActivity> controller = Launch.start(server.url("/net_cfg.json").toString());
        WebView web = Launch.loaded(controller.get());
        controller.get().reLoad();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
        ShadowLog.clear();
        // After teardown, Tools.init must initialise the SDK again and log onInitSucc.
        Tools.init();
        assertTrue(ShadowLog.getLogsForTag("UC").stream().anyMatch(l -> l.msg.equals("onInitSucc")));
    }

    /**
     * A WebResourceRequest proxy giving the method, the parsed URL and no headers; every other
     * getter, such as isForMainFrame, returns false.
     */
    static WebResourceRequest request(String method, String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(MainActivityTest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (p, m, args) -> m.getName().equals("getMethod") ? method : m.getName().equals("getUrl") ? Uri.parse(url)
                        : m.getName().equals("getRequestHeaders") ? Collections.emptyMap() : false);
    }
}
