// Stand-in for Google Maps' UiSettings: which map controls are switched on (none are drawn).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean mapToolbarEnabled;
    private boolean myLocationButtonEnabled = true;
    private boolean compassEnabled = true;

    /**
     * Zoom controls are fixed from the options, with no setter, unlike Google Maps' UiSettings,
     * which has setZoomControlsEnabled.
     */
    UiSettings(GoogleMapOptions options) {
        zoomControlsEnabled = options.zoomControlsEnabled;
        mapToolbarEnabled = options.mapToolbarEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
