package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.PaidPlayStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.helper.GigyaHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The subscribe screen, the paywall, buying a subscription (Play billing answers unpaid) and restoring. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    /** A guest's subscribe screen offers sign-in and skip; a signed-in user's offers the subscription and skip. */
    @Test
    public void subscribeScreenForGuestAndSignedInUser() {
        AppHarness app = new AppHarness();
        app.launch(new Intent(Intent.ACTION_MAIN));
        Activity shown = until(app, SubscribeActivity.class, 10000);
        assertTrue(texts(shown).toString(), texts(shown).containsAll(Arrays.asList("Watch full seasons on demand", "Sign in", "Maybe later")));
        assertFalse(texts(shown).contains("Start your free trial"));
        click(shown, "Sign in");
        // Home, and over it the sign-in screen
        shown = app.settle(1500);
        assertTrue(shown + " on top", shown instanceof UserManagerActivity && has(shown, R.id.emailEditText));

        signIn(app);
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/subscribe")));
        shown = waitFor(app, "Start your free trial", 10000);
        assertTrue(shown instanceof SubscribeActivity);
        assertTrue(texts(shown).contains("Maybe later"));
        assertFalse(texts(shown).contains("Sign in"));
        click(shown, "Maybe later");
        assertTrue(until(app, HomeActivity.class, 3000) instanceof HomeActivity);
    }

    /**
     * A premium episode shows a guest the paywall's sign-in instead of play; signed in there (which reloads
     * Home) without a subscription, the paywall offers the subscription, which opens its step of the register dialog.
     */
    @Test
    public void paywallOnPremiumEpisode() {
        AppHarness app = new AppHarness();
        String email = DownloadsTest.account(app, "p", false);
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/watch/episode/kitchen-rivals/1/e2")));
        Activity shown = waitFor(app, "Pastry Panic", 12000);
        assertEquals(View.GONE, shown.findViewById(R.id.fake_thumbnail_play_button).getVisibility());
        click(shown, "Sign in");
        shown = app.settle(500);
        ((EditText) view(shown, R.id.emailEditText)).setText(email);
        ((EditText) view(shown, R.id.passwordEditText)).setText("Secret123");
        view(shown, R.id.signup_with_email).performClick();
        // signed in on the episode page; the episode is opened again
        until(app, HomeActivity.class, 5000);
        app.settle(1000);
        assertTrue(GigyaHelper.isLoggedInWithoutValidSubscription());

        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/watch/episode/kitchen-rivals/1/e2")));
        shown = waitFor(app, "Subscribe to watch this video", 12000);
        assertEquals("Your subscription does not allow this video to be played.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown.findViewById(R.id.fake_thumbnail_play_button).getVisibility());
        click(shown, "Start your free trial");
        shown = waitFor(app, "2. Subscribe", 3000);
        assertTrue(texts(shown).toString(), texts(shown).contains("Subscribe"));
    }

    /**
     * Starting the subscription fetches the product and opens Play billing, which ends unpaid: the user reads
     * the error and stays unsubscribed. Paid (test-only), the purchase reaches inAppOrder, the subscription service
     * confirms it with the store and registers it: the success dialog, then Home for a subscriber.
     */
    @Test
    public void purchaseEndsUnpaidUnlessTheStoreIsPaid() {
        AppHarness app = new AppHarness();
        signIn(app);
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/subscribe")));
        Activity shown = waitFor(app, "Start your free trial", 10000);
        click(shown, "Start your free trial");
        shown = app.settle(1500);
        assertEquals("The subscription could not be completed.", ShadowToast.getTextOfLatestToast());
        assertTrue(GigyaHelper.isLoggedInWithoutValidSubscription());
        assertFalse(texts(shown).toString(), texts(shown).contains("Welcome!"));
        try {
            PaidPlayStore.paid(true);
            click(shown, "Start your free trial");
            shown = waitFor(app, "Welcome!", 5000);
            assertEquals(1, PaidPlayStore.owned().size());
            assertTrue(PaidPlayStore.owned().get(0), PaidPlayStore.owned().get(0).contains("\"productId\":\"standin.subscription.monthly\""));
            click(shown, "Start watching");
            until(app, HomeActivity.class, 5000);
            assertFalse(GigyaHelper.isLoggedInWithoutValidSubscription());
        } finally {
            PaidPlayStore.paid(false);
        }
    }

    /** Purchases are restored after sign-in and at the next start; none is owned, so the user stays unsubscribed. */
    @Test
    public void restoreFindsNothingOwned() {
        AppHarness app = new AppHarness();
        signIn(app);
        assertTrue(GigyaHelper.isLoggedInWithoutValidSubscription());
        app.launch(new Intent(Intent.ACTION_MAIN));
        Activity shown = until(app, SubscribeActivity.class, 10000);
        assertTrue(texts(shown).toString(), texts(shown).contains("Start your free trial"));
        assertTrue(GigyaHelper.isLoggedInWithoutValidSubscription());
    }

    /** Signs a new account in through the sign-in screen that a /login link opens; ends on Home. */
    static Activity signIn(AppHarness app) {
        return signIn(app, false);
    }

    /** The same for an account that bought the subscription (DownloadsTest.account) when subscribed. */
    static Activity signIn(AppHarness app, boolean subscribed) {
        String email = DownloadsTest.account(app, "s", subscribed);
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/login")));
        Activity shown = app.settle(200);
        long end = System.currentTimeMillis() + 12000;
        while (System.currentTimeMillis() < end && !(shown instanceof UserManagerActivity && has(shown, R.id.emailEditText))) {
            shown = app.settle(200);
        }
        ((EditText) view(shown, R.id.emailEditText)).setText(email);
        ((EditText) view(shown, R.id.passwordEditText)).setText("Secret123");
        view(shown, R.id.signup_with_email).performClick();
        shown = until(app, HomeActivity.class, 8000);
        assertNotNull(GigyaHelper.getUser(shown));
        return shown;
    }

    /** Lets the app run until the given screen is on top, and a little longer for it to fill. */
    static Activity until(AppHarness app, Class<? extends Activity> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        Activity shown = app.settle(200);
        while (!screen.isInstance(shown) && System.currentTimeMillis() < end) {
            shown = app.settle(200);
        }
        assertTrue(screen.getSimpleName() + " expected, shown " + shown, screen.isInstance(shown));
        return app.settle(500);
    }

    /** Lets the app run until its top screen shows the text (in a window or dialog). */
    static Activity waitFor(AppHarness app, String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        Activity shown = app.settle(100);
        while (!texts(shown).contains(text) && System.currentTimeMillis() < end) {
            shown = app.settle(200);
        }
        assertTrue(text + " not in " + texts(shown), texts(shown).contains(text));
        return shown;
    }

    /** The shown windows of the activity: its own and those of its dialogs. */
    static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<View>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    static boolean has(Activity activity, int id) {
        for (View root : windows(activity)) {
            if (root.findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    static View view(Activity activity, int id) {
        for (View root : windows(activity)) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        throw new AssertionError("No view " + activity.getResources().getResourceEntryName(id) + " in " + activity);
    }

    static void click(Activity activity, String text) {
        for (View root : windows(activity)) {
            View view = AppHarness.find(root, text);
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppHarness.texts(activity));
    }

    /** Taps the list item that shows the text, as a finger on a row or tab of a list does. */
    static void tapItem(Activity activity, String text) {
        for (View root : windows(activity)) {
            View view = AppHarness.find(root, text);
            for (View child = view; child != null && child.getParent() instanceof View; child = (View) child.getParent()) {
                View parent = (View) child.getParent();
                if (parent instanceof it.sephiroth.android.library.widget.HListView) {
                    it.sephiroth.android.library.widget.HListView list = (it.sephiroth.android.library.widget.HListView) parent;
                    int position = list.getFirstVisiblePosition() + list.indexOfChild(child);
                    list.performItemClick(child, position, list.getAdapter().getItemId(position));
                    return;
                } else if (parent instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                    int position = list.getPositionForView(child);
                    list.performItemClick(child, position, list.getAdapter().getItemId(position));
                    return;
                }
            }
        }
        throw new AssertionError("No list item " + text + " in " + texts(activity));
    }

    /** The texts shown in the activity's windows, dialogs included. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        for (View root : windows(activity)) {
            AppHarness.collect(root, texts);
        }
        return texts;
    }
}
