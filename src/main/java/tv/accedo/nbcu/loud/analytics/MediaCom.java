/*
 * Fires conversion pings built from URL templates in the remote app configuration. Each event
 * method reads its template from AppGridConfig and replaces $-prefixed tokens with the device id,
 * a timestamp, revenue, trial length or order id. It then issues an asynchronous GET whose
 * response is never read. The singleton captures the config and application context at first use
 * and keeps them.
 */
package tv.accedo.nbcu.loud.analytics;

import android.content.Context;

import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.tools.DeviceIdentifier;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.iab.SkuDetails;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;

public class MediaCom {

    /**
     * Tokens are swapped with String.replace, which is literal, so the leading $ needs no regex
     * escaping.
     */
    private static final String REPLACER_DEVICEID = "$deviceId";
    private static final String REPLACER_NUMBER = "$number";
    private static final String REPLACER_TRAIL = "$trial";
    private static final String REPLACER_REVENUE = "$revenue";
    private static final String REPLACER_ORDERID = "$orderId";

    private static final String TEST_TRACK = "https://ad.doubleclick.net/ddm/clk/301108668;128067368;j?http://www.google.com";
    private static MediaCom instance;
    private String TAG = MediaCom.class.getSimpleName();
    private AppGridConfig cfg;
    private Context ctx;

    private MediaCom() {
        this.cfg = AppGridConfigModule.appGridConfig();
        this.ctx = ApplicationModule.applicationContext();
    }

    public static MediaCom getInstance() {
        if (instance == null) instance = new MediaCom();
        return instance;
    }

    public void splashPage() {
        try {
            String splash = cfg.getDCMSplashScreen();
            // $number becomes the current time in milliseconds, so each call produces a different
            // URL.
            splash = splash.replace(REPLACER_DEVICEID, DeviceIdentifier.getDeviceId(ctx)).replace(REPLACER_NUMBER, String.valueOf(System.currentTimeMillis()));
            RestClient client = new RestClient(splash);
            client.setMethod(RestClient.Method.GET);
            client.setLogLevel(RestClient.LogLevel.VERBOSE);
            client.async().connect();
        } catch (Exception exc) {
            // Any failure here, including a null template, is only printed. In signUpStart below,
            // such a failure propagates to the caller.
            exc.printStackTrace();
        }
    }

    public void signUpStart() {
        String splash = cfg.getDCMSignUpStart();
        splash = splash.replace(REPLACER_DEVICEID, DeviceIdentifier.getDeviceId(ctx)).replace(REPLACER_NUMBER, String.valueOf(System.currentTimeMillis()));
        RestClient client = new RestClient(splash);
        client.setMethod(RestClient.Method.GET);
        client.setLogLevel(RestClient.LogLevel.VERBOSE);
        client.async().connect();
    }

    public void signUpFinish(SkuDetails details) {
        User user = GigyaHelper.getUser(NBCULoudApp.getContext());
        // The price text is reduced to digits and dots. For example, "$4.99" gives "4.99", and a
        // zero price of "0" or "0.0" is reported as "1". A null SkuDetails gives an empty revenue
        // string, which is sent as is.
        String revenue = currencyFormatter(details != null ? details.priceText : "");
        if (revenue.equals("0") || revenue.equals("0.0")) {
            revenue = "1";
        }
        // Returning users get a trial length of "0". Everyone else, including when no user is
        // found, gets "30".
        String trial = user != null && user.isReturningUser() ? "0" : "30";
        String splash = cfg.getDCMSignUpFinish();
        // A missing template ends the call silently, after the user lookup has already run.
        if(splash==null){
            return;
        }
        splash = splash.replace(REPLACER_REVENUE, revenue).replace(REPLACER_TRAIL, trial).replace(REPLACER_ORDERID, details != null ? details.productId : "").replace(REPLACER_DEVICEID, DeviceIdentifier.getDeviceId(ctx));
        RestClient client = new RestClient(splash);
        client.setMethod(RestClient.Method.GET);
        client.setLogLevel(RestClient.LogLevel.VERBOSE);
        client.async().connect();
    }

    public static String currencyFormatter(String currency) {
        // Removes every character except digits and dots, then drops one leading dot. For example,
        // "Rs.199" becomes ".199" and then "199". currency must be non-null.
        String tempCurrency = currency.replaceAll("[^\\d.]", "");
        return tempCurrency.startsWith(".") || tempCurrency.startsWith(":") ? tempCurrency.substring(1, tempCurrency.length()) : tempCurrency;
    }
}
