// Stand-in for the Maps SDK map: draws nothing, keeps markers, camera, listeners and route lines.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has no main-thread check: the real map throws when called off the main thread, while this one
 * takes calls from any thread.
 */
public class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<List<LatLng>> routeLines = new ArrayList<List<LatLng>>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            cameraZoom = update.zoom.floatValue();
        }
    }

    /** No animation: the camera lands on the new place at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /** Used by the KML layer stand-in to record one drawn line. */
    public void addRouteLine(List<LatLng> points) {
        routeLines.add(Collections.unmodifiableList(new ArrayList<LatLng>(points)));
    }

    /**
     * The real GoogleMap offers no way to list its markers, so this accessor and the other getters
     * below exist only in the stub.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<List<LatLng>> getRouteLines() {
        return Collections.unmodifiableList(routeLines);
    }

    /** Null until the camera is first moved. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }
}
