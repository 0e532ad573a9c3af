// Stand-in for Google Maps' GoogleMap: keeps map type, traffic, UI settings and camera; draws nothing. Camera moves apply at once.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationClickListener myLocationClickListener;
    private CancelableCallback animationCallback;

    private final Runnable finishAnimation = new Runnable() {
        @Override
        public void run() {
            CancelableCallback callback = animationCallback;
            animationCallback = null;
            if (callback != null) {
                callback.onFinish();
            }
        }
    };

    GoogleMap(SupportMapFragment fragment, GoogleMapOptions options) {
        this.fragment = fragment;
        this.uiSettings = new UiSettings(options);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Kept but never called, because this map shows no my-location button or dot for the user to
     * tap.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    /**
     * Nothing is drawn; the marker is only returned.
     */
    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        apply(update);
    }

    /**
     * The camera jumps at once and onFinish runs on the next main-looper turn, whereas Google Maps
     * moves the camera over time.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        stopAnimation();
        apply(update);
        animationCallback = callback;
        handler.post(finishAnimation);
    }

    /** The move is applied at once, so the duration is not used. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    /** Cancels an animation whose onFinish has not been called yet. */
    public void stopAnimation() {
        handler.removeCallbacks(finishAnimation);
        CancelableCallback callback = animationCallback;
        animationCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void apply(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            // Largest zoom at which the bounds fit the map view less the padding (256 dp world width at zoom 0).
            View view = fragment.getView();
            // With no view, or one too small for the padding, the bounds' center is used with the
            // current zoom; Google Maps instead throws when the map has not been laid out.
            if (view != null) {
                float density = view.getResources().getDisplayMetrics().density;
                double width = (view.getWidth() - 2.0 * update.padding) / density;
                double height = (view.getHeight() - 2.0 * update.padding) / density;
                if (width > 0 && height > 0) {
                    double lngFraction = (ne.longitude - sw.longitude) / 360.0;
                    double latFraction = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
                    zoom = (float) Math.min(log2(width / 256 / lngFraction), log2(height / 256 / latFraction));
                }
            }
        }
        // Zoom is held to 2–21 for every map type, whereas Google Maps' limits vary by place and
        // map type.
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        camera = new CameraPosition.Builder().target(target).zoom(zoom).build();
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
