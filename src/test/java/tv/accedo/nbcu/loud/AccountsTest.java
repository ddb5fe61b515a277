package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-14, 16, 19: signing in, registering, passwords, account settings, devices, tokens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private static final String PASSWORD = "Secret123";

    private final AppHarness mApp = new AppHarness();

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    /** Job 9: Home, menu "Account", the e-mail form: an empty field, a wrong password, then the right one. */
    @Test
    public void emailSignIn() {
        String email = account();
        Activity shown = guestHome();
        clickMenu(shown, "Account");
        shown = waitFor(3000, UserManagerActivity.class);
        assertTrue(texts(shown).toString(), texts(shown).contains("Forgot password?"));

        click(shown, "SIGN IN");
        assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());

        type(shown, R.id.emailEditText, email);
        type(shown, R.id.passwordEditText, "Wrong1234");
        click(shown, "SIGN IN");
        mApp.settle(1500);
        assertEquals("Invalid e-mail address or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(GigyaHelper.isLoggedIn());

        type(shown, R.id.passwordEditText, PASSWORD);
        click(shown, "SIGN IN");
        shown = waitFor(6000, HomeActivity.class);
        User user = GigyaHelper.getUser(shown);
        assertTrue(GigyaHelper.isLoggedIn());
        assertEquals(email, user.getEmail());
        assertNotNull(user.getMpxToken());
        assertTrue(AppGridConfigModule.appGridConfig().isHomeCatalogue());
    }

    /** Job 10: Facebook sign-in whose e-mail address has a site account: the link dialog, its password, signed in. */
    @Test
    public void socialSignInLinksConflictingAccount() {
        String siteUid = uid(account("facebook.user@example.com"));
        Activity shown = guestLogin();
        click(shown, "facebook");
        mApp.settle(1000);
        assertTrue(texts(shown).toString(), texts(shown).contains("Link your account"));
        type(shown, R.id.passwordEditText, PASSWORD);
        click(shown, "Submit");
        shown = waitFor(6000, HomeActivity.class);
        User user = GigyaHelper.getUser(shown);
        assertTrue(GigyaHelper.isLoggedIn());
        assertEquals(siteUid, user.getUID());
        assertTrue(user.getIsSocialize());
        assertNotNull(user.getMpxToken());
    }

    // region helpers

    /** Launcher to the subscribe screen, then "Sign in" to the sign-in form. */
    private Activity guestLogin() {
        mApp.launch(new Intent(Intent.ACTION_MAIN));
        Activity shown = waitFor(10000, SubscribeActivity.class);
        click(shown, "Sign in");
        return waitFor(3000, UserManagerActivity.class);
    }

    /** Launcher to the subscribe screen, then "Maybe later" to Home, as a guest. */
    private Activity guestHome() {
        mApp.launch(new Intent(Intent.ACTION_MAIN));
        Activity shown = waitFor(10000, SubscribeActivity.class);
        click(shown, "Maybe later");
        return waitFor(5000, HomeActivity.class);
    }

    /** Lets the app run until the given screen is on top (and a little more), or the time is up. */
    private Activity waitFor(long millis, final Class<? extends Activity> screen) {
        waitFor(millis, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return screen.isInstance(mApp.current());
            }
        });
        Activity shown = mApp.settle(500);
        assertTrue(String.valueOf(shown), screen.isInstance(shown));
        return shown;
    }

    private void waitFor(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        do {
            follow();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /**
     * Opens the activities started since the last look in the order they were started (the host's
     * record hands them back last first), then lets the app run a little.
     */
    private void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            mApp.launch(intent);
        }
        mApp.settle(200);
    }

    /** A new account at the sign-in service, made as the app's registration makes one, signed out again. */
    static String account() {
        return account("u" + System.nanoTime() + "@example.com");
    }

    static String account(final String email) {
        GSAPI.getInstance().sendRequest("accounts.initRegistration", new GSObject(), new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object context) {
                GSObject params = new GSObject();
                params.put("regToken", response.getString("regToken", null));
                params.put("email", email);
                params.put("password", PASSWORD);
                GSAPI.getInstance().sendRequest("accounts.register", params, new GSResponseListener() {
                    @Override
                    public void onGSResponse(String method, GSResponse response, Object context) {
                        GSAPI.getInstance().logout();
                    }
                }, null);
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        return email;
    }

    /** The UID of the sign-in service's account with this e-mail address. */
    static String uid(String email) {
        final String[] uid = new String[1];
        GSObject params = new GSObject();
        params.put("loginID", email);
        params.put("password", PASSWORD);
        GSAPI.getInstance().sendRequest("accounts.login", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object context) {
                uid[0] = response.getString("UID", null);
                GSAPI.getInstance().logout();
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        return uid[0];
    }

    /** Opens a menu entry: a row of the phone's drawer (opened first) or an item of the tablet's side bar. */
    static void clickMenu(Activity activity, String title) {
        View drawer = activity.findViewById(R.id.drawer_layout);
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.left_drawer);
        if (drawer instanceof DrawerLayout && list != null) {
            ((DrawerLayout) drawer).openDrawer(GravityCompat.START);
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                List<View> found = new ArrayList<View>();
                find(row, title, found);
                if (!found.isEmpty()) {
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    return;
                }
            }
            throw new AssertionError("no menu row " + title);
        }
        List<View> found = new ArrayList<View>();
        find(activity.getWindow().getDecorView(), title, found);
        View item = found.isEmpty() ? null : found.get(0);
        while (item != null && !item.hasOnClickListeners()) {
            item = item.getParent() instanceof View ? (View) item.getParent() : null;
        }
        assertNotNull("no menu item " + title, item);
        item.performClick();
    }

    /** Clicks what shows the given text in the window on top (the text, or the row or button holding it). */
    static void click(Activity activity, String text) {
        List<View> found = new ArrayList<View>();
        find(top(activity), text, found);
        for (View view : found) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError(text + " not in " + texts(activity));
    }

    private static void find(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The window the user sees on top: the last dialog still showing, else the activity's. */
    static View top(Activity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && owner(dialogs.get(i)) == activity) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return activity.getWindow().getDecorView();
    }

    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : (Activity) context;
    }

    /** The texts of the window on top. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(top(activity), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Types into the shown field with the given id. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) top(activity).findViewById(id);
        assertNotNull(texts(activity).toString(), field);
        field.setText(text);
    }

    // endregion
}
