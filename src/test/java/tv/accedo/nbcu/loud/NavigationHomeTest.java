/*
 * Robolectric tests check the navigation menu as a phone drawer and as a tablet side bar, the
 * modules Home builds from backend feeds for a guest and for a signed-in user, and when the review
 * prompt comes back. openHome passes the launcher's subscribe screen to reach Home, signIn goes
 * through the account screen's Facebook button, and loaded polls until Home's module list has an
 * adapter, which homeTexts and prompt both wait for. The menu tests click each entry in turn and
 * read the activity it started from the application shadow, building an ordered map of label to
 * activity that is compared as a string.
 */
package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.swrve.sdk.SwrveSDK;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.nbcu.loud.StartUpTest.await;
import static tv.accedo.nbcu.loud.StartUpTest.start;
import static tv.accedo.nbcu.loud.StartUpTest.texts;
import static tv.accedo.nbcu.loud.StartUpTest.until;

/**
 * The navigation menu on phone and tablet, Home's modules from the backend, the
 * review prompt on Home.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHomeTest {

    @BeforeClass
    public static void backend() throws Exception {
        // One backend serves the whole class; the base URL is not kept because these tests check
        // only texts, views and started activities.
        AppHarness.startBackend();
    }

    @Test
    public void homeFillsItsModulesForGuestAndSignedIn() {
        AppHarness app = new AppHarness();
        Activity home = openHome(app);
        Set<String> guest = homeTexts(app, home);
        // the two custom carousels come from the CMS entries that the metadata names
        assertTrue(guest.toString(), guest.containsAll(Arrays.asList("Box sets to binge",
                "Tired offices get a new look in a single weekend.", "Latest episodes", "Box sets", "Snippets",
                "Coming soon", "Collections", "Extras", "Meet the islanders", "In the news")));
        // A guest gets no recommendation carousel, which the signed-in check relies on.
        assertFalse(guest.contains("Recommended for you"));

        home = signIn(app, home);
        Set<String> signedIn = homeTexts(app, home);
        // Signing in must keep every guest module and add to them, not replace them.
        assertTrue(signedIn.toString(), signedIn.containsAll(guest));
        // the recommendation carousel is the user's own
        assertTrue(signedIn.toString(), signedIn.contains("Recommended for you"));
    }

    @Test
    public void phoneDrawerOpensEachMenuActivity() {
        AppHarness app = new AppHarness();
        Activity home = openHome(app);
        // Clicks every ImageButton directly under the toolbar, which is expected to include the
        // menu toggle.
        for (int i = 0; i < ((ViewGroup) home.findViewById(R.id.toolbar)).getChildCount(); i++) {
            View child = ((ViewGroup) home.findViewById(R.id.toolbar)).getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Thirty 16 ms frames, about 480 ms in all, long enough for the drawer to finish sliding.
        for (int frame = 0; frame < 30; frame++) {
            // the slide moves on with the frames drawn, which nothing draws here
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue("the menu button opens the drawer", drawer.isDrawerOpen(GravityCompat.START));

        ListView menu = (ListView) home.findViewById(R.id.left_drawer);
        Map<String, String> opened = new LinkedHashMap<>();
        // getView with a null convertView inflates a fresh row for each position; performItemClick
        // passes i as both position and id.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            menu.performItemClick(row, i, i);
            // nextStarted takes the started intent off the queue, so each entry sees only its own
            // start; Home starts nothing and maps to "-".
            opened.put(((TextView) row.findViewById(R.id.itemName)).getText().toString(), nextStarted());
        }
        // The LinkedHashMap keeps click order, so this one string checks both the order of the
        // entries and where each leads.
        assertEquals("{Home=-, Browse=BrowseActivity, Search=SearchActivity, Trending=TrendingActivity, Snippets=SnippetsActivity,"
                + " News=NewsFeedActivity, My area=MyVODActivity, Downloads=DownloadsActivity, Account=UserManagerActivity,"
                + " Info=InfoActivity, Help & support=SupportActivity}", opened.toString());
    }

    @Test
    public void tabletSideBarOpensEachMenuActivity() {
        // Tablet landscape qualifiers are set before the harness starts, so Home uses the side-bar
        // layout.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        AppHarness app = new AppHarness();
        Activity home = openHome(app);
        View bar = home.findViewById(R.id.main_button_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        Map<String, String> opened = new LinkedHashMap<>();
        // The two sections are walked in order and must give the same map as the phone drawer, so
        // both menus stay in step.
        for (int section : new int[]{R.id.section_1, R.id.section_2}) {
            ViewGroup items = (ViewGroup) bar.findViewById(section);
            for (int i = 0; i < items.getChildCount(); i++) {
                View item = items.getChildAt(i);
                item.performClick();
                opened.put(((TextView) item.findViewById(R.id.menu_label)).getText().toString(), nextStarted());
            }
        }
        assertEquals("{Home=-, Browse=BrowseActivity, Search=SearchActivity, Trending=TrendingActivity, Snippets=SnippetsActivity,"
                + " News=NewsFeedActivity, My area=MyVODActivity, Downloads=DownloadsActivity, Account=UserManagerActivity,"
                + " Info=InfoActivity, Help & support=SupportActivity}", opened.toString());
    }

    @Test
    public void reviewPromptComesBackAfterTheConfiguredNumberOfOpens() throws Exception {
        // The number of opens before the prompt returns is a server setting, cleared in finally
        // for the other tests.
        AppHarness.SERVER.setMetadata("reviewPrimingAppOpenNumber", "2");
        try {
            AppHarness app = new AppHarness();
            Activity home = signIn(app, openHome(app));

            // a silent push asks for a review: the prompt shows on the next Home
            SwrveSDK.getSilentPushListener().onSilentPush(home, new JSONObject().put("action-request", "app-review"));
            // openHome starts again from the launcher, which counts as an app open for the prompt.
            View prompt = prompt(app, openHome(app));
            assertEquals(View.VISIBLE, prompt.getVisibility());
            assertEquals("[Enjoying the app?, Rate the app, Later, No thanks]", texts(prompt).toString());
            // "Later" hides the prompt at once and starts counting opens again.
            prompt.findViewById(R.id.review_action_later).performClick();
            assertEquals(View.GONE, prompt.getVisibility());

            // "Later" counts the opens again: one is not enough, the second brings the prompt back
            assertEquals(View.GONE, prompt(app, openHome(app)).getVisibility());
            home = openHome(app);
            prompt = prompt(app, home);
            assertEquals(View.VISIBLE, prompt.getVisibility());

            prompt.findViewById(R.id.review_action_yes).performClick();
            assertEquals(View.GONE, prompt.getVisibility());
            // "Rate the app" starts a market link for this app's package; the application shadow
            // records that start.
            assertEquals("market://details?id=" + home.getPackageName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        } finally {
            AppHarness.SERVER.setMetadata("reviewPrimingAppOpenNumber", null);
        }
    }

    // region helpers

    /** From the launcher to Home: the subscribe screen comes first, and "Maybe later" goes on. */
    private static Activity openHome(AppHarness app) {
        // Waits up to 10 s for the subscribe screen after a launcher start, then taps "Maybe
        // later" to go on.
        until(app, start(new Intent(Intent.ACTION_MAIN)), SubscribeActivity.class, 10000).findViewById(R.id.buttonLater).performClick();
        // A null start makes until wait for the activity already on its way rather than launching
        // one.
        Activity home = until(app, null, HomeActivity.class, 5000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        return home;
    }

    /** Signs in from the menu's account header with the Facebook button, back to Home. */
    private static Activity signIn(AppHarness app, Activity home) {
        home.findViewById(R.id.profile_info_header).performClick();
        Activity account = until(app, null, UserManagerActivity.class, 5000);
        // The account screen loads its login fragment asynchronously, so await waits for it.
        LogInFragment login = (LogInFragment) await(app, account, LogInFragment.class, 5000);
        login.getView().findViewById(R.id.connect_with_facebook).performClick();
        home = until(app, null, HomeActivity.class, 10000);
        // Checks both that Home is back and that the sign-in holds, since Home could return
        // without a session.
        assertTrue(String.valueOf(home), home instanceof HomeActivity && GigyaHelper.isLoggedIn());
        return home;
    }

    /** The texts of every Home module, scrolled through once its feeds have loaded. */
    private static Set<String> homeTexts(AppHarness app, Activity home) {
        RecyclerView modules = loaded(app, home);
        Set<String> texts = new LinkedHashSet<>();
        for (int i = 0; i < modules.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the visible area, so scrolling to each position
            // and idling binds every module in turn; the LinkedHashSet drops repeated texts and
            // keeps first-seen order.
            modules.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            texts.addAll(texts(modules));
        }
        return texts;
    }

    /** The review prompt, once Home has loaded (the prompt waits for the feeds). */
    private static View prompt(AppHarness app, Activity home) {
        loaded(app, home);
        return home.findViewById(R.id.review_priming);
    }

    /** Home's module list, once its feeds have loaded. */
    private static RecyclerView loaded(AppHarness app, Activity home) {
        RecyclerView modules = (RecyclerView) home.findViewById(R.id.homeView);
        // Wall-clock deadline of 10 s, settling the app 100 ms per round until Home's feeds set
        // the adapter.
        long end = System.currentTimeMillis() + 10000;
        while (modules.getAdapter() == null && System.currentTimeMillis() < end) {
            app.settle(100);
        }
        assertNotNull("Home did not load", modules.getAdapter());
        return modules;
    }

    /** The simple name of the activity that was started last, or "-". */
    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The greedy pattern removes everything up to the last dot, so
        // ".activities.BrowseActivity" becomes "BrowseActivity".
        return next == null ? "-" : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    // endregion
}
