/*
 * Robolectric tests that drive the app through My area, downloading an episode, the Downloads and
 * offline screens, and the start's section extra, each as a new install. The helpers are meant to
 * be chained. account registers a user at the sign-in service and then logs out. signedIn goes
 * through home and menu, then fills the sign-in form. episodePage puts an episode on the watch
 * later list and opens its page. until polls the activity on top, settling the app in 100 ms
 * steps, until a Check holds or time runs out. Started services are driven by services(), which
 * keeps one controller per service class in a static map; endServices destroys them after each
 * test.
 */
package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PaidPlayStore;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.accedo.nbcu.loud.activities.DownloadsActivity;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.MyVODActivity;
import tv.accedo.nbcu.loud.activities.OfflinePlayerActivity;
import tv.accedo.nbcu.loud.activities.SplashActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;
import tv.accedo.nbcu.loud.activities.SupportActivity;
import tv.accedo.nbcu.loud.fragments.NoNetworkFragment;
import tv.accedo.nbcu.loud.interfaces.OnAddRemoveToWatchListListener;
import tv.accedo.nbcu.loud.interfaces.OnSetMPXPlayerVideoTimeListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaSingleItemListener;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.provider.AppGridConfigSetter;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.network.NetworkUtil;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.SideMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My area, downloading an episode, the offline screens and the download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Every account made by account() gets this password, and signIn types the same one, so the
     * two must agree.
     */
    static final String PASSWORD = "Secret123";

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before the first test, so all tests in the class share one backend.
        AppHarness.startBackend();
    }

    /**
     * Each test is a new install: the services end with the test, and the download and network
     * helpers, which the app keeps in static holders, forget the previous test's app.
     */
    @Before
    public void newInstall() throws Exception {
        // Clearing the static holder makes the next lookup build a new network helper for the
        // current test's application.
        Field network = NetworkUtil.class.getDeclaredField("sInstance");
        network.setAccessible(true);
        network.set(null, null);
        DownloadManagerHelper helper = DownloadManagerHelper.getInstance();
        // The helper is stopped first, while its fields are still set, and only then are they
        // wiped.
        helper.stop();
        for (String name : new String[]{"initialized", "downloadState", "context", "onInitializedListener"}) {
            Field field = DownloadManagerHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            // A primitive boolean field cannot be set to null, so boolean fields get false and the
            // others get null; this clears the flags, the saved state, the context and the
            // listener.
            field.set(helper, field.getType() == boolean.class ? (Object) false : null);
        }
        // The listener list is emptied in place, so the helper keeps the same list object.
        Field listeners = DownloadManagerHelper.class.getDeclaredField("downloadListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(helper)).clear();
    }

    @After
    public void endServices() {
        for (ServiceController<? extends Service> service : SERVICES.values()) {
            // Destroys every service that services() built during the test.
            service.destroy();
        }
        // Emptying the map makes the next test's services() build new service instances rather
        // than reuse destroyed ones.
        SERVICES.clear();
    }

    /**
     * A condition on the activity on top; some checks ignore the activity and test flags or logs
     * instead.
     */
    interface Check {
        boolean done(Activity shown);
    }

    /** Lets the app run until the check holds for the activity on top (at most the given time). */
    static Activity until(AppHarness app, long millis, Check check) {
        // The deadline is measured in wall-clock time, so a 5000 ms limit ends after about five
        // real seconds, however much the app settles.
        long end = System.currentTimeMillis() + millis;
        // The app is settled once before the check is first tried, so even a check that already
        // holds lets queued work run.
        Activity shown = app.settle(100);
        while (!check.done(shown) && System.currentTimeMillis() < end) {
            shown = app.settle(100);
        }
        // On timeout the last activity is still returned without failing, so callers assert on it
        // or on the state themselves.
        return shown;
    }

    static Check shows(final Class<? extends Activity> screen) {
        return new Check() {
            @Override
            public boolean done(Activity shown) {
                // isInstance is false for null, so no activity on top counts as not shown.
                return screen.isInstance(shown);
            }
        };
    }

    /** The screen that asked for sign-in no longer shows its form: the user is in. */
    static final Check SIGNED_IN = new Check() {
        @Override
        public boolean done(Activity shown) {
            // Both must hold: the sign-in service reports a user, and the form fragment tagged
            // LogInFragment has been removed.
            return GigyaHelper.isLoggedIn() && ((AppCompatActivity) shown).getSupportFragmentManager().findFragmentByTag("LogInFragment") == null;
        }
    };

    static Check showsText(final String text) {
        return new Check() {
            @Override
            public boolean done(Activity shown) {
                // There may be no activity on top yet, early in a launch; that counts as the text
                // not being shown.
                return shown != null && AppHarness.texts(shown).contains(text);
            }
        };
    }

    /**
     * Launches the app as a new process does: without the settings an earlier test's start cached
     * in memory, and with the network monitor started afresh (as StartUpTest.start).
     */
    static void launch(AppHarness app, Intent intent) {
        AppGridConfigSetter config = AppGridConfigModule.appGridConfigSetter();
        config.setMetadata(null);
        config.setAssets(null);
        config.setLanguageData(null);
        // This has to happen before app.launch, which starts the monitor again as part of the
        // start.
        NetworkManager.sharedNetworkConnectivity().stopNetworkMonitor();
        app.launch(intent);
    }

    /** Home, reached from the launcher as a guest ("Maybe later" on the subscribe screen). */
    static Activity home(AppHarness app) {
        launch(app, new Intent(Intent.ACTION_MAIN));
        // A launcher start reaches the subscribe screen first, within up to ten seconds.
        until(app, 10000, shows(SubscribeActivity.class));
        // A further 300 ms lets the screen finish setting up before its Maybe later button is
        // clicked.
        Activity shown = app.settle(300);
        shown.findViewById(R.id.buttonLater).performClick();
        return until(app, 5000, shows(HomeActivity.class));
    }

    /** Taps the navigation menu's row that opens the given activity (the phone's drawer or the tablet's side bar). */
    static Activity menu(AppHarness app, final Class<?> target, long settle) {
        // Waits until the menu is usable: either the drawer list has an adapter, or, with no
        // drawer, a side bar view tagged with the target class exists.
        Activity shown = until(app, 3000, new Check() {
            @Override
            public boolean done(Activity shown) {
                ListView list = (ListView) shown.findViewById(R.id.left_drawer);
                return list != null ? list.getAdapter() != null : sideBarItem(shown.getWindow().getDecorView(), target) != null;
            }
        });
        ListView list = (ListView) shown.findViewById(R.id.left_drawer);
        // With no drawer list in the layout, the side bar is used instead, and its tagged view is
        // clicked.
        if (list == null) {
            sideBarItem(shown.getWindow().getDecorView(), target).performClick();
            return app.settle(settle);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Drawer rows are SideMenuItem objects, matched by their class name against the
            // target's fully qualified name.
            if (target.getName().equals(((SideMenuItem) list.getAdapter().getItem(i)).getClassName())) {
                // performItemClick is given a freshly built row view, the position, and the
                // position again as the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return app.settle(settle);
            }
        }
        // Reached only when the drawer has no row for the target; the error names the class.
        throw new AssertionError("no menu row for " + target.getSimpleName());
    }

    static View sideBarItem(View view, Class<?> target) {
        // Depth first, a view is tested before its children, and the first view whose tag_class
        // tag equals the class name wins.
        if (target.getName().equals(view.getTag(R.id.tag_class))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = sideBarItem(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An account at the sign-in service, made as its registration page would make it. */
    static String account(AppHarness app, String name, final boolean subscribed) {
        // the sign-in service set up as the app's start does: its site key signs the account's UID
        GigyaHelper.initGigya(RuntimeEnvironment.getApplication());
        // The nanoTime suffix makes each email new, so repeated calls with the same name do not
        // clash; for example "myarea" becomes myarea followed by a long number, at example.com.
        final String email = name + System.nanoTime() + "@example.com";
        final GSObject profile = new GSObject();
        profile.put("firstName", "Test");
        profile.put("lastName", name);
        // Registration takes two requests: the first answer carries the regToken that
        // accounts.register needs. The second request is sent only from inside the first one's
        // callback.
        GSAPI.getInstance().sendRequest("accounts.initRegistration", new GSObject(), new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object context) {
                GSObject params = new GSObject();
                params.put("regToken", response.getString("regToken", null));
                params.put("email", email);
                params.put("password", PASSWORD);
                params.put("profile", profile);
                // Registration is finalized in the same call, so the account can sign in at once.
                params.put("finalizeRegistration", true);
                GSAPI.getInstance().sendRequest("accounts.register", params, new GSResponseListener() {
                    @Override
                    public void onGSResponse(String method, GSResponse response, Object context) {
                        if (subscribed) {
                            // The registration answer carries the UID and signature that subscribe
                            // passes to the middleware sign-in.
                            subscribe(response);
                        }
                    }
                }, null);
            }
        }, null);
        // Gives the asynchronous requests, and the purchase when one is asked for, time to
        // complete before the session is dropped.
        app.settle(300);
        // Logging out leaves the account in place but the app signed out, so each test signs in
        // through the app's own form.
        GSAPI.getInstance().logout();
        return email;
    }

    /**
     * Buys the subscription for a new account as the app does: a paid purchase at the Play billing stand-in, which
     * the backend's purchase validation registers with the MPP profile that the middleware sign-in hands out.
     */
    static void subscribe(final GSResponse registered) {
        // The purchase flow only succeeds while paid is on; the finally block turns it off again,
        // even when the flow fails.
        PaidPlayStore.paid(true);
        new InAppBillingService().launchPurchaseFlow(null, 3, RuntimeEnvironment.getApplication().getPackageName(),
                "standin.subscription.monthly", "subs", "", new InAppBillingService.PurchaseFlowListener() {
            @Override
            public void onPurchaseFlowFinished(int resultCode, Intent data) {
                try {
                    // The middleware sign-in takes the UID, UIDSignature and signatureTimestamp
                    // from the registration answer; its accountData.mppProfile supplies the
                    // resource reference and session token.
                    JSONObject mpp = AccountsTest.middlewareSignIn(registered.getString("UID", null),
                            registered.getString("UIDSignature", null), registered.getString("signatureTimestamp", null))
                            .getJSONObject("accountData").getJSONObject("mppProfile");
                    // The purchase data from the finished flow is posted to the profile's
                    // purchases path, authorised by the session token, with an empty signature.
                    String answer = AccountsTest.post("/mpp/" + mpp.getString("resourceReference") + "/purchases/google",
                            new JSONObject().put("productId", "standin.subscription.monthly").put("signature", "")
                                    .put("purchaseData", data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA)),
                            mpp.getString("sessionToken"));
                    // The answer text itself is the failure message, so a refusal shows what the
                    // backend said.
                    assertTrue(answer, answer.contains("registered"));
                } catch (Exception e) {
                    // Checked JSON and network errors inside the callback become an
                    // AssertionError, so the test fails.
                    throw new AssertionError(e);
                } finally {
                    PaidPlayStore.paid(false);
                }
            }
        });
    }

    /** Fills in and sends the sign-in form that the activity shows. */
    static void signIn(Activity shown, String email) {
        // Precondition: the activity is showing the sign-in fragment under the tag LogInFragment;
        // without it, login is null and the next line fails.
        Fragment login = ((AppCompatActivity) shown).getSupportFragmentManager().findFragmentByTag("LogInFragment");
        View form = login.getView();
        ((EditText) form.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) form.findViewById(R.id.passwordEditText)).setText(PASSWORD);
        // The form is sent by clicking the signup_with_email view, after both fields are filled
        // in.
        form.findViewById(R.id.signup_with_email).performClick();
    }

    /** Signs in from My area, which then shows the user's own. */
    static Activity signedIn(AppHarness app, String email) {
        home(app);
        // My area opened by a guest shows the sign-in form, which signIn fills in.
        signIn(menu(app, MyVODActivity.class, 500), email);
        until(app, 8000, SIGNED_IN);
        // The extra 1.5 s lets the signed-in screen load the user's own data before the caller
        // goes on.
        return app.settle(1500);
    }

    /** Taps the view showing the text (the nearest one that reacts to taps). */
    static void tap(Activity shown, String text) {
        tap(shown.getWindow().getDecorView(), text);
    }

    /** Taps the view showing the text in the dialog shown last. */
    static void tapDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = AppHarness.find(root, text);
        // The view that shows the text may not react to taps itself, so the walk climbs parents
        // until one has a click listener or the root is passed.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // Fails when no view shows the text, or when neither it nor any ancestor takes clicks.
            throw new AssertionError("nothing to tap for " + text);
        }
        view.performClick();
    }

    /** The texts of the dialog shown last (null when none is showing). */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is still the latest one, so isShowing decides
        // whether it counts.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        AppHarness.collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Keyed by service class name, this map lets one instance per class serve all of a test's
     * commands; endServices empties it.
     */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    /** Runs the service commands the app sent, as the system would (one instance a service). */
    static void services() {
        Intent next;
        // Drains the queue of services the app has started, in the order they were started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() == null) {
                // Intents without a component name cannot be matched to a class, so they are
                // skipped.
                continue;
            }
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> service = SERVICES.get(name);
            if (service == null) {
                try {
                    // The service is created on the first command for its class only; later
                    // commands reuse the same instance.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                SERVICES.put(name, service);
            }
            // The start id is the number of services known so far: with a single service class,
            // every command gets start id 1.
            service.withIntent(next).startCommand(0, SERVICES.size());
        }
    }

    /** Puts the device on Wi-Fi, or on mobile data. */
    static void wifi(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected and available, with subtype 0; only its type
        // switches between Wi-Fi and mobile.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for the app's answer that sets done[0]. */
    static void await(AppHarness app, final boolean[] done) {
        // The activity is ignored; only the flag is polled, for up to five seconds.
        until(app, 5000, new Check() {
            @Override
            public boolean done(Activity ignored) {
                return done[0];
            }
        });
        assertTrue("no answer", done[0]);
    }

    /** An episode as the app loads it for its page. */
    static EpisodeModel episode(AppHarness app, String id) {
        // One-element arrays let the anonymous listener hand back its result and the done flag.
        final EpisodeModel[] episode = new EpisodeModel[1];
        final boolean[] done = new boolean[1];
        FeedManager.newInstance(app.current()).getEpisodeBanner(id, new OnMediaSingleItemListener() {
            @Override
            public void onSuccess(EpisodeModel loaded) {
                episode[0] = loaded;
                done[0] = true;
            }

            @Override
            public void onError(String error) {
                // An error ends the wait but leaves the episode null, so callers receive null.
                done[0] = true;
            }
        });
        await(app, done);
        return episode[0];
    }

    /** Puts an episode on the signed-in user's watch later list, as the episode page's button does. */
    static void watchLater(AppHarness app, String id) {
        final boolean[] done = new boolean[1];
        // true asks for the episode to be added rather than removed.
        MPXContentManager.newInstance(app.current()).addRemoveToWatchlist(true, episode(app, id), new OnAddRemoveToWatchListListener() {
            @Override
            public void onSuccess(EpisodeModel episodeModel) {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
            }
        });
        await(app, done);
    }

    /** Saves a position in an episode, as the player does when it stops. */
    static void watched(AppHarness app, String id, long seconds) {
        final boolean[] done = new boolean[1];
        // The position is given in seconds; for example, 300 puts the episode five minutes in,
        // which My area lists under Where you left off.
        MPXContentManager.newInstance(app.current()).saveMPXPlayerState(episode(app, id), seconds, new OnSetMPXPlayerVideoTimeListener() {
            @Override
            public void onSuccess(EpisodeModel episodeModel) {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
            }
        });
        await(app, done);
    }

    /** The texts of the activity after its horizontal list of modules is scrolled to the end. */
    static List<String> scrolledToEnd(AppHarness app, Activity shown) {
        RecyclerView modules = (RecyclerView) shown.findViewById(R.id.mybeyu_recycler_view);
        // Scrolling to the last module makes the modules beyond the screen get bound, so their
        // texts can be collected.
        modules.scrollToPosition(modules.getAdapter().getItemCount() - 1);
        app.settle(300);
        return AppHarness.texts(shown);
    }

    @Test
    public void myAreaAsksAGuestToSignInThenShowsTheUsersLists() {
        // A wide landscape configuration is set for this test only.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        AppHarness app = new AppHarness();
        // The account is made first, so home() starts signed out and My area has to ask for
        // sign-in.
        String email = account(app, "myarea", false);
        home(app);
        Activity shown = menu(app, MyVODActivity.class, 500);
        assertTrue(shown instanceof MyVODActivity);
        // As a guest, My area carries the sign-in form rather than the user's lists.
        assertNotNull(((AppCompatActivity) shown).getSupportFragmentManager().findFragmentByTag("LogInFragment"));

        signIn(shown, email);
        until(app, 8000, SIGNED_IN);
        app.settle(1500);
        // One episode goes on the watch later list and another gets a saved position, so both
        // lists have an entry.
        watchLater(app, "e3");
        watched(app, "e1", 300);
        // My area is opened again so it loads the lists after these changes.
        menu(app, MyVODActivity.class, 200);
        shown = until(app, 5000, showsText("New Blood"));
        List<String> texts = AppHarness.texts(shown);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Where you left off", "The First Service", "Watch later", "New Blood")));
        texts = scrolledToEnd(app, shown);
        // These modules are only checked after scrolling, since they are not among the texts
        // collected before it.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("No favourites yet", "Downloads", "Manage downloads")));
    }

    /** Opens, from My area's watch later list, the page of the episode put there. */
    static Activity episodePage(AppHarness app, String id, String show) {
        // Precondition: a user is signed in, since the watch later list belongs to that user.
        watchLater(app, id);
        menu(app, MyVODActivity.class, 200);
        // The show's name stands for the episode's row in My area, and tapping it opens the
        // episode page.
        tap(until(app, 8000, showsText(show)), show);
        return until(app, 5000, new Check() {
            @Override
            public boolean done(Activity shown) {
                // The page counts as ready only when its download button is both present and
                // shown.
                View download = shown.findViewById(R.id.download_container);
                return download != null && download.isShown();
            }
        });
    }

    @Test
    public void downloadingAnEpisodeWritesItsFilesUntilTheLicenceIsRefused() throws Exception {
        AppHarness app = new AppHarness();
        // The account is subscribed, since the episode used here is premium.
        String email = account(app, "download", true);
        signedIn(app, email);
        Activity shown = episodePage(app, "e3", "Kitchen Rivals");

        // The device has not been put on Wi-Fi yet, so this first tap goes through the
        // first-download dialog and then the Wi-Fi warning.
        shown.findViewById(R.id.download_container).performClick();
        app.settle(500);
        assertTrue(String.valueOf(dialog()), dialog().containsAll(Arrays.asList("Your first download", "Normal quality", "Wi-Fi only")));
        tapDialog("DOWNLOAD NOW");
        app.settle(500);
        // Asking to download now while not on Wi-Fi brings up the Wi-Fi-only warning instead of
        // starting the download.
        assertTrue(String.valueOf(dialog()), dialog().contains("Downloads are set to Wi-Fi only"));
        tapDialog("Cancel");

        wifi(true);
        // After the first-download dialog has been answered, a tap on Wi-Fi starts the download
        // directly, with no dialog in between.
        shown.findViewById(R.id.download_container).performClick();
        final User user = GigyaHelper.getUser(shown);
        until(app, 5000, new Check() {
            @Override
            public boolean done(Activity shown) {
                // Each poll runs the services the app has started, so the download service takes
                // the command that creates the record.
                services();
                return !Medias.loadCurrentDownloads(shown, user.getMpxUserUid()).isEmpty();
            }
        });
        DownloadMedia download = Medias.loadCurrentDownloads(shown, user.getMpxUserUid()).get(0);
        // SD matches the Normal quality choice offered in the first dialog.
        assertEquals("SD", download.getQuality());
        assertTrue(download.getVideoDownloadUrl(), download.getVideoDownloadUrl().endsWith("/dash/e3/v1.mp4"));
        File folder = new File(download.getMpdPath()).getParentFile();
        String manifest = FileUtils.readFileToString(new File(download.getMpdPath()));
        // The saved manifest points its BaseURL at the chosen video file and drops the other video
        // representation.
        assertTrue(manifest, manifest.contains("<BaseURL>" + download.getVideoDownloadUrl()) && !manifest.contains("v2.mp4"));
        until(app, 5000, new Check() {
            @Override
            public boolean done(Activity ignored) {
                // Polls the DownloadJob log until the licence request fails.
                return ShadowLog.getLogsForTag("DownloadJob").toString().contains("DRM key error");
            }
        });
        // The video and audio files are still written in full before the failure: 8000 and 1280
        // bytes.
        assertEquals(8000, new File(folder, "v1.mp4").length());
        assertEquals(1280, new File(folder, "a1.mp4").length());
        app.settle(500);
        // After the refusal is handled, the stored download ends up CANCELED.
        assertEquals(JobStatus.CANCELED, Medias.getDownload(shown, user.getMpxUserUid(), download.getMediaId()).getDownloadStatus());
    }

    static CompoundButton checkBox(View view) {
        // Hidden compound buttons are passed over; depth first, the first one that is shown is
        // returned.
        if (view instanceof CompoundButton && view.isShown()) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = checkBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void downloadWaitsForWifiIsResumedByTheConnectivityReceiverAndIsDeleted() throws Exception {
        AppHarness app = new AppHarness();
        // The download is left PENDING on mobile data and has not been run yet.
        final DownloadMedia download = queuedOffWifi(app, "service");
        final User user = GigyaHelper.getUser(app.current());
        Activity shown = menu(app, DownloadsActivity.class, 1000);
        List<String> texts = AppHarness.texts(shown);
        // The Downloads screen lists it by show, episode number and the Queued state.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Kitchen Rivals", "Ep 1", "Queued")));

        // back on Wi-Fi the connectivity receiver resumes it; it then stops at the refused licence
        wifi(true);
        // The connectivity broadcast is sent by hand, since setting the shadow's network does not
        // send one.
        shown.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(app, 8000, new Check() {
            @Override
            public boolean done(Activity shown) {
                services();
                return Medias.getDownload(shown, user.getMpxUserUid(), download.getMediaId()).getDownloadStatus() == JobStatus.CANCELED;
            }
        });
        assertEquals(JobStatus.CANCELED, Medias.getDownload(shown, user.getMpxUserUid(), download.getMediaId()).getDownloadStatus());
        assertTrue(ShadowLog.getLogsForTag("NetworkChangedReceiver").toString().contains("resuming"));
        File folder = new File(download.getMpdPath()).getParentFile();
        assertTrue(new File(folder, "v1.mp4").exists());
        // Once its job is canceled, the download's row reads Failed.
        assertTrue(AppHarness.texts(until(app, 3000, showsText("Failed"))).contains("Failed"));

        // Edit, pick the download, Delete: the service deletes it with its files
        tap(shown, "Edit");
        app.settle(300);
        // Edit shows one checkbox per download; the first visible one selects the only download.
        checkBox(shown.getWindow().getDecorView()).performClick();
        tap(shown, "Delete");
        until(app, 5000, new Check() {
            @Override
            public boolean done(Activity shown) {
                services();
                // The delete is carried out by a service, so services() runs on each poll until
                // the record is gone.
                return Medias.getDownload(shown, user.getMpxUserUid(), download.getMediaId()) == null;
            }
        });
        assertNull(Medias.getDownload(shown, user.getMpxUserUid(), download.getMediaId()));
        // Deleting removes the files as well as the record.
        assertFalse(new File(folder, "v1.mp4").exists());
    }

    /**
     * At start-up: a download left waiting for Wi-Fi is resumed by the next start, and stops at the refused
     * licence. Marked completed (no licence is ever granted here), it plays from the Downloads screen off the
     * play.mpd in its folder.
     */
    @Test
    public void waitingDownloadIsResumedAtTheNextStart() {
        AppHarness app = new AppHarness();
        final DownloadMedia download = queuedOffWifi(app, "resume");
        // Wi-Fi is on before the launch, so the start can resume the waiting download at once.
        wifi(true);
        launch(app, new Intent(Intent.ACTION_MAIN));
        // The launch, the resume and the licence failure all happen within this one wait, hence
        // twelve seconds.
        until(app, 12000, new Check() {
            @Override
            public boolean done(Activity shown) {
                services();
                return Medias.getDownload(shown, download.getUserId(), download.getMediaId()).getDownloadStatus() == JobStatus.CANCELED;
            }
        });
        assertEquals(JobStatus.CANCELED, Medias.getDownload(app.current(), download.getUserId(), download.getMediaId()).getDownloadStatus());
        assertTrue(new File(new File(download.getMpdPath()).getParentFile(), "v1.mp4").exists());

        long now = System.currentTimeMillis();
        // Marks the record completed with the given key string, using the current time for both
        // timestamps.
        Medias.saveDownloadCompleted(app.current(), download.getUserId(), download.getMediaId(), "a2V5", now, now);
        // The helper is initialised again, so it picks up the record changed directly in storage.
        DownloadManagerHelper.getInstance().init(app.current());
        menu(app, DownloadsActivity.class, 300);
        tap(until(app, 5000, showsText("Kitchen Rivals")), "Kitchen Rivals");
        until(app, 5000, shows(OfflinePlayerActivity.class));
        List<String> texts = AppHarness.texts(app.settle(1000));
        assertTrue(texts.toString(), texts.get(0).endsWith(" / 22:30"));
    }

    /** A subscriber's download of a premium episode, which waits since the device left Wi-Fi before the service took it. */
    static DownloadMedia queuedOffWifi(AppHarness app, String name) {
        signedIn(app, account(app, name, true));
        Activity shown = episodePage(app, "e3", "Kitchen Rivals");
        // Wi-Fi is on when the download is asked for, so the Wi-Fi-only check lets it through.
        wifi(true);
        shown.findViewById(R.id.download_container).performClick();
        app.settle(500);
        // A new install always shows the first-download dialog, which is answered with DOWNLOAD
        // NOW.
        tapDialog("DOWNLOAD NOW");
        final User user = GigyaHelper.getUser(shown);
        until(app, 5000, new Check() {
            @Override
            public boolean done(Activity shown) {
                // This wait runs no services, so only the record is created and the job is not
                // picked up yet.
                return !Medias.loadCurrentDownloads(shown, user.getMpxUserUid()).isEmpty();
            }
        });
        wifi(false);
        // The service handles the queued command only after the device has left Wi-Fi, so the
        // download stays PENDING.
        services();
        app.settle(500);
        DownloadMedia download = Medias.loadCurrentDownloads(shown, user.getMpxUserUid()).get(0);
        assertEquals(JobStatus.PENDING, download.getDownloadStatus());
        return download;
    }

    @Test
    public void downloadsScreenAsksAGuestToSignInAndOfflineDownloadsNeedACompletedDownload() {
        AppHarness app = new AppHarness();
        String email = account(app, "offline", true);
        home(app);
        Activity shown = menu(app, DownloadsActivity.class, 500);
        assertTrue(String.valueOf(shown), shown instanceof DownloadsActivity);
        // As a guest, the Downloads screen carries the sign-in form.
        assertNotNull(((AppCompatActivity) shown).getSupportFragmentManager().findFragmentByTag("LogInFragment"));
        signIn(shown, email);
        until(app, 8000, SIGNED_IN);
        // Returning home gives the home activity that the offline check watches.
        Activity home = menu(app, HomeActivity.class, 1500);

        // offline, a signed-in user without a completed download is not offered the offline screen
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device is made offline here.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Waits up to ten seconds for the home activity to show the offline fragment.
        Fragment noNetwork = StartUpTest.await(app, home, NoNetworkFragment.class, 10000);
        assertNotNull("no offline screen", noNetwork);
        List<String> texts = StartUpTest.texts(noNetwork.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("You are offline", "Check your connection and try again.")));
        // With no completed download, the offline screen's downloads button is GONE.
        assertEquals(View.GONE, noNetwork.getView().findViewById(R.id.downloads_button).getVisibility());
    }

    /** The start's "section", which the downloads notification gives and any app may give, opens a menu screen and no other. */
    @Test
    public void sectionOpensOnlyAMenuScreen() {
        AppHarness app = new AppHarness();
        signedIn(app, account(app, "section", true));
        // One intent is reused for both launches; the second putExtra replaces the section value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        launch(app, intent.putExtra("section", DownloadsActivity.class.getName()));
        // A section naming the Downloads screen opens it.
        assertTrue(until(app, 8000, shows(DownloadsActivity.class)) instanceof DownloadsActivity);
        launch(app, intent.putExtra("section", SupportActivity.class.getName()));
        // Naming SupportActivity instead ends on Home.
        assertTrue(until(app, 8000, shows(HomeActivity.class)) instanceof HomeActivity);
    }

    @Test
    public void downloadNeedsTheCountrysAvailabilityTagAndRoomUnderTheMaximum() {
        // A maximum of zero downloads holds for the whole test; the finally block clears it even
        // when an assertion fails, so other tests keep the default.
        AppHarness.SERVER.setMetadata("cfg_maxTotalDownloads", "0");
        try {
            AppHarness app = new AppHarness();
            String email = account(app, "gates", true);
            signedIn(app, email);
            // e2 is premium but carries no GB-DL tag: its page has no download button
            watchLater(app, "e2");
            menu(app, MyVODActivity.class, 200);
            // The watch later row for e2 is reached through its show's name, as for e3.
            tap(until(app, 8000, showsText("Kitchen Rivals")), "Kitchen Rivals");
            Activity shown = until(app, 5000, showsText("Pastry Panic"));
            // The download container is present in the layout but not shown for this episode.
            assertFalse(shown.findViewById(R.id.download_container).isShown());

            // e3 carries it, but no more downloads are allowed
            shown = episodePage(app, "e3", "Kitchen Rivals");
            shown.findViewById(R.id.download_container).performClick();
            app.settle(300);
            // The dialog reports the configured maximum, which here is 0.
            assertTrue(String.valueOf(dialog()), dialog().containsAll(Arrays.asList("Download limit reached",
                    "You can keep up to 0 downloads. Delete one to download another.")));
        } finally {
            AppHarness.SERVER.setMetadata("cfg_maxTotalDownloads", null);
        }
    }
}
