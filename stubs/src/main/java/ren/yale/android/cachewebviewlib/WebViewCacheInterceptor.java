/*
 * A small working replacement for the WebView cache library (not served here): answers the
 * WebView's GETs from the local assets dir or through OkHttp with a disk cache; null lets
 * the WebView load the resource itself.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptor {
    private final Context context;
    private final String assetsDir;
    private final boolean assetsSuffixMod;
    private final OkHttpClient client;
    private final List<String> assets = new ArrayList<>();

    WebViewCacheInterceptor(Builder builder) {
        context = builder.context;
        assetsDir = builder.assetsDir;
        assetsSuffixMod = builder.assetsSuffixMod;
        client = new OkHttpClient.Builder()
                .cache(new Cache(builder.cachePath, builder.cacheSize))
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
    }

    void initAssetsData() {
        assets.clear();
        if (assetsDir != null) {
            listAssets(assetsDir);
        }
    }

    private void listAssets(String dir) {
        try {
            for (String name : context.getAssets().list(dir)) {
                String path = dir + "/" + name;
                if (context.getAssets().list(path).length > 0) {
                    listAssets(path);
                } else {
                    assets.add(path.substring(assetsDir.length() + 1));
                }
            }
        } catch (IOException e) {
            Log.w("WebViewCache", "assets " + dir, e);
        }
    }

    WebResourceResponse interceptRequest(String method, String url, Map<String, String> headers) {
        if (!"GET".equalsIgnoreCase(method) || url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        for (String asset : assets) {
            if (assetsSuffixMod ? path.endsWith("/" + asset) : path.equals("/" + asset)) {
                try {
                    return new WebResourceResponse(mime, "UTF-8", context.getAssets().open(assetsDir + "/" + asset));
                } catch (IOException e) {
                    Log.w("WebViewCache", "asset " + asset, e);
                }
            }
        }
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return null;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        try {
            Response response = client.newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            MediaType type = response.body().contentType();
            String charset = type == null || type.charset() == null ? null : type.charset().name();
            return new WebResourceResponse(type == null ? mime : type.type() + "/" + type.subtype(), charset, response.body().byteStream());
        } catch (IOException e) {
            Log.w("WebViewCache", "fetch " + url, e);
            return null;
        }
    }

    /**
     * Unset fields stay null or zero here, and OkHttp treats a zero timeout as no timeout; the
     * library's own builder supplies a default cache directory, cache size and timeouts.
     */
    public static class Builder {
        private final Context context;
        private File cachePath;
        private long cacheSize;
        private long connectTimeoutSecond;
        private long readTimeoutSecond;
        private String assetsDir;
        private boolean assetsSuffixMod;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder isAssetsSuffixMod(boolean assetsSuffixMod) {
            this.assetsSuffixMod = assetsSuffixMod;
            return this;
        }
    }
}
