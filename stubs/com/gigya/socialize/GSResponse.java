/* Stand-in for the Gigya sign-in SDK (not served by any registry): the answer to a request, its data
 * being the whole JSON answer (errorCode, errorMessage, errorDetails and the method's own fields). */
package com.gigya.socialize;

public class GSResponse {

    private final String mMethod;
    private final GSObject mData;
    private final int mErrorCode;
    private final String mErrorMessage;

    public GSResponse(String method, GSObject data, int errorCode, String errorMessage) {
        mMethod = method;
        mData = data != null ? data : new GSObject();
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public GSObject getData() {
        return mData;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage != null ? mErrorMessage : mData.getString("errorMessage", null);
    }

    public String getErrorDetails() {
        return mData.getString("errorDetails", null);
    }

    public String getResponseText() {
        return mData.toString();
    }

    public String getLog() {
        return "method=" + mMethod + " errorCode=" + mErrorCode + " errorMessage=" + getErrorMessage()
               + " errorDetails=" + getErrorDetails();
    }

    public String getString(String key, String defaultValue) {
        return mData.getString(key, defaultValue);
    }

    public boolean getBool(String key, boolean defaultValue) {
        return mData.getBool(key, defaultValue);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        return mData.getObject(key, defaultValue);
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        return mData.getArray(key, defaultValue);
    }
}
