/*
 * Keeps the stored user's session token usable and fetches account data with it. refreshToken
 * compares the saved expiry with the clock, holds a shared Wi-Fi lock, then either refreshes a
 * still-valid token with a GET or re-authenticates with the social-login signature fields through
 * a POST. Both requests end in one response listener that merges the reply into the user through
 * getUserFromJSON, saves it and then runs device validation. postMPXAuth performs the first
 * authentication from the same three signature fields. fetchUserAcount runs refreshToken before
 * checkUserAccount, so the account request reads a token that has just been checked, and the
 * account object can be cached in a file.
 */
package tv.accedo.nbcu.loud.managers;

import static tv.accedo.nbcu.loud.module.AppGridConfigModule.appGridConfig;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.tools.Callback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnDeviceVerificationListener;
import tv.accedo.nbcu.loud.interfaces.OnMpxAuthResponseListener;
import tv.accedo.nbcu.loud.interfaces.OnRefreshMPXTokenListener;
import tv.accedo.nbcu.loud.interfaces.OnUserAccountFetched;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.NBCUserAccount;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.responses.LoginResponse;
import tv.accedo.nbcu.loud.utils.DateUtils;

/**
 * Instances hold no fields, so any instance behaves the same; the only shared state is the static
 * Wi-Fi lock, which every call to refreshToken uses.
 */
public class MPXAuthManager {
    /**
     * Keys read from the authentication reply: userId, token, idleTimeout and duration sit under
     * signInResponse, and the rest sit under accountData or its data, mppProfile and
     * subscriptionState objects.
     */
    private static final String PARAM_USER_ID = "userId";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_IDLE_TIMEOUT = "idleTimeout";
    private static final String PARAM_DURATION = "duration";
    private static final String PARAM_ACCOUNT_DATA = "accountData";
    private static final String PARAM_UID = "UID";
    private static final String PARAM_PG_CONTROL = "parental_control_setting";
    private static final String PARAM_LANGUAGE = "language";
    private static final String PARAM_PIN_REFERENCE = "pin_reference";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_DATA = "data";
    private static final String PARAM_SESSION_TOKEN = "sessionToken";
    private static final String PARAM_RESOURCE_REFERENCE = "resourceReference";
    private static final String PARAM_ACCOUNT_REFERENCE = "accountReference";
    private static final String PARAM_MPP_PROFILE = "mppProfile";
    private static final String PARAM_SUBSCRIPTION_STATE = "subscriptionState";
    private static final String PARAM_HAS_VALID_SUBSCRIPTION = "hasValidSubscription";
    private static final String PARAM_SIGN_IN_RESPONSE = "signInResponse";
    private static final String PARAM_EXPIRED_SUBSCRIPTION = "hasExpiredSubscription";
    private static final String PARAM_IS_LAST_CHARGE_ATTEMPT_FAILED = "isLastChargeAttemptFailed";
    private static final String PARAM_IS_RETURNING_USER = "isReturningUser";
    private static final String PARAM_IS_TRIAL = "isTrial";

    /**
     * Created lazily on the first refresh and reused afterwards; it is released by the response
     * listener's finally block, the failed re-login branch and the offline branch.
     */
    private static WifiManager.WifiLock wifiLock;

    /**
     * Returns a fresh instance; with no instance state this is the same as calling the
     * constructor.
     */
    public static MPXAuthManager newInstance() {
        return new MPXAuthManager();
    }

    /**
     * Passes force as false, so only an expired or near-expiry token causes a network request.
     */
    public static void refreshToken(Context context, final OnRefreshMPXTokenListener onRefreshMPXTokenListener) {
        refreshToken(context, onRefreshMPXTokenListener, false);
    }

