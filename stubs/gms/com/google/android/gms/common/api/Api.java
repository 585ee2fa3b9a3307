/*
 * Stand-in for Google Play services' Api: names a service a GoogleApiClient is built for. The
 * stand-in services need no set-up, so it carries nothing.
 */
package com.google.android.gms.common.api;

public final class Api {
}
