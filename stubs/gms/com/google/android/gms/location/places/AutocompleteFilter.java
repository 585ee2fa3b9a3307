/*
 * Stand-in for Google Play services' AutocompleteFilter: the kinds of place to suggest. The
 * stand-in suggests addresses only, so it holds nothing.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
