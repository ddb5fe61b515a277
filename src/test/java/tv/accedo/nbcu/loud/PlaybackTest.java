package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hu.sydator.commons.tools.DeviceIdentifier;

import tv.accedo.nbcu.loud.activities.CastExpandedControllerActivity;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.nbcu.loud.SubscriptionTest.click;
import static tv.accedo.nbcu.loud.SubscriptionTest.tapItem;
import static tv.accedo.nbcu.loud.SubscriptionTest.texts;
import static tv.accedo.nbcu.loud.SubscriptionTest.until;
import static tv.accedo.nbcu.loud.SubscriptionTest.waitFor;

/** The episode page, streaming, casting, resume positions, watch later and favourites. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    /**
     * A free episode from a link, its tabs, play on the stand-in player (drawn over the play button), and the
     * next episode at the end. It was played and closed twice before, as many as the concurrency limit: each close
     * released its stream's lock.
     */
    @Test
    public void freeEpisodePlaysAndTheNextFollows() {
        AppHarness app = new AppHarness();
        for (int i = 0; i < 2; i++) {
            Activity shown = play(app, open(app, "https://host/watch/episode/kitchen-rivals/1/e1", "The First Service"));
            AppHarness.touch(shown, shown.findViewById(R.id.episode_details_close_btn_container)); // the X, by a finger
            assertTrue(BrowsingTest.fragment(app.settle(300), EpisodeDetailsFragment.class) == null);
        }
        Activity shown = open(app, "https://host/watch/episode/kitchen-rivals/1/e1", "The First Service");
        assertTrue(texts(shown).toString(), texts(shown).containsAll(Arrays.asList("Kitchen Rivals", "Episodes", "Cast")));
        shown = tapTab(app, "Cast", "Ava Stone");
        assertTrue(texts(shown).toString(), texts(shown).contains("Marco Bell"));

        shown = play(app, shown);
        assertTrue(texts(shown).toString(), texts(shown).get(0).matches("00:0\\d / 22:00"));
        ViewGroup frame = (ViewGroup) shown.findViewById(R.id.video_frame_container);
        assertTrue(frame.indexOfChild(shown.findViewById(R.id.video_frame)) > frame.indexOfChild(shown.findViewById(R.id.fake_thumbnail_play_button)));

        // watched to the end: after the countdown the page moves on to the next episode, premium, so a guest meets the paywall
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(22));
        shown = waitFor(app, "Pastry Panic", 5000);
        assertTrue(texts(shown).toString(), texts(shown).containsAll(Arrays.asList("Episode 2", "Sign in")));
    }

    /** The release refused abroad (geo-block) and past the concurrency limit, as the player shows them. */
    @Test
    public void geoBlockAndConcurrencyLimitAreShown() throws Exception {
        AppHarness app = new AppHarness();
        Activity shown = ready(app, open(app, "https://host/watch/episode/landfall/1/e5", "Landfall"));
        try {
            AppHarness.SERVER.setGeoLocation("IE");
            shown.findViewById(R.id.fake_thumbnail_play_button).performClick();
            shown = waitFor(app, "This video cannot be played in your current country.", 3000);
        } finally {
            AppHarness.SERVER.setGeoLocation(null);
        }
        click(shown, "OK");

        // two streams this device started before still hold their locks, and the limit is two
        for (int i = 0; i < 2; i++) {
            get("/mpx/release/e1?formats=MPEG-DASH&format=smil&clientId=" + DeviceIdentifier.getDeviceId(shown));
        }
        shown.findViewById(R.id.fake_thumbnail_play_button).performClick();
        shown = waitFor(app, "You are already watching on the maximum number of devices. Stop playback on another device and try again.", 3000);
        assertTrue(texts(shown).toString(), !texts(shown).get(0).contains(" / 22:00"));
    }

    /**
     * A subscriber's premium episode: the release takes a concurrency lock that the heartbeat keeps
     * and leaving the page unlocks; the encrypted stream asks the licence server, which refuses, and the player shows it.
     */
    @Test
    public void subscriberPremiumEpisodeLicenceAndConcurrencyLock() throws Exception {
        AppHarness app = new AppHarness();
        String token = GigyaHelper.getUser(SubscriptionTest.signIn(app, true)).getMpxToken();
        assertTrue(GigyaHelper.isLoggedInWithValidSubscription());
        Activity shown = play(app, ready(app, open(app, "https://host/watch/episode/kitchen-rivals/1/e2", "Pastry Panic")));
        assertFalse(texts(shown).toString(), texts(shown).contains("Subscribe to watch this video"));
        shown = waitFor(app, "com.google.android.exoplayer2.upstream.HttpDataSource$InvalidResponseCodeException: Response code: 403", 3000);
        assertTrue(logged("ConcurrencyService", "updateResponse"));

        // this stream's lock and one other device fill the account's two streams
        String release = "/mpx/release/e3?formats=MPEG-DASH&format=smil&auth=" + token + "&clientId=";
        assertFalse(get(release + "other-1").contains("ConcurrencyLimitViolation"));
        assertTrue(get(release + "other-2").contains("ConcurrencyLimitViolation"));
        shown.findViewById(R.id.episode_details_close_btn_container).performClick();
        app.settle(1000);
        assertTrue(logged("ConcurrencyService", "unlockResponse"));
        assertFalse(get(release + "other-2").contains("ConcurrencyLimitViolation"));
    }

    /**
     * A cast session started from the episode page plays the episode on the receiver; the expanded controller
     * shows it and pauses it, the pause saves the position, and after the session the page plays on from there.
     */
    @Test
    public void castSessionPlaysOnTheReceiverAndKeepsThePosition() throws Exception {
        AppHarness app = new AppHarness();
        String token = signIn(app);
        Activity shown = open(app, "https://host/watch/episode/kitchen-rivals/1/e1", "The First Service");
        shown.findViewById(R.id.media_route_button).performClick();
        // the page opened again while connected (a link from elsewhere) follows the receiver
        shown = ready(app, open(app, "https://host/watch/episode/kitchen-rivals/1/e1", "The First Service"));
        shown.findViewById(R.id.fake_thumbnail_play_button).performClick();
        app.settle(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        shown = app.settle(1500);
        assertTrue("played locally: " + texts(shown), !texts(shown).get(0).contains(" / 22:00"));

        // the cast notification opens the expanded controller; its button pauses the receiver
        Activity controller = app.launch(new Intent(shown, CastExpandedControllerActivity.class));
        assertEquals(Arrays.asList("The First Service"), texts(controller));
        pressImageButton(controller);
        app.settle(1000);
        assertTrue(timecode(token, "e1") >= 60000);

        // the session ends: the page plays on from the receiver's position
        shown.findViewById(R.id.media_route_button).performClick();
        shown.findViewById(R.id.fake_thumbnail_play_button).performClick();
        app.settle(1500);
        assertTrue(texts(shown).toString(), texts(shown).get(0).matches("01:\\d\\d / 22:00"));
    }

    /** Leaving the page saves the position (userBookmarksAdd), and the episode opened again plays on from it. */
    @Test
    public void positionIsSavedAndPlayResumesFromIt() throws Exception {
        AppHarness app = new AppHarness();
        String token = signIn(app);
        Activity shown = play(app, ready(app, open(app, "https://host/watch/episode/kitchen-rivals/1/e1", "The First Service")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        shown.findViewById(R.id.episode_details_close_btn_container).performClick();
        app.settle(800);
        assertTrue(timecode(token, "e1") >= 120000);

        shown = play(app, ready(app, open(app, "https://host/watch/episode/kitchen-rivals/1/e1", "The First Service")));
        assertTrue(texts(shown).toString(), texts(shown).get(0).matches("02:\\d\\d / 22:00"));
    }

    /** The page's watch later control adds and removes; the Browse watch later list deletes several at once. */
    @Test
    public void watchLaterAddRemoveAndBulkDelete() throws Exception {
        AppHarness app = new AppHarness();
        String token = signIn(app);
        Activity shown = ready(app, open(app, "https://host/watch/episode/kitchen-rivals/1/e1", "The First Service"));
        View watchLater = shown.findViewById(R.id.watch_later_layout);
        watchLater.performClick();
        assertTrue(backendUntil(app, "/mw/user/watchlist?token=" + token, "\"guid\":\"e1\"", true));
        app.settle(300);
        watchLater.performClick();
        assertTrue(backendUntil(app, "/mw/user/watchlist?token=" + token, "\"guid\":\"e1\"", false));
        app.settle(300);
        watchLater.performClick();
        assertTrue(backendUntil(app, "/mw/user/watchlist?token=" + token, "\"guid\":\"e1\"", true));
        shown = ready(app, open(app, "https://host/watch/episode/landfall/1/e5", "Landfall"));
        shown.findViewById(R.id.watch_later_layout).performClick();
        assertTrue(backendUntil(app, "/mw/user/watchlist?token=" + token, "\"guid\":\"e5\"", true));

        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/browse/favourites")));
        shown = waitFor(app, "Watch later", 8000);
        shown = tapTab(app, "Watch later", "Island Lives");
        assertTrue(texts(shown).toString(), texts(shown).contains("Kitchen Rivals"));
        click(shown, "Edit");
        click(app.settle(300), "Select all");
        click(app.settle(300), "Clear selected (2)");
        click(app.settle(300), "Yes");
        shown = waitFor(app, "Your watch later list is empty", 3000);
        assertEquals("[]", get("/mw/user/watchlist?token=" + token));
    }

    /** The heart on a show page adds the show to the favourites and takes it out again. */
    @Test
    public void favouriteShowAddAndRemove() throws Exception {
        AppHarness app = new AppHarness();
        String token = signIn(app);
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/show/kitchen-rivals/s1/latest")));
        Activity shown = waitFor(app, "Watch trailer", 25000);
        shown.findViewById(R.id.fav_main_container).performClick();
        assertTrue(backendUntil(app, "/mw/user/favorites?token=" + token, "\"guid\":\"s1\"", true));
        // the backend holds it before the answer reaches the page
        app.settle(500);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.shows_fav_remove_btn).getVisibility());
        shown.findViewById(R.id.fav_main_container).performClick();
        assertTrue(backendUntil(app, "/mw/user/favorites?token=" + token, "\"guid\":\"s1\"", false));
        app.settle(500);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.shows_fav_btn).getVisibility());
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Signs a new account in and returns its middleware token. */
    private static String signIn(AppHarness app) {
        return GigyaHelper.getUser(SubscriptionTest.signIn(app)).getMpxToken();
    }

    /** Waits until the page's play button has its action (the release URL is known). */
    static Activity ready(AppHarness app, Activity shown) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !shown.findViewById(R.id.fake_thumbnail_play_button).hasOnClickListeners()) {
            shown = app.settle(200);
        }
        assertTrue(shown.findViewById(R.id.fake_thumbnail_play_button).hasOnClickListeners());
        return shown;
    }

    /** Presses play and waits for the stand-in player to run. */
    static Activity play(AppHarness app, Activity shown) {
        ready(app, shown).findViewById(R.id.fake_thumbnail_play_button).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !texts(shown).get(0).contains(" / 22:00")) {
            shown = app.settle(200);
        }
        return shown;
    }

    /** Taps a tab until its content shows (tabs answer once their content has loaded). */
    static Activity tapTab(AppHarness app, String tab, String content) {
        long end = System.currentTimeMillis() + 8000;
        Activity shown = app.settle(100);
        while (System.currentTimeMillis() < end && !texts(shown).contains(content)) {
            tapItem(shown, tab);
            shown = app.settle(400);
        }
        assertTrue(content + " not in " + texts(shown), texts(shown).contains(content));
        return shown;
    }

    /** The position the middleware holds for the signed-in user's episode (userBookmarks), in ms. */
    static long timecode(String token, String key) throws Exception {
        Matcher matcher = Pattern.compile("\"timecode\":(\\d+)").matcher(get("/mw/user/bookmarks?token=" + token + "&id=" + key));
        return matcher.find() ? Long.parseLong(matcher.group(1)) : -1;
    }

    /** Whether the backend's answer comes to hold (or not hold) the pattern while the app runs. */
    static boolean backendUntil(AppHarness app, String path, String pattern, boolean holds) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (get(path).matches("(?s).*" + pattern + ".*") == holds) {
                return true;
            }
            app.settle(200);
        }
        return false;
    }

    static void pressImageButton(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageButton) {
                root.getChildAt(i).performClick();
            }
        }
    }

    /** A GET to the stand-in backend, as another client of the same services makes it. */
    static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.SERVER.getBaseUrl() + path).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The episode page that a link opens (Splash, then Home with the page), once it shows the text. */
    static Activity open(AppHarness app, String link, String text) {
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Activity shown = until(app, HomeActivity.class, 10000);
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && !(shown.findViewById(R.id.fake_thumbnail_play_button) != null && texts(shown).contains(text))) {
            shown = app.settle(200);
        }
        assertTrue(text + " not in " + texts(shown), texts(shown).contains(text));
        return app.settle(300);
    }
}
