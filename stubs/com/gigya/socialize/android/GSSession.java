/* Stand-in for the Gigya sign-in SDK (not served by any registry): the signed-in session that GSAPI
 * holds (token and secret; it lasts until logout). */
package com.gigya.socialize.android;

public class GSSession {

    final String mToken;
    final String mSecret;

    GSSession(String token, String secret) {
        mToken = token;
        mSecret = secret;
    }

    public boolean isValid() {
        return mToken != null && mSecret != null;
    }
}
