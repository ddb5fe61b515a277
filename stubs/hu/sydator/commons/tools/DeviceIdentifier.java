/* Stand-in for hu.sydator.commons (not served by any registry): a stable id of this installation on this device. */
package hu.sydator.commons.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdentifier {

    private static final String PREFS = "hu.sydator.commons.device";
    private static final String KEY_ID = "device_id";

    private DeviceIdentifier() {
    }

    /**
     * ANDROID_ID when the device has one; otherwise a random id made once and kept in shared
     * preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
