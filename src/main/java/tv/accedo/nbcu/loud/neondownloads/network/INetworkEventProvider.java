package tv.accedo.nbcu.loud.neondownloads.network;

/**
 * An interface declaration to provide the status of a network connection. Implementations can choose to distribute the status change via event or direct status
 * exposure API.
 *
 */
public interface INetworkEventProvider {
	/**
	 * Single callback for connectivity changes; isConnected follows the provider's own rules for
	 * what counts as connected.
	 */
	interface NetworkEventProviderListener {
		void onNetworkChanged(boolean isConnected);
	}

	/**
	 * Only one listener is held; a new one replaces the old, and null stops notifications.
	 */
	void setNetworkEventProviderListener(NetworkEventProviderListener listener);
}
