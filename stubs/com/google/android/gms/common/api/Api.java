// Stand-in for Google Play services (a service on the device): an API a client is built for.
package com.google.android.gms.common.api;

public final class Api {
}
