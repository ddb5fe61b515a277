package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import tv.accedo.nbcu.loud.activities.BrowseActivity;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.NewsFeedActivity;
import tv.accedo.nbcu.loud.activities.SearchActivity;
import tv.accedo.nbcu.loud.activities.SnippetsActivity;
import tv.accedo.nbcu.loud.activities.TrendingActivity;
import tv.accedo.nbcu.loud.fragments.CollectionFragment;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.InAppBrowser;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.fragments.ShowDetailsFragment;
import tv.accedo.nbcu.loud.managers.appgrid.InitializationManager;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the catalogue from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BrowsingTest.PHONE)
public class BrowsingTest {

    /** The phone the tests run on (the start's phone). */
    static final String PHONE = "w411dp-h891dp";
    /** The start's tablet. */
    static final String TABLET = "w1280dp-h800dp-land";

    private static AppHarness sApp;

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    @Test
    @Config(qualifiers = "w411dp-h480dp") // short, so that the letter filter has to scroll the shows
    public void browseTabsAndLetterFilter() {
        Activity shown = link("/browse/latest", BrowseActivity.class, "44 min"); // Island Lives' newest episode
        tap(shown, "Extras");
        await("Meet the islanders");
        tap(shown, "Coming soon");
        await("Wild Weddings");
        tap(shown, "Collections");
        await("Cooking favourites");
        tap(shown, "A-Z");
        await("Island Lives");
        int listed = ((RecyclerView) shown.findViewById(R.id.browse_filter_recycler_view)).getAdapter().getItemCount();
        tap(shown, "K-O");
        assertTrue(AppHarness.texts(shown).toString(), shows(shown, "Kitchen Rivals") && !shows(shown, "Island Lives"));
        tap(shown, "F-J");
        assertTrue(AppHarness.texts(shown).toString(), shows(shown, "Island Lives"));
        // back at A-Z from another tab, each show is listed once
        tap(shown, "Extras");
        await("Meet the islanders");
        tap(shown, "A-Z");
        await("Island Lives");
        assertEquals(listed, ((RecyclerView) shown.findViewById(R.id.browse_filter_recycler_view)).getAdapter().getItemCount());

        // a guest's watch later and favourites tabs are greyed out and do nothing
        tap(shown, "Watch later");
        tap(shown, "Favourites");
        assertTrue(shows(shown, "Island Lives") && fragment(shown, LogInFragment.class) == null);
        // but a link to them asks the guest to sign in
        link("/browse/favourites", a -> a instanceof BrowseActivity && fragment(a, LogInFragment.class) != null);
    }

    /**
     * On the tablet form: a finger reaches the tab strip and the letter column above and beside the
     * tab's list, the show page's season list, whose checked season is what its episodes follow, and the episode page's X.
     */
    @Test
    @Config(qualifiers = TABLET)
    public void browseAndShowPageOnTablet() {
        Activity shown = link("/browse/latest", BrowseActivity.class, "Featured this week");
        tap(shown, "Collections");
        await("Cooking favourites");
        tap(shown, "A-Z");
        await("Island Lives");
        for (String letters : new String[]{"K-O", "F-J"}) {
            TextView letter = (TextView) view(shown.getWindow().getDecorView(), letters);
            tap(shown, letter);
            assertTrue(letters, letter.getCurrentTextColor() == Color.WHITE && fragment(shown, ShowDetailsFragment.class) == null);
        }
        tap(shown, "Kitchen Rivals");
        await("Latest episodes");
        assertTrue(scrollTo(shown, R.id.show_recycler_view, "Family Recipes"));
        tap(shown, "S1");
        await("Pastry Panic");
        assertTrue(!shows(shown, "Family Recipes"));
        tap(shown, "S2");
        await("Family Recipes");
        // the episode page's X, not covered by the cast button
        tap(shown, "Family Recipes");
        await(a -> fragment(a, EpisodeDetailsFragment.class) != null);
        tap(shown, shown.findViewById(R.id.episode_details_close_btn_container));
        assertTrue(fragment(shown, EpisodeDetailsFragment.class) == null);
    }

    @Test
    public void showPage() {
        Activity shown = link("/browse/shows-a-z", BrowseActivity.class, "Kitchen Rivals");
        tap(shown, "Kitchen Rivals");
        await("Latest episodes");
        // the newest season's episodes
        assertTrue(scrollTo(shown, R.id.show_recycler_view, "Family Recipes") && shows(shown, "S2"));
        tap(shown, "S1");
        await("Pastry Panic");
        assertTrue(!shows(shown, "Family Recipes"));
        // below: the most viewed, the cast, the show's news, its snippets and extras
        for (String text : new String[]{"Most viewed", "Ava Stone", "Marco Bell", "Kitchen Rivals returns for a second season",
                "Best kitchen fails", "Behind the pass"}) {
            assertTrue(text + " in " + AppHarness.texts(shown), scrollTo(shown, R.id.show_recycler_view, text));
        }

        // back at the top: not a favourite of the guest, whom the heart asks to sign in
        ((RecyclerView) shown.findViewById(R.id.show_recycler_view)).scrollToPosition(0);
        View heart = run(200).findViewById(R.id.shows_fav_btn);
        assertTrue(heart.isShown() && !shown.findViewById(R.id.shows_fav_remove_btn).isShown());
        tap(shown, heart);
        assertTrue(fragment(shown, LogInFragment.class) != null);
    }

