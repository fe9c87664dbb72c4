/*
 * Stand-in for Rong IMKit's AmapInfoWindowAdapter (io.rong.imkit.plugin.location), which no registry
 * here serves: an AMap info window showing the marker's title over its snippet in a small box.
 */
package io.rong.imkit.plugin.location;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class AmapInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private final Context context;

    public AmapInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView box = new TextView(context);
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(marker.getTitle())) {
            text.append(marker.getTitle());
        }
        if (!TextUtils.isEmpty(marker.getSnippet())) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(marker.getSnippet());
        }
        box.setText(text);
        box.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        box.setMaxWidth(Math.round(240 * density));
        int pad = Math.round(8 * density);
        box.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        background.setStroke(Math.max(1, Math.round(density / 2)), Color.rgb(0xCC, 0xCC, 0xCC));
        box.setBackground(background);
        return box;
    }

    /** Not used: getInfoWindow always gives the whole window. */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
