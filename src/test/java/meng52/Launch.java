/*
 * Test helpers that serve one fixed config body from a local MockWebServer and start MainActivity
 * pointed at it. They then poll the main looper until its WebView has loaded a page.
 */
package meng52;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as its host does, with its config served from this machine. */
final class Launch {

    static MockWebServer serve(final String cfg) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets this same body with status 200, whatever its path or query.
                return new MockResponse().setBody(cfg);
            }
        });
        // Port 0 takes any free port; server.url builds addresses on it.
        server.start(0);
        return server;
    }

    static ActivityController<MainActivity> start(String cfgUrl) {
        // A static field, so it stays set for later tests until it is assigned again.
        MainActivity.cfgUrl = cfgUrl;
        // setup runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of an idle plus a 20 ms sleep make the ten seconds; the sleep gives work on
        // other threads time to post back to the looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if done still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static WebView web(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView must be the content view's first child; no child yet, or another view, gives
        // null.
        return content.getChildAt(0) instanceof WebView ? (WebView) content.getChildAt(0) : null;
    }

    /** Waits until the activity's WebView loads a page. */
    static WebView loaded(MainActivity activity) throws InterruptedException {
        until(() -> web(activity) != null && shadowOf(web(activity)).getLastLoadedUrl() != null);
        return web(activity);
    }

    /** Starts the app on the config server and waits until its WebView loads a page. */
    static WebView game(MockWebServer server) throws Exception {
        return loaded(start(server.url("/net_cfg.json").toString()).get());
    }
}
