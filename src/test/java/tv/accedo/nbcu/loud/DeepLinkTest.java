/*
 * Robolectric tests that open app paths as VIEW links and check which screen each one lands on.
 * Each test hands a path to the shared link helper, together with either an expected activity
 * class and text or a predicate on the activity on top. The predicates look for a fragment of a
 * given class and for text on screen. The backend is started once, before any test in the class
 * runs.
 */
package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.accedo.nbcu.loud.activities.BrowseActivity;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.fragments.RegisterFragment;
import tv.accedo.nbcu.loud.fragments.ShowDetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.accedo.nbcu.loud.BrowsingTest.fragment;
import static tv.accedo.nbcu.loud.BrowsingTest.link;
import static tv.accedo.nbcu.loud.BrowsingTest.recreate;
import static tv.accedo.nbcu.loud.BrowsingTest.run;
import static tv.accedo.nbcu.loud.BrowsingTest.shows;

/** VIEW links reach SplashActivity, which hands them to HomeActivity.handleIntent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = BrowsingTest.PHONE)
public class DeepLinkTest {

    /**
     * Runs once for the whole class, so every link below is answered by the same backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    @Test
    public void browseLinksOpenTheirTab() {
        link("/browse/coming-soon", BrowseActivity.class, "Wild Weddings");
        link("/browse/collections", BrowseActivity.class, "Cooking favourites");
    }

    @Test
    public void watchLinkOpensTheEpisode() {
        // The predicate holds only when the episode details fragment is present and the episode's
        // title is on screen, so a page that is still loading does not count.
        link("/watch/episode/kitchen-rivals/season-1/e1", a -> fragment(a, EpisodeDetailsFragment.class) != null && shows(a, "The First Service"));
        // a rotation keeps the page and does not open the link again
        recreate();
        // Exactly one back stack entry is expected after the activity is rebuilt; the episode page
        // pushed once by the link is the only entry allowed.
        assertEquals(1, ((FragmentActivity) run(2000)).getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void showLinkOpensTheShow() {
        link("/show/island-lives/s2/latest", a -> fragment(a, ShowDetailsFragment.class) != null
                && shows(a, "Eight strangers start over on a remote island."));
    }

    @Test
    public void accountLinksOpenSubscribeRegisterAndLogin() {
        // No text is passed for the subscribe and login links, so they are checked by activity
        // class alone.
        link("/subscribe", SubscribeActivity.class, null);
        // Registration stays inside HomeActivity as a fragment, so it needs a predicate rather
        // than an activity class.
        link("/register", a -> a instanceof HomeActivity && fragment(a, RegisterFragment.class) != null);
        link("/login", UserManagerActivity.class, null);
    }

    @Test
    public void guestCallToActionAsksToSignIn() {
        // With the favourite query set and no user signed in, the show page and the sign-in
        // fragment must both be present at once.
        link("/show/kitchen-rivals/s1/latest?favourite=true", a -> fragment(a, ShowDetailsFragment.class) != null
                && fragment(a, LogInFragment.class) != null);
    }
}
