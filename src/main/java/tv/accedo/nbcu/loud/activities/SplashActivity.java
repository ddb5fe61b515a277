/*
 * Runs app startup behind a splash animation: it starts network monitoring, clears the HTTP cache
 * after an upgrade and asks the shared InitializationManager to load the AppGrid configuration.
 * Success or failure comes back through the OnAppGridCallback methods, and network changes come
 * through OnNetworkListener. After a successful load, startup runs as a chain of calls that must
 * stay in order: analytics set-up, then resuming downloads for logged-in users, then the parental
 * PIN fetch, then purchase restore, and finally completeStartup, which picks the next screen. The
 * config field is set partway through that chain, and onNewIntent and the later steps read it.
 * Failures replace the splash with an overlay, a maintenance fragment or a no-network dialog.
 */
package tv.accedo.nbcu.loud.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.adobe.mobile.Config;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.swrve.sdk.SwrveSDK;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.tools.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.analytics.AppsFlyerTracker;
import tv.accedo.nbcu.loud.analytics.FacebookConversionTracker;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.OmnitureTracker;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.ClassType;
import tv.accedo.nbcu.loud.fragments.MaintainenceModeFragment;
import tv.accedo.nbcu.loud.fragments.NoNetworkFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.iab.BillingBaseActivity;
import tv.accedo.nbcu.loud.interfaces.OnAppGridCallback;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnPinFetchedListener;
import tv.accedo.nbcu.loud.interfaces.OnSplashEventListener;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.MPXPinManager;
import tv.accedo.nbcu.loud.managers.appgrid.InitializationManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.OfflineUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.views.AppUpdateDialog;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class SplashActivity extends BillingBaseActivity implements OnAppGridCallback, OnNetworkListener, OnSplashEventListener
{
    private static final String TAG = SplashActivity.class.getSimpleName();
    public static final String DOWNLOAD_NOTIFICATIONS_SECTION_EXTRA = "section";

    /**
     * Unregistered in onPause through LocalBroadcastManager.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private InitializationManager initializationManager;
    private ProgressBar taskPrgressBar;
    private RelativeLayout splash_view;
    private StyledTextView  header, message;
    private View overlay, animationContainer;
    /**
     * Null until onInitializationCompleted assigns it, so onNewIntent checks it before reading it.
     */
    private AppGridConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        animationContainer = findViewById(R.id.splash_animation_container);
        // The animation starts before the other views are looked up, so it shows as early as
        // possible.
        startSplashAnimation();
        taskPrgressBar = (ProgressBar) findViewById(R.id.taskPrgressBar);
        overlay=findViewById(R.id.overlay);
        splash_view = (RelativeLayout)findViewById(R.id.splash_view);
        header=(StyledTextView)overlay.findViewById(R.id.header_txt);
        message=(StyledTextView)overlay.findViewById(R.id.description_txt);

        // Configure, add the listener, then start, so this activity gets connectionLost and the
        // other callbacks once monitoring begins.
        NetworkManager.sharedNetworkConnectivity().configure(this);
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        setOnSplashEventListener(this);
        // every start counts as an app open towards the review prompt (HomeFragment.onResume)
        AppPrefManager.getInstance(this).increaseRevisionPrimingCounter();
        doStartupCacheCleanCheck();
        // Must run after the view lookups above, because onStartAppGridTask toggles splash_view,
        // overlay and the progress bar.
        onStartAppGridTask();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only forwards a link once AppGrid has loaded and the Swrve tracker has been set up in
        // onInitializationCompleted; before that, the link is ignored here.
        if(config != null && config.getAnalytics().isSwrveActivated() && SwrveTracker.getInstance().isInitialized())
        {
            AppLinkData appLinkData = AppLinkData.createFromActivity(this);
            if (appLinkData != null)
                SwrveSDK.handleDeeplink(appLinkData.getArgumentBundle());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // InitializationManager comes from getInstance and can outlive this activity, so its
        // callback is cleared to stop it calling back into a destroyed screen.
        if (initializationManager != null)
        {
            initializationManager.setOnAppGridCallback(null);
        }
        // Matches the listener added in onCreate.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
        super.onDestroy();
    }

    /**
     * Removes only the "http" folder inside the app cache directory. Any exception is printed and
     * ignored, so startup continues.
     */
    private static void deleteCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            deleteDir(new File(dir, "http"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
     }

    /**
     * Deletes depth-first, because a directory can only be deleted once it is empty. It stops at
     * the first child that fails and returns false, leaving the rest in place. A null or missing
     * path returns false.
     */
    private static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (String child:children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success)
                    return false;
            }
            return dir.delete();
        }
        else if(dir!= null && dir.isFile())
            return dir.delete();
        else
            return false;
    }

    /**
     * Compares the installed versionCode with the one saved on the last launch. For example, saved
     * 10 and installed 12 clears the cache and saves 12, and the next launch of build 12 skips the
     * clear. With no saved value the default of 1 is used, so a first launch of any build above 1
     * also clears the cache.
     */
    private void doStartupCacheCleanCheck()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int lastVersion = sp.getInt("last_version", 1);

        try
        {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if(pinfo.versionCode > lastVersion)
            {
                    new Thread()
                    {
                        public void run()
                        { deleteCache(SplashActivity.this); }
                    }.run();
            }

            // Saved whether or not a clear happened. If getPackageInfo throws, nothing is saved
            // and the check repeats on the next launch.
            sp.edit().putInt("last_version", pinfo.versionCode).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public void onInitializationCompleted()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());
        // The flag is cleared right after logging, so the install is reported once.
        if(prefs.getBoolean("install_referrer", false))
        {
            FacebookConversionTracker.getInstance().logInstall();
            prefs.edit().putBoolean("install_referrer", false).apply();
        }

        // On a forced update, the method returns after the dialog is shown, so config is never set
        // and the rest of startup does not run. If showing the dialog throws, startup carries on
        // as normal.
        if (getForceUpdate())
        {
            try
            {
                showForceUpdateDialog();
                return;
            }
            catch(Exception ex)
            {
                    ex.printStackTrace();
            }
        }

        // From here on, config is non-null for onNewIntent and completeStartup.
        config = AppGridConfigModule.appGridConfig();
        if(config.getAnalytics().isAppsFlyerActivated())
        {
            AppsFlyerTracker.getInstance().trackAppLaunch();
            AppsFlyerTracker.getInstance().getAppsFLyer().setCurrencyCode(AppGridConfigModule.appGridConfig().getMpxCheckoutCurrency());
        }

        if(config.getAnalytics().isSwrveActivated())
        {
            SwrveTracker.getInstance().init(this, config.getAnalytics().getSwrveSettings());

            // Two sources are handled: a deferred link that is fetched in the background, and any
            // link in the intent that launched the app.
            AppLinkData.fetchDeferredAppLinkData(
                    this,
                    new AppLinkData.CompletionHandler()
                    {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
                        {
                            if (appLinkData != null)
                                SwrveSDK.handleDeferredDeeplink(appLinkData.getArgumentBundle());
                        }
                    }
            );

            AppLinkData appLinkData = AppLinkData.createFromActivity(this);
            if (appLinkData != null)
                SwrveSDK.handleDeeplink(appLinkData.getArgumentBundle());
        }

        if(config.getAnalytics().isAdobeActivated())
        {
            OmnitureTracker.init(this);
            // Lifecycle data is only collected when OmnitureTracker reports that its init
            // finished.
            if(OmnitureTracker.initDone)
                Config.collectLifecycleData(this);
        }

        FacebookSdk.setApplicationId(config.getFaceBookId());

        // Logged-in users go through resumeDownloads, which then continues to retrieveParentalPIN.
        // Others go straight to the PIN step. If the download manager is not ready yet, it is
        // initialized first and the resume waits for its callback.
        if(GigyaHelper.isLoggedIn())
        {
            if(!DownloadManagerHelper.getInstance().isInitialized())
            {
                DownloadManagerHelper.getInstance().init(getApplicationContext(), new DownloadManagerHelper.OnInitializedListener()
                {
                    @Override
                    public void onInitialized()
                    {
                        resumeDownloads();
                    }
                });
            }
            else
                resumeDownloads();
        }
        else
        {
            retrieveParentalPIN();
        }
    }
    /**
     * Expired downloads are cleaned up straight away, while the resume of running downloads is
     * posted 2500 ms later. The PIN step starts at once and does not wait for that resume.
     */
    private void resumeDownloads()
    {
        cleanCompletedDownloads();

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                DownloadManagerHelper.getInstance().resumeRunningDownloads(getApplicationContext());
            }
        }, 2500);

        retrieveParentalPIN();
    }

    private void cleanCompletedDownloads()
    {
        long now = (new Date()).getTime();
        // Hours are converted to milliseconds in long arithmetic. For example, 48 hours gives 48 ×
        // 3600 × 1000 = 172,800,000 ms.
        long notifyWindow = AppGridConfigModule.appGridConfig().getDownloadExpiryWarningHours() * 3600L * 1000L;

        List<DownloadMedia> completedDownloads = DownloadManagerHelper.getInstance().getCompletedDownloads();
        List<DownloadMedia> completedDownloadsNotify;

        if(completedDownloads != null)
        {
            completedDownloadsNotify = new ArrayList<>();
            for (DownloadMedia mediaItem : completedDownloads)
            {
                // A null result skips the item, so it is neither counted for the warning nor
                // reported.
                DownloadMedia checkedMediaItem = OfflineUtils.checkAndDeleteExpiredDownload(mediaItem);
                if(checkedMediaItem != null)
                {
                    // True when the item expires within the warning window. For example, with a
                    // 48-hour window, an item expiring 30 hours from now gives a value 18 hours in
                    // the past, so it is added.
                    if(checkedMediaItem.getDownloadExpiresDeviceTime() - notifyWindow <= now)
                        completedDownloadsNotify.add(checkedMediaItem);

                    if(checkedMediaItem.isPlayedOffline() && !checkedMediaItem.isPlaybackReportedToMpx())
                    {
                        OfflineUtils.reportOfflinePlaybackToMPX(checkedMediaItem);
                    }
                }
            }
            // Called even when the list is empty. It is skipped only when there is no
            // completed-download list at all.
            OfflineUtils.showDownloadsAboutToExpireNotification(getApplicationContext(), completedDownloadsNotify);
        }
    }

    /**
     * The PIN is fetched only if the locally saved flag is already on. Both success and failure go
     * on to restorePurchases, so a failed fetch does not stop startup.
     */
    private void retrieveParentalPIN()
    {
        final AppPrefManager pref = AppPrefManager.getInstance(this);
        if (pref.getPinEnableFlag())
        {
            MPXPinManager.getInstance().fetchPin(new OnPinFetchedListener()
            {
                @Override
                public void onPINRetrieved(String pin, boolean enable)
                {
                    // The flag is overwritten with the server's value, so a PIN turned off
                    // remotely is turned off here too.
                    pref.setPinEnableFlag(enable);
                    pref.setPinValue(pin);
                    restorePurchases();
                }

                @Override
                public void onPINRetrivalFailed(String error)
                {
                    restorePurchases();
                }
            });
        }
        else
            restorePurchases();
    }

    /**
     * Purchase restore runs only for a signed-in user, after setting that user's ID for
     * acquisition analytics. The callback ignores the Boolean result, so startup completes whether
     * or not the restore succeeded.
     */
    private void restorePurchases()
    {
        User user = GigyaHelper.getUser(this);
        if (user != null)
        {
            AcquisitionAnalyticsWrapper.getInstance().setUserID(user.getUID());
            restorePurchases(new Callback<Boolean>()
            {
                @Override
                public void execute(Boolean result)
                {
                    completeStartup();
                }
            });
        }
        else
        {
            completeStartup();
        }
    }

    /**
     * Picks the next screen. A deep-link URI comes first and goes to Home after 2000 ms.
     * Otherwise, a logged-in user with a valid subscription, or on the default catalogue, sees the
     * welcome screen for 2000 ms. Everyone else goes straight to SubscribeActivity. If AppGrid did
     * not initialize, an error overlay is shown and no screen is opened.
     */
    private void completeStartup()
    {
        Intent intent = getIntent();
        final Uri uri = intent.getData();

        if(config.isInitialized())
        {
            if (uri != null)
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }
            else
            {
                if (GigyaHelper.isLoggedIn()
                        && (!GigyaHelper.isLoggedInWithoutValidSubscription() || AppGridConfigModule.appGridConfig().isDefaultCatalogue()))
                {
                    initWelcomeScreen(GigyaHelper.getUser(this));
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Onboarding runs when the feature is on and the saved onboarding id
                            // differs from the configured one. Once the ids match, the user goes
                            // to Home instead.
                            if (config.isOnboardingActivated() && !PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext()).getString("onboarding_id", "").equals(config.getOnBoarding()))
                            {
                                runOnboardingActivity();
                            } else
                            {
                                runHomeActivity();
                            }
                        }
                    }, 2000);
                }
                else
                {
                    SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext()).edit();
                    // Saves the current onboarding id so that a later launch on the logged-in path
                    // does not send this user to onboarding for the same id. On this path uri is
                    // always null.
                    preferenceEditor.putString("onboarding_id", config.getOnBoarding());
                    preferenceEditor.commit();
                    Intent newIntent = new Intent(SplashActivity.this, SubscribeActivity.class);
                    newIntent.setData(uri);
                    startActivity(newIntent);
                    overridePendingTransition(R.anim.fadein, R.anim.noop);
                    finish();
                }
            }
        }
        else
        {
            setOverlayView(getResources().getString(R.string.appgrid_not_init_header), getResources().getString(R.string.appgrid_not_init_message));
        }

        // Recorded on every path, including the error overlay.
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getApplicationContext(), "Splash", null);
    }

    /**
     * Opens HomeActivity with the launch URI. The "section" extra can pick another screen, but
     * only a class name listed in ClassType; if Class.forName fails, it falls back to
     * HomeActivity.
     */
    public void runHomeActivity(){
        Intent intent = getIntent();
        Uri uri = intent.getData();

        Class<?> adFreePlayerActivityClass = HomeActivity.class;
        String adFreePlayerActivityClassName = getIntent().getStringExtra(DOWNLOAD_NOTIFICATIONS_SECTION_EXTRA);

        if(adFreePlayerActivityClassName!=null && isMenuScreen(adFreePlayerActivityClassName)){
            try {
                adFreePlayerActivityClass = Class.forName(adFreePlayerActivityClassName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent newIntent = new Intent(SplashActivity.this, adFreePlayerActivityClass);
        newIntent.setData(uri);
        startActivity(newIntent);
        finish();
    }

    /**
     * The "section" extra can come from any app, as this screen is exported, so it may name only
     * one of the menu screens.
     */
    private static boolean isMenuScreen(String className) {
        // A linear scan that needs an exact, fully written class name match. Anything else,
        // including a short name, returns false.
        for (ClassType type : ClassType.values()) {
            if (type.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same rule for the "section" extra as runHomeActivity, but the launch URI is not
     * passed on.
     */
    public void runOnboardingActivity(){
        Class<?> onboardingActivityClass = OnboardingActivity.class;
        String customOnboardingClassName = getIntent().getStringExtra(DOWNLOAD_NOTIFICATIONS_SECTION_EXTRA);

        if(customOnboardingClassName!=null && isMenuScreen(customOnboardingClassName)){
            try {
                onboardingActivityClass = Class.forName(customOnboardingClassName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent newIntent = new Intent(SplashActivity.this, onboardingActivityClass);
        startActivity(newIntent);
        finish();
    }

    @Override
    public void onInitializationFailed(AppGridException e)
    {
        taskPrgressBar.setVisibility(View.GONE);
        Log.v("AppGrid Exception", "" + e.getMessage());

        // Without connectivity, the user sees the no-network dialog. With connectivity, the
        // failure is treated as maintenance mode, with a null status.
        if(!NetworkManager.sharedNetworkConnectivity().isConnected())
        {
            setNoNetworkOverlayView();
        }
        else
        {
                onMaintenanceMode(null);
        }
    }

    @Override
    public void onMaintenanceMode(ApplicationStatus status)
    {
        splash_view.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        try {
            findViewById(R.id.frame).setVisibility(View.VISIBLE);
            MaintainenceModeFragment fragment = (MaintainenceModeFragment) getSupportFragmentManager().findFragmentByTag(MaintainenceModeFragment.class.getSimpleName());
            // Prevents a second maintenance fragment being stacked when this is called again, for
            // example by a later init failure.
            if ((fragment != null) && fragment.isVisible())
                return;

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame, MaintainenceModeFragment.newInstance(), MaintainenceModeFragment.class.getSimpleName())
                    .addToBackStack(MaintainenceModeFragment.class.getSimpleName())
                    .commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionEstablished()
    {
    }

    @Override
    public void onError(String message)
    {
        final String msg = message;
        // Posted to the UI thread so that the caller can report from any thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setOverlayView("Error", msg);
            }
        });
    }

    @Override
    public void connectionLost()
    {
        setNoNetworkOverlayView();
    }

    private void setNoNetworkOverlayView()
    {
        splash_view.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);

        try {
            findViewById(R.id.frame).setVisibility(View.VISIBLE);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(NoNetworkFragment.class.getSimpleName());
            // Any existing dialog is dismissed first, so repeated connection losses leave only one
            // on screen.
            if ((fragment != null) && (fragment instanceof NoNetworkFragment))
                ((NoNetworkFragment) fragment).dismissAllowingStateLoss();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                    .addToBackStack(NoNetworkFragment.class.getSimpleName());
            NoNetworkFragment.newInstance().show(ft, NoNetworkFragment.class.getSimpleName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void hideComponents()
    {
        splash_view.setVisibility(View.GONE);
        findViewById(R.id.frame).setVisibility(View.VISIBLE);
        overlay.setVisibility(View.GONE);
    }

    @Override
    public void reload()
    {
        onStartAppGridTask();
    }

    @Override
    public void connectionCheckInProgress()
    {
    }

    public void onStartAppGridTask()
    {
        splash_view.setVisibility(View.VISIBLE);
        findViewById(R.id.frame).setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        taskPrgressBar.setVisibility(View.VISIBLE);

        // The callback is set again on each start, because onDestroy clears it on the shared
        // manager.
        initializationManager = InitializationManager.getInstance(this);
        initializationManager.setOnAppGridCallback(this);
        initializationManager.start();
    }

    private  boolean getForceUpdate()
    {
        boolean forceUpdate = false;
        try
        {
            // Force an update only when the required minimum version is newer than this build
            Integer minVersionComp = TextUtils.versionCompare(AppGridConfigModule.appGridConfig().getMinimumReqVersion(), "1.6.0");
            // The two checks together mean strictly positive. Equal versions, a negative result or
            // any exception (which is swallowed) leave forceUpdate false.
            if(minVersionComp.intValue() >= 0 && minVersionComp.intValue() != 0)
                forceUpdate =  true;
        }
        catch(Exception ex)
        {

        }
        return forceUpdate;
    }

    private void showForceUpdateDialog()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(AppUpdateDialog.class.getSimpleName());
        // The old dialog is removed in the same transaction that shows the new one, so the update
        // dialog never appears twice.
        if (prev != null)
            ft.remove(prev);

        ft.addToBackStack(null);

        // Create and show the dialog.
        AppUpdateDialog newFragment = AppUpdateDialog.newInstance();
        newFragment.show(ft, AppUpdateDialog.class.getSimpleName());
    }

    /**
     * Replaces the whole content view with the welcome layout. Tablets replace "##" in the
     * translated welcome text with the first name, and phones show only the first name.
     */
    private void initWelcomeScreen(User user)
    {
        setContentView(R.layout.welcome_back_splash);
        if(DeviceUtils.isTablet()) {
            StyledTextView tvMessage1 = (StyledTextView) findViewById(R.id.textViewPersonalized);
            tvMessage1.setText(config.getTranslation(R.string.WELCOME_BACK_TXT).replace("##", user.getFirstName()));
        }
        else
        {
            StyledTextView tvMessage = (StyledTextView) findViewById(R.id.textViewPersonalizedName);
            tvMessage.setText(user.getFirstName());
        }
    }

    private void setOverlayView(String headerText , String message)
    {
        splash_view.setVisibility(View.GONE);
        findViewById(R.id.frame).setVisibility(View.GONE);
        overlay.setVisibility(View.VISIBLE);
        header.setText(""+headerText);
        SplashActivity.this.message.setText(""+message);
    }

    private void startSplashAnimation()
    {
        try
        {
            final ImageView splashAnimationImage = (ImageView) findViewById(R.id.splash_animation);
            if(DeviceUtils.isTablet())
            {
                ScreenMetrics screenMetrics = DeviceUtils.getAbsoluteScreenDimension();
                // On tablets the image width is set to the screen height.
                splashAnimationImage.getLayoutParams().width = screenMetrics.getHeight();
            }

            splashAnimationImage.setBackgroundResource(R.drawable.splash_animation);

            final AnimationDrawable frameAnimation = (AnimationDrawable) splashAnimationImage.getBackground();

            // Adds up every frame's duration. For example, frames of 100, 100 and 200 ms give 400
            // ms, after which the animation stops and its container is hidden.
            int totalDuration = 0;
            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                totalDuration += frameAnimation.getDuration(i);
            }

            frameAnimation.start();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    frameAnimation.stop();
                    animationContainer.setVisibility(View.GONE);
                }
            }, totalDuration);
        }
        catch(OutOfMemoryError | Exception ex)
        {
            //swallow it
            animationContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
