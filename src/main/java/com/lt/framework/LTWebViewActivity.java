/*
 * Portrait in-app browser that loads the "URL" extra and shows the "TITLE" extra as its header, or
 * the page's own title when that extra is empty. onCreate reads the extras, applies the
 * WebSettings and attaches the chrome and view clients before loading the page. The back button
 * steps through the web history before leaving; the close button finishes at once. loadFail
 * records whether the main page failed: it is cleared at each page start and set by the error
 * callbacks, using the old callback only below API 23 and the request-aware one from API 23 on.
 */
package com.lt.framework;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.R;

public class LTWebViewActivity extends AppCompatActivity {
    private RelativeLayout mBackward;
    private RelativeLayout mClose;
    private TextView mTitleNameTxt;
    private WebView mWebView;

    private String title;
    private String url;
    private boolean loadFail; //加载Html资源异常

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // getExtras must not be null; both launchers in this package put TITLE and URL into a
        // Bundle.
        title = getIntent().getExtras().getString("TITLE");
        url = getIntent().getExtras().getString("URL");
        mWebView = findViewById(R.id.web_view);
        mBackward = findViewById(R.id.backward);
        mClose = findViewById(R.id.close);
        mTitleNameTxt = findViewById(R.id.title_name_txt);
        webViewSetting();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(webViewClient);
        webViewEvent();

        // Loaded after the clients are attached, so the callbacks for the first page reach them.
        mWebView.loadUrl(url);

        mBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Sensor portrait allows normal and upside-down portrait but not landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    private void webViewSetting() {
        if (mWebView == null) {
            return;
        }
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript, DOM storage and the database are turned on so that pages relying on script
        // and web storage work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置是否可以打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否加载图片，
        webSettings.setLoadsImagesAutomatically(true);
        //设置是否启用网页本地存储
        webSettings.setDomStorageEnabled(true);
        //设置是否允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置是否启动数据库
        webSettings.setDatabaseEnabled(true);
        //设置混合内容模式为兼容模式，允许HTTPS和HTTP的混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 不支持缩放。
        webSettings.setSupportZoom(false);
        // 设置内置的缩放控件。
        webSettings.setBuiltInZoomControls(false);
        // 显示原生的缩放控件。
        webSettings.setDisplayZoomControls(true);

        // 设置自定义 UserAgent。
        String customUserAgent = webSettings.getUserAgentString() + "/PET/";
        // E.g. a default agent string S becomes S followed by "/PET/".
        webSettings.setUserAgentString(customUserAgent);
    }

    private void webViewEvent() {
        if (mWebView == null) {
            return;
        }
        // 绑定长按事件。
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView webView = (WebView) view;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    // Returning false leaves the long press to the WebView's default handling.
                    return false;
                }
                hitTestResult.getType();
                // Returning true consumes the long press, so the default handling does not run.
                return true;
            }
        });
    }

    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String tempTitle) {
            super.onReceivedTitle(view, tempTitle);
            // Called for each loaded page; an empty or null TITLE, such as the "" from
            // openNativeBrowser, lets the header follow the page title.
            if (TextUtils.isEmpty(title)) {
                mTitleNameTxt.setText(tempTitle);
            } else {
                mTitleNameTxt.setText(title);
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared at each page start so that a failure on an earlier page does not carry over.
            loadFail = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, which lets the WebView load the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * 旧版本的加载出错回调，M 及以上版本由另一个重载处理。
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23 the WebView also calls the request-aware overload below, so returning
            // here stops one error from being handled twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            loadFail = true;
        }

        /**
         * M 及以上版本的加载出错回调，只有主框架请求出错才算加载失败。
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // 通过判断请求的子资源,来设置加载HTML资源是否错误
            super.onReceivedError(view, request, error);
            // Failed subresources, such as a missing image, leave loadFail unchanged.
            if (request.isForMainFrame()) {
                loadFail = true;
            }
        }

        /**
         * 证书校验失败时停止加载。
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel stops the load instead of going on, so a page with a certificate error is not
            // shown.
            handler.cancel();
        }
    };

    @Override
    public void onBackPressed() {
        if (mWebView == null) {
            super.onBackPressed();
            return;
        }
        // E.g. after two followed links, two back presses return to the first page and a third
        // closes the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView == null) {
            return;
        }
        // destroy releases the WebView. Nulling the field makes a later onBackPressed fall through
        // to super.
        mWebView.destroy();
        mWebView = null;
    }
}
