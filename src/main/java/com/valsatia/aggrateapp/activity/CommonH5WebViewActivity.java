/*
 * Opens the page given by the intent's url extra in a WebView, with a title bar and a progress
 * bar. The header shows the loading text until the page reports its title, which replaces that
 * text and hides the progress bar. Links load inside the same WebView and pages can call into
 * WebJSInterface. Scan results are passed to the page through
 * AppBaseWebViewActivity.sendScanResult, and the back button walks page history before closing.
 */
package com.valsatia.aggrateapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.WebJSInterface;
import com.valsatia.aggrateapp.utils.ActivityUtil;

public class CommonH5WebViewActivity extends BaseActivity {
    private TextView mHeaderTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_h5_webview);
        ActivityUtil.setStatusBarColor(this, Color.parseColor("#222222"));
        setToolbar();
        initWebView();
    }

    private void setToolbar() {
        mHeaderTitle = findViewById(R.id.header_title);
        mHeaderTitle.setText(R.string.loading_text);
    }

    private void initWebView() {
        webView = findViewById(R.id.h5_webview);
        WebSettings webSetting = webView.getSettings();
        // 支持javascript/ 设置WebView是否允许执行JavaScript脚本
        webSetting.setJavaScriptEnabled(true);
        // 是否使用localStorage,sessionStorage 默认为false
        webSetting.setDomStorageEnabled(true);
        // 设置WebView是否允许访问本地文件
        webSetting.setAllowFileAccess(true);
        // 是否打开数据库存储API权限
        webSetting.setDatabaseEnabled(true);
        // 设置缓存模式 优先使用缓存,无缓存时从网络加载
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.addJavascriptInterface(new WebJSInterface(this), "YumAndroidJS");

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Returning false from both overloads lets this WebView load every link itself; the String
        // form is the one older Android versions call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mHeaderTitle.setText(title);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 is never drawn, because the bar is hidden when the title arrives
                // instead.
                if (newProgress != 100) {
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppBaseWebViewActivity.sendScanResult(webView, requestCode, resultCode, data);
    }

    public void back(View view) {
        // Steps back in page history while there is any; otherwise it closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
