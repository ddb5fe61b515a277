/*
 * Sends Adobe Mobile analytics actions and page states, each carrying a shared set of context
 * variables. init rewrites the bundled ADBMobileConfig.json: it forces SSL, sets the report suite
 * ids and server from the remote config, and hands the result to the SDK. Every hit starts from
 * getAlwaysReachableData, which merges date, time, device, app and login props with eVars.
 * trackEvent can add episode fields and two caller-supplied eVars on top of that. getInstance
 * refreshes the static config reference on every call, and a stored search query is attached to
 * the next hit built and then cleared.
 */
package tv.accedo.nbcu.loud.analytics;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import hu.sydator.commons.logging.L;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.AnalyticsItem;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class OmnitureTracker {
    /**
     * Static, and reassigned by every getInstance call. It is read for eVar6 and for the country
     * in s.prop6.
     */
    private static AppGridConfig mAppGridConfig;
    /**
     * Becomes true only after the SDK config has been replaced. Any caught failure in init leaves
     * it false.
     */
    public static boolean initDone = false;
    /**
     * A one-shot value: getAlwaysReachableProps sends it as s.prop15 once and then sets it back to
     * null.
     */
    private String searchquery;

    public String getSearchquery() {
        return searchquery;
    }

    public void setSearchquery(String searchquery) {
        this.searchquery = searchquery;
    }

    private OmnitureTracker() {
    }

    /**
     * The instance is created lazily through the holder class, which the JVM initialises exactly
     * once on first access.
     */
    public static OmnitureTracker getInstance() {
        mAppGridConfig = AppGridConfigModule.appGridConfig();
        return InstanceHolder.INSTANCE;
    }

    public static void init(Context context) {
        try {
            InputStream configInputStream = context.getAssets().open("ADBMobileConfig.json");
            String jsonString;
            try {
                jsonString = IOUtils.toString(configInputStream);
            } finally {
                configInputStream.close();
            }
            JSONObject javaRoot = new JSONObject(jsonString);
            JSONObject javaAnalytics = javaRoot.getJSONObject("analytics");
            javaAnalytics.put("ssl", true);

            javaAnalytics.getBoolean("ssl");

            // If the remote config has no analytics or Adobe section, the NullPointerException
            // caught below ends init and leaves initDone false.
            AnalyticsItem.AdobeSettings adobeSettings = AppGridConfigModule.appGridConfig().getAnalytics().getAdobeSettings();
            String appRSID = adobeSettings.getAppsRSID();
            // Overwrites whatever rsids and server values the bundled file contains.
            javaAnalytics.put("rsids", appRSID);

            String trackingServer = adobeSettings.getTrackingServerSecure();

            javaAnalytics.put("server", trackingServer);

            String newContents = javaRoot.toString();
            InputStream replacementInputStream = IOUtils.toInputStream(newContents);
            // From here on, the SDK reads this rewritten JSON instead of the asset file.
            Config.overrideConfigStream(replacementInputStream);
            L.d("OmnitureTracker", "Successfuly overwritten config with: " + newContents);
            initDone = true;
        } catch (IOException ex) {
            L.w("OmnitureTracker", ex);
        } catch (JSONException ex) {
            L.w("OmnitureTracker", ex);
        } catch (NullPointerException npe) {
            L.w("OmnitureTracker", npe);
        }
    }

    public void trackEvent(Context context, String eventName, String utEvar, String utState) {
        // Same as the full overload, with no episode data.
        trackEvent(context, eventName, utEvar, utState, null);
    }

    public void trackEvent(Context context, String eventName, String utEvar, String utState, @Nullable EpisodeModel episodeModel) {
        Analytics.trackAction(eventName, getOmniMapForEvent(context, utEvar, utState, episodeModel));
    }

    public HashMap<String, Object> getOmniMapForEvent(Context context, String utEvar, String utState, EpisodeModel episodeModel) {
        // Merge order matters: base data first, then episode data, then eVar98 and eVar99, so the
        // caller's two values win over any key with the same name.
        HashMap<String, Object> data = getAlwaysReachableData(context);
        if (episodeModel != null)
            data.putAll(getContentData(episodeModel));
        if (utEvar != null) {
            data.put("eVar98", utEvar);
        }
        if (utState != null) {
            data.put("eVar99", utState);
        }
        return data;
    }

    public void trackEvent(String eventName, HashMap<String, Object> hashMap) {
        Analytics.trackAction(eventName, hashMap);
    }

    public void trackSimplePage(Context context, String pageName, String tempPageName) {
        HashMap<String, Object> data = getAlwaysReachableData(context);
        // A non-empty tempPageName is sent instead of pageName.
        if (!TextUtils.isEmpty(tempPageName)) {
            Analytics.trackState(tempPageName, data);
        } else {
            Analytics.trackState(pageName, data);
        }

    }


    /**
     * Props use "s.propN" keys and eVars use "eVarN" keys, so the two maps never overwrite each
     * other.
     */
    private HashMap<String, Object> getAlwaysReachableData(Context context) {
        HashMap<String, Object> data = new HashMap<>();
        data.putAll(getAlwaysReachableProps(context));
        data.putAll(getAlwaysReachableEVals(context));
        return data;
    }

    private HashMap<String, Object> getContentData(EpisodeModel episodeModel) {
        HashMap<String, Object> data = new HashMap<>();
        data.putAll(getContentProps(episodeModel));
        data.putAll(getContentEVals(episodeModel));
        return data;
    }

    private HashMap<String, Object> getAlwaysReachableProps(Context context) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("s.prop1", getPropDate());
        data.put("s.prop2", getPropHour());
        data.put("s.prop3", getPropDayOfWeek());
        data.put("s.prop4", getPropAppName(context));
        data.put("s.prop5", getPropAppVersion());
        data.put("s.prop6", getPropCountryLanguage());
        // s.prop14 and s.prop20 are added only when GigyaHelper.isLoggedIn() is true. In that case
        // getUser must return a user, or the UID call throws.
        data.put("s.prop8", GigyaHelper.isLoggedIn() ? "Y" : "N");
        data.put("s.prop9", Build.PRODUCT);
        data.put("s.prop10", Build.DEVICE);
        if (GigyaHelper.isLoggedIn()) {
            data.put("s.prop14", GigyaHelper.getUser(context).getUID());
            data.put("s.prop20", getUserType(GigyaHelper.getUser(context)));
        }
        // Clearing the query here means only the first hit built after setSearchquery carries it.
        if (searchquery != null) {
            data.put("s.prop15", searchquery);
            searchquery = null;
        }
        return data;
    }


    private HashMap<String, Object> getAlwaysReachableEVals(Context context) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("eVar2", getEvarHour());
        data.put("eVar3", getEvarDayOfWeek());
        data.put("eVar4", getEvarAppName(context));
        data.put("eVar5", getEvarAppVersion());
        // eVar6 holds the raw country code, while s.prop6 holds its display name.
        data.put("eVar6", mAppGridConfig.getDefaultCountryCode());
        data.put("eVar8", getEvarDeviceType(context));
        data.put("eVar9", getEvarDeviceOs());
        data.put("eVar10", getEvarDeviceOsVersion());
        data.put("eVar11", getEvarBusinnessUnit(context));
        // Unlike s.prop14, eVar14 depends only on getUser returning a user, not on isLoggedIn.
        if (GigyaHelper.getUser(context) != null)
            data.put("eVar14", GigyaHelper.getUser(context).getUID());
        return data;
    }

    private HashMap<String, Object> getContentProps(EpisodeModel contentManager) {
        HashMap<String, Object> data = new HashMap<>();
        if (contentManager != null) {
            // s.prop16 and s.prop17 both receive the same video type.
            data.put("s.prop16", getVideoType(contentManager));
            data.put("s.prop17", getVideoType(contentManager));
            data.put("s.prop18", contentManager.getTvSeasonNumber());
            data.put("s.prop19", contentManager.getTvSeasonEpisodeNumber());
        }
        return data;
    }

    private HashMap<String, Object> getContentEVals(EpisodeModel contentManager) {
        HashMap<String, Object> data = new HashMap<>();
        if (contentManager != null) {
            // getProgramType must be non-null. A show puts its title in eVar12. An episode puts
            // its title in eVar13 and its secondary title in eVar12. Any other type sets neither.
            if (contentManager.getProgramType().equalsIgnoreCase(ProgramType.show.getType())) {
                data.put("eVar12", contentManager.getTitle());
            } else if (contentManager.getProgramType().equalsIgnoreCase(ProgramType.episode.getType())) {
                data.put("eVar13", contentManager.getTitle());
                data.put("eVar12", contentManager.getSecondaryTitle());
            }
            data.put("eVar15", getVideoType(contentManager));
            data.put("eVar1", getVideoType(contentManager));
            data.put("eVar18", contentManager.getTvSeasonNumber());
            data.put("eVar17", contentManager.getTvSeasonEpisodeNumber());
        }
        return data;
    }

    //Props
    private String getPropAppVersion() {
        // A fixed string, matching getEvarAppVersion.
        return "1.6.0 (48)";
    }

    private String getPropCmsRegistered() {
        return "No";
    }

    private String getPropDivision(Context context) {
        return context.getString(R.string.omniture_division);
    }

    private String getPropBussinessUnit(Context context) {
        return context.getString(R.string.omniture_bussiness_unit);
    }

    private String getPropAppName(Context context) {
        return context.getString(R.string.omniture_app_name);
    }

    private String getPropDeviceType(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet) ? "Tablet" : "Mobile";
    }

    private String getPropAppNameAndDeviceType(Context context) {
        return getPropAppName(context) + " | " + getPropDeviceType(context);
    }

    private String getPropHour() {
        // Hour of day from 0 to 23 in the device's default time zone.
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    private String getPropDayOfWeek() {
        // Locale.US keeps the day names in English, such as "Monday", whatever the device
        // language.
        return new SimpleDateFormat("EEEE", Locale.US).format(Calendar.getInstance().getTime());
    }

    private String getPropDate() {
        // Day/month/four-digit year, zero-padded, formatted with the device's default locale.
        return new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
    }

    private String getPropDeviceOsVersion() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    private String getPropCountryLanguage() {
        // Both names are given in the default locale. For example, country code "US" on an English
        // device gives "United States | English".
        return new Locale("", mAppGridConfig.getDefaultCountryCode()).getDisplayCountry() + " | " + Locale.getDefault().getDisplayLanguage();
    }

    private String getEvarMinute() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));
    }

    private String getEvarHour() {
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    private String getEvarTime() {
        return new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
    }

    private String getEvarDayOfWeek() {
        return new SimpleDateFormat("EEEE", Locale.US).format(Calendar.getInstance().getTime());
    }

    private String getEvarDate() {
        return new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
    }

    private String getEvarAppVersion() {
        return "1.6.0 (48)";
    }

    private String getEvarBusinnessUnit(Context context) {
        return context.getString(R.string.omniture_bussiness_unit);
    }

    private String getEvarDeviceType(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet) ? "Tablet" : "Mobile";
    }

    private String getEvarDeviceOs() {
        return "Android";
    }

    private String getEvarDeviceOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    private String getEvarAppName(Context context) {
        return context.getString(R.string.omniture_app_name);
    }

    /**
     * Checks run in priority order: valid subscription, then trial, then expired. A null user, or
     * one matching none of them, gives "Unknown".
     */
    private String getUserType(User user){
        if(user!=null){
            if(user.hasValidSubscription()){
                return "Subscribed";
            }else if(user.isInTrial()){
                return "Trial";
            }else if(user.isHasExpiredSubscription()){
                return "Expired subscription";
            }
        }
        return "Unknown";
    }

    private String getVideoType(EpisodeModel episodeModel) {
        // "clip" in any case becomes "Snippet". Any other type goes through the app's own
        // capitalize helper, named in full because android.text.TextUtils is also imported.
        if (episodeModel.getProgramType().equalsIgnoreCase("clip")) {
            return "Snippet";
        } else {
            return tv.accedo.nbcu.loud.utils.TextUtils.capitalize(episodeModel.getProgramType());
        }
    }

    private static class InstanceHolder {
        private static final OmnitureTracker INSTANCE = new OmnitureTracker();
    }
}
