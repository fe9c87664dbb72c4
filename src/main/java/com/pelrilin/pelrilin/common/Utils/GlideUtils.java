package com.pelrilin.pelrilin.common.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelrilin.pelrilin.common.R;

/**
 * Image loading over Glide: plain, rounded-corner and circle loads, all with a light grey
 * placeholder (also shown when the url is empty or the load fails). url may be a web address
 * or a local file path.
 */
public class GlideUtils {
    private static volatile GlideUtils instance;

    private GlideUtils() {
    }

    /**
     * Double-checked locking. The volatile field makes other threads see a fully built instance.
     */
    public static GlideUtils getInstance() {
        if (instance == null) {
            synchronized (GlideUtils.class) {
                if (instance == null) {
                    instance = new GlideUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Loads url into the view; the view's scale type decides the fit.
     */
    public void loadImage(ImageView imageView, String url) {
        if (imageView == null) return;
        RequestManager manager = requestManager(imageView.getContext());
        // When the activity is finishing or destroyed the load is dropped, and nothing is set on
        // the view.
        if (manager == null) return;
        manager.load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.glide_placeholder)
                        .error(R.drawable.glide_placeholder))
                .into(imageView);
    }

    /**
     * Loads url scaled and centre-cropped to width x height px, with corners rounded by
     * radius dp.
     */
    public void LoadContextRoundBitmap(Context context, String url, ImageView imageView, int width, int height, int radius) {
        if (imageView == null) return;
        // A given context is used first. A null context falls back to the view's own.
        RequestManager manager = requestManager(context != null ? context : imageView.getContext());
        if (manager == null) return;
        // Converts dp to px with at least 1 px. Radius 8 at density 3 gives 24 px, and radius 0
        // gives 1 px.
        int radiusPx = Math.max(1, Math.round(radius * imageView.getResources().getDisplayMetrics().density));
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.glide_placeholder)
                .error(R.drawable.glide_placeholder)
                .transform(new CenterCrop(), new RoundedCorners(radiusPx));
        // The size is forced only when both sides are positive. Otherwise Glide sizes to the view.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        manager.load(url).apply(options).into(imageView);
    }

    /**
     * Loads url cropped to a circle (avatars, shop logos).
     */
    public void LoadContextCircleBitmap(String url, ImageView imageView) {
        if (imageView == null) return;
        RequestManager manager = requestManager(imageView.getContext());
        if (manager == null) return;
        manager.load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.glide_placeholder)
                        .error(R.drawable.glide_placeholder)
                        .transform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * Glide refuses loads for a destroyed activity, so those return null and are skipped.
     */
    private static RequestManager requestManager(Context context) {
        if (context == null) return null;
        // An application or service context has no activity, so its loads always go ahead.
        Activity activity = findActivity(context);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return null;
        }
        return Glide.with(context);
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrappers such as theme wrappers until an Activity is found. It stops at the
        // first context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