    @Test
    public void collectionPage() {
        Activity shown = link("/browse/collections", BrowseActivity.class, "Cooking favourites");
        tap(shown, "Cooking favourites");
        await("In this playlist");
        assertTrue(fragment(shown, CollectionFragment.class) != null && shows(shown, "Best kitchen fails"));
        // its members open on the episode page
        tap(shown, "Best kitchen fails");
        await(a -> fragment(a, EpisodeDetailsFragment.class) != null);
    }

    @Test
    public void search() {
        Activity shown = link("/", HomeActivity.class, null);
        tap(shown, shown.findViewById(R.id.action_search)); // the toolbar's search icon
        shown = await(SearchActivity.class, null);
        EditText field = shown.findViewById(R.id.searchView);

        // suggestions from the titles
        field.setText("kit");
        await("Best kitchen fails");
        tap(shown, "Kitchen Rivals");
        // results in each tab, with their counts
        await("Episodes");
        tap(shown, "Episodes");
        await("Ep 2");
        tap(shown, "News");
        await("Kitchen Rivals returns for a second season");

        // an empty term searches nothing; a term nothing matches finds nothing
        tap(shown, field);
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(!shows(run(500), "Episodes") && !shows(shown, "Kitchen Rivals returns for a second season"));
        field.setText("zebra");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await("No results found.");
    }

    @Test
    public void snippets() throws Exception {
        // the snippets feed answers its first page with two of the three snippets
        JSONObject endpoints = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data/catalogue.json")), "UTF-8"))
                .getJSONObject("metadata").getJSONObject("cfg_MPXServiceEndpoints");
        endpoints.getJSONObject("ProgramFeed").getJSONObject("Paths").put("Snippets", "clips?range=1-2");
        AppHarness.SERVER.setMetadata("cfg_MPXServiceEndpoints", endpoints.toString());
        try {
            Activity shown = menu(link("/", HomeActivity.class, null), "Snippets");
            // the newest two, then the next page, asked for as the list is laid out
            shown = await(SnippetsActivity.class, "Best kitchen fails");
            assertTrue(shows(shown, "Before and after") && shows(shown, "Island arrivals"));

            // predictions name the shows with snippets that match; picking one searches in full
            AutoCompleteTextView field = shown.findViewById(R.id.searchbox_snippet);
            field.setText("island");
            await(a -> field.isPopupShowing());
            assertTrue(field.getAdapter().getCount() == 1 && "Island Lives".contentEquals(
                    ((TextView) field.getAdapter().getView(0, null, null)).getText()));
            field.setListSelection(0);
            field.performCompletion();
            await(a -> !shows(a, "Best kitchen fails"));
            assertTrue(shows(shown, "Island arrivals"));

            // a full search for a term nothing matches
            field.setText("zebra");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            await("No snippets found for zebra");
        } finally {
            AppHarness.SERVER.setMetadata("cfg_MPXServiceEndpoints", null);
        }
    }

