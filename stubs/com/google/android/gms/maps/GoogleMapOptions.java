// Stand-in for Google Maps' GoogleMapOptions: initial UI settings for a map fragment.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    boolean zoomControlsEnabled;
    boolean mapToolbarEnabled = true;

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        return this;
    }
}
