/* Stand-in for the Answers custom event (Crashlytics, not served by any registry): a named event with
 * text attributes. */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent {

    public CustomEvent(String eventName) {
        mAttributes.put("name", eventName);
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }
}
