/* Stand-in for the Cast framework's SessionProvider (Google Play services, not served for the support
 * library): only named by OptionsProvider; the stand-in has no providers beyond its own Cast session. */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
