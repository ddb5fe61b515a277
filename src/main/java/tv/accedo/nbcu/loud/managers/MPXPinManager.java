/*
 * Sends parental-control requests for the signed-in account to middleware endpoints read from
 * AppGridConfigModule: checking a PIN, switching parental control on or off, setting or resetting
 * the PIN, and fetching the stored PIN with its active flag. Each public method first reads the
 * account from MPXAuthManager into the shared userAccount field. It then builds a JSON body from
 * the account UID, the token and the config's default middleware params, and POSTs that body
 * asynchronously with RestClient. Results reach the caller only through the listener passed in,
 * after the reply arrives, and failed requests or unreadable replies are reported there rather
 * than thrown. The class is a single shared instance with no locking, so each call simply
 * overwrites userAccount with the account it read.
 */
package tv.accedo.nbcu.loud.managers;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnPinFetchedListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPGListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinSetListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyListener;
import tv.accedo.nbcu.loud.models.assets.NBCUserAccount;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;

/**
 * Manages all the operations with PINs
 */

public class MPXPinManager {

    /**
     * Created once when the class loads; getInstance always hands out this object, and the private
     * constructor keeps it the only one.
     */
    private static MPXPinManager ourInstance = new MPXPinManager();

    private static final String PARAM_ID                = "id";
    private static final String PARAM_TOKEN             = "token";
    private static final String PARAM_PIN               = "pin";
    private static final String PARAM_SETTINGS          = "setting";

    private User user;
    /**
     * Overwritten at the start of each public call, so it holds whichever account the latest call
     * read; it is used only while that call builds its request body.
     */
    private NBCUserAccount userAccount;

    public static MPXPinManager getInstance() {
        return ourInstance;
    }


    /**
     * Parental-control switch states; getMode gives the lowercase word sent as the "setting"
     * value, e.g. OFF is sent as "off".
     */
    public enum PGToggle {
        ON("on"),
        OFF("off");
        String mode;

        PGToggle(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }
    }

    private MPXPinManager() {

    }

