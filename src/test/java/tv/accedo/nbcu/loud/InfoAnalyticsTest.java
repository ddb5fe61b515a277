/*
 * Robolectric tests drive the Info and Support screens, the install-referrer broadcast, push
 * handling and the per-tracker analytics switches against one backend started for the class. page
 * and webView find the last shown WebView in an activity's view tree and read the URL it was last
 * told to load. item taps a menu entry, waits, compares that URL with the backend base and returns
 * the visible texts, and back undoes the tap. logs, count and logged read the log lines
 * Robolectric captures per tag, so each tracker call is checked through what its SDK writes to the
 * log. Navigation, sign-in, waiting and account creation come from DownloadsTest and AppHarness.
 */
package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.adobe.mobile.Config;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.swrve.sdk.SwrveSDK;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

import tv.accedo.nbcu.loud.activities.BrowseActivity;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.InfoActivity;
import tv.accedo.nbcu.loud.activities.MyVODActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;
import tv.accedo.nbcu.loud.activities.SupportActivity;
import tv.accedo.nbcu.loud.analytics.CustomMultipleInstallBroadcastReceiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.nbcu.loud.DownloadsTest.home;
import static tv.accedo.nbcu.loud.DownloadsTest.menu;
import static tv.accedo.nbcu.loud.DownloadsTest.tap;

/** Info, help and support, install attribution, push and analytics. */
@RunWith(RobolectricTestRunner.class)
public class InfoAnalyticsTest {

