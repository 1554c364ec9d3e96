/*
 * Shows one web sub-app in a WebView and covers it with a page loader until the page finishes.
 * onCreate prepares the WebView, loads App.CurrentApp and registers a reload callback with App
 * under this activity's class. The callback reloads the sub-app it is given, or the last loaded
 * one when it gets null. loadFromUrl clears the cache, starts the load and shows the loader; the
 * WebViewClient then either hides the loader or marks it failed. The back key walks page history
 * before sending the task to the background, and scan results are passed to a page callback
 * through sendScanResult.
 */
package com.valsatia.aggrateapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.WebJSInterface;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.enums.ActivityRequest;
import com.valsatia.aggrateapp.enums.ActivityResult;
import com.valsatia.aggrateapp.utils.ActivityUtil;
import com.valsatia.aggrateapp.utils.ImageViewUtil;
import com.valsatia.pageloader.PageLoader;

/**
 * 动态加载h5子应用WebView
 */
public class AppBaseWebViewActivity extends BaseActivity {
    private static final String TAG = AppBaseWebViewActivity.class.getSimpleName();
    private WebView webView;
    private PageLoader pageLoader;
    /**
     * The last sub-app accepted by loadFromUrl, which a null reload request loads again. It stays
     * null until a non-null app has been loaded.
     */
    private SubApp lastApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        ActivityUtil.setStatusBarColor(this, Color.parseColor("#222222"));
        initWebView();
        // If App.CurrentApp is null, loadFromUrl ignores the call and nothing is loaded here.
        loadFromUrl(App.CurrentApp);
        // A null argument from the caller means reload what is showing, so lastApp is reused
        // rather than the request being dropped.
        App.setiAppReload(this.getClass(), (subApp) -> {
            if (subApp == null) {
                loadFromUrl(lastApp);
            } else {
                loadFromUrl(subApp);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It steps back in page history while there is any;
        // otherwise it sends the task to the background instead of finishing, which keeps the
        // loaded sub-app alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("App OnDestroy...");
        // The WebView is released after the activity's own teardown.
        if (webView != null) webView.destroy();
    }

    /**
     * moveTaskToBack(true) moves the whole task back even when this activity is not its root,
     * leaving the activity and its page in place.
     */
    private void back() {
        moveTaskToBack(true);
    }

    private void initWebView() {
        webView = findViewById(R.id.webview);
        pageLoader = findViewById(R.id.pageloader);
        WebSettings webSettings = webView.getSettings();
        // 支持javascript/ 设置WebView是否允许执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // 是否使用localStorage,sessionStorage 默认为false
        webSettings.setDomStorageEnabled(true);
        // 设置WebView是否允许访问本地文件
        webSettings.setAllowFileAccess(true);
        // 是否打开数据库存储API权限
        webSettings.setDatabaseEnabled(true);
        // 设置缓存模式 优先使用缓存,无缓存时从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Pages reach WebJSInterface through the global object YumAndroidJS. It is added before
        // any load, so the first page loaded by loadFromUrl already sees it.
        webView.addJavascriptInterface(new WebJSInterface(this), "YumAndroidJS");

        // Page finish swaps the loader for the WebView, and a received error switches the loader
        // to its failed state.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                showLoadingError();
            }
        });
    }

    /**
     * Hides the WebView behind the loader, fetches the app icon into the loader's image and labels
     * it. For example, an app named Notes gets "Notes-" followed by the localized loading text.
     */
    private void showLoading(String iconUrl, String appName) {
        pageLoader.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        ImageViewUtil.fetchImage(this, iconUrl, 0, pageLoader.getImageLoading());
        pageLoader.setTextLoading(appName +"-"+ getResources().getString(R.string.loading_text));
        pageLoader.startProgress();
    }

    private void showLoadingError() {
        pageLoader.stopProgressAndFailed();
    }

    private void hideLoading() {
        pageLoader.stopProgress();
        pageLoader.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Only a non-null app with an existing WebView is loaded; otherwise the call is ignored and
     * lastApp is kept. The cache is cleared first so the cache-first mode set in initWebView
     * fetches from the network instead of reusing an old copy. showLoading runs right after
     * loadUrl so the loader covers the page until onPageFinished calls hideLoading.
     */
    public void loadFromUrl(SubApp subApp) {
        System.out.println("Reload SubApp...");
        if (webView != null && subApp != null) {
            webView.clearCache(true);
            webView.loadUrl(subApp.getLoadUrlWithVersion());
            showLoading(subApp.getIconUrl(), subApp.getName());
            lastApp = subApp;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sendScanResult(webView, requestCode, resultCode, data);
    }

    /** Hands a scan started by the page bridge back to the page's callback. */
    static void sendScanResult(WebView webView, int requestCode, int resultCode, Intent data) {
        if (webView == null) return;
        // Only a ScanCode request that came back with ScanSuccess is forwarded; every other result
        // is ignored.
        boolean isScanSuccess = requestCode == ActivityRequest.ScanCode.code && resultCode == ActivityResult.ScanSuccess.code;
        if (isScanSuccess) {
            String code = data.getStringExtra("code");
            // 转义扫码内容,防止其跳出JS字符串
            String safeCode = code == null ? null : code.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            String callback = data.getStringExtra("callback");
            // Example: callback onScan with code it's builds onScan('it\'s'), which runs in the
            // current page as a javascript: URL.
            String js = String.format("%s('%s')", callback, safeCode);
            webView.loadUrl("javascript:" + js);
        }
    }
}
