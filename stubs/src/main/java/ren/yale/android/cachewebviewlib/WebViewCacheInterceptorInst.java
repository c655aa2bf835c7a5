/* A small working replacement for the WebView cache library (not served here): the one interceptor. */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }

    public void initAssetsData() {
        interceptor.initAssetsData();
    }

    /**
     * Before init this throws NullPointerException, whereas the library's instance returns null
     * and lets the WebView load the resource itself.
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptor.interceptRequest(request.getMethod(), request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor.interceptRequest("GET", url, null);
    }
}
