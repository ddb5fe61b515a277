package tv.accedo.nbcu.loud.activities.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import tv.accedo.nbcu.loud.utils.DeviceUtils;

public abstract class BaseOrientedActivity extends BaseActivity {

  /**
   * Cached once in onCreate from DeviceUtils, not from the R.bool.isTablet resource that the menu
   * code reads.
   */
  private boolean mIsTablet;

  @Override protected void onCreate(Bundle savedInstanceState) {

    // super applies the default orientation from OrientationManager first, and the calls below
    // then override it.
    super.onCreate(savedInstanceState);

    // Check if the device is tablet
    mIsTablet = DeviceUtils.isTablet();

    // set orientation to sensor landscape for tablets and to sensor portrait for mobiles
    if (mIsTablet) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
  }

  public boolean isTablet() {
    return mIsTablet;
  }
}
