/* Stand-in for the Answers event base class of Crashlytics (not served by any registry): holds the
 * attributes put on an event, in order, for Answers to log. */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent {

    protected final Map<String, Object> mAttributes = new LinkedHashMap<>();

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + mAttributes;
    }
}
