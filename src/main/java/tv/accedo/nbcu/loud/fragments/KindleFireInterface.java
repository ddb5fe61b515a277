/*
 * Bridges page JavaScript to the app: when registered on a WebView, its annotated method lets a
 * page open the Kindle subscribe dialog over the given activity.
 */
package tv.accedo.nbcu.loud.fragments;

import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

public class KindleFireInterface {

    private FragmentActivity activity;

    public KindleFireInterface(FragmentActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showLearnHowToSubscribePopup() {
        AmazonKindleSubscribeFragment.newInstance().show(activity.getSupportFragmentManager(), null);
    }
}
