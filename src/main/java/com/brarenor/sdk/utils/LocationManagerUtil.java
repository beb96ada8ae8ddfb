package com.brarenor.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known location from the system's location providers.
 */
public class LocationManagerUtil {
    private LocationManager locationManager;

    public LocationManagerUtil(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known location among the enabled providers, or null where there is none.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location newest = null;
        // Enabled providers only, so a disabled one is skipped even if it holds a location.
        for (String provider : locationManager.getProviders(true)) {
            // Needs a location permission, which is not checked here. Without it this throws
            // SecurityException.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
