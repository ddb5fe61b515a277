package tv.accedo.nbcu.loud.neondownloads.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.neondownloads.NetworkChangedBroadcastReceiver;

/**
 * A class that informs a listener about network connection.
 * <p>
 * It uses a hidden component to listen for connectivity changes from {@link NetworkChangedBroadcastReceiver} and updates the currently registered
 * {@link INetworkEventProvider.NetworkEventProviderListener} .
 * <p>
 *
 * @see INetworkEventProvider
 * @see INetworkUtil
 */
public class NetworkUtil implements INetworkUtil, INetworkEventProvider {
	/**
	 * One instance per process, created lazily by getInstance.
	 */
	private static NetworkUtil sInstance;

	/**
	 * Only the first caller's context builds the instance; later contexts are ignored. The locked
	 * second check stops two threads that both passed the first check from each building an
	 * instance.
	 */
	public static NetworkUtil getInstance(Context context) {
		if (sInstance == null) {
			synchronized (NetworkUtil.class) {
				if (sInstance == null) {
					sInstance = new NetworkUtil(context);
				}
			}
		}

		return sInstance;
	}

	private NetworkEventProviderListener mListener;

	@Override
	public void setNetworkEventProviderListener(NetworkEventProviderListener listener) {
		mListener = listener;
	}

	/**
	 * Default constructor which registers a BroadcastReceiver to check network status.
	 *
	 * @param context Any context; only its application context is kept
	 */
	private NetworkUtil(Context context) {
		// never hold an activity!
		context = context.getApplicationContext();
		// With no application context, no receiver is registered, so the listener never hears of
		// changes.
		if (context == null) {
			return;
		}
		// prepare listener
		final NetworkChangedBroadcastReceiver receiver = new NetworkChangedBroadcastReceiver();
		receiver.setListener(new NetworkChangedBroadcastReceiver.NetworkChangedListener() {
			@Override
			public void onNetworkChanged(Context context) {
				// This check also re-enables the receiver component when offline, so the component
				// stays enabled until a connection is seen.
				if (isConnected(context)) // disable the receiver once connected.
				{
					toggleConnectivityBroadcastReceiver(context,false);
				}

				if (mListener != null) {
					// isConnected is evaluated again here, so the value passed on applies the
					// Wi-Fi-only rule at the moment of notifying.
					mListener.onNetworkChanged(isConnected(context));
				}
			}
		});
		// Registered on the application context, so this runtime receiver lives as long as the
		// process.
		context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

	}

	/**
	 * @param context the application context
	 * @return + true if there is a usable connection; when the wifi-only setting is on, only Wi-Fi counts. + false otherwise.
	 */
	@Override
	public boolean isConnected(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isConnected = false;

		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

		// The preference is read through the app context, not the context passed in.
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());

		// A missing setting counts as Wi-Fi only, so with no stored choice a mobile-only
		// connection reports false.
		boolean isWifiOnlyDefault = defaultSharedPreferences.getBoolean("settings_wifi_option", true);

		if (isWifiOnlyDefault) {
			// A network that is still connecting already counts as connected.
			isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()
					&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		} else {
			isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}

		// Side effect: every false result enables the receiver component, so callers that poll
		// this method also turn the receiver on.
		if (!isConnected) {
			toggleConnectivityBroadcastReceiver(context, true);
		}

		return isConnected;
	}

	/**
	 * Switches only between explicit ENABLED and DISABLED; a component still in its default state
	 * is left unchanged. DONT_KILL_APP keeps the process running after the change.
	 */
	private void toggleConnectivityBroadcastReceiver(Context context, boolean status) {
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			ComponentName receiverName = new ComponentName(context, NetworkChangedBroadcastReceiver.class);
			int receiverEnableState = pm.getComponentEnabledSetting(receiverName);

			if (receiverEnableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED && status) {
				pm.setComponentEnabledSetting(receiverName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			} else if (receiverEnableState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED && !status) {
				pm.setComponentEnabledSetting(receiverName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}
		}
	}

	/**
	 * Returns true if the device is connected to mobile network.
	 *
	 * @param context The application context.
	 * @return If device is connected to mobile network (edge/3g/etc), return true. If device is connected to wifi or there is no connection, returns
	 * false.
	 */
	@Override
	public boolean isOnMobileNetwork(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// Ignores the Wi-Fi-only setting and never touches the receiver component.
		return activeNetworkInfo != null
				&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE
				&& activeNetworkInfo.isConnectedOrConnecting();
	}
}
