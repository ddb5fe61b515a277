/* Stand-in for the Gigya sign-in SDK (not served by any registry): thrown by GSObject's getters that
 * take no default value when the key is missing. */
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {

    public GSKeyNotFoundException(String message) {
        super(message);
    }
}