    /**
     * Refreshes the MPX token of the stored user when it is expired or close to expiry.
     *
     * @param context
     * @param onRefreshMPXTokenListener
     * @param forceRefreshToken true refreshes the token even when it is not close to expiry
     */
    public static void refreshToken(Context context,
                                    final OnRefreshMPXTokenListener onRefreshMPXTokenListener,
                                    boolean forceRefreshToken) {

        // The parameter is not final, so this copy is what the anonymous listeners below capture.
        final Context FINAL_CONTEXT = context;
        // With no stored user the call reports refreshNotRequired rather than an error;
        // fetchUserAcount then goes on to checkUserAccount, which reports "Not logged in".
        final User user = GigyaHelper.getUser(context);

        if (user == null) {
            onRefreshMPXTokenListener.refreshNotRequired();
            return;
        }

        // Epoch milliseconds, compared with getMpxTokenExpiry(), which getUserFromJSON sets to
        // the refresh time plus the duration.
        long currentTime = Calendar.getInstance().getTimeInMillis();

        /* Checking if the refresh is for an expired token or nearly 90 minutes from expiry */
        final boolean isTokenExpired = (user.getMpxTokenExpiry() == null || user.getMpxTokenExpiry() < currentTime);
        // Worked example: with expiry at 10:00 and now 8:45, expiry minus 90 minutes is 8:30,
        // which is before now, so the token counts as near expiry; at 8:15 it does not. A null
        // expiry counts as expired, which keeps this flag false.
        final boolean isNearExpiryToken = !isTokenExpired && (user.getMpxTokenExpiry() != null && (user.getMpxTokenExpiry() - (1000L * 60L * 90L)) < currentTime);

        // Only a valid token more than 90 minutes from expiry, with force off, skips the request;
        // every other combination continues.
        if (!forceRefreshToken && !isNearExpiryToken && !isTokenExpired) {
            onRefreshMPXTokenListener.refreshNotRequired();
            return;
        }

        // The lock is taken before any request is built, and any exception from the Wi-Fi service
        // is only printed, so a lock failure does not stop the refresh.
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The lock is created once and later calls reuse it.
            if (wifiMgr != null && wifiLock == null) {
                wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "HayuWifiLock");
            }
            // Without reference counting, one release frees the lock however many overlapping
            // refreshes acquired it.
            wifiLock.setReferenceCounted(false);
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When there is no connection, no request is made; the else branch releases the lock and
        // reports ERROR_TOKEN_REFRESH_FAILED.
        if (NetworkManager.sharedNetworkConnectivity().isConnected()) {
            // One listener serves both the refresh GET and the re-authentication POST, because
            // both replies have the same signInResponse shape.
            RestClient.OnResponseListener responseListener = new RestClient.OnResponseListener() {
                @Override
                public void onResponse(Response response) {
                    try {
                        if (response != null) {
                            Log.i("mpxauth", response.getText());
                        }
                        String jsonString = response.getText();
                        JSONObject jsonObject = new JSONObject(jsonString);

                        // The reply counts as usable only when signInResponse holds both a token
                        // and a userId; a signInResponse without them gives ERROR_NO_RESPONSE and
                        // leaves the user logged in.
                        if (!jsonObject.isNull(PARAM_SIGN_IN_RESPONSE)) {
                            if (!jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).isNull(PARAM_TOKEN) &&
                                    !jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).isNull(PARAM_USER_ID)) {
                                // getUserFromJSON changes the stored User object in place and
                                // returns it, so user and newUser are the same object from here
                                // on.
                                final User newUser = getUserFromJSON(jsonObject, user);
                                // The new token is saved before device validation, so it stays
                                // stored even when validation then reports an error.
                                GigyaHelper.saveUser(newUser);
                                /*
                                Once the token is refreshed, verify that the device limit is not exceeded
                                 */
                                MPXDeviceManager.newInstance(FINAL_CONTEXT).checkDeviceValidation(new OnDeviceVerificationListener() {
                                    @Override
                                    public void onSuccess() {
                                        // Because user is the updated object, this logs the new
                                        // expiry, not the old one.
                                        Log.i("mpxauth", "Token expires: " + DateUtils.formatAtomDate(
                                                new Date(user.getMpxTokenExpiry())));
                                        onRefreshMPXTokenListener.refreshSuccess();
                                    }

                                    @Override
                                    public void onError(String errorDescription) {
                                        // A device-limit failure reaches the caller as a refresh
                                        // error, although the refreshed token is already saved.
                                        Log.e("mpxauth", "Token refresh failed: " + errorDescription);
                                        onRefreshMPXTokenListener.refreshOnError(errorDescription);
                                    }
                                }, newUser);
                            } else {
                                onRefreshMPXTokenListener.refreshOnError(
                                        appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        } else {
                            // Without signInResponse, codes 500 and 400 are treated as failures
                            // that keep the session; any other code, including 200 with no
                            // signInResponse, shows the expired-session toast and logs out before
                            // the error.
                            int code = response.getCode();
                            if (code != 500 && code != 400) {
                                Toast.makeText(FINAL_CONTEXT,
                                        appGridConfig().getTranslation(R.string.EXPIRED_SESSION),
                                        Toast.LENGTH_LONG).show();
                                GigyaHelper.logout(FINAL_CONTEXT);
                            }
                            onRefreshMPXTokenListener.refreshOnError(
                                    appGridConfig().getTranslation(R.string.ERROR_TOKEN_REFRESH_FAILED));
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a body that is not JSON, reports a refresh
                        // error without logging out.
                        onRefreshMPXTokenListener.refreshOnError(
                                appGridConfig().getTranslation(R.string.ERROR_TOKEN_REFRESH_FAILED));
                    } finally {
                        // Runs on every outcome of the listener, including exceptions, so each
                        // request that reaches this listener frees the lock.
                        if (wifiLock != null && wifiLock.isHeld()) {
                            wifiLock.release();
                        }
                    }
                }
            };

            /*
             * A token that is still valid is refreshed with itself,
             * an expired one needs a new authentication with the social login signature
             */
            if ((forceRefreshToken && !isTokenExpired)
                    || isNearExpiryToken) {
                // This path covers a near-expiry token, or a forced refresh of a valid token; a
                // forced refresh of an expired token goes to re-authentication, because an expired
                // token cannot refresh itself.
                if (appGridConfig().getEndpoints() == null || appGridConfig().getEndpoints().getMiddlewareEndpoints() == null) {
                    onRefreshMPXTokenListener.refreshOnError(
                            appGridConfig().getTranslation(R.string.ERROR_TOKEN_REFRESH_FAILED));
                    return;
                }
                String url = appGridConfig().getMVBaseURL()
                        + appGridConfig().getEndpoints().getMiddlewareEndpoints().getRefreshUser();

                Uri.Builder builder = new Uri.Builder();
                // appendQueryParameter encodes the token and the default values, so they can be
                // pasted into the URL as they are.
                builder.appendQueryParameter("token", user.getMpxToken());

                Map<String, String> defaultParams = appGridConfig().getDefaultMWParams();
                for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }

                // A builder with only query parameters turns into just its query part, such as
                // "?token=…&key=value", which is appended straight after the refresh path.
                RestClient rc = new RestClient(url + builder.build()).setTimeout(8000, 30000);

                rc.addHeader("x-client", "app");
                rc.addHeader("Content-Type", "application/x-www-form-urlencoded");
                rc.setMethod(RestClient.Method.GET);
                rc.async().connect(responseListener);
            } else {
                // An expired token, forced or not, needs fresh signature fields from the social
                // login; the stored socialize flag is passed on to that lookup.
                GigyaHelper.getSocialUserInfoForReauthMPXToken(FINAL_CONTEXT, user.getIsSocialize(), new Callback<LoginResponse>() {
                    @Override
                    public void execute(LoginResponse loginResponse) {
                        if (loginResponse == null || loginResponse.getUser() == null) {
                            Toast.makeText(FINAL_CONTEXT,
                                    appGridConfig().getTranslation(R.string.EXPIRED_SESSION),
                                    Toast.LENGTH_LONG).show();
                            // The lock must be released here, because the shared listener, whose
                            // finally block usually releases it, never runs on this path.
                            if (wifiLock != null && wifiLock.isHeld()) {
                                wifiLock.release();
                            }
                            // A missing login reply or missing user ends the session: toast,
                            // logout, then the error callback.
                            GigyaHelper.logout(FINAL_CONTEXT);
                            onRefreshMPXTokenListener.refreshOnError(
                                    appGridConfig().getTranslation(R.string.ERROR_TOKEN_REFRESH_FAILED));
                        } else {
                            // Default parameters are copied first, so id, s and t replace any
                            // default entries with the same keys.
                            Map<String, String> params = new HashMap<>();
                            params.putAll(appGridConfig().getDefaultMWParams());
                            params.put("id", loginResponse.getUser().getUID());
                            params.put("s", loginResponse.getUser().getUIDSignature());
                            params.put("t", loginResponse.getUser().getSignatureTimestamp());

                            RestClient restClient = new RestClient(appGridConfig().getMVBaseURL() + appGridConfig().getEndpoints().getMiddlewareEndpoints().getUserAuthentication()).setTimeout(8000, 30000);
                            restClient.addHeader("x-client", "app");
                            restClient.addHeader("Content-Type", "application/json");
                            // The parameters go in the body as a JSON object, not in the query
                            // string as the refresh GET does.
                            restClient.setMethod(RestClient.Method.POST).setPayload(new JSONObject(params).toString());
                            restClient.async().connect(responseListener);
                        }
                    }
                });
            }

        } else {
            if (wifiLock != null) {
                try {
                    if (wifiLock.isHeld()) {
                        wifiLock.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onRefreshMPXTokenListener.refreshOnError(
                    appGridConfig().getTranslation(R.string.ERROR_TOKEN_REFRESH_FAILED));
        }
    }

    /**
     * makes the MPX auth call once we get the three parameters from gigya
     *
     * @param user User Object, core, with three fields set: uid, uidSignature and signatureTimestamp
     */
    public void postMPXAuth(final User user, final OnMpxAuthResponseListener onMpxAuthResponseListener) {
        // Unlike refreshToken, this takes no Wi-Fi lock and makes no connectivity check; each
        // signature value is Uri-encoded before it goes into the JSON body.
        Map<String, String> params = new HashMap<>();
        params.putAll(appGridConfig().getDefaultMWParams());
        params.put("id", Uri.encode(user.getUID()));
        params.put("s", Uri.encode(user.getUIDSignature()));
        params.put("t", Uri.encode(user.getSignatureTimestamp()));

        String url = appGridConfig().getMVBaseURL()
                + appGridConfig().getEndpoints().getMiddlewareEndpoints().getUserAuthentication();

        RestClient rc = new RestClient(url);
        rc.addHeader("Content-Type", "application/x-www-form-urlencoded");
        rc.addHeader("x-client", "app");
        rc.setMethod(RestClient.Method.POST).setPayload(new JSONObject(params).toString());
        rc.setTimeout(10000, 30000);

        rc.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                // Stays null when the body is missing or is not JSON, which sends the flow to
                // onError below.
                JSONObject jsonObject = null;
                try {
                    String jsonString = response.getText();
                    jsonObject = new JSONObject(jsonString);
                } catch (Exception e) {
                    L.e(e);
                    // Uses the identity hash of the exception instance as the analytics id, not a
                    // value derived from its message or type.
                    int id = e.hashCode();
                    MergedAnalyticsHelper.getInstance().setEvent6LoginFailedMPX(NBCULoudApp.getContext(), id);
                }

                // A JSON body counts as success only with a signInResponse. When that lacks a
                // usable token, the user is saved and returned unchanged.
                if (jsonObject != null && !jsonObject.isNull(PARAM_SIGN_IN_RESPONSE)) {
                    final User newUser = getUserFromJSON(jsonObject, user);
                    GigyaHelper.saveUser(newUser);
                    onMpxAuthResponseListener.onSuccess(newUser);
                } else {
                    onMpxAuthResponseListener.onError(response);
                }
            }
        });
    }

    /**
     * Calls the full version with force off, so the token is refreshed only when it is expired or
     * near expiry.
     */
    public void fetchUserAcount(final Context context, final OnUserAccountFetched onUserAccountFetched) {
        fetchUserAcount(context, onUserAccountFetched, false);
    }

    /**
     * Both refreshNotRequired and refreshSuccess lead to checkUserAccount; exceptions thrown while
     * that request is built are only printed and are not passed to the listener.
     */
    public void fetchUserAcount(final Context context,
                                final OnUserAccountFetched onUserAccountFetched,
                                boolean forceRefresh) {
        refreshToken(context, new OnRefreshMPXTokenListener() {
            @Override
            public void refreshNotRequired() {
                try {
                    checkUserAccount(context, onUserAccountFetched);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void refreshSuccess() {
                try {
                    checkUserAccount(context, onUserAccountFetched);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void refreshOnError(String errorDescription) {
                if (onUserAccountFetched != null) {
                    // Every refresh failure reaches this listener as ERROR_NO_RESPONSE; the
                    // refresh's own description is dropped.
                    onUserAccountFetched.onError(appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                }
            }
        }, forceRefresh);
    }

    /**
     * File name under which ObjectToFile stores and reads the cached account.
     */
    private static String NBC_USER_ACCOUNT_FILE = "nbc_user_account";

    private void checkUserAccount(Context context,
                                  final OnUserAccountFetched onUserAccountFetched) {

        // A null context gives an empty error message instead of a translated one.
        if (context == null) {
            onUserAccountFetched.onError("");
            return;
        }

        // The user is read again after the refresh, so the query uses any token the refresh just
        // saved.
        final User user = GigyaHelper.getUser(context);

        if (user == null) {
            onUserAccountFetched.onError("Not logged in");
            return;
        }

        String url = appGridConfig().getMVBaseURL() +
                appGridConfig().getEndpoints().getMiddlewareEndpoints().getUserInfo();

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("token", user.getMpxToken());

        Map<String, String> defaultParams = appGridConfig().getDefaultMWParams();
        for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // As in refreshToken, the builder adds a query part that starts with "?" after the
        // user-info path.
        url += builder.build().toString();

        RestClient rc = new RestClient(url).setTimeout(10000, 30000);

        rc.addHeader("Content-Type", "application/json");
        rc.addHeader("x-client", "app");
        rc.setMethod(RestClient.Method.GET);

        rc.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                try {
                    String jsonString = response.getText();

                    NBCUserAccount nbcUserAccount = null;
                    // Only status 500 is read as an error body: its "message" is passed on when
                    // present, otherwise ERROR_FETCHING_ACCOUNT; a message that is not a String
                    // throws and ends in the catch below.
                    if (response.getCode() == 500) {
                        if (onUserAccountFetched != null) {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (jsonObject.has("message")) {
                                onUserAccountFetched.onError((String) jsonObject.get("message"));
                            } else {
                                onUserAccountFetched.onError(appGridConfig().getTranslation(
                                        R.string.ERROR_FETCHING_ACCOUNT));
                            }
                        }
                        return;
                    }
                    // Any other status code is parsed by Gson as an account, whatever the code
                    // was.
                    if (jsonString != null) {
                        final Gson g = new Gson();
                        nbcUserAccount = g.fromJson(jsonString, NBCUserAccount.class);
                    }

                    if (onUserAccountFetched != null) {
                        if (nbcUserAccount != null) {
                            onUserAccountFetched.onSuccess(nbcUserAccount);
                        } else {
                            onUserAccountFetched.onError(appGridConfig().getTranslation(
                                    R.string.ERROR_NO_RESPONSE));
                        }
                    }

                } catch (Exception e) {
                    if (onUserAccountFetched != null) {
                        // Prefixing with "" turns a null exception message into the text "null"
                        // rather than passing null on.
                        onUserAccountFetched.onError("" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Writes the parsed fields into the given User and returns that same object; a JSONException
     * partway leaves the fields set so far in place and still returns the user, and without
     * signInResponse, token and userId nothing changes.
     */
    private static User getUserFromJSON(JSONObject jsonObject, User user) {
        if (!jsonObject.isNull(PARAM_SIGN_IN_RESPONSE)) {

            try {
                if ((!jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).isNull(PARAM_TOKEN)) &&
                        (!jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).isNull(PARAM_USER_ID))) {
                    user.setMpxToken(jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).getString(PARAM_TOKEN));
                    user.setMpxUserUid(jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).getString(PARAM_USER_ID));

                    // Set idle timeout as a timestamp of now + timeout in ms
                    Calendar now = Calendar.getInstance();
                    if (!jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).isNull(PARAM_IDLE_TIMEOUT)) {
                        // The relative timeout becomes an absolute time; for example, with now at
                        // 1,000,000 ms and idleTimeout at 3,600,000, the stored value is
                        // 4,600,000.
                        user.setIdleTimeout(now.getTimeInMillis() + jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).getInt(PARAM_IDLE_TIMEOUT));
                    }

                    // Set token expiry date as a timestamp of now + duration in ms
                    if (!jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).isNull(PARAM_DURATION)) {
                        // This uses the same now as the idle timeout; for example, a duration of
                        // 14,400,000 ms (4 hours) makes refreshToken treat the token as near
                        // expiry after 2.5 hours.
                        user.setMpxTokenExpiry(now.getTimeInMillis() + jsonObject.getJSONObject(PARAM_SIGN_IN_RESPONSE).getInt(PARAM_DURATION));
                    }

                    if (!jsonObject.isNull(PARAM_ACCOUNT_DATA)) {
                        JSONObject accountJSONObject = jsonObject.getJSONObject(PARAM_ACCOUNT_DATA);
                        // UID is read only when data is present, and getString throws if UID is
                        // missing, which skips mppProfile and subscriptionState while keeping the
                        // token and expiry already set.
                        if (!accountJSONObject.isNull(PARAM_DATA)) {
                            user.setAccountUID(accountJSONObject.getString(PARAM_UID));
                            JSONObject dataJSONObject = accountJSONObject.getJSONObject(PARAM_DATA);

                            if (!dataJSONObject.isNull(PARAM_PG_CONTROL)) {
                                user.setParental_control_setting(dataJSONObject.getString(PARAM_PG_CONTROL));
                            } else {
                                // Parental control is cleared when absent, whereas language, pin
                                // reference and country keep their earlier values when absent.
                                user.setParental_control_setting(null);
                            }
                            if (!dataJSONObject.isNull(PARAM_LANGUAGE)) {
                                user.setLanguage(dataJSONObject.getString(PARAM_LANGUAGE));
                            }

                            if (!dataJSONObject.isNull(PARAM_PIN_REFERENCE)) {
                                user.setPin_reference(dataJSONObject.getString(PARAM_PIN_REFERENCE));
                            }
                            if (!dataJSONObject.isNull(PARAM_COUNTRY)) {
                                user.setCountry(dataJSONObject.getString(PARAM_COUNTRY));
                            }
                        }

                        if (!jsonObject.getJSONObject(PARAM_ACCOUNT_DATA).isNull(PARAM_MPP_PROFILE)) {
                            JSONObject mppProfileJsonObject = jsonObject.getJSONObject(PARAM_ACCOUNT_DATA).getJSONObject(PARAM_MPP_PROFILE);

                            // Try get resourceReference and then if not found get accountReference instead
                            if (mppProfileJsonObject.has(PARAM_RESOURCE_REFERENCE)) {
                                // resourceReference wins when both keys exist; with neither, the
                                // earlier reference stays.
                                user.setMppResourceReference(mppProfileJsonObject.getString(PARAM_RESOURCE_REFERENCE));
                            } else if (mppProfileJsonObject.has(PARAM_ACCOUNT_REFERENCE)) {
                                user.setMppResourceReference(mppProfileJsonObject.getString(PARAM_ACCOUNT_REFERENCE));
                            }

                            // sessionToken is required once mppProfile exists; if it is missing,
                            // the throw skips the subscription flags.
                            user.setMppSessionToken(mppProfileJsonObject.getString(PARAM_SESSION_TOKEN));
                        }

                        if (!jsonObject.getJSONObject(PARAM_ACCOUNT_DATA).isNull(PARAM_SUBSCRIPTION_STATE)) {

                            JSONObject mppSubObject = jsonObject.getJSONObject(PARAM_ACCOUNT_DATA).getJSONObject(PARAM_SUBSCRIPTION_STATE);
                            // optBoolean gives false for a missing key, so each absent flag
                            // overwrites an earlier true with false.
                            user.setHasValidSubscription(mppSubObject.optBoolean(PARAM_HAS_VALID_SUBSCRIPTION));

                            user.setHasExpiredSubscription(mppSubObject.optBoolean(PARAM_EXPIRED_SUBSCRIPTION));
                            user.setIsLastChargeAttemptFailed(mppSubObject.optBoolean(PARAM_IS_LAST_CHARGE_ATTEMPT_FAILED));
                            user.setIsReturningUser(mppSubObject.optBoolean(PARAM_IS_RETURNING_USER));
                            user.setInTrial(mppSubObject.optBoolean(PARAM_IS_TRIAL));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public static NBCUserAccount getNBCUserAccount(Context context) {
        // Casts whatever the cache file holds; saveNBCUserAccount writes it under the same name.
        return (NBCUserAccount) ObjectToFile.read(context, NBC_USER_ACCOUNT_FILE);
    }

    public static void saveNBCUserAccount(NBCUserAccount nbcUserAccount) {
        // A null account is ignored and leaves any existing file in place; otherwise the old file
        // is deleted before the new one is written.
        if (nbcUserAccount != null) {
            if (ObjectToFile.exists(NBCULoudApp.getContext(), NBC_USER_ACCOUNT_FILE)) {
                ObjectToFile.delete(NBCULoudApp.getContext(), NBC_USER_ACCOUNT_FILE);
            }
            ObjectToFile.write(NBCULoudApp.getContext(), nbcUserAccount, NBC_USER_ACCOUNT_FILE);
        }
    }
}
