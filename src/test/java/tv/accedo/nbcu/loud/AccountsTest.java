package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.OfflineDownloadsActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyBeforePlay;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.GSSessionManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadService;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: signing in, registering, passwords, account settings
 * and signing out, devices, the parental PIN and its check before play, the token refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private static final String PASSWORD = "Secret123";
    private static final String TABLET = "w1280dp-h800dp-land";

    private final AppHarness mApp = new AppHarness();

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    /** Home, menu "Account", the e-mail form: an empty field, a wrong password, then the right one. */
    @Test
    public void emailSignIn() {
        String email = account();
        guestHome();
        clickMenu("Account");
        waitFor(3000, UserManagerActivity.class);
        assertTrue(texts().toString(), texts().contains("Forgot password?"));

        click("SIGN IN");
        assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());

        type(R.id.emailEditText, email);
        type(R.id.passwordEditText, "Wrong1234");
        click("SIGN IN");
        waitForToast(3000, "Invalid e-mail address or password.");
        assertFalse(GigyaHelper.isLoggedIn());

        type(R.id.passwordEditText, PASSWORD);
        click("SIGN IN");
        waitFor(6000, HomeActivity.class);
        User user = GigyaHelper.getUser(RuntimeEnvironment.getApplication());
        assertTrue(GigyaHelper.isLoggedIn());
        assertEquals(email, user.getEmail());
        assertNotNull(user.getMpxToken());
        assertTrue(AppGridConfigModule.appGridConfig().isHomeCatalogue());
    }

    /** Facebook sign-in whose e-mail address has a site account: the link dialog, its password, signed in. */
    @Test
    public void socialSignInLinksConflictingAccount() {
        String siteUid = uid(account("facebook.user@example.com"));
        guestLogin();
        click("facebook");
        waitForText(3000, "Link your account");
        type(R.id.passwordEditText, PASSWORD);
        click("Submit");
        waitFor(6000, HomeActivity.class);
        User user = GigyaHelper.getUser(RuntimeEnvironment.getApplication());
        assertTrue(GigyaHelper.isLoggedIn());
        assertEquals(siteUid, user.getUID());
        assertTrue(user.getIsSocialize());
        assertNotNull(user.getMpxToken());
    }

    /** The /register link: the e-mail form, a weak password refused, then registered, signed in and at step 2. */
    @Test
    public void registerByEmail() {
        String email = "r" + System.nanoTime() + "@example.com";
        guestRegister();
        top().findViewById(R.id.editTextEmailShow).performClick();
        type(R.id.editTextFirstname, "Ann");
        type(R.id.editTextLastname, "Lee");
        type(R.id.editTextEmail, email);
        type(R.id.editTextEmailReEnter, email);
        type(R.id.editTextPassword, "short");
        check(R.id.checkBoxTOS);
        check(R.id.checkBoxAdult);
        click("Register");
        assertEquals("Use at least 8 characters from at least 2 groups: lower case, upper case, digits, symbols.",
                String.valueOf(((EditText) top().findViewById(R.id.editTextPassword)).getError()));

        type(R.id.editTextPassword, PASSWORD);
        click("Register");
        waitFor(6000, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return GigyaHelper.getUser(RuntimeEnvironment.getApplication()) != null;
            }
        });
        waitForText(3000, "2. Subscribe");
        assertTrue(GigyaHelper.isLoggedIn());
        assertEquals(email, GigyaHelper.getUser(RuntimeEnvironment.getApplication()).getEmail());
        assertEquals("Ann", GigyaHelper.getUser(RuntimeEnvironment.getApplication()).getFirstName());
        assertNotNull(uid(email));
    }

    /** Registering with Twitter, which hands over no e-mail address: the completion form asks for it. */
    @Test
    public void registerWithTwitterCompletesEmail() {
        String email = "t" + System.nanoTime() + "@example.com";
        guestRegister();
        click("twitter");
        mApp.settle(1000);
        type(R.id.editTextEmail, email);
        check(R.id.checkBoxTOS);
        check(R.id.checkBoxAdult);
        click("Register");
        waitFor(6000, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return GigyaHelper.getUser(RuntimeEnvironment.getApplication()) != null;
            }
        });
        waitForText(3000, "2. Subscribe");
        assertTrue(GigyaHelper.isLoggedIn());
        assertTrue(GigyaHelper.getUser(RuntimeEnvironment.getApplication()).getIsSocialize());
        assertEquals(email, accountInfo().getObject("profile", null).getString("email", null));
    }

    /** "Forgot password?" on the sign-in form: an unknown address is refused, a known one gets the e-mail. */
    @Test
    public void forgotPassword() {
        String email = account();
        guestLogin();
        click("Forgot password?");
        type(R.id.emailForgotPassEditText, "nobody" + System.nanoTime() + "@example.com");
        click("Submit");
        mApp.settle(300);
        assertEquals("No account uses this e-mail address.", ShadowToast.getTextOfLatestToast());
        type(R.id.emailForgotPassEditText, email);
        click("Submit");
        mApp.settle(300);
        assertTrue(texts().toString(), texts().contains("Check your inbox for a link to reset your password."));
    }

    /** On a tablet: settings, "Change password" in the right panel: a mismatch, then changed at the service. */
    @Test
    @Config(qualifiers = TABLET)
    public void changePasswordOnTablet() {
        String email = signedInHome();
        clickMenu("Account");
        waitFor(3000, UserManagerActivity.class);
        click("Change password");
        mApp.settle(300);
        type(R.id.current_pass_txt, PASSWORD);
        type(R.id.new_pass_txt, "Changed456");
        type(R.id.confirm_pass_txt, "Changed457");
        click("Submit");
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        type(R.id.confirm_pass_txt, "Changed456");
        click("Submit");
        mApp.settle(300);
        assertTrue(texts().toString(), texts().contains("Your password has been changed."));
        assertNull(uid(email, PASSWORD));
        assertNotNull(uid(email, "Changed456"));
    }

    /** On a phone: the native settings, "Sign out", the warning that the downloads go, then the guest Home. */
    @Test
    public void signOutWarnsOfDownloads() {
        signedInHome();
        User user = GigyaHelper.getUser(RuntimeEnvironment.getApplication());
        DownloadMedia media = new DownloadMedia(user.getMpxUserUid(), "ep-1", "mpd", "pid", "Show", "Episode", 1, 1, "", "video", "audio", "SD", 60, 1);
        media.setDownloadStatus(JobStatus.COMPLETE);
        assertTrue(Medias.saveNewDownload(RuntimeEnvironment.getApplication(), media));
        clickMenu("Account");
        waitFor(3000, UserManagerActivity.class);
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Ann Lee", "Change password", "Manage devices", "Parental PIN", "Sign out")));

        click("Sign out");
        assertTrue(texts().toString(), texts().contains("Are you sure you want to sign out?"));
        click("Yes");
        waitForText(3000, "Signing out deletes your downloads. Sign out anyway?");
        click("Yes");
        waitFor(5000, HomeActivity.class);
        assertFalse(GigyaHelper.isLoggedIn());
        assertNull(GigyaHelper.getUser(RuntimeEnvironment.getApplication()));
        assertTrue(AppGridConfigModule.appGridConfig().isDefaultCatalogue());
        List<String> serviceCalls = new ArrayList<String>();
        for (Intent call; (call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            serviceCalls.add(call.getAction() + " " + call.getStringExtra(DownloadService.DATA_MEDIA_ID));
        }
        assertTrue(serviceCalls.toString(), serviceCalls.contains("delete_completed ep-1"));
    }

    /** With the web account page: the page opens with the user's token, and its "logout" signs out to the guest Home. */
    @Test
    public void webAccountPageSignsOut() throws Exception {
        AppHarness.SERVER.setMetadata("userAccountIsWeb", "true");
        try {
            signedInHome();
            clickMenu("Account");
            waitFor(3000, UserManagerActivity.class);
            WebView page = (WebView) ((ViewGroup) mApp.current().findViewById(R.id.frame)).getChildAt(0);
            String token = GigyaHelper.getUser(RuntimeEnvironment.getApplication()).getMpxToken();
            assertEquals(AppHarness.SERVER.getBaseUrl() + "/web/account?token=" + token, shadowOf(page).getLastLoadedUrl());

            Object android = shadowOf(page).getJavascriptInterface("Android");
            Method action = android.getClass().getMethod("onPageAction", String.class);
            action.setAccessible(true);
            action.invoke(android, "logout");
            waitFor(5000, HomeActivity.class);
            assertFalse(GigyaHelper.isLoggedIn());
            assertTrue(AppGridConfigModule.appGridConfig().isDefaultCatalogue());
        } finally {
            AppHarness.SERVER.setMetadata("userAccountIsWeb", null);
        }
    }

    /** Settings, "Manage devices": the account's other devices listed, one removed at the MPX device service. */
    @Test
    public void manageDevices() throws Exception {
        signedInHome();
        String token = GigyaHelper.getUser(RuntimeEnvironment.getApplication()).getMpxToken();
        registerDevice(token, "Living room tablet", "tablet", "02:00:00:00:00:01");
        registerDevice(token, "Kitchen phone", "mobile", "02:00:00:00:00:02");
        clickMenu("Account");
        waitFor(3000, UserManagerActivity.class);
        click("Manage devices");
        waitForText(3000, "2 / 5 DEVICES REGISTERED");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Living room tablet", "Kitchen phone")));

        click("Remove");
        assertTrue(texts().toString(), texts().contains("This device will be signed out and removed from your account."));
        click("Remove");
        waitForText(3000, "1 / 5 DEVICES REGISTERED");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(texts().toString(), texts().contains("Living room tablet"));
        String devices = get(AppHarness.SERVER.getBaseUrl() + "/mpx/devices?form=json&token=" + token);
        assertFalse(devices, devices.contains("Living room tablet"));
        assertTrue(devices, devices.contains("Kitchen phone"));

        // Back returns to the settings, not out of the account area
        InfoAnalyticsTest.back(mApp, mApp.current());
        assertTrue(texts().toString(), mApp.current() instanceof UserManagerActivity && texts().contains("Manage devices"));
    }

    /** The settings switch: a PIN set (with a mismatched re-entry first) and turned on, then turned off with it. */
    @Test
    public void parentalPinOnAndOff() throws Exception {
        signedInHome();
        String token = GigyaHelper.getUser(RuntimeEnvironment.getApplication()).getMpxToken();
        clickMenu("Account");
        waitFor(3000, UserManagerActivity.class);
        top().findViewById(R.id.parental_pin_toggle).performClick();
        waitForText(3000, "Enter a new 4-digit PIN");
        assertTrue(texts().toString(), texts().contains("Set parental PIN"));
        // the PIN boxes lie under the heading, which stays readable
        int[] heading = new int[2];
        int[] boxes = new int[2];
        top().findViewById(R.id.parental_pin_header).getLocationOnScreen(heading);
        top().findViewById(R.id.pin_entry_view).getLocationOnScreen(boxes);
        assertTrue(heading[1] + " " + boxes[1], heading[1] + top().findViewById(R.id.parental_pin_header).getHeight() <= boxes[1]);
        type(R.id.pin_entry_view, "1234");
        assertTrue(texts().toString(), texts().contains("Enter your new PIN again"));
        type(R.id.pin_entry_view, "1243");
        assertTrue(texts().toString(), texts().contains("The PINs do not match."));
        type(R.id.pin_entry_view, "1234");
        waitForText(3000, "Your PIN is set");
        assertEquals("{\"pin\":\"1234\",\"active\":true}", get(AppHarness.SERVER.getBaseUrl() + "/mw/user/parental?token=" + token));
        click("DONE");
        mApp.settle(300);
        assertTrue(((CompoundButton) top().findViewById(R.id.parental_pin_toggle)).isChecked());

        top().findViewById(R.id.parental_pin_toggle).performClick();
        waitForText(3000, "Turn off parental PIN?");
        click("TURN OFF");
        type(R.id.pin_entry_view, "1234");
        waitForText(3000, "Parental PIN turned off");
        assertEquals("{\"pin\":\"1234\",\"active\":false}", get(AppHarness.SERVER.getBaseUrl() + "/mw/user/parental?token=" + token));
    }

    /**
     * Online: a play asks for the PIN set on the account (a wrong one refused), the next play
     * within cfg_ParentalCheckFrequency (an hour) does not, and one after that asks again.
     */
    @Test
    public void pinCheckBeforePlay() throws Exception {
        signedInWithPin("1234");
        BaseParentalCheckActivity home = (BaseParentalCheckActivity) mApp.current();
        List<String> outcomes = new ArrayList<String>();
        home.checkParentalBeforePlay(EPISODE, play(outcomes));
        waitForText(3000, "Enter your PIN");
        assertTrue(texts().toString(), texts().contains("Forgotten your PIN?"));
        type(R.id.pin_entry_view, "1111");
        waitForText(3000, "The PINs do not match.");
        type(R.id.pin_entry_view, "1234");
        waitForOutcomes(3000, outcomes, 2);
        assertEquals(Arrays.asList("PIN error", "play"), outcomes);

        home.checkParentalBeforePlay(EPISODE, play(outcomes));
        assertEquals(Arrays.asList("PIN error", "play", "play"), outcomes);
        assertFalse(texts().toString(), texts().contains("Enter your PIN"));

        AppPrefManager.getInstance(home).setLastCheck(new Date().getTime() - 3601 * 1000L);
        home.checkParentalBeforePlay(EPISODE, play(outcomes));
        waitForText(3000, "Enter your PIN");
        assertEquals(3, outcomes.size());
    }

    /** Offline: the offline downloads screen checks the PIN against the one kept at sign-in, without the network. */
    @Test
    public void pinCheckOffline() throws Exception {
        signedInWithPin("4321");
        mApp.launch(new Intent(RuntimeEnvironment.getApplication(), OfflineDownloadsActivity.class));
        OfflineDownloadsActivity offline = (OfflineDownloadsActivity) waitFor(3000, OfflineDownloadsActivity.class);
        List<String> outcomes = new ArrayList<String>();
        offline.checkParentalBeforePlay(EPISODE, play(outcomes), true);
        mApp.settle(300);
        assertTrue(texts().toString(), texts().contains("Enter your PIN"));
        type(R.id.pin_entry_view, "1234");
        mApp.settle(300);
        assertEquals("The PINs do not match.", ShadowToast.getTextOfLatestToast());
        type(R.id.pin_entry_view, "4321");
        mApp.settle(300);
        assertEquals(Arrays.asList("PIN error", "play"), outcomes);
    }

    /**
     * "Forgotten your PIN?" at the PIN check: signing in again (the e-mail address given),
     * then a new PIN entered twice resets it at the middleware.
     */
    @Test
    public void forgottenPinReAuthenticatesAndResets() throws Exception {
        String email = signedInWithPin("1234");
        String token = GigyaHelper.getUser(RuntimeEnvironment.getApplication()).getMpxToken();
        ((BaseParentalCheckActivity) mApp.current()).checkParentalBeforePlay(EPISODE, play(new ArrayList<String>()));
        waitForText(3000, "Forgotten your PIN?");
        click("Forgotten your PIN?");
        waitFor(3000, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !((EditText) top().findViewById(R.id.emailEditText)).isEnabled();
            }
        });
        EditText emailField = (EditText) top().findViewById(R.id.emailEditText);
        assertEquals(email, emailField.getText().toString());
        assertFalse(emailField.isEnabled());
        type(R.id.passwordEditText, PASSWORD);
        click("SIGN IN");
        waitForText(5000, "Enter a 4-digit PIN");
        type(R.id.pin_entry_view, "5678");
        type(R.id.pin_entry_view, "5678");
        waitForText(3000, "Your PIN has been reset");
        assertEquals("{\"pin\":\"5678\",\"active\":true}", get(AppHarness.SERVER.getBaseUrl() + "/mw/user/parental?token=" + token));
    }

    /**
     * Opening the account page with the MPX token 30 minutes from expiry refreshes it; with it
     * expired, the sign-in signature gets a new one; with a token the middleware has already ended,
     * the refresh is refused and the user is told and signed out, which the open screen hears.
     */
    @Test
    public void tokenRefreshNearExpiryAndLogoutWhenExpired() throws Exception {
        signedInHome();
        // Home's rows make their user calls first, so that only the account page refreshes the token
        mApp.settle(2000);
        final String first = token();
        expiresIn(30 * 60 * 1000L);
        clickMenu("Account");
        waitFor(4000, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !first.equals(token());
            }
        });
        String second = token();
        assertNotEquals(first, second);
        assertTrue(get(AppHarness.SERVER.getBaseUrl() + "/mw/user/parental?token=" + second).contains("pin"));
        assertEquals(401, ((HttpURLConnection) new URL(AppHarness.SERVER.getBaseUrl() + "/mw/user/parental?token=" + first).openConnection()).getResponseCode());
        long expiry = GigyaHelper.getUser(RuntimeEnvironment.getApplication()).getMpxTokenExpiry();
        assertTrue(expiry > new Date().getTime() + 3 * 3600 * 1000L);

        expiresIn(-60 * 1000L);
        clickMenu("Account");
        final String expired = second;
        waitFor(4000, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !expired.equals(token());
            }
        });
        assertTrue(GigyaHelper.isLoggedIn());

        User user = GigyaHelper.getUser(RuntimeEnvironment.getApplication());
        user.setMpxToken(first);
        GigyaHelper.saveUser(user);
        expiresIn(30 * 60 * 1000L);
        clickMenu("Account");
        waitFor(4000, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return GigyaHelper.getUser(RuntimeEnvironment.getApplication()) == null;
            }
        });
        assertNull(GigyaHelper.getUser(RuntimeEnvironment.getApplication()));
        assertTrue(ShadowToast.showedToast("Your session has expired. Please sign in again."));
        // the open screen hears of the sign-out as of a sign-in: its menu header asks to sign in
        mApp.settle(300);
        assertEquals("Sign in", ((TextView) mApp.current().findViewById(R.id.user_name_text)).getText().toString());
    }

    // region helpers

    private static String token() {
        User user = GigyaHelper.getUser(RuntimeEnvironment.getApplication());
        return user == null ? null : user.getMpxToken();
    }

    /** Moves the stored MPX token's expiry to this far from now. */
    private static void expiresIn(long millis) {
        User user = GigyaHelper.getUser(RuntimeEnvironment.getApplication());
        user.setMpxTokenExpiry(new Date().getTime() + millis);
        GigyaHelper.saveUser(user);
    }

    private static final EpisodeModel EPISODE = new EpisodeModel("ep-1", "Episode One");

    /** Records what the PIN check lets happen to a play. */
    private static OnPinVerifyBeforePlay play(final List<String> outcomes) {
        return new OnPinVerifyBeforePlay() {
            @Override
            public void onPinVerified() {
                outcomes.add("play");
            }

            @Override
            public void onError(String message) {
                outcomes.add("error " + message);
            }

            @Override
            public void onPinError() {
                outcomes.add("PIN error");
            }
        };
    }

    /**
     * From the start to the sign-in form; meanwhile a new account's parental PIN is set and turned on
     * elsewhere (its owner's other device, at the middleware); then signed in. Returns the e-mail address.
     */
    private String signedInWithPin(String pin) throws Exception {
        guestLogin();
        String email = account();
        GSObject gigya = signInAtService(email, PASSWORD);
        String token = middlewareSignIn(gigya.getString("UID"), gigya.getString("UIDSignature"), gigya.getString("signatureTimestamp"))
                .getJSONObject("signInResponse").getString("token");
        post("/mw/user/parental/pin", new JSONObject().put("token", token).put("pin", pin));
        post("/mw/user/parental/status", new JSONObject().put("token", token).put("setting", "on"));
        type(R.id.emailEditText, email);
        type(R.id.passwordEditText, PASSWORD);
        click("SIGN IN");
        waitFor(6000, HomeActivity.class);
        return email;
    }

    /** Another device of the user's, registered at the middleware as that device's app does. */
    private static void registerDevice(String token, String name, String type, String mac) throws Exception {
        String answer = post("/mw/loud/device/register", new JSONObject().put("token", token).put("name", name)
                .put("type", type).put("macAddress", mac));
        assertTrue(answer, answer.contains("\"success\":true"));
    }

    /** The middleware's sign-in answer for an account's UID signature from the sign-in service, as the app asks for it. */
    static JSONObject middlewareSignIn(String uid, String signature, String timestamp) throws Exception {
        return new JSONObject(post("/mw/user/authentication", new JSONObject().put("id", uid).put("s", signature).put("t", timestamp)));
    }

    /** A JSON POST to the stand-in backend, as the app's RestClient sends one. */
    static String post(String path, JSONObject body) throws Exception {
        return post(path, body, null);
    }

    /** The same with the MPP session token, if any. */
    static String post(String path, JSONObject body, String sessionToken) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.SERVER.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (sessionToken != null) {
            connection.setRequestProperty("X-SessionToken", sessionToken);
        }
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return read(connection);
    }

    private static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A fresh install: the app's per-process preference holders, kept in static fields, would
     * otherwise carry the previous test's preferences (Robolectric gives each test a new app).
     */
    @Before
    public void freshPreferences() throws Exception {
        for (Field holder : new Field[]{AppPrefManager.class.getDeclaredField("PREF_MANAGER"),
                GSSessionManager.class.getDeclaredField("appPref")}) {
            holder.setAccessible(true);
            holder.set(null, null);
        }
    }

    /**
     * Pauses the screen left on top (by opening a blank one over it), so that it leaves the
     * process-wide broadcast registry as it would on a device, before the next test's app starts.
     */
    @After
    public void leave() {
        mApp.launch(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
    }

    /** A new account signed in from the start: the subscribe screen's "Sign in", the form, then Home. */
    private String signedInHome() {
        String email = account();
        guestLogin();
        type(R.id.emailEditText, email);
        type(R.id.passwordEditText, PASSWORD);
        click("SIGN IN");
        waitFor(6000, HomeActivity.class);
        assertTrue(GigyaHelper.isLoggedIn());
        return email;
    }

    /** The /register link through the launcher to the register form on Home. */
    private void guestRegister() {
        mApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://loud.example/register")));
        waitFor(10000, HomeActivity.class);
        assertTrue(texts().toString(), texts().contains("1. Register"));
    }

    void check(int id) {
        ((CheckBox) top().findViewById(id)).setChecked(true);
    }

    /** Launcher to the subscribe screen, then "Sign in" to the sign-in form. */
    private void guestLogin() {
        mApp.launch(new Intent(Intent.ACTION_MAIN));
        waitFor(10000, SubscribeActivity.class);
        click("Sign in");
        waitFor(3000, UserManagerActivity.class);
    }

    /** Launcher to the subscribe screen, then "Maybe later" to Home, as a guest. */
    private void guestHome() {
        mApp.launch(new Intent(Intent.ACTION_MAIN));
        waitFor(10000, SubscribeActivity.class);
        click("Maybe later");
        waitFor(5000, HomeActivity.class);
    }

    /**
     * Lets the app run until the given screen is on top and has stayed there a moment (the app may
     * open a screen twice), or the time is up.
     */
    private Activity waitFor(long millis, final Class<? extends Activity> screen) {
        final Activity[] last = new Activity[1];
        final long[] since = new long[1];
        waitFor(millis, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Activity shown = mApp.current();
                if (shown != last[0]) {
                    last[0] = shown;
                    since[0] = System.currentTimeMillis();
                }
                return screen.isInstance(shown) && System.currentTimeMillis() - since[0] > 800;
            }
        });
        Activity shown = mApp.current();
        assertTrue(String.valueOf(shown), screen.isInstance(shown));
        return shown;
    }

    /** Lets the app run until the window on top shows the text, or the time is up. */
    private void waitForText(long millis, final String text) {
        waitFor(millis, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return texts().contains(text);
            }
        });
        assertTrue(texts().toString(), texts().contains(text));
    }

    /** Lets the app run until it shows the toast, or the time is up. */
    private void waitForToast(long millis, final String text) {
        waitFor(millis, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void waitForOutcomes(long millis, final List<String> outcomes, final int count) {
        waitFor(millis, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return outcomes.size() >= count;
            }
        });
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
                GSObject profile = new GSObject();
                profile.put("firstName", "Ann");
                profile.put("lastName", "Lee");
                params.put("profile", profile);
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
        return uid(email, PASSWORD);
    }

    /** The UID of the account that signs in with this e-mail address and password, else null. */
    static String uid(String email, String password) {
        return signInAtService(email, password).getString("UID", null);
    }

    /** The sign-in service's answer to signing in with this e-mail address and password (signed out again after). */
    static GSObject signInAtService(String email, String password) {
        final GSObject[] answer = new GSObject[1];
        GSObject params = new GSObject();
        params.put("loginID", email);
        params.put("password", password);
        GSAPI.getInstance().sendRequest("accounts.login", params, new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object context) {
                answer[0] = response.getData();
                GSAPI.getInstance().logout();
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** The signed-in account as the sign-in service holds it. */
    static GSObject accountInfo() {
        final GSObject[] info = new GSObject[1];
        GSAPI.getInstance().sendRequest("accounts.getAccountInfo", new GSObject(), new GSResponseListener() {
            @Override
            public void onGSResponse(String method, GSResponse response, Object context) {
                info[0] = response.getData();
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        return info[0];
    }

    /** Opens a menu entry: a row of the phone's drawer (opened first) or an item of the tablet's side bar. */
    void clickMenu(String title) {
        Activity activity = mApp.current();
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
    void click(String text) {
        List<View> found = new ArrayList<View>();
        find(top(), text, found);
        for (View view : found) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError(text + " not in " + texts());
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
    View top() {
        Activity activity = mApp.current();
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
    List<String> texts() {
        List<String> texts = new ArrayList<String>();
        AppHarness.collect(top(), texts);
        return texts;
    }

    /** Types into the shown field with the given id. */
    void type(int id, String text) {
        EditText field = (EditText) top().findViewById(id);
        assertNotNull(texts().toString(), field);
        field.setText(text);
    }

    // endregion
}
