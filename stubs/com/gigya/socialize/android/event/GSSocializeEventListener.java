/* Stand-in for the Gigya sign-in SDK (not served by any registry): hears the session's login, logout
 * and provider connection events. */
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSSocializeEventListener {

    void onLogin(String provider, GSObject user, Object context);

    void onLogout(Object context);

    void onConnectionAdded(String provider, GSObject user, Object context);

    void onConnectionRemoved(String provider, Object context);
}
