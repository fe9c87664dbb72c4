/*
 * Opens the URL from a WebAttr extra in a WebView under a back toolbar. start packs the WebAttr
 * into the intent, and onCreate reads it and sets up the WebView. The WebViewClient sends non-web
 * links out through openOutside. The WebChromeClient drives the progress bar and uses the page
 * title when none was given. Back steps through page history before closing. onDestroy detaches
 * and destroys the WebView.
 */
package com.pelrilin.pelrilin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.bean.WebAttr;
import com.pelrilin.pelrilin.common.view.BackToolbar;

/**
 * A web page with a back toolbar: the title given, or the page's own title when none was given.
 */
public class WebViewActivity extends BaseAppActivity {
    private static final String KEY_ATTR = "WebAttr";

    private WebView webView;
    private ProgressBar progressBar;

    public static void start(Activity activity, WebAttr webAttr) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Stored under KEY_ATTR and read back in onCreate with getParcelableExtra.
        intent.putExtra(KEY_ATTR, webAttr);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebAttr webAttr = getIntent().getParcelableExtra(KEY_ATTR);
        // With no extra, the toolbar starts empty, no page loads, and the title can come only from
        // onReceivedTitle.
        final String title = webAttr == null ? null : webAttr.getTitle();
        String url = webAttr == null ? null : webAttr.getUrl();

        BackToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title == null ? "" : title);
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this lays the page out on its viewport width and zooms out
        // so it fits the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // The request overload is used on newer API levels and the string overload on older ones;
        // both go through openOutside so links behave the same.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openOutside(request.getUrl());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openOutside(Uri.parse(url));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Uses the page title only when no title was given (null or empty), so a given
                // title is never replaced.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    toolbar.setTitle(pageTitle);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Web links stay in this page; other schemes (tel:, mailto:, app links) go to the app that
     * handles them.
     */
    private boolean openOutside(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            // If no app handles the link, the exception is caught; true is still returned so the
            // WebView does not try to load it.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView's history first and closes the activity only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Detached from its parent before destroy, then nulled so onBackPressed skips it.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
