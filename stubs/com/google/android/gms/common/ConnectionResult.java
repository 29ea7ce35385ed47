// Stand-in for Google Play services (a service on the device): why a connection failed, which never happens here.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
