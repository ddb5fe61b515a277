/* Stand-in for the Cast framework's OptionsProvider (Google Play services, not served for the support
 * library): the app class named by the OPTIONS_PROVIDER_CLASS_NAME meta-data, which CastContext asks. */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {

    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
