// Stand-in for Google Play services maps (a service and renderer on the device): receives the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
