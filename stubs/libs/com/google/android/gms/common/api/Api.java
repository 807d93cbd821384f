/*
 * Stand-in for a Google Play services API token (play-services-base, not served here): names the
 * API a GoogleApiClient carries.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
