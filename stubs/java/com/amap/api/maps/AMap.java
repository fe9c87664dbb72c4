/*
 * Stand-in for AMap's map controller (com.amap.api.maps.AMap, from com.amap.api:navi-3dmap), whose
 * map needs native GL rendering and AMap's servers: it keeps the markers, the camera, the info window
 * adapter and the UI switches, and has its MapView redraw a plain placeholder when they change.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    /** Gives the view shown above a marker whose info window is open. */
    public interface InfoWindowAdapter {
        /** The whole window; null to use getInfoContents inside a default frame. */
        View getInfoWindow(Marker marker);

        /** Only the window's contents; null to use the default title/snippet text. */
        View getInfoContents(Marker marker);
    }

    /** Where the camera starts before any moveCamera (central Beijing, city zoom). */
    static final CameraPosition DEFAULT_CAMERA =
            new CameraPosition(new LatLng(39.924, 116.398), 10f, 0f, 0f);

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = DEFAULT_CAMERA;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private boolean myLocationEnabled;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Kept only; the placeholder map shows no "my location" dot. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null || options.getPosition() == null) {
            return null;
        }
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        if (infoWindowMarker != null) {
            showInfoWindow(infoWindowMarker);
        }
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        camera = update.applyTo(camera);
        view.onMapChanged();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Removes every marker and closes the info window. */
    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        view.setInfoWindowView(null);
        view.invalidate();
    }

    // ---- called by Marker ----

    public void onMarkerChanged(Marker marker) {
        if (marker == infoWindowMarker) {
            showInfoWindow(marker);
        } else {
            view.onMapChanged();
        }
    }

    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    window = view.frameInfoContents(contents);
                }
            }
        }
        if (window == null) {
            window = view.defaultInfoWindow(marker);
        }
        infoWindowMarker = marker;
        view.setInfoWindowView(window);
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            infoWindowMarker = null;
            view.setInfoWindowView(null);
        }
    }

    public Marker getShownInfoWindowMarker() {
        return infoWindowMarker;
    }

    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
        view.invalidate();
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
        view.onMapChanged();
    }
}
