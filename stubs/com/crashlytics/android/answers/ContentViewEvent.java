/* Stand-in for the Answers content view event (Crashlytics, not served by any registry). */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent {

    public ContentViewEvent putContentId(String contentId) {
        mAttributes.put("contentId", contentId);
        return this;
    }

    public ContentViewEvent putContentName(String contentName) {
        mAttributes.put("contentName", contentName);
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        mAttributes.put("contentType", contentType);
        return this;
    }
}
