/*
 * Runs a full-screen WebView game whose start page is chosen by a remotely fetched JSON config.
 * onCreate initialises the SDK through Tools, sets up the WebView cache interceptor, shows the
 * splash and starts initCfg. OkHttp delivers the config body, or the marker "error", on a
 * background thread, and posts it to urlHandler on the main thread. getURLjson then parses the
 * body and calls init, which builds the WebView and loads either a bundled asset page or a remote
 * URL. When a page finishes, the splash is dismissed and, if both script lists were found, script
 * tags are injected. The static self and mSplash fields are shared with callbacks and must be set
 * in onCreate first.
 */
package meng52;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity{

    /**
     * Set in onCreate; the OkHttp callbacks, which run off the main thread, use it to reach
     * urlHandler.
     */
    public static MainActivity self;

    /**
     * Dereferenced in onPageFinished and onDestroy, so it must be created in onCreate before any
     * page can finish loading.
     */
    public static Splash mSplash;

    public static String cfgUrl = "https://cfg.example/static/h5/net_cfg.json";

    private WebView mWeb;

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main looper. The handler receives either the body text or the "error" marker;
     * anything else is treated as config JSON.
     */
    Handler urlHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String url = (String)msg.obj;

            if(url.equals("error")){
                showNormalDialog("网络异常，请检查网络重试");
            }else{
                getURLjson(url);
            }


        }
    };

    /**
     * baseJs is the shared "js" list under "localHtml", and addJs is the per-package list. Both
     * stay null unless getURLjson finds them, and onPageFinished injects scripts only when both
     * are set.
     */
    private JSONArray baseJs = null;
    private JSONArray addJs = null;
    /**
     * 提供给WebView使用的WebViewClient配置类，方便我们针对WebView进行配置或处理
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Runs on every finished page load, including reloads, and schedules the splash to
            // close one second later.
            mSplash.dismissSplash();
            if(baseJs != null && addJs != null){
                // Appends the script tags only after the page body exists, because gameJS adds
                // them to document.body.
                mWeb.loadUrl("javascript:" + gameJS());
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both overloads first ask the shared cache interceptor for a response. A null result
            // means nothing is cached or bundled for that request, and the WebView fetches it
            // normally. The request-object overload is used on API 21 and later; the string
            // overload is used before that.
            WebResourceResponse response= WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            if(response!=null){
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            WebResourceResponse response= WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            if(response!=null){
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }
    };


    /**
     * 提供给WebView使用的WebChromeClient配置类，方便我们针对WebView进行配置或处理
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
		}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before any content view is set; setContentView is
        // called later, in init.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏电池等图标

        self = this;
        // Tools.mMainActivity must be assigned before Tools.init, because init passes it to the
        // SDK's initSdk.
        Tools.mMainActivity = this;
        Tools.init();

        // The cache is configured before any WebView exists, so the interceptor is ready for the
        // first shouldInterceptRequest call.
        initCache();

        mSplash = new Splash(this);
        mSplash.show();

        initCfg();

    }

    private void initCfg(){

        // A millisecond timestamp is sent as the "v" query value so that each request URL differs
        // and the config is not served from an HTTP cache.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String strDate = dateFormat.format(new Date());

        sendRequestWithOkhttp(cfgUrl+"?v="+strDate, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 在这里对异常情况进行处理
                Message message = new Message();
                // Any network failure becomes the "error" marker, which urlHandler turns into the
                // retry dialog.
                message.obj = "error";
                self.urlHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read here on the OkHttp thread. The HTTP status is not
                // checked, so a non-JSON error page reaches getURLjson and ends in the retry
                // dialog through its JSONException branch.
                Message message = new Message();
                message.what = 0;
                // 得到服务器返回的具体内容
                message.obj = response.body().string();
                self.urlHandler.sendMessage(message);
            }
        });
    }

    /**
     * A new client is built for each call. enqueue returns immediately and invokes the callback on
     * an OkHttp background thread.
     */
    public void sendRequestWithOkhttp(String address, okhttp3.Callback callback) {
        //创建 okHttpClient 对象
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder().url(address).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Expects a top-level key equal to the package name plus Tools.chName_package, mapped to a
     * remote URL. An optional "localHtml" object holds a shared "js" array and an optional
     * per-package object with "js" and "cfg". A missing top-level key throws before "localHtml" is
     * read, so the dialog is shown even if a local entry exists.
     */
    private void getURLjson(String data){

        try {
            JSONObject root = new JSONObject(data);

            String packName = this.getPackageName()+Tools.chName_package;

            String url = root.getString(packName);

            Boolean isLocal = false;

            if(root.has("localHtml")){

                JSONObject local = root.getJSONObject("localHtml");

                // Read whenever "localHtml" is present; a missing "js" array there throws and
                // leads to the retry dialog.
                baseJs = local.getJSONArray("js");

                JSONObject addhtml = local.optJSONObject(packName);
                if(addhtml != null){
                    isLocal = true;
                    addJs = addhtml.getJSONArray("js");
                    url = addhtml.getString("cfg");
                    // Loads the bundled page. isLocal is now true, so the remote branch below is
                    // skipped and the WebView is built only once.
                    init(url,isLocal);
                }
            }

            // An empty remote URL with no local entry loads nothing and shows no dialog, so the
            // splash stays up.
            if(!isLocal && !url.isEmpty()){
                init(url,isLocal);
            }
        } catch (JSONException e) {

            e.printStackTrace();
            showNormalDialog("网络异常，请检查网络重试");
        }
    }

    /**
     * Builds one JavaScript string with three statements per URL: create a script element, set its
     * src, and append it to the body. For example, baseJs ["a.js"] and addJs ["b.js"] both produce
     * "var game_js0" blocks, because the second loop restarts at 0. JavaScript accepts the
     * repeated var, and each element is appended before the name is reused. Any exception, such as
     * a null list, returns "".
     */
    private String gameJS(){
        try{
            String js_str = "";
            for(int i = 0;i<baseJs.length();i++){
                js_str += "var game_js"+i+" = document.createElement(\"script\");";
                js_str += "game_js"+i+".src=\""+baseJs.getString(i)+"\";";
                js_str += "document.body.appendChild(game_js"+i+");";
            }

            for(int i = 0;i<addJs.length();i++){
                js_str += "var game_js"+i+" = document.createElement(\"script\");";
                js_str += "game_js"+i+".src=\""+addJs.getString(i)+"\";";
                js_str += "document.body.appendChild(game_js"+i+");";
            }
            return js_str;

        }catch(Exception e){
            return "";
        }


    }

    private void initCache(){
        // Cached files go under the app's files directory in "game_cache". The size limit is
        // 1024*1024*1024 bytes, which is 1 GiB; the connect and read timeouts are 300 and 200
        // seconds.
        WebViewCacheInterceptor.Builder builder=new WebViewCacheInterceptor.Builder(this);
        File cacheFile=new File(this.getApplicationContext().getFilesDir(),"game_cache");
        builder.setCachePath(cacheFile)//缓存路径
                .setCacheSize(1024*1024*1024)//缓存大小
                .setConnectTimeoutSecond(300)//链接超时时间，单位秒
                .setReadTimeoutSecond(200);//读取超时时间

        builder.setAssetsDir("game_local_assets");
        
        builder.isAssetsSuffixMod(true);
        
        // The interceptor must be initialised with the builder before initAssetsData is called on
        // it.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();

    }

    /**
     * Each call creates a new WebView, makes it the content view and stores it in mWeb; onDestroy
     * destroys only the one held in mWeb.
     */
    private void init(String url,Boolean isLocal){
        mWeb = new WebView(this);
        mWeb.setWebChromeClient(mWebChromeClient);
        mWeb.setWebViewClient(mWebViewClient);
        // Exposes a BindingJs object to page scripts under the name "BindingJs", which is how the
        // page reaches native code.
        mWeb.addJavascriptInterface(new BindingJs(this), "BindingJs");

        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //允许https页面从http下载图片、音视频，不允许下载脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content settings exist only from API 21 (Lollipop), hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAllowContentAccess(true);
        // File URLs may read other file URLs, but with universal access off they cannot read other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        
        //支持h5的本地存储 缓存机制
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        
        //网页自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置允许缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        //videoplayer需要
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        this.setContentView(mWeb);

        if(isLocal){
            String localUrl = "file:///android_asset/game.html"+ url;
            mWeb.loadUrl(localUrl);
        }else{
            mWeb.loadUrl(url);
        }
    }

    public void reLoad(){
        if(mWeb != null){
            mWeb.reload();
        }
    }

    /**
     * Posts to the UI thread because WebView calls must run there, and mWeb must already have been
     * created by init. The text is URL-encoded as UTF-8 so quotes cannot end the JavaScript string
     * literal: {"a":1} becomes %7B%22a%22%3A1%7D, and spaces become "+". If encoding fails, an
     * empty string is passed.
     */
    public void callJs(final String jsStr){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                String js = "";
                try{
                    js = URLEncoder.encode(jsStr, "utf-8");
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e("===error===callJs1===", jsStr);

                }

                mWeb.evaluateJavascript("javascript:fromAndroidCall(\"" + js + "\")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    /**
     * The OK button dismisses the dialog and calls initCfg again, so each failure offers another
     * retry. Dismissing the dialog any other way does not retry.
     */
    private void showNormalDialog(String msg){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initCfg();
                    }
                });
        // 显示
        normalDialog.show();
    }

    @Override
    protected void onDestroy() {
        // mWeb is nulled after destroy so that reLoad's null check sees no WebView.
        if (mWeb != null) {
            mWeb.destroy();
            mWeb = null;
        }

        // Removes the pending dismiss runnable so it does not fire after the activity is gone.
        // Tools.onDestroy then unregisters the SDK event receiver.
        mSplash.mSplashHandler.removeCallbacks(mSplash.runnable);
        Tools.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the activity directly. Tools.onBackPressed
        // asks the SDK to exit, and the activity finishes only when the receiver's onExit runs.
        Tools.onBackPressed();
    }

}
