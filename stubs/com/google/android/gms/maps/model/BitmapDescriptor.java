// Stand-in for Google Play services maps (a service and renderer on the device): a marker icon, not drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
