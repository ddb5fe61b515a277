/* Stand-in for Google Play services' GooglePlayServicesUtil (not served for the support library), which
 * the Facebook SDK looks up by reflection before it reads the advertising id: the stand-in Play
 * services are always present. */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
