/*
 * Both fields start null and are public, so they can be set directly or through the setters.
 */
package com.symevan.android.smapp.utils;

import android.webkit.GeolocationPermissions;

/** Holds the origin and callback of a pending geolocation permission request.
 */
public class GeoLocationCallback {

    public String geolocationRequestOrigin = null;

    /**
     * Nothing here checks or clears the values, so a caller must test for null before invoking the
     * callback.
     */
    public GeolocationPermissions.Callback geoLocationCallback = null;

    public GeolocationPermissions.Callback getGeoLocationCallback() {
        return geoLocationCallback;
    }

    public String getGeolocationRequestOrigin() {
        return geolocationRequestOrigin;
    }

    public void setGeoLocationCallback(GeolocationPermissions.Callback geoLocationCallback) {
        this.geoLocationCallback = geoLocationCallback;
    }

    public void setGeolocationRequestOrigin(String geolocationRequestOrigin) {
        this.geolocationRequestOrigin = geolocationRequestOrigin;
    }
}
