/* Stand-in for the Gigya sign-in SDK (not served by any registry): GSAPI, the client of the sign-in
 * service, which here plays the service as well. The site's accounts (e-mail, password, profile, data,
 * linked providers) and the registrations still waiting for a step live in memory for the life of the
 * process; passwords are checked and every answer is worked out from the request and that state.
 * Answers arrive on the main looper, as the SDK's do. The session is kept in SharedPreferences, as
 * the SDK keeps it. There is no provider sign-in page: the person signed in at a social provider is
 * "<Provider> User", e-mail <provider>.user@example.com (Twitter hands over no e-mail address). */
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GSAPI {

    public enum LoginBehavior { WEBVIEW_DIALOG }

    private static final String PREFS = "GSLIB";
    private static final String PREF_TOKEN = "session.token";
    private static final String PREF_SECRET = "session.secret";
    private static final String PREF_UID = "session.uid";
    private static final String SITE = "site";

    // The site's password policy, as accounts.getPolicies reports it and accounts.register applies it.
    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final int MIN_PASSWORD_CHAR_GROUPS = 2;

    private static final Map<String, Account> sAccounts = new LinkedHashMap<String, Account>();
    private static final Map<String, Registration> sRegistrations = new HashMap<String, Registration>();
    private static GSAPI sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom mRandom = new SecureRandom();
    private Context mContext;
    private String mApiKey;
    private LoginBehavior mLoginBehavior;
    private GSSocializeEventListener mSocializeEventListener;
    private GSSession mSession;
    private String mSessionUid;

    private static class Account {
        String uid;
        String email;
        String password;
        String loginProvider;
        JSONObject profile = new JSONObject();
        JSONObject data = new JSONObject();
        Map<String, JSONObject> identities = new LinkedHashMap<String, JSONObject>();
        boolean registered;
        boolean verified;
        long created;
        long lastLogin;
        long lastUpdated;
    }

    /**
     * A registration waiting for a step: a sign-up from initRegistration (no account yet), an account
     * still without an e-mail address (identity null), or a provider identity whose e-mail belongs to
     * an existing account; that one is linked when an account signs in with loginMode "link", and
     * finalizeRegistration then completes it.
     */
    private static class Registration {
        Account account;
        String provider;
        JSONObject identity;
        boolean linked;
    }

    public static synchronized GSAPI getInstance() {
        if (sInstance == null) {
            sInstance = new GSAPI();
        }
        return sInstance;
    }

    /**
     * The dataCenter argument is ignored, because nothing leaves the process; the SDK uses it to
     * address the service's data center. Only the session that setSession saved is restored. After
     * a restart the in-memory accounts are gone while the saved UID still names one, so
     * sessionAccount finds no account and account requests answer unauthorized.
     */
    public void initialize(Context context, String apiKey, String dataCenter) {
        mContext = context.getApplicationContext();
        mApiKey = apiKey;
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(PREF_TOKEN, null);
        mSession = token != null ? new GSSession(token, prefs.getString(PREF_SECRET, null)) : null;
        mSessionUid = token != null ? prefs.getString(PREF_UID, null) : null;
    }

    /**
     * The account of a UID as the sign-in service's server API (accounts.getAccountInfo with the
     * site's secret) hands it to the site's own servers: the stand-in backend's middleware reads
     * the user's profile this way. A JSON text, or null for an unknown UID.
     */
    public static String serverAccountInfo(String uid) {
        Account account = uid != null ? sAccounts.get(uid) : null;
        try {
            return account != null ? getInstance().accountFields(account).toString() : null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stored but never read in this stub, so it changes nothing; in the SDK it chooses how a
     * provider's sign-in page is shown.
     */
    public void setLoginBehavior(LoginBehavior loginBehavior) {
        mLoginBehavior = loginBehavior;
    }

    public void setSocializeEventListener(GSSocializeEventListener listener) {
        mSocializeEventListener = listener;
    }

    public GSSession getSession() {
        return mSession;
    }

    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
        sendRequest(method, params, true, listener, context);
    }

    /**
     * useHTTPS is ignored and no request goes out. The parameters are copied to JSON at once, and
     * handle works out the answer later on the main looper from the in-memory accounts. The SDK
     * instead sends the call to the sign-in service over the network.
     */
    public void sendRequest(final String method, GSObject params, boolean useHTTPS,
                            final GSResponseListener listener, final Object context) {
        final JSONObject request = toJson(params);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GSResponse response = answer(method, request);
                if (listener != null) {
                    listener.onGSResponse(method, response, context);
                }
            }
        });
    }

    /**
     * Signs in with a social provider (params "provider", optional "loginMode").
     */
    public void login(Activity activity, GSObject params, GSResponseListener listener, boolean silent, Object context) {
        sendRequest("login", params, true, listener, context);
    }

    /**
     * The hosted login screen: it loads and, with nobody to pick a provider, closes cancelled.
     */
    public void showLoginUI(GSObject params, final GSLoginUIListener listener, final Object context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoad(context);
                listener.onClose(true, context);
            }
        });
    }

    public void logout() {
        boolean loggedIn = mSession != null;
        setSession(null, null);
        if (loggedIn && mSocializeEventListener != null) {
            mSocializeEventListener.onLogout(null);
        }
    }

    private GSResponse answer(String method, JSONObject request) {
        JSONObject result;
        try {
            result = handle(method, request);
        } catch (JSONException e) {
            result = error(500001, "General Server error", e.getMessage());
        }
        return new GSResponse(method, toGS(result), result.optInt("errorCode"), result.optString("errorMessage", null));
    }

    private JSONObject handle(String method, JSONObject p) throws JSONException {
        switch (method) {
            // Only the methods listed here are answered; any other method, including ones the
            // service offers, gets error 400096.
            case "accounts.getPolicies":
                return ok().put("passwordComplexity", new JSONObject()
                        .put("minLength", MIN_PASSWORD_LENGTH)
                        .put("minCharGroups", MIN_PASSWORD_CHAR_GROUPS));
            case "accounts.initRegistration":
                return ok().put("regToken", addRegistration(new Registration()));
            case "accounts.register":
                return register(p);
            case "accounts.login":
                return siteLogin(p);
            case "login":
            case "socialize.login":
                return socialLogin(p);
            case "accounts.finalizeRegistration":
                return finalizeRegistration(p);
            case "accounts.setAccountInfo":
                return setAccountInfo(p);
            case "accounts.resetPassword":
                // Only checks that some account has this e-mail. Unlike the service, it sends no
                // reset message and leaves the password unchanged.
                return findByEmail(p.optString("loginID", null)) != null ? ok()
                        : error(403047, "Login identifier does not exist", "no account for " + p.optString("loginID"));
            case "accounts.getConflictingAccount":
                return getConflictingAccount(p);
            case "accounts.getAccountInfo":
            case "socialize.getUserInfo":
                Account account = sessionAccount(p);
                return account != null ? accountFields(account) : unauthorized();
            default:
                return error(400096, "Not supported", method + " is not supported");
        }
    }

    private JSONObject register(JSONObject p) throws JSONException {
        String token = p.optString("regToken", null);
        Registration registration = token != null ? sRegistrations.get(token) : null;
        if (registration == null || registration.account != null) {
            return invalidRegToken();
        }
        String email = p.optString("email", null);
        String password = p.optString("password", null);
        if (email == null || email.isEmpty() || password == null) {
            return error(400002, "Missing required parameter", email == null || email.isEmpty() ? "email" : "password");
        }
        if (findByEmail(email) != null) {
            return validationError("email", 400003, "email already exists");
        }
        String weakness = passwordWeakness(password);
        if (weakness != null) {
            return validationError("password", 400006, weakness);
        }
        sRegistrations.remove(token);
        Account account = newAccount();
        account.password = password;
        update(account, p);
        account.email = email;
        account.profile.put("email", email);
        account.registered = true;
        return signIn(account, SITE);
    }

    private JSONObject siteLogin(JSONObject p) throws JSONException {
        // The link step sends its login name as "loginId".
        String loginId = p.optString("loginID", p.optString("loginId", null));
        String password = p.optString("password", null);
        if (loginId == null || password == null) {
            return error(400002, "Missing required parameter", loginId == null ? "loginID" : "password");
        }
        Account account = findByEmail(loginId);
        if (account == null || !password.equals(account.password)) {
            return error(403042, "Invalid LoginID", "invalid loginID or password");
        }
        if ("link".equals(p.optString("loginMode"))) {
            return link(p.optString("regToken"), account);
        }
        return signIn(account, SITE);
    }

    private JSONObject socialLogin(JSONObject p) throws JSONException {
        String provider = p.optString("provider", null);
        if (provider == null || provider.isEmpty()) {
            return error(400002, "Missing required parameter", "provider");
        }
        JSONObject identity = providerIdentity(provider);
        Account account = findByIdentity(provider, identity.getString("providerUID"));
        if ("link".equals(p.optString("loginMode"))) {
            return account != null ? link(p.optString("regToken"), account)
                    : error(403042, "Invalid LoginID", "no account signs in with this " + provider + " user");
        }
        if (account == null) {
            String email = identity.optString("email", null);
            Account owner = findByEmail(email);
            if (owner != null) {
                Registration registration = new Registration();
                registration.account = owner;
                registration.provider = provider;
                registration.identity = identity;
                return error(403043, "Login identifier exists", email + " belongs to an existing account")
                        .put("regToken", addRegistration(registration));
            }
            account = newAccount();
            account.email = email;
            account.verified = email != null;
            account.registered = email != null;
            account.identities.put(provider, identity);
            for (String key : new String[]{"firstName", "lastName", "email", "photoURL"}) {
                account.profile.putOpt(key, identity.opt(key));
            }
        }
        if (!account.registered) {
            Registration registration = new Registration();
            registration.account = account;
            registration.provider = provider;
            return pendingRegistration(account, addRegistration(registration));
        }
        return signIn(account, provider);
    }

    private JSONObject link(String token, Account account) throws JSONException {
        Registration registration = sRegistrations.get(token);
        if (registration == null || registration.identity == null) {
            return invalidRegToken();
        }
        registration.account = account;
        registration.linked = true;
        account.identities.put(registration.provider, registration.identity);
        if (mSocializeEventListener != null) {
            mSocializeEventListener.onConnectionAdded(registration.provider, toGS(accountFields(account)), null);
        }
        return error(200009, "Account linked", "finalizeRegistration completes the sign-in")
                .put("regToken", token)
                .put("UID", account.uid);
    }

    private JSONObject finalizeRegistration(JSONObject p) throws JSONException {
        String token = p.optString("regToken");
        Registration registration = sRegistrations.get(token);
        if (registration == null || registration.account == null
            || (registration.identity != null && !registration.linked)) {
            return invalidRegToken();
        }
        if (registration.account.email == null) {
            return pendingRegistration(registration.account, token);
        }
        sRegistrations.remove(token);
        registration.account.registered = true;
        return signIn(registration.account, registration.provider);
    }

    private JSONObject setAccountInfo(JSONObject p) throws JSONException {
        String token = p.optString("regToken", null);
        if (token != null) {
            // completes a registration that still lacks the e-mail address
            Registration registration = sRegistrations.get(token);
            if (registration == null || registration.account == null || registration.identity != null) {
                return invalidRegToken();
            }
            JSONObject profile = p.optJSONObject("profile");
            Account owner = findByEmail(profile != null ? profile.optString("email", null) : null);
            if (owner != null && owner != registration.account) {
                return validationError("profile.email", 400003, "email already exists");
            }
            update(registration.account, p);
            if (registration.account.email != null) {
                registration.account.registered = true;
                sRegistrations.remove(token);
            }
            return ok();
        }
        Account account = sessionAccount(p);
        if (account == null) {
            return unauthorized();
        }
        String newPassword = p.optString("newPassword", null);
        if (newPassword != null) {
            if (account.password == null || !account.password.equals(p.optString("password", null))) {
                return error(403042, "Invalid LoginID", "invalid password");
            }
            String weakness = passwordWeakness(newPassword);
            if (weakness != null) {
                return validationError("newPassword", 400006, weakness);
            }
            account.password = newPassword;
        }
        update(account, p);
        return ok();
    }

    private JSONObject getConflictingAccount(JSONObject p) throws JSONException {
        Registration registration = sRegistrations.get(p.optString("regToken"));
        if (registration == null || registration.identity == null) {
            return invalidRegToken();
        }
        return ok().put("conflictingAccount", new JSONObject()
                .put("loginProviders", new JSONArray(providers(registration.account)))
                .put("loginID", registration.account.email));
    }

    private JSONObject signIn(Account account, String provider) throws JSONException {
        account.loginProvider = provider;
        account.lastLogin = System.currentTimeMillis();
        setSession(new GSSession("st2." + randomHex(24), Base64.encodeToString(randomBytes(20), Base64.NO_WRAP)),
                   account.uid);
        if (mSocializeEventListener != null) {
            mSocializeEventListener.onLogin(provider, toGS(accountFields(account)), null);
        }
        return accountFields(account).put("sessionInfo", new JSONObject()
                .put("sessionToken", mSession.mToken)
                .put("sessionSecret", mSession.mSecret));
    }

    private JSONObject accountFields(Account account) throws JSONException {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONArray identities = new JSONArray();
        if (account.password != null) {
            JSONObject site = new JSONObject().put("provider", SITE).put("providerUID", account.uid);
            for (String key : new String[]{"firstName", "lastName", "email", "photoURL"}) {
                site.putOpt(key, account.profile.opt(key));
            }
            identities.put(site);
        }
        for (JSONObject identity : account.identities.values()) {
            identities.put(new JSONObject(identity.toString()));
        }
        StringBuilder socialProviders = new StringBuilder();
        for (String provider : providers(account)) {
            socialProviders.append(socialProviders.length() > 0 ? "," : "").append(provider);
        }
        JSONObject fields = ok()
                .put("UID", account.uid)
                .put("UIDSignature", sign(timestamp + "_" + account.uid))
                .put("signatureTimestamp", timestamp)
                .put("loginProvider", account.loginProvider)
                .put("isRegistered", account.registered)
                .put("isActive", true)
                .put("isVerified", account.verified)
                .put("isLockedOut", false)
                .put("socialProviders", socialProviders.toString())
                .put("profile", new JSONObject(account.profile.toString()))
                .put("data", new JSONObject(account.data.toString()))
                .put("identities", identities)
                .put("created", date(account.created))
                .put("createdTimestamp", account.created)
                .put("registered", date(account.created))
                .put("registeredTimestamp", account.created)
                .put("lastLogin", date(account.lastLogin))
                .put("lastLoginTimestamp", account.lastLogin)
                .put("lastUpdated", date(account.lastUpdated))
                .put("lastUpdatedTimestamp", account.lastUpdated);
        for (String key : new String[]{"firstName", "lastName", "email", "photoURL", "thumbnailURL"}) {
            fields.putOpt(key, account.profile.opt(key));
        }
        return fields;
    }

    private JSONObject pendingRegistration(Account account, String token) throws JSONException {
        return error(206001, "Account Pending Registration", "the account has no e-mail address yet")
                .put("regToken", token)
                .put("UID", account.uid)
                .put("profile", new JSONObject(account.profile.toString()));
    }

    /**
     * Copies the request's profile and data fields onto the account.
     */
    private static void update(Account account, JSONObject p) throws JSONException {
        JSONObject profile = p.optJSONObject("profile");
        JSONObject data = p.optJSONObject("data");
        for (JSONObject[] pair : new JSONObject[][]{{profile, account.profile}, {data, account.data}}) {
            if (pair[0] != null) {
                Iterator<String> keys = pair[0].keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    pair[1].put(key, pair[0].get(key));
                }
            }
        }
        if (profile != null && profile.optString("email", null) != null) {
            account.email = profile.getString("email");
        }
        account.lastUpdated = System.currentTimeMillis();
    }

    private Account sessionAccount(JSONObject p) {
        Account account = mSession != null && mSessionUid != null ? sAccounts.get(mSessionUid) : null;
        String uid = p.optString("UID", null);
        return account != null && (uid == null || uid.equals(account.uid)) ? account : null;
    }

    private static List<String> providers(Account account) {
        List<String> providers = new ArrayList<String>();
        if (account.password != null) {
            providers.add(SITE);
        }
        providers.addAll(account.identities.keySet());
        return providers;
    }

    private Account newAccount() {
        Account account = new Account();
        account.uid = randomHex(16);
        account.created = System.currentTimeMillis();
        account.lastUpdated = account.created;
        sAccounts.put(account.uid, account);
        return account;
    }

    private static Account findByEmail(String email) {
        for (Account account : sAccounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private static Account findByIdentity(String provider, String providerUid) {
        for (Account account : sAccounts.values()) {
            JSONObject identity = account.identities.get(provider);
            if (identity != null && providerUid.equals(identity.optString("providerUID"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject providerIdentity(String provider) throws JSONException {
        // providerUID comes from the provider name alone, so every sign-in with one provider
        // yields the same identity. From the second sign-in on, findByIdentity returns the account
        // the first one created, whereas the service returns each person's own identity.
        String name = provider.substring(0, 1).toUpperCase(Locale.US) + provider.substring(1);
        JSONObject identity = new JSONObject()
                .put("provider", provider)
                .put("providerUID", Integer.toHexString(provider.hashCode()))
                .put("firstName", name)
                .put("lastName", "User");
        if (!"twitter".equals(provider)) {
            identity.put("email", provider + ".user@example.com");
        }
        return identity;
    }

    /**
     * Returns what the password lacks under the site's policy, or null when it complies.
     */
    private static String passwordWeakness(String password) {
        int groups = (password.matches(".*[a-z].*") ? 1 : 0) + (password.matches(".*[A-Z].*") ? 1 : 0)
                     + (password.matches(".*[0-9].*") ? 1 : 0) + (password.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        // The length and group limits are fixed constants here, where the service applies whatever
        // password policy the site has configured.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return "password must have at least " + MIN_PASSWORD_LENGTH + " characters";
        }
        return groups < MIN_PASSWORD_CHAR_GROUPS
               ? "password must mix at least " + MIN_PASSWORD_CHAR_GROUPS + " character groups" : null;
    }

    private String addRegistration(Registration registration) {
        String token = randomHex(20);
        sRegistrations.put(token, registration);
        return token;
    }

    private void setSession(GSSession session, String uid) {
        mSession = session;
        mSessionUid = uid;
        if (mContext != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (session != null) {
                editor.putString(PREF_TOKEN, session.mToken).putString(PREF_SECRET, session.mSecret).putString(PREF_UID, uid);
            } else {
                editor.remove(PREF_TOKEN).remove(PREF_SECRET).remove(PREF_UID);
            }
            editor.apply();
        }
    }

    /**
     * The UID signature: HMAC-SHA1 of "timestamp_UID", keyed here with the site's API key.
     */
    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(mApiKey).getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject ok() {
        try {
            return new JSONObject()
                    .put("statusCode", 200)
                    .put("errorCode", 0)
                    .put("statusReason", "OK")
                    .put("callId", randomHex(16))
                    .put("time", date(System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject error(int code, String message, String details) {
        try {
            return ok()
                    .put("statusCode", code / 1000)
                    .put("errorCode", code)
                    .put("statusReason", message)
                    .put("errorMessage", message)
                    .put("errorDetails", details);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject validationError(String field, int code, String message) throws JSONException {
        return error(400009, "Validation error", message).put("validationErrors", new JSONArray()
                .put(new JSONObject().put("errorCode", code).put("message", message).put("fieldName", field)));
    }

    private JSONObject invalidRegToken() {
        return error(400006, "Invalid parameter value", "invalid or expired regToken");
    }

    private JSONObject unauthorized() {
        return error(403005, "Unauthorized user", "no signed-in session for this account");
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        mRandom.nextBytes(bytes);
        return bytes;
    }

    private String randomHex(int byteCount) {
        StringBuilder hex = new StringBuilder();
        for (byte b : randomBytes(byteCount)) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject toJson(GSObject params) {
        try {
            return params != null ? new JSONObject(params.toString()) : new JSONObject();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static GSObject toGS(JSONObject json) {
        try {
            return new GSObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