    /** A video's share button asks the middleware for its share link and hands it to the system share sheet. */
    @Test
    public void shareAVideo() throws Exception {
        Activity shown = menu(link("/", HomeActivity.class, null), "Snippets");
        shown = await(SnippetsActivity.class, "Best kitchen fails");
        View row = view(shown.getWindow().getDecorView(), "Best kitchen fails");
        while (row.findViewById(R.id.share_btn) == null) {
            row = (View) row.getParent();
        }
        assertTrue(row.findViewById(R.id.share_btn).isShown()); // on the phone's row, not in its hidden info bar
        row.findViewById(R.id.share_btn).performClick();
        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 5000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Best kitchen fails\n" + AppHarness.SERVER.getBaseUrl() + "/share/c1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trending() {
        Activity shown = menu(link("/", HomeActivity.class, null), "Trending");
        // today's most watched snippets, then episodes
        shown = await(TrendingActivity.class, "Island arrivals");
        tap(shown, "Episodes");
        await(a -> shows(a, "Ep 1") && !shows(a, "Island arrivals"));
        // this week's, starting again from the snippets
        tap(shown, "This week");
        await("Island arrivals");
        tap(shown, "Episodes");
        await(a -> shows(a, "Ep 1") && !shows(a, "Island arrivals"));
        // this month's: episodes only, all seven of the catalogue
        tap(shown, "This month");
        await(a -> shows(a, "7") && !shows(a, "Snippets"));
    }

    @Test
    public void news() {
        Activity shown = menu(link("/", HomeActivity.class, null), "News");
        // the featured articles, then the others
        shown = await(NewsFeedActivity.class, "Island Lives: life after the island");
        assertTrue(shows(shown, "Featured") && shows(shown, "Kitchen Rivals returns for a second season"));
        // an article opens in the in-app browser, under its title
        assertTrue(scrollTo(shown, R.id.newsView, "Makeover tips from the 9 to 5 team"));
        tap(shown, "Makeover tips from the 9 to 5 team");
        await(a -> fragment(a, InAppBrowser.class) != null);
        WebView page = shown.findViewById(R.id.appBrowser);
        assertTrue(page.getUrl(), page.getUrl().endsWith("/web/news/n3"));
        assertTrue(shows(shown, "MAKEOVER TIPS FROM THE 9 TO 5 TEAM"));
    }

    // region helpers

    /** Starts the app with a VIEW link to https://host + path; waits for the activity showing the text. */
    static Activity link(String path, Class<? extends Activity> screen, String text) {
        return link(path, screen(screen, text));
    }

    /** Starts the app with a VIEW link to https://host + path; waits until the screen is there. */
    static Activity link(String path, Predicate<Activity> screen) {
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        freshProcess();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // intents the last start left behind are not this start's
        }
        sApp = new AppHarness();
        sApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host" + path)));
        // The start may report itself completed twice (two set-up tasks can both find it done), and
        // each report starts the next screen: wait until the one on top stays.
        Activity shown = await(screen);
        while (run(600) != shown) {
            shown = await(screen);
        }
        return shown;
    }

    /**
     * Each test starts the app as a new process would: the tests share one JVM, where the app's
     * configuration cache and initialization manager would otherwise still hold the last test's
     * start (and report it completed once for each step of the new one).
     */
    static void freshProcess() {
        try {
            Field config = AppGridConfigModule.class.getDeclaredField("INSTANCE");
            config.setAccessible(true);
            config.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        InitializationManager.INSTANCE = null;
    }

    /** The activity of the class showing the text (any text when null). */
    static Predicate<Activity> screen(Class<? extends Activity> type, String text) {
        return a -> type.isInstance(a) && (text == null || shows(a, text));
    }

    static Activity await(Class<? extends Activity> type, String text) {
        return await(screen(type, text));
    }

    /** Recreates the activity on top, as a rotation does. */
    static Activity recreate() {
        return sApp.recreate();
    }

    /**
     * Runs the app for the time (its looper, its threads and the activities it starts), drawing
     * the screen on top as a display would, which moves scrolls and animations along.
     */
    static Activity run(long millis) {
        Activity shown = sApp.settle(millis);
        if (shown != null) {
            shown.getWindow().getDecorView().draw(new Canvas());
        }
        return shown;
    }

    /** Runs the app until the activity on top is the screen. */
    static Activity await(Predicate<Activity> screen) {
        Activity shown = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shown = run(200);
            if (shown != null && screen.test(shown)) {
                return shown;
            }
        }
        throw new AssertionError("Not reached: " + shown + (shown == null ? "" : " " + AppHarness.texts(shown)));
    }

    /** Runs the app until the activity on top shows the text. */
    static Activity await(String text) {
        return await(a -> shows(a, text));
    }

    /** Whether the text is on the screen: shown by a view that is not scrolled or clipped out of sight. */
    static boolean shows(Activity activity, String text) {
        return view(activity.getWindow().getDecorView(), text) != null;
    }

    /** The fragment of the class that the activity has added, also among child fragments. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Opens the navigation drawer from the toolbar and taps its item. */
    static Activity menu(Activity activity, String item) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(activity, toolbar.getChildAt(i)); // the navigation button
            }
        }
        run(500);
        return tap(activity, item);
    }

    /** Scrolls the list down (as a finger would, a half screen at a time) until the text shows; false at its end. */
    static boolean scrollTo(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < 20 && !shows(activity, text); i++) {
            if (!list.canScrollVertically(1)) {
                return false;
            }
            list.scrollBy(0, list.getHeight() / 2);
            run(200);
        }
        return shows(activity, text);
    }

    /** Taps the shown view with the text as a finger would (down and up at its middle), then runs the app. */
    static Activity tap(Activity activity, String text) {
        View view = view(activity.getWindow().getDecorView(), text);
        assertTrue("No view shows " + text + ": " + AppHarness.texts(activity), view != null);
        return tap(activity, view);
    }

    static Activity tap(Activity activity, View view) {
        AppHarness.touch(activity, view);
        return run(300);
    }

    private static boolean visible(View view) {
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && !rect.isEmpty();
    }

    static View view(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && visible(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // endregion
}
