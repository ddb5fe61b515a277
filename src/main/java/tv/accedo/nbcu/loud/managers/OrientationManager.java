/*
 * Applies the default screen orientation to an activity: tablets always get sensor-driven
 * landscape, and phones get portrait unless they already request sensor landscape.
 */
package tv.accedo.nbcu.loud.managers;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import tv.accedo.nbcu.loud.utils.DeviceUtils;

public final class OrientationManager {

    private static final OrientationManager INSTANCE = new OrientationManager();

    private OrientationManager() {
        // Prevent instantiation!
    }
    public static OrientationManager getInstance() {
        return INSTANCE;
    }


    public void setToDefaultOrientation(Activity activity) {
        if (DeviceUtils.isTablet()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // On a phone, an activity that already requests sensor landscape is left as it is.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

}
