package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.OnboardingActivity;
import tv.accedo.nbcu.loud.activities.SplashActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;
import tv.accedo.nbcu.loud.fragments.MaintainenceModeFragment;
import tv.accedo.nbcu.loud.fragments.NoNetworkFragment;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.provider.AppGridConfigSetter;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.views.AppUpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher runs the bootstrap against the backend and reaches the first screen; the
 * force-update dialog; maintenance mode and its end; the no-network screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    @Test
    public void guestGoesThroughSubscribeToHome() {
        AppHarness app = new AppHarness();
        ActivityController<SplashActivity> splash = start(new Intent(Intent.ACTION_MAIN));
        Activity shown = until(app, splash, SubscribeActivity.class, 10000);
        assertTrue(String.valueOf(shown), shown instanceof SubscribeActivity);

        shown.findViewById(R.id.buttonLater).performClick();
        shown = until(app, null, HomeActivity.class, 5000);
        assertTrue(String.valueOf(shown), shown instanceof HomeActivity);
    }

    @Test
    public void higherMinimumVersionShowsTheUpdateDialog() {
        try {
            // this build (1.6.0) is enough
            AppHarness.SERVER.setMetadata("cfg_info_minimumRequiredVersion_android_lite", "1.6.0");
            AppHarness app = new AppHarness();
            Activity shown = until(app, start(new Intent(Intent.ACTION_MAIN)), SubscribeActivity.class, 10000);
            assertTrue(String.valueOf(shown), shown instanceof SubscribeActivity);

            AppHarness.SERVER.setMetadata("cfg_info_minimumRequiredVersion_android_lite", "1.6.1");
            app = new AppHarness();
            SplashActivity splash = start(new Intent(Intent.ACTION_MAIN)).get();
            DialogFragment update = (DialogFragment) await(app, splash, AppUpdateDialog.class, 10000);
            assertNotNull("no update dialog", update);
            assertEquals("[Update required, A newer version of the app is needed. Please update to keep watching., Update]",
                    texts(update.getDialog().getWindow().getDecorView()).toString());
            assertFalse("the dialog can not be dismissed", update.isCancelable());

            ((AlertDialog) update.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
            assertTrue("the dialog stays up", update.getDialog().isShowing());
            // the app goes no further than the dialog
            assertNull("nothing opened", app.settle(500));
            assertFalse(splash.isFinishing());
        } finally {
            AppHarness.SERVER.setMetadata("cfg_info_minimumRequiredVersion_android_lite", null);
        }
    }

    @Test
    public void maintenanceAtStartThenActiveAgainResumesTheApp() {
        AppHarness.SERVER.setStatus("MAINTENANCE");
        try {
            AppHarness app = new AppHarness();
            ActivityController<SplashActivity> splash = start(new Intent(Intent.ACTION_MAIN));
            Fragment maintenance = await(app, splash.get(), MaintainenceModeFragment.class, 10000);
            assertNotNull("no maintenance screen", maintenance);
            assertTrue(texts(maintenance.getView()).contains("We are down for maintenance right now. Follow @support for updates."));
            // still there after the bootstrap has run its course
            assertNull("nothing opened", app.settle(1500));
            assertTrue(maintenance.isVisible());

            // BaseActivity polls the status when the screen starts, and every 60 s after
            AppHarness.SERVER.setStatus("ACTIVE");
            splash.pause().stop().restart().resume();
            Activity shown = until(app, splash, SubscribeActivity.class, 10000);
            assertTrue(String.valueOf(shown), shown instanceof SubscribeActivity);
            assertNull(splash.get().getSupportFragmentManager().findFragmentByTag(MaintainenceModeFragment.class.getSimpleName()));
        } finally {
            AppHarness.SERVER.setStatus("ACTIVE");
        }
    }

    @Test
    public void lostConnectionShowsNoNetworkUntilRetryWhenBack() {
        AppHarness app = new AppHarness();
        ActivityController<SplashActivity> splash = start(new Intent(Intent.ACTION_MAIN));
        until(app, splash, SubscribeActivity.class, 10000).findViewById(R.id.buttonLater).performClick();
        Activity home = until(app, null, HomeActivity.class, 5000);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Fragment noNetwork = await(app, home, NoNetworkFragment.class, 10000);
        assertNotNull("no offline screen", noNetwork);
        View screen = noNetwork.getView();
        assertEquals("[You are offline, Download videos while online to watch them offline., RETRY]", texts(screen).toString());
        // a guest has no downloads to go to
        assertEquals(View.GONE, screen.findViewById(R.id.downloads_button).getVisibility());

        screen.findViewById(R.id.retry_layout).performClick();
        app.settle(300);
        assertTrue("retry while offline keeps the screen", noNetwork.isVisible());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.findViewById(R.id.retry_layout).performClick();
        app.settle(300);
        assertFalse(noNetwork.isAdded());
        assertTrue(String.valueOf(app.current()), app.current() instanceof HomeActivity);
    }

    /**
     * For a signed-in subscriber: the start greets the user by name, then shows the onboarding that is
     * new to this device, page by page, and the close button of its last page leads Home.
     */
    @Test
    public void subscriberIsWelcomedThenOnboardedToHome() {
        // the onboarding this device saw as a guest
        AppHarness.SERVER.setMetadata("onboarding", "onboarding-0");
        try {
            AppHarness app = new AppHarness();
            DownloadsTest.signedIn(app, DownloadsTest.account(app, "welcome", true));
            AppHarness.SERVER.setMetadata("onboarding", null);
            AppHarness.SERVER.setMetadata("onboarding_activated", "true");

            DownloadsTest.launch(app, new Intent(Intent.ACTION_MAIN));
            Activity shown = DownloadsTest.until(app, 10000, DownloadsTest.showsText("Test"));
            assertTrue(String.valueOf(shown), shown instanceof SplashActivity);
            shown = DownloadsTest.until(app, 8000, DownloadsTest.showsText("Reality TV on demand"));
            assertTrue(String.valueOf(shown), shown instanceof OnboardingActivity);

            ViewPager pager = (ViewPager) shown.findViewById(R.id.pager);
            assertEquals(2, pager.getAdapter().getCount());
            pager.setCurrentItem(1);
            app.settle(300);
            ((View) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.close_button)).performClick();
            shown = DownloadsTest.until(app, 5000, DownloadsTest.shows(HomeActivity.class));
            assertTrue(String.valueOf(shown), shown instanceof HomeActivity);
        } finally {
            AppHarness.SERVER.setMetadata("onboarding", null);
            AppHarness.SERVER.setMetadata("onboarding_activated", null);
        }
    }

    // region helpers (NavigationHomeTest uses them too)

    /**
     * Launches SplashActivity as a new process does: the settings cached by an earlier start are cleared
     * (they are kept in memory, and the tests share one process), and the network monitor, whose checks ran
     * on an earlier test's looper, is started afresh.
     */
    static ActivityController<SplashActivity> start(Intent intent) {
        AppGridConfigSetter config = AppGridConfigModule.appGridConfigSetter();
        config.setMetadata(null);
        config.setAssets(null);
        config.setLanguageData(null);
        NetworkManager.sharedNetworkConnectivity().stopNetworkMonitor();
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /**
     * Settles until the screen on top is of the given class (or the time is up), then lets late starts land.
     * Like the system, it destroys the splash once it has finished, which drops the bootstrap's later callbacks.
     */
    static Activity until(AppHarness app, ActivityController<SplashActivity> splash, Class<?> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        Activity shown = null;
        do {
            shown = app.settle(100);
            if (splash != null && splash.get().isFinishing() && !splash.get().isDestroyed()) {
                splash.pause().stop().destroy();
            }
        } while (!screen.isInstance(shown) && System.currentTimeMillis() < end);
        return app.settle(300);
    }

    /** Settles until the activity holds a fragment of the class under its simple name; null if none came. */
    static Fragment await(AppHarness app, Activity activity, Class<? extends Fragment> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            app.settle(100);
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return fragment;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The texts of the shown TextViews under a view (a fragment's or a dialog's). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view != null) {
            AppHarness.collect(view, texts);
        }
        return texts;
    }

    // endregion
}
