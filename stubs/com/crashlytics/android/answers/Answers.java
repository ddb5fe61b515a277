/* Stand-in for Crashlytics Answers (not served by any registry): every event given to it is written
 * to the log under the tag "Answers" with its attributes. */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static Answers sInstance;

    public static synchronized Answers getInstance() {
        if (sInstance == null) {
            sInstance = new Answers();
        }
        return sInstance;
    }

    private void logEvent(AnswersEvent event) {
        Log.i(TAG, String.valueOf(event));
    }

    public void logCustom(CustomEvent event) {
        logEvent(event);
    }

    public void logContentView(ContentViewEvent event) {
        logEvent(event);
    }

    public void logLogin(LoginEvent event) {
        logEvent(event);
    }

    public void logSignUp(SignUpEvent event) {
        logEvent(event);
    }

    public void logPurchase(PurchaseEvent event) {
        logEvent(event);
    }

    public void logSearch(SearchEvent event) {
        logEvent(event);
    }

    public void logShare(ShareEvent event) {
        logEvent(event);
    }
}