    ////////////////////////
    /// Check parental Pin
    ////////////////////////
    /**
     * API to verify parental Pin
     *
     * @param pin Parental Pin
     * @param onPinVerifyListener Parental Pin verification callback
     */
    public void verifyPin(String pin, final OnPinVerifyListener onPinVerifyListener) {
        // Precondition: MPXAuthManager must return an account whose AccountEntity is non-null,
        // since both are dereferenced below without checks.
        userAccount = MPXAuthManager.getNBCUserAccount(ApplicationModule.applicationContext());
        NBCUserAccount.AccountEntity account = userAccount.getAccount();

        JSONObject jsonObjectUserInfo = new JSONObject();
        try {
            jsonObjectUserInfo.put(PARAM_ID, account.getUID());
            jsonObjectUserInfo.put(PARAM_PIN, pin);
            jsonObjectUserInfo.put(PARAM_TOKEN, userAccount.getToken());
            // The default middleware params are put after id, pin and token, and JSONObject.put
            // replaces an existing key, so a default param named "token", for example, would take
            // the place of the account token in this body.
            for (Map.Entry<String, String> entry : AppGridConfigModule.appGridConfig().getDefaultMWParams().entrySet()) {
                jsonObjectUserInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // A JSONException here is only logged; the request is still sent with whichever keys
            // were put before it.
            e.printStackTrace();
        }

        // The URL is the middleware base URL followed by the check-parental-control endpoint path,
        // both read from the config on every call.
        String url = AppGridConfigModule.appGridConfig().getMVBaseURL() +
                AppGridConfigModule.appGridConfig().getEndpoints().getMiddlewareEndpoints().getCheckParentalControl();
        // The same 8000 and 30000 timeout pair is used by every request this class sends.
        RestClient restclient = new RestClient(url)
                .setTimeout(8000, 30000)
                ;
        restclient.addHeader("Content-Type", "application/json");
        restclient.addHeader("x-client", "app");
        restclient.setMethod(RestClient.Method.POST).setPayload(jsonObjectUserInfo.toString());

        restclient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {

                if (response != null) {
                    try {
                        String strResult = response.getText();
                        // A body that parses as a JSON object is never treated as success: with an
                        // "error" key the listener gets ERROR_PIN_VERIFICATION, otherwise
                        // ERROR_NO_RESPONSE; a body that is not a JSON object throws and is
                        // handled in the catch.
                        JSONObject jsonObjResult = new JSONObject(strResult);
                        if (jsonObjResult.has("error")) {

                            // If "error" holds something other than an object, this throws
                            // JSONException, and the catch then reports onPinError because the
                            // body text is neither "true" nor "false".
                            jsonObjResult.getJSONObject("error");
                            if (onPinVerifyListener != null) {
                                onPinVerifyListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PIN_VERIFICATION));
                            }
                        } else {
                            if (onPinVerifyListener != null) {
                                onPinVerifyListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        }
                    } catch (JSONException e) {
                        // a plain "true"/"false" body is the verification result

                        if (response != null) {
                            // Matches are exact and case-sensitive: "true" gives onPinVerified,
                            // "false" gives onPinError, and any other text, such as "TRUE" or "
                            // true" with a leading space, also ends in onPinError.
                            if (response.getText() != null && response.getText().equals("true")) {
                                if (onPinVerifyListener != null) {
                                    onPinVerifyListener.onPinVerified();
                                }
                            } else if (response.getText() != null && response.getText().equals("false")) {
                                if (onPinVerifyListener != null) {
                                    onPinVerifyListener.onPinError();
                                }
                            } else {
                                if (onPinVerifyListener != null) {
                                    onPinVerifyListener.onPinError();
                                }
                            }
                        } else {
                            if (onPinVerifyListener != null) {
                                onPinVerifyListener.onPinError();
                            }
                        }

                    }

                } else {
                    // A null response is reported through onError with a translated message, not
                    // through onPinError.
                    if (onPinVerifyListener != null) {
                        onPinVerifyListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }


            }
        });
    }

    ////////////////////////
    /// Set ParentalControlStatus On off
    ////////////////////////

    /**
     * Switches parental control on or off.
     *
     * @param pgToggle enum PGToggle has Values ON/OFF
     * @param onPGListener
     */
    public void setParentalControl(final PGToggle pgToggle, final OnPGListener onPGListener) {
        // Builds the same body as verifyPin, except that the PGToggle mode goes under "setting" in
        // place of a PIN.
        userAccount = MPXAuthManager.getNBCUserAccount(ApplicationModule.applicationContext());
        NBCUserAccount.AccountEntity account = userAccount.getAccount();

        JSONObject jsonObjectUserInfo = new JSONObject();
        try {
            jsonObjectUserInfo.put(PARAM_ID, account.getUID());
            jsonObjectUserInfo.put(PARAM_SETTINGS, pgToggle.getMode());
            jsonObjectUserInfo.put(PARAM_TOKEN, userAccount.getToken());
            for (Map.Entry<String, String> entry : AppGridConfigModule.appGridConfig().getDefaultMWParams().entrySet()) {
                jsonObjectUserInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to the set-parental-control-status endpoint, a different endpoint from the one
        // setPin and resetPin use.
        String url = AppGridConfigModule.appGridConfig().getMVBaseURL() +
                AppGridConfigModule.appGridConfig().getEndpoints().getMiddlewareEndpoints().getSetParentalControlStatus();
        RestClient restclient = new RestClient(url)
                .setTimeout(8000, 30000);
        restclient.addHeader("Content-Type", "application/json");
        restclient.addHeader("x-client", "app");

        restclient.setMethod(RestClient.Method.POST).setPayload(jsonObjectUserInfo.toString());

        restclient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {

                if (response != null) {
                    try {
                        String strResult = response.getText();
                        JSONObject jsonObjResult = new JSONObject(strResult);
                        // Success is judged from a "statusCode" field inside the JSON body:
                        // {"statusCode":200} calls onSuccess with the requested toggle, while
                        // {"statusCode":500} gives the enable-failed or disable-failed message
                        // that matches pgToggle.
                        if (jsonObjResult.getInt("statusCode") == 200) {
                            // success
                            if (onPGListener != null) {
                                onPGListener.onSuccess(pgToggle);
                            }
                        } else {
                            // error
                            if (onPGListener != null) {
                                if (pgToggle == PGToggle.ON) {
                                    onPGListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PG_ENABLE_FAILED));
                                } else {
                                    onPGListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PG_DISABLE_FAILED));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not a JSON object or lacks an integer
                        // "statusCode"; the error text still follows the requested direction.
                        if (onPGListener != null) {
                            if (pgToggle == PGToggle.ON) {
                                onPGListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PG_ENABLE_FAILED));
                            } else {
                                onPGListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PG_DISABLE_FAILED));
                            }
                        }
                    }
                } else {
                    // A null response gives ERROR_NO_RESPONSE whichever direction was requested.
                    if (onPGListener != null) {

                        onPGListener.onError(AppGridConfigModule.appGridConfig()
                                .getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }


            }
        });
    }

    ////////////////////////
    /// Set Pin
    ////////////////////////

    /**
     * Sets the parental pin.
     *
     * @param pin Parent pin
     * @param onPinSetListener Callback for pin set/reset/update
     */
    public void setPin(String pin, final OnPinSetListener onPinSetListener) {

        // Builds the same id, pin and token body as verifyPin; only the endpoint and the response
        // handling differ.
        userAccount = MPXAuthManager.getNBCUserAccount(ApplicationModule.applicationContext());

        NBCUserAccount.AccountEntity account = userAccount.getAccount();

        JSONObject jsonObjectUserInfo = new JSONObject();
        try {
            jsonObjectUserInfo.put(PARAM_ID, account.getUID());
            jsonObjectUserInfo.put(PARAM_PIN, pin);
            jsonObjectUserInfo.put(PARAM_TOKEN, userAccount.getToken());
            for (Map.Entry<String, String> entry : AppGridConfigModule.appGridConfig().getDefaultMWParams().entrySet()) {
                jsonObjectUserInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setPin and resetPin post identical bodies to this same set-parental-control endpoint.
        String url = AppGridConfigModule.appGridConfig().getMVBaseURL() +
                AppGridConfigModule.appGridConfig().getEndpoints().getMiddlewareEndpoints().getSetParentalControl();
        RestClient restclient = new RestClient(url)
                .setTimeout(8000, 30000);
        restclient.addHeader("Content-Type", "application/json");
        restclient.addHeader("x-client", "app");

        restclient.setMethod(RestClient.Method.POST).setPayload(jsonObjectUserInfo.toString());

        restclient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {

                if (response != null) {
                    try {
                        String strResult = response.getText();
                        JSONObject jsonObjResult = new JSONObject(strResult);
                        // getInt throws JSONException when "statusCode" is missing or not numeric,
                        // which sends control to the catch below.
                        int statusCode = jsonObjResult.getInt("statusCode");
                        // Every outcome of setPin records an analytics event before the listener
                        // is called: event 23 on success and event 24 on each failure.
                        if (statusCode == 200) {
                            // success
                            MergedAnalyticsHelper.getInstance().setEvent23PinSet(ApplicationModule.applicationContext());
                            if (onPinSetListener != null) {
                                onPinSetListener.onSuccess();
                            }
                        } else {
                            // On a non-200 status the raw code is both logged and shown, so a
                            // status of 403 produces the untranslated message "Error-403".
                            MergedAnalyticsHelper.getInstance().setEvent24PinSetFailed(ApplicationModule.applicationContext(),statusCode);
                            // error
                            if (onPinSetListener != null) {
                                onPinSetListener.onError("Error-" + statusCode);
                            }
                        }
                    } catch (JSONException e) {
                        // The value logged with event 24 here is the exception's hashCode, which
                        // differs from one failure to the next and does not identify a server
                        // status.
                        MergedAnalyticsHelper.getInstance().setEvent24PinSetFailed(ApplicationModule.applicationContext(),e.hashCode());
                        if (onPinSetListener != null) {
                            onPinSetListener.onError(AppGridConfigModule.appGridConfig().getTranslation(
                                    R.string.ERROR_PARENTAL_PIN_SET));
                        }
                    }
                } else {
                    // A null response is logged with event 24 and the value 0L.
                    MergedAnalyticsHelper.getInstance().setEvent24PinSetFailed(ApplicationModule.applicationContext(),0L);
                    if (onPinSetListener != null) {
                        onPinSetListener.onError(AppGridConfigModule.appGridConfig()
                                .getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }


            }
        });
    }

    ////////////////////////
    /// Reset Pin
    ////////////////////////

    /**
     * Resets the parental pin.
     *
     * @param pin Parent pin
     * @param onPinSetListener Callback for pin set/reset/update
     */
    public void resetPin(String pin, final OnPinSetListener onPinSetListener) {

        // Builds the same body as setPin and posts it to the same endpoint.
        userAccount = MPXAuthManager.getNBCUserAccount(ApplicationModule.applicationContext());

        NBCUserAccount.AccountEntity account = userAccount.getAccount();

        JSONObject jsonObjectUserInfo = new JSONObject();
        try {
            jsonObjectUserInfo.put(PARAM_ID, account.getUID());
            jsonObjectUserInfo.put(PARAM_PIN, pin);
            jsonObjectUserInfo.put(PARAM_TOKEN, userAccount.getToken());
            for (Map.Entry<String, String> entry : AppGridConfigModule.appGridConfig().getDefaultMWParams().entrySet()) {
                jsonObjectUserInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = AppGridConfigModule.appGridConfig().getMVBaseURL() +
                AppGridConfigModule.appGridConfig().getEndpoints().getMiddlewareEndpoints().getSetParentalControl();
        RestClient restclient = new RestClient(url)
                .setTimeout(8000, 30000);
        restclient.addHeader("Content-Type", "application/json");
        restclient.addHeader("x-client", "app");

        restclient.setMethod(RestClient.Method.POST).setPayload(jsonObjectUserInfo.toString());

        restclient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {

                if (response != null) {
                    try {
                        String strResult = response.getText();
                        JSONObject jsonObjResult = new JSONObject(strResult);
                        int statusCode = jsonObjResult.getInt("statusCode");
                        // Unlike setPin, no analytics are recorded, and a non-200 status, like a
                        // parse failure, is mapped to the translated ERROR_PARENTAL_PIN_RESET text
                        // instead of the raw code.
                        if (statusCode == 200) {
                            // success
                            if (onPinSetListener != null) {
                                onPinSetListener.onSuccess();
                            }
                        } else {
                            // error
                            if (onPinSetListener != null) {
                                onPinSetListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_RESET));
                            }
                        }
                    } catch (JSONException e) {
                        if (onPinSetListener != null) {
                            onPinSetListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_RESET));
                        }
                    }
                } else {
                    if (onPinSetListener != null) {
                        // A null response gives ERROR_NO_RESPONSE.
                        onPinSetListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }


            }
        });
    }

    ////////////////////////
    /// Fetch Pin
    ////////////////////////
    /*
    Request parameters come from the default middleware params in the AppGrid config, plus:
    1. "id" Account UID of the user.
    2. "token" token of the user.

    The response holds "pin" and "active".
    */
    public void fetchPin(final OnPinFetchedListener onPinFetchedListener) {

        // Checked first because the URL, the default params and the translations all come from
        // this config; when it is missing or not initialized the listener gets an empty message
        // and no request is made.
        if (AppGridConfigModule.appGridConfig() == null ||
                !AppGridConfigModule.appGridConfig().isInitialized()) {
            onPinFetchedListener.onPINRetrivalFailed("");
            return;
        }

        JSONObject jsonObjectUserInfo = new JSONObject();

        try {
            // Here the default params go in first, so the id and token added below replace any
            // default with the same key, the reverse of the order used by the other requests.
            for (Map.Entry<String, String> entry : AppGridConfigModule.appGridConfig().getDefaultMWParams().entrySet()) {
                jsonObjectUserInfo.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Credentials come from the MPXAuthManager account when one exists, and otherwise from the
        // user GigyaHelper returns.
        userAccount = MPXAuthManager.getNBCUserAccount(ApplicationModule.applicationContext());

        NBCUserAccount.AccountEntity account;
        if (userAccount != null) {
            // retrieve new UID and token
            account = userAccount.getAccount();

            // If the account exists but its AccountEntity is null, no id or token is added and the
            // request is still sent with only the default params.
            if (account != null) {
                try {
                    jsonObjectUserInfo.put(PARAM_ID, account.getUID());
                    jsonObjectUserInfo.put(PARAM_TOKEN, userAccount.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {

            // With neither an account nor a user, the method reports a failure with an empty
            // message and returns.
            User user = GigyaHelper.getUser(ApplicationModule.applicationContext());
            if (user != null) {
                try {
                    // The fallback user supplies its account UID and MPX token under the same "id"
                    // and "token" keys.
                    jsonObjectUserInfo.put(PARAM_ID, user.getAccountUID());
                    jsonObjectUserInfo.put(PARAM_TOKEN, user.getMpxToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (onPinFetchedListener != null) {
                    onPinFetchedListener.onPINRetrivalFailed("");
                }
                return;
            }

        }

        // Catches exceptions thrown synchronously while building or starting the request, such as
        // a NullPointerException from the config getters, and reports them with an empty message;
        // failures inside the async callback are handled there.
        try {
            String url = AppGridConfigModule.appGridConfig().getMVBaseURL() +
                    AppGridConfigModule.appGridConfig().getEndpoints().getMiddlewareEndpoints().getParentalControl();

            RestClient restclient = new RestClient(url)
                    .setTimeout(8000, 30000);
            // Only the fetch request carries a User-Agent header, built by
            // NBCULoudApp.generateUserAgentString from a fixed name and version.
            restclient.addHeader("User-Agent", NBCULoudApp.generateUserAgentString("Hayu", "1.6.0"));
            restclient.addHeader("Content-Type", "application/json");
            restclient.addHeader("x-client", "app");

            restclient.setMethod(RestClient.Method.POST).setPayload(jsonObjectUserInfo.toString());


            restclient.async().connect(new RestClient.OnResponseListener() {
                @Override
                public void onResponse(Response response) {

                    if (response != null) {
                        String strResult = response.getText();
                        try {
                            JSONObject jsonObjResult = new JSONObject(strResult);

                            // Success needs only a "pin" key; "active" defaults to false when
                            // absent, so {"pin":"1234"} yields onPINRetrieved("1234", false).
                            if (jsonObjResult.has("pin")) {
                                if (onPinFetchedListener != null) {
                                    onPinFetchedListener.onPINRetrieved(jsonObjResult.getString("pin"),
                                            jsonObjResult.optBoolean("active", false));
                                }
                            } else {
                                if (onPinFetchedListener != null) {
                                    onPinFetchedListener.onPINRetrivalFailed(
                                            AppGridConfigModule.appGridConfig().
                                                    getTranslation(R.string.ERROR_NO_RESPONSE));
                                }
                            }

                        } catch (Exception e) {
                            // Any exception is caught, not only JSONException, so a body that is
                            // not a JSON object ends in the same ERROR_NO_RESPONSE failure as a
                            // reply without "pin".
                            e.printStackTrace();
                            if (onPinFetchedListener != null) {
                                onPinFetchedListener.onPINRetrivalFailed(
                                        AppGridConfigModule.appGridConfig().
                                                getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        }
                    } else {
                        if (onPinFetchedListener != null) {
                            onPinFetchedListener.onPINRetrivalFailed(
                                    AppGridConfigModule.appGridConfig().
                                            getTranslation(R.string.ERROR_NO_RESPONSE));
                        }
                    }


                }
            });

        } catch (Exception e) {
            onPinFetchedListener.onPINRetrivalFailed("");
        }
    }


}
