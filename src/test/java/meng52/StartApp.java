/*
 * Starts the app once as a manual run, serving a config file read from disk. It prints the config
 * request and the loaded URL, then any script injected when the page finishes, and whether the
 * splash has hidden a second later.
 */
package meng52;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric: mvn -B test -Dtest=StartApp [-Dcfg=path/to/net_cfg.json].
 * A local server stands in for the config server; the WebView engine's part is only to report the page finished.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The cfg property names the file, read as UTF-8; a missing file fails the run.
        String cfg = new String(Files.readAllBytes(Paths.get(System.getProperty("cfg", "stubs/net_cfg.json"))), "UTF-8");
        try (MockWebServer server = Launch.serve(cfg)) {
            WebView web = Launch.game(server);
            System.out.println("config requested: " + server.takeRequest().getRequestLine());
            String url = shadowOf(web).getLastLoadedUrl();
            System.out.println("WebView loaded: " + url);
            System.out.println("splash showing: " + MainActivity.mSplash.isShowing());
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            // A last URL that differs after onPageFinished means a script was loaded.
            if (!url.equals(shadowOf(web).getLastLoadedUrl())) {
                System.out.println("script run: " + shadowOf(web).getLastLoadedUrl());
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("page finished, a second later splash showing: " + MainActivity.mSplash.isShowing());
        }
    }
}
