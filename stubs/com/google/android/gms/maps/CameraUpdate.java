// Stand-in for Google Play services maps (a service and renderer on the device): a camera move, which the plain map ignores.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
