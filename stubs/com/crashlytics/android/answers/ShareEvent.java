/* Stand-in for the Answers share event (Crashlytics, not served by any registry). */
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent {

    public ShareEvent putContentId(String contentId) {
        mAttributes.put("contentId", contentId);
        return this;
    }

    public ShareEvent putContentName(String contentName) {
        mAttributes.put("contentName", contentName);
        return this;
    }
}
