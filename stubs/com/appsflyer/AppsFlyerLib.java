/* Stand-in for the AppsFlyer attribution SDK (not served by any registry): keeps the settings it is
 * given and writes tracking calls, events and install referrers to the log under the tag "AppsFlyer". */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib sInstance;

    private String mAppId;
    private String mDevKey;
    private String mCustomerUserId;
    private String mAndroidIdData;
    private String mCurrencyCode;
    private boolean mCollectIMEI = true;
    private boolean mCollectMACAddress = true;
    private boolean mCollectAndroidID;

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void setCollectIMEI(boolean collect) {
        mCollectIMEI = collect;
    }

    public void setCollectMACAddress(boolean collect) {
        mCollectMACAddress = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        mCollectAndroidID = collect;
    }

    public void setAndroidIdData(String androidIdData) {
        mAndroidIdData = androidIdData;
    }

    public void setCustomerUserId(String customerUserId) {
        mCustomerUserId = customerUserId;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    /**
     * Only keeps the package name and key and logs them, and trackEvent below only logs; unlike
     * the AppsFlyer SDK, no launch or event is sent anywhere.
     */
    public void startTracking(Application application, String devKey) {
        mAppId = application.getPackageName();
        mDevKey = devKey;
        Log.i(TAG, "startTracking " + mAppId + " (IMEI " + mCollectIMEI + ", MAC " + mCollectMACAddress + ")");
    }

    public String getAppId() {
        return mAppId;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues + " user " + mCustomerUserId + " currency " + mCurrencyCode
                + (mCollectAndroidID ? " advertising id " + mAndroidIdData : ""));
    }

    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "install referrer " + intent.getStringExtra("referrer"));
    }
}
