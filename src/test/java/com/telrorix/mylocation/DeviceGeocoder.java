package com.telrorix.mylocation;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Collections;
import java.util.List;

/**
 * The device's geocoding backend. Robolectric's ShadowGeocoder keeps its addresses per instance and the
 * screens make their own Geocoder, so this one answers every Geocoder with the addresses a test sets.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static List<Address> addresses = Collections.emptyList();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses == null ? null : addresses.subList(0, Math.min(maxResults, addresses.size()));
    }

    @Resetter
    public static void reset() {
        addresses = Collections.emptyList();
    }
}
