/*
 * Stand-in for AMap's MapView (com.amap.api.maps, from com.amap.api:navi-3dmap), whose map needs
 * native GL rendering (arm-only Android libraries) and AMap's tile servers: it draws a plain
 * placeholder, a light background with each marker as a dot and its title, placed by the camera.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.amap.api.maps.MapView.camera";
    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);
    private static final int MARKER_COLOR = Color.rgb(0xE8, 0x45, 0x3C);
    private static final int TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);

    private final AMap map = new AMap(this);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(BACKGROUND);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                context.getResources().getDisplayMetrics()));
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public final void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            double[] saved = savedInstanceState.getDoubleArray(STATE_KEY);
            if (saved != null && saved.length == 5) {
                map.restoreCamera(new CameraPosition(new LatLng(saved[0], saved[1]),
                        (float) saved[2], (float) saved[3], (float) saved[4]));
            }
        }
    }

    /**
     * Does nothing in this stub; the SDK's MapView resumes its map rendering here.
     */
    public final void onResume() {
    }

    /**
     * Does nothing in this stub; the SDK's MapView pauses its map rendering here.
     */
    public final void onPause() {
    }

    public final void onDestroy() {
        map.clear();
    }

    public final void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(STATE_KEY, new double[]{
                c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    // ---- used by AMap ----

    void onMapChanged() {
        invalidate();
        requestLayout();
    }

    void setInfoWindowView(View window) {
        if (infoWindow != null && infoWindow != window) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null && window.getParent() != this) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        onMapChanged();
    }

    /** A white rounded box around the adapter's contents. */
    View frameInfoContents(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackground(bubble());
        int pad = dp(6);
        frame.setPadding(pad, pad, pad, pad);
        if (contents.getParent() instanceof ViewGroup) {
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        frame.addView(contents);
        return frame;
    }

    /** Title over snippet in a white rounded box, used when no adapter gives a view. */
    View defaultInfoWindow(Marker marker) {
        TextView text = new TextView(getContext());
        StringBuilder s = new StringBuilder();
        if (!TextUtils.isEmpty(marker.getTitle())) {
            s.append(marker.getTitle());
        }
        if (!TextUtils.isEmpty(marker.getSnippet())) {
            if (s.length() > 0) {
                s.append('\n');
            }
            s.append(marker.getSnippet());
        }
        text.setText(s);
        text.setTextColor(TEXT_COLOR);
        text.setBackground(bubble());
        int pad = dp(6);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    // ---- drawing ----

    private int markerSize() {
        return dp(16);
    }

    /** Top-left corner of the marker's dot, from its anchor. */
    private PointF markerBox(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        int size = markerSize();
        return new PointF(p.x - marker.getAnchorU() * size, p.y - marker.getAnchorV() * size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = markerSize();
        for (Marker marker : map.getMapScreenMarkers()) {
            PointF box = markerBox(marker);
            float cx = box.x + size / 2f;
            float cy = box.y + size / 2f;
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, size / 2f, fillPaint);
            fillPaint.setColor(MARKER_COLOR);
            canvas.drawCircle(cx, cy, size / 2f - dp(2), fillPaint);
            if (!TextUtils.isEmpty(marker.getTitle())) {
                canvas.drawText(marker.getTitle(), cx, box.y + size + dp(2) - textPaint.ascent(), textPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getShownInfoWindowMarker();
        if (infoWindow == null || marker == null) {
            return;
        }
        PointF box = markerBox(marker);
        int w = infoWindow.getMeasuredWidth();
        int h = infoWindow.getMeasuredHeight();
        int x = Math.round(box.x + markerSize() / 2f - w / 2f);
        int y = Math.round(box.y - dp(4) - h);
        infoWindow.layout(x, y, x + w, y + h);
    }

    /**
     * Screen point of a position: Web Mercator at the camera's zoom (256 dp tiles), the camera
     * target at the view's centre, turned by the camera's bearing.
     */
    PointF toScreen(LatLng position) {
        CameraPosition camera = map.getCameraPosition();
        double worldSize = 256.0 * density * Math.pow(2, camera.zoom);
        double[] p = mercator(position, worldSize);
        double[] c = mercator(camera.target, worldSize);
        double dx = p[0] - c[0];
        double dy = p[1] - c[1];
        // Camera tilt is ignored here, so the placeholder stays flat, while the SDK's map draws a
        // tilted camera in perspective.
        double angle = Math.toRadians(-camera.bearing);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new PointF((float) (getWidth() / 2.0 + rx), (float) (getHeight() / 2.0 + ry));
    }

    private static double[] mercator(LatLng position, double worldSize) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, position.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (position.longitude + 180.0) / 360.0 * worldSize;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    private GradientDrawable bubble() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        d.setCornerRadius(dp(4));
        d.setStroke(Math.max(1, dp(1) / 2), Color.rgb(0xCC, 0xCC, 0xCC));
        return d;
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
