/*
 * Shows the library in a WebView. open picks the start page. With no book address from the intent,
 * it asks the server for the home address and passes it through openBook, so a home address
 * carrying goodsId is treated like a book. openBook loads an address directly unless it has a
 * goodsId and no auth parameter; in that case it fetches a pass and loads the address with auth
 * appended. Links tapped in the page come back through intercept, which sends such book links to
 * openBook and other schemes to outside apps. The state text replaces the page while loading or
 * after an error.
 */
package com.pelrilin.pelrilin.ui.fragment.Library;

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
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.api.OSSApi;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.view.BackToolbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The library (图书馆), a web reader. With no book address it opens the library's home page, whose
 * address the server gives (ad/bookAd); otherwise it opens the book. A book address carrying a
 * goodsId is opened with the reading pass the server grants for that book (oss/bookAuth).
 */
public class BookLibActivity extends BaseAppActivity {
    private static final String KEY_BOOK_URL = "book_url";

    private WebView webView;
    private ProgressBar progressBar;
    private TextView stateText;
    /**
     * Null or empty means the home page. The field is set only in onCreate, so every retry reopens
     * the same start.
     */
    private String bookUrl;

    public static void start(Activity activity, String bookUrl) {
        Intent intent = new Intent(activity, BookLibActivity.class);
        intent.putExtra(KEY_BOOK_URL, bookUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_lib);
        bookUrl = getIntent().getStringExtra(KEY_BOOK_URL);

        BackToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("图书馆");
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progress);
        stateText = findViewById(R.id.text1);
        // setOnClickListener makes the view clickable. showState runs after this and sets
        // clickable itself, which turns taps off while loading and on for a retry.
        stateText.setOnClickListener(v -> open());
        webView = findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the pages. The wide viewport with overview
        // mode fits wide pages to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Both overloads route to intercept: the request form on newer Android versions and the
        // string form on older ones.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return intercept(request.getUrl());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return intercept(Uri.parse(url));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Reaching 100 hides the bar. Any smaller value shows it again when a new page
                // starts loading.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title that is empty or starts with http, such as a bare address, is ignored,
                // so the toolbar keeps its last real title.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    toolbar.setTitle(title);
                }
            }
        });
        open();
    }

    private void open() {
        if (TextUtils.isEmpty(bookUrl)) {
            openHome();
        } else {
            openBook(bookUrl);
        }
    }

    /**
     * The library home: its address comes from the server.
     */
    private void openHome() {
        showState("加载中…", false);
        // The answer is observed with the activity as owner. An empty or missing address shows a
        // tappable retry that runs open again.
        HttpUtils.getInstance().create(GoodsApi.class).bookAd().observe(this, homeUrl -> {
            if (TextUtils.isEmpty(homeUrl)) {
                showState("图书馆暂时无法打开，点击重试", true);
            } else {
                openBook(homeUrl);
            }
        });
    }

    /**
     * Loads a page; a book page (one with a goodsId) first gets its reading pass.
     */
    private void openBook(String url) {
        Uri uri = Uri.parse(url);
        // Opaque addresses such as mailto:x can't be queried, so they count as having no goodsId.
        // For example, ?goodsId=7 with no auth fetches a pass, while ?goodsId=7&auth=abc loads at
        // once.
        String goodsId = uri.isHierarchical() ? uri.getQueryParameter("goodsId") : null;
        // The short-circuit means auth is looked up only when a goodsId was found. So
        // getQueryParameter never runs on an opaque address.
        if (TextUtils.isEmpty(goodsId) || !TextUtils.isEmpty(uri.getQueryParameter("auth"))) {
            showPage();
            webView.loadUrl(url);
            return;
        }
        showWaitingDialog();
        HttpUtils.getInstance().create(OSSApi.class).bookAuth(goodsId).enqueue(new Callback<ApiModel<String>>() {
            @Override
            public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                dissWaitingDialog();
                // The answer can arrive after the screen is finishing or destroyed. onDestroy
                // nulls webView, so either case drops the answer here.
                if (isFinishing() || webView == null) {
                    return;
                }
                ApiModel<String> body = response.body();
                if (body != null && body.getCode() == 1 && !TextUtils.isEmpty(body.getRes())) {
                    showPage();
                    // The pass is appended as auth, so ?goodsId=7 becomes ?goodsId=7&auth=... With
                    // auth present, openBook and intercept treat the address as ready, and no
                    // second pass is requested.
                    webView.loadUrl(uri.buildUpon().appendQueryParameter("auth", body.getRes()).build().toString());
                } else {
                    ToastUtils.error(body == null ? response.message() : body.getMsg());
                    // The error state replaces the page only when nothing has loaded yet. With a
                    // page already on screen, the toast alone reports the failure and the page
                    // stays.
                    if (!webView.canGoBack() && webView.getUrl() == null) {
                        showState("无法打开这本书，点击重试", true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                dissWaitingDialog();
                ToastUtils.error(t.getMessage());
                if (webView != null && webView.getUrl() == null) {
                    showState("无法打开这本书，点击重试", true);
                }
            }
        });
    }

    /**
     * Book links in the library go through openBook; other web links load here; other schemes go
     * to the app that handles them.
     */
    private boolean intercept(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        // Only http and https stay in the WebView. Book links without auth are taken over (true)
        // so openBook can add the pass. Every other web link returns false so the WebView loads it
        // itself.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("goodsId")) && TextUtils.isEmpty(uri.getQueryParameter("auth"))) {
                openBook(uri.toString());
                return true;
            }
            return false;
        }
        // Any other scheme, and a null address, goes to the system as ACTION_VIEW. If no app takes
        // it, the exception is printed and the link is still consumed (true), so the WebView never
        // tries to load it.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void showPage() {
        stateText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showState(String text, boolean clickable) {
        webView.setVisibility(View.GONE);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(text);
        stateText.setClickable(clickable);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first and leaves the screen only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
