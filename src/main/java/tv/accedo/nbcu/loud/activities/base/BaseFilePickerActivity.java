/*
 * Receives the image-picker result and hands the chosen Uri, as a one-element array, to the
 * WebAccountFragment stored under the help-and-support tag.
 */
package tv.accedo.nbcu.loud.activities.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import tv.accedo.nbcu.loud.fragments.WebAccountFragment;

public abstract class BaseFilePickerActivity extends BaseNavigationActivity {

  //Constants
  public static final String SUPPORT_FRAGMENT_TAG = "HelpAndSupportFragment";
  public static final int PICK_IMAGE_REQUEST_CODE = 100;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == BaseFilePickerActivity.PICK_IMAGE_REQUEST_CODE) {
      Uri selectedUri = null;
      // Cancel or missing data leaves the array holding one null, so the fragment still gets an
      // answer.
      if (data != null && resultCode == Activity.RESULT_OK) {
        selectedUri = data.getData();
      }
      Uri[] result = new Uri[]{selectedUri};
      Fragment webAccountFragment = getSupportFragmentManager().findFragmentByTag(SUPPORT_FRAGMENT_TAG);
      // The instanceof check skips any other fragment stored under that tag.
      if (webAccountFragment != null && webAccountFragment instanceof WebAccountFragment) {
        ((WebAccountFragment)webAccountFragment).receiveFileValues(result);
      }
    }
  }
}
