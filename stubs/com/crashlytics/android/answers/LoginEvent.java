/* Stand-in for the Answers login event (Crashlytics, not served by any registry). */
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent {

    public LoginEvent putMethod(String method) {
        mAttributes.put("method", method);
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        mAttributes.put("success", success);
        return this;
    }
}
