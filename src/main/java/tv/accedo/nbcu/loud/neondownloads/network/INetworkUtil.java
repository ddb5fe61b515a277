/*
 * Declares connectivity checks, each querying through a supplied Context.
 */
package tv.accedo.nbcu.loud.neondownloads.network;

import android.content.Context;

public interface INetworkUtil {
    boolean isConnected(Context context);

    boolean isOnMobileNetwork(Context context);
}
