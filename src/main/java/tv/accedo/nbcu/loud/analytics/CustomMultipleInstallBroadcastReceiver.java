/*
 * Handles the install-referrer broadcast: it records that the broadcast arrived, hands the intent
 * to AppsFlyer and logs a Firebase install event, then forwards the same intent to every other
 * receiver this app declares for the same action. Forwarding works by looking the receivers up
 * through PackageManager and instantiating each one by reflection.
 */
package tv.accedo.nbcu.loud.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;

import java.util.List;

import tv.accedo.nbcu.loud.NBCULoudApp;

public class CustomMultipleInstallBroadcastReceiver extends BroadcastReceiver {
    public static final String INSTALL_REFERRER_CALLED = "install_referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(this.getClass().getSimpleName(), "InstallBroadcastReceiver called");
        AFLogger.afLog("CustomMultipleInstallBroadcastReceiver called");

        // Written with apply, so the flag is persisted asynchronously and stays true for later
        // reads.
        PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext()).edit().putBoolean(INSTALL_REFERRER_CALLED, true).apply();

        /* handle campaign data*/
        AppsFlyerLib.getInstance().onReceive(context, intent);
        FirebaseTracker.getInstance().logInstall();

        /*
        * get all the other BroadcastReceivers for the current package and for "com.android.vending.INSTALL_REFERRER"
        * and run the onReceive method on them.
        * */

        PackageManager pkgManager = context.getPackageManager();
        // The query returns receivers from any installed package, so entries are filtered below to
        // this app's package; an empty list forwards nothing.
        List<ResolveInfo> resolveInfoList = pkgManager.queryBroadcastReceivers(new Intent("com.android.vending.INSTALL_REFERRER"), 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String action = intent.getAction();
            String targetPackage = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            // Forwarding happens only when the incoming intent actually carries the referrer
            // action.
            if (targetPackage.equals(context.getPackageName()) && "com.android.vending.INSTALL_REFERRER".equals(action)) {
                // Skipping this class by name keeps it from calling itself endlessly.
                if (!this.getClass().getName().equals(className)) {
                    AFLogger.afLog("trigger onReceive: class: " + className);
                    try {
                        // Each receiver is built through its public no-argument constructor; any
                        // Throwable is logged so one failing receiver does not stop the rest.
                        BroadcastReceiver br = (BroadcastReceiver) Class.forName(className).newInstance();
                        br.onReceive(context, intent);
                    } catch (Throwable t) {
                        AFLogger.afLogE("error in BroadcastReceiver " + className, t);
                    }
                }
            }
        }
    }
}