    /**
     * Base URL of the backend; item and the help test build expected web view URLs from it, so it
     * must be set before any test runs.
     */
    private static String sBase;

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class, so all tests share the backend and its server settings;
        // tests that change those settings put them back in a finally block.
        sBase = AppHarness.startBackend();
    }

    /** The page the web view shown last has loaded. */
    static String page(Activity shown) {
        // Searches the whole decor view, so a web view inside any fragment or pane is found; with
        // none shown the result is null, and so is the page.
        WebView web = webView(shown.getWindow().getDecorView());
        // Robolectric's shadow records the last loadUrl call, so this is the URL the app asked
        // for, not proof that a page rendered.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    static WebView webView(View view) {
        // A web view counts only while it is shown, so the hidden web view of a replaced pane is
        // skipped.
        WebView found = view instanceof WebView && view.isShown() ? (WebView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView inner = webView(((ViewGroup) view).getChildAt(i));
                // A later match replaces an earlier one, so with several shown web views the last
                // one in depth-first order wins; if a list pane comes before a detail pane, the
                // detail's web view is returned.
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    /** Taps an info item and returns the texts shown; Back then returns to the list. */
    static List<String> item(AppHarness app, Activity shown, String title, String page) {
        tap(shown, title);
        // Gives the tap's screen change and its loadUrl time to run before the URL is read.
        app.settle(700);
        // A null page skips the URL check, for items whose content is checked as native text, such
        // as the terms.
        if (page != null) {
            // The title is the assertion message, so a failure names the item whose URL was wrong.
            assertEquals(title, sBase + page, page(shown));
        }
        return AppHarness.texts(shown);
    }

    static void back(AppHarness app, Activity shown) {
        // Calls onBackPressed directly, then settles so the screen has returned before the next
        // tap.
        shown.onBackPressed();
        app.settle(300);
    }

    @Test
    public void infoItemsOnPhone() {
        AppHarness app = new AppHarness();
        home(app);
        Activity shown = menu(app, InfoActivity.class, 700);
        List<String> texts = AppHarness.texts(shown);
        // The header text "INFO" is checked along with the four items; the full text list is the
        // failure message.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("INFO", "Help", "Privacy policy", "About", "Terms and conditions")));

        item(app, shown, "Help", "/web/help");
        back(app, shown);
        item(app, shown, "Privacy policy", "/web/privacy");
        back(app, shown);
        // About shows the heading "ABOUT" as native text alongside its web page.
        assertTrue(item(app, shown, "About", "/web/about").contains("ABOUT"));
        back(app, shown);
        texts = item(app, shown, "Terms and conditions", null);
        assertTrue(texts.toString(), texts.contains("Watch for your own use only. Downloads expire after 30 days."));
    }

    @Test
    public void infoItemsOnTablet() {
        // The qualifiers select the tablet landscape resources before the harness starts, so items
        // open in a side pane and no Back is needed between taps.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        AppHarness app = new AppHarness();
        home(app);
        Activity shown = menu(app, InfoActivity.class, 700);

        item(app, shown, "Help", "/web/help");
        String terms = "Watch for your own use only. Downloads expire after 30 days.";
        List<String> texts = item(app, shown, "Terms and conditions", null);
        assertTrue(texts.toString(), texts.contains(terms));
        // About takes the pane's place: the terms are no longer under it
        texts = item(app, shown, "About", "/web/about");
        assertFalse(texts.toString(), texts.contains(terms));
        item(app, shown, "Privacy policy", "/web/privacy");
    }

    @Test
    public void helpPageAttachesAPickedFileAndOpensTheContactFormAfterSignIn() throws Exception {
        AppHarness app = new AppHarness();
        // The account is created before launch, but the app stays a guest until signIn uses this
        // email.
        String email = DownloadsTest.account(app, "support", false);
        home(app);
        Activity shown = menu(app, SupportActivity.class, 700);
        // menu returns whatever is shown; the message prints it if the Support screen did not
        // open.
        assertTrue(String.valueOf(shown), shown instanceof SupportActivity);
        WebView web = webView(shown.getWindow().getDecorView());
        assertEquals(sBase + "/web/help", shadowOf(web).getLastLoadedUrl());

        // the page's file input opens the picker; the picked image goes back to the page
        final Uri[][] picked = new Uri[1][];
        // Calls the chrome client directly, as the page's file input would; the callback can
        // capture only an effectively final local, so the result goes into a one-element holder
        // array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The file chooser must have started an activity for a result; taking it here also
        // consumes it.
        ShadowActivity.IntentForResult pick = shadowOf(shown).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the picked URI to the activity's result handler for that intent,
        // which must hand it to the page as a one-element array.
        shadowOf(shown).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);

        // the page's "contact us" asks a guest to sign in, then opens the form with the user's session
        Object page = shadowOf(web).getJavascriptInterface("Android");
        // The object registered under the name "Android" is called through reflection;
        // setAccessible lets the call succeed even if the object's class itself is not public.
        Method action = page.getClass().getMethod("onPageAction", String.class);
        action.setAccessible(true);
        action.invoke(page, "contactSupport");
        app.settle(500);
        // The sign-in runs on the Support activity, which must stay in front afterwards.
        DownloadsTest.signIn(shown, email);
        // the form stays: the user's profile serves the same catalogue, so Home does not replace it
        app.settle(4000);
        assertTrue(String.valueOf(app.current()), app.current() instanceof SupportActivity);
        String form = shadowOf(web).getLastLoadedUrl();
        // The form URL must carry a token query parameter, which is how the signed-in session
        // reaches the page.
        assertTrue(form, form.startsWith(sBase + "/web/help/contact/sent?token="));
        // Back leaves the page, rather than showing an empty screen
        back(app, shown);
        assertTrue(shown.isFinishing());
    }

    static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        // Joins every message logged under the tag, one per line, so callers can search it with
        // contains or count it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    static int count(String text, String part) {
        // Counts literal occurrences: quote keeps characters such as & from acting as regex, and
        // limit -1 keeps trailing empty pieces, so "x&cd=Home y&cd=Home" splits into 3 pieces and
        // gives 2; empty text gives 0.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static void logged(AppHarness app, final String tag, final String text) {
        // Polls for up to 5000 ms; the assertion after the wait makes a timeout fail with the
        // tag's whole log as the message.
        DownloadsTest.until(app, 5000, new DownloadsTest.Check() {
            @Override
            public boolean done(Activity shown) {
                return logs(tag).contains(text);
            }
        });
        assertTrue(tag + ": " + logs(tag), logs(tag).contains(text));
    }

    @Test
    public void installReferrerReachesTheTrackersAndIsLoggedAtTheNextStart() {
        // The Facebook SDK writes app events to the log only with debug on and APP_EVENTS enabled,
        // and the final check depends on that log line.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package, so only its receivers get the
        // referrer.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=standin&utm_campaign=spring"));
        // Idling the main looper delivers the broadcast and runs any work its receivers post.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("AppsFlyer"), logs("AppsFlyer").contains("install referrer utm_source=standin&utm_campaign=spring"));
        assertTrue(logs("FirebaseAnalytics"), logs("FirebaseAnalytics").contains("app_install"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(prefs.getBoolean(CustomMultipleInstallBroadcastReceiver.INSTALL_REFERRER_CALLED, false));
        // The referrer alone must not report activation to Facebook; that waits for the next
        // start.
        assertFalse(logs("FacebookSDK.AppEvents").contains("fb_mobile_activate_app"));

        // the next start reports the install to Facebook once
        AppHarness app = new AppHarness();
        DownloadsTest.launch(app, new Intent(Intent.ACTION_MAIN));
        DownloadsTest.until(app, 10000, DownloadsTest.shows(SubscribeActivity.class));
        logged(app, "FacebookSDK.AppEvents", "fb_mobile_activate_app");
        // A default of true makes this pass only if the start stored false for the key, not if the
        // key is simply missing.
        assertFalse(prefs.getBoolean(CustomMultipleInstallBroadcastReceiver.INSTALL_REFERRER_CALLED, true));
    }

    @Test
    public void pushDeepLinkOpensItsScreenAndSilentPushReArmsTheReviewPrompt() throws Exception {
        AppHarness app = new AppHarness();
        String email = DownloadsTest.account(app, "push", false);
        // a tapped push carrying a deep link opens the app through the launcher activity
        DownloadsTest.launch(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://loud.example/browse/latest")));
        // until returns the activity shown when the check passed or the wait ended, so the
        // assertion also covers a timeout.
        assertTrue(DownloadsTest.until(app, 12000, DownloadsTest.shows(BrowseActivity.class)) instanceof BrowseActivity);

        Activity shown = menu(app, MyVODActivity.class, 500);
        DownloadsTest.signIn(shown, email);
        DownloadsTest.until(app, 8000, DownloadsTest.SIGNED_IN);
        shown = menu(app, HomeActivity.class, 1500);
        // The prompt is hidden before the push, so the later check shows the push caused it.
        assertFalse(shown.findViewById(R.id.review_priming).isShown());

        // a silent push asking for a review re-arms the prompt, which Home shows when it comes back
        SwrveSDK.getSilentPushListener().onSilentPush(shown, new JSONObject().put("action-request", "app-review"));
        // Leaving Home and coming back gives Home the return on which it shows a re-armed prompt.
        menu(app, InfoActivity.class, 300);
        menu(app, HomeActivity.class, 300);
        shown = DownloadsTest.until(app, 5000, new DownloadsTest.Check() {
            @Override
            public boolean done(Activity shown) {
                return shown instanceof HomeActivity && shown.findViewById(R.id.review_priming).isShown();
            }
        });
        assertTrue(String.valueOf(shown), shown.findViewById(R.id.review_priming).isShown());
        assertTrue(AppHarness.texts(shown).contains("Enjoying the app?"));
    }

    @Test
    public void analyticsReachEachTrackerAsCfgAnalyticsSwitchesThem() {
        // Adobe debug logging makes queued requests appear as "Request Queued" lines under the
        // ADBMobile tag.
        Config.setDebugLogging(true);
        AppHarness app = new AppHarness();
        String email = DownloadsTest.account(app, "analytics", false);
        home(app);
        logged(app, "GoogleAnalytics", "&cd=Home");
        logged(app, "ADBMobile", "Request Queued");
        logged(app, "Swrve", "event homepage.viewed");
        logged(app, "FacebookTracking", "splashPage");
        app.settle(500);
        // Baseline count of queued Adobe requests after settling; the later check requires that no
        // new request was queued once Adobe is switched off.
        int queued = count(logs("ADBMobile"), "Request Queued");

        // switched off: the profile loaded at a sign-in abroad (another catalogue) carries the new switches
        AppHarness.SERVER.setGeoLocation("IE");
        // The new settings leave only Swrve active; the IE location makes the sign-in load another
        // profile, which carries these settings.
        AppHarness.SERVER.setMetadata("cfg_Analytics", "{\"GoogleActivated\":false,\"AdobeActivated\":false,\"FirebaseActivated\":false,"
                + "\"AppsFlyerActivated\":false,\"SwrveActivated\":true,\"SwrveSettings\":{\"appId\":1,\"apiKey\":\"standin\",\"stack\":\"eu\"}}");
        try {
            Activity shown = menu(app, MyVODActivity.class, 500);
            DownloadsTest.signIn(shown, email);
            logged(app, "AppsFlyer", "event af_login");
            logged(app, "FirebaseAnalytics", "event login");
            logged(app, "Answers", "LoginEvent");
            DownloadsTest.until(app, 8000, DownloadsTest.shows(HomeActivity.class));
            app.settle(2000);
            // Exactly one Home screen view in total means the Home shown after sign-in sent none
            // to Google Analytics.
            assertEquals(logs("GoogleAnalytics"), 1, count(logs("GoogleAnalytics"), "&cd=Home"));
            assertEquals(logs("ADBMobile"), queued, count(logs("ADBMobile"), "Request Queued"));
        } finally {
            // Both server settings are reset even on failure, because other tests use the same
            // backend.
            AppHarness.SERVER.setGeoLocation(null);
            AppHarness.SERVER.setMetadata("cfg_Analytics", null);
        }
    }
}
