/*
 * Stand-in for XUpdate (com.xuexiang.xupdate), which no registry here serves: only the builder calls
 * the app makes. update() asks the update URL in the background and prompts only for a newer version.
 *
 * Request: GET updateUrl, with params appended as query parameters.
 * Answer (JSON object):
 *   versionCode   (number, required)  the server's version code, compared with the app's own
 *   downloadUrl   (string, required)  opened in the browser by "立即更新"
 *   updateContent (string, optional)  the update text shown in the prompt
 *   versionName   (string, optional)  shown in the prompt title
 * Any failure (bad URL, no network, non-2xx, bad JSON, missing field) is silent: no prompt.
 */
package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.pm.PackageInfoCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike the XUpdate library, which is set up once with init and an app-supplied HTTP service and
 * then downloads and installs the new APK itself, this stub sends its request through its own
 * lazily built OkHttp client, which has 15-second connect and read timeouts. Its 立即更新 button only
 * hands downloadUrl to a browser. Builder holds the context weakly, so the prompt is skipped
 * unless that context is still an activity that is neither finishing nor destroyed when the answer
 * reaches the main thread.
 */
public final class XUpdate {
    private static final String TAG = "XUpdate";

    private static OkHttpClient client;

    private XUpdate() {
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** The server's answer, once parsed and found newer than the app. */
    private static final class UpdateInfo {
        long versionCode;
        String versionName;
        String downloadUrl;
        String updateContent;
    }

    public static final class Builder {
        private final WeakReference<Context> contextRef;
        private final Map<String, Object> params = new HashMap<>();
        private String updateUrl;
        private int buttonTextColor = Color.WHITE;
        private int themeColor = 0xFF2196F3;
        private int topResId;

        Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public Builder params(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder promptButtonTextColor(int color) {
            this.buttonTextColor = color;
            return this;
        }

        public Builder promptThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder promptTopResId(int resId) {
            this.topResId = resId;
            return this;
        }

        /** Checks for an update in the background; prompts on the main thread only if newer. */
        public void update() {
            Context context = contextRef.get();
            if (context == null || TextUtils.isEmpty(updateUrl)) {
                return;
            }
            final long currentCode;
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                currentCode = PackageInfoCompat.getLongVersionCode(info);
            } catch (Exception e) {
                Log.w(TAG, "cannot read own version code", e);
                return;
            }
            HttpUrl base = HttpUrl.parse(updateUrl);
            if (base == null) {
                Log.w(TAG, "bad update url: " + updateUrl);
                return;
            }
            HttpUrl.Builder url = base.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null) {
                    url.addQueryParameter(e.getKey(),
                            e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            Request request = new Request.Builder().url(url.build()).get().build();
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(TAG, "update check failed", e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    UpdateInfo info = null;
                    try (ResponseBody body = response.body()) {
                        if (response.isSuccessful() && body != null) {
                            info = parse(body.string());
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "bad update answer", e);
                    }
                    if (info != null && info.versionCode > currentCode) {
                        final UpdateInfo newer = info;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showPrompt(newer);
                            }
                        });
                    }
                }
            });
        }

        /** Returns null when the answer lacks the required fields. */
        private static UpdateInfo parse(String text) {
            JSONObject json = JSON.parseObject(text);
            if (json == null) {
                return null;
            }
            Long code = json.getLong("versionCode");
            String downloadUrl = json.getString("downloadUrl");
            if (code == null || TextUtils.isEmpty(downloadUrl)) {
                return null;
            }
            UpdateInfo info = new UpdateInfo();
            info.versionCode = code;
            info.downloadUrl = downloadUrl;
            info.versionName = json.getString("versionName");
            info.updateContent = json.getString("updateContent");
            return info;
        }

        private boolean canShowOn(Context context) {
            if (!(context instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
        }

        private void showPrompt(final UpdateInfo info) {
            final Context context = contextRef.get();
            if (!canShowOn(context)) {
                return;
            }
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            if (topResId != 0) {
                ImageView top = new ImageView(context);
                top.setAdjustViewBounds(true);
                top.setScaleType(ImageView.ScaleType.FIT_XY);
                try {
                    top.setImageResource(topResId);
                    root.addView(top, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                } catch (RuntimeException e) {
                    Log.w(TAG, "cannot load top image", e);
                }
            }

            int pad = dp(context, 16);
            TextView title = new TextView(context);
            title.setText(TextUtils.isEmpty(info.versionName)
                    ? "发现新版本" : "发现新版本 " + info.versionName);
            title.setTextColor(themeColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(pad, pad, pad, pad / 2);
            root.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ScrollView scroll = new ScrollView(context);
            TextView content = new TextView(context);
            content.setText(info.updateContent == null ? "" : info.updateContent);
            content.setTextColor(0xFF666666);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            content.setPadding(pad, 0, pad, pad);
            scroll.addView(content);
            root.addView(scroll, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(root)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            openInBrowser(context, info.downloadUrl);
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .create();
            dialog.show();
            Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (ok != null) {
                ok.setTextColor(buttonTextColor);
                ok.setBackgroundColor(themeColor);
            }
            Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (later != null) {
                later.setTextColor(themeColor);
            }
        }

        private static void openInBrowser(Context context, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no app can open " + url, e);
            }
        }

        private static int dp(Context context, int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
