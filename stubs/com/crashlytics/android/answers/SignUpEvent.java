/* Stand-in for the Answers signup event (Crashlytics, not served by any registry). */
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent {

    public SignUpEvent putMethod(String method) {
        mAttributes.put("method", method);
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        mAttributes.put("success", success);
        return this;
    }
}
