package tv.accedo.nbcu.loud.neondownloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.neondownloads.events.OnMobileNetworkEvent;
import tv.accedo.nbcu.loud.neondownloads.network.NetworkUtil;

/**
 * Connectivity receiver of the downloads. NetworkUtil registers one at run time with a listener,
 * which it tells of every change. The one declared in the manifest has no listener; NetworkUtil
 * enables it while there is no usable connection, and it then restarts the signed-in user's
 * downloads when a usable connection (Wi-Fi, or any when downloads may use mobile data) comes
 * back, and posts OnMobileNetworkEvent when the device is on mobile data.
 */
public class NetworkChangedBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangedReceiver";

    private NetworkChangedListener mListener;

    public interface NetworkChangedListener {
        void onNetworkChanged(Context context);
    }

    public void setListener(NetworkChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onNetworkChanged(context);
            return;
        }

        NetworkUtil networkUtil = NetworkUtil.getInstance(context);
        if (networkUtil.isOnMobileNetwork(context)) {
            EventBus.getDefault().post(new OnMobileNetworkEvent());
        }
        if (networkUtil.isConnected(context) && GigyaHelper.isLoggedIn()) {
            Log.d(TAG, "Connection usable for downloads, resuming them");
            final Context appContext = context.getApplicationContext();
            final DownloadManagerHelper helper = DownloadManagerHelper.getInstance();
            if (helper.isInitialized()) {
                helper.resumeRunningDownloads(appContext);
            } else {
                helper.init(appContext, new DownloadManagerHelper.OnInitializedListener() {
                    @Override
                    public void onInitialized() {
                        helper.resumeRunningDownloads(appContext);
                    }
                });
            }
        }
    }
}
