/* Stand-in for the Answers search event (Crashlytics, not served by any registry). */
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent {

    public SearchEvent putQuery(String query) {
        mAttributes.put("query", query);
        return this;
    }
}
