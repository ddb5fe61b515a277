/* Stand-in for Google Play services' advertising id client (not served for the support library): the
 * device's advertising id is a random UUID made on first use and kept in the app's preferences. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFS = "gms_advertising_id";
    private static final String KEY_ID = "id";

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return new Info(id);
    }

    public static final class Info {

        private final String mId;

        public Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }

        /** Read by the Facebook SDK (by reflection) with the id: ad tracking is not limited. */
        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
