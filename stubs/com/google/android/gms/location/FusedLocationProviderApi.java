// Stand-in for Google Play services location (a service on the device): answers from Android's LocationManager,
// the last known GPS or network fix the granted permission allows.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        Context context = client.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean fine = granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = fine ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (location == null && (fine || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * True whenever some last-known fix exists, however old; the real API reports whether the
     * device location is known and reasonably up to date.
     */
    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        return new LocationAvailability(getLastLocation(client) != null);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
