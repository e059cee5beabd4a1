/*
 * Stand-in for Play services' AdRequest (Play services ads are not served here): an empty request
 * made by its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error a load reports: there is no ad network on this host. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
