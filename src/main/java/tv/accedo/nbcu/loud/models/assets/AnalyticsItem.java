/*
 * Analytics configuration with an on/off flag for five services and a settings object for three of
 * them; Firebase and AppsFlyer have only a flag. Every member is a plain getter or setter with no
 * validation: flags default to false and settings default to null until set. Nothing ties a flag
 * to its settings, so a settings object can be null while its flag is true, and callers should
 * check both.
 */
package tv.accedo.nbcu.loud.models.assets;

public class AnalyticsItem {
    /**
     * The capitalised fields are assigned in the setters without this, since each parameter name
     * differs in case.
     */
    private boolean GoogleActivated;
    /**
     * This field has the same name as the nested type; Java resolves GoogleSettings by context, as
     * the class in a type position and as the field in an expression. The same holds for
     * AdobeSettings and SwrveSettings.
     */
    private GoogleSettings GoogleSettings;
    private boolean AdobeActivated;
    private AdobeSettings AdobeSettings;
    private boolean FirebaseActivated;
    /**
     * Flag only: no settings object exists for this service, so enabling it carries no extra
     * configuration.
     */
    private boolean AppsFlyerActivated;
    private boolean SwrveActivated;
    private SwrveSettings SwrveSettings;

    public boolean isGoogleActivated() {
        return GoogleActivated;
    }

    public void setGoogleActivated(boolean googleActivated) {
        GoogleActivated = googleActivated;
    }

    public GoogleSettings getGoogleSettings() {
        return GoogleSettings;
    }

    public void setGoogleSettings(GoogleSettings googleSettings) {
        GoogleSettings = googleSettings;
    }

    public boolean isAdobeActivated() {
        return AdobeActivated;
    }

    public void setAdobeActivated(boolean adobeActivated) {
        AdobeActivated = adobeActivated;
    }

    public AdobeSettings getAdobeSettings() {
        return AdobeSettings;
    }

    public void setAdobeSettings(AdobeSettings adobeSettings) {
        AdobeSettings = adobeSettings;
    }

    public boolean isFirebaseActivated() {
        return FirebaseActivated;
    }

    public void setFirebaseActivated(boolean firebaseActivated) {
        FirebaseActivated = firebaseActivated;
    }

    public boolean isAppsFlyerActivated() {
        return AppsFlyerActivated;
    }

    public void setAppsFlyerActivated(boolean appsFlyerActivated) {
        AppsFlyerActivated = appsFlyerActivated;
    }

    public boolean isSwrveActivated() {
        return SwrveActivated;
    }

    public void setSwrveActivated(boolean swrveActivated) {
        SwrveActivated = swrveActivated;
    }

    public SwrveSettings getSwrveSettings() {
        return SwrveSettings;
    }

    public void setSwrveSettings(SwrveSettings swrveSettings) {
        SwrveSettings = swrveSettings;
    }

    /**
     * Three string IDs, each null until set; a static nested class, so it can be created without
     * an AnalyticsItem.
     */
    public static class GoogleSettings {
        private String AppsPropertyId;
        private String WebPropertyId;
        private String LiteAppsPropertyId;

        public String getAppsPropertyId() {
            return AppsPropertyId;
        }

        public void setAppsPropertyId(String appsPropertyId) {
            AppsPropertyId = appsPropertyId;
        }

        public String getWebPropertyId() {
            return WebPropertyId;
        }

        public void setWebPropertyId(String webPropertyId) {
            WebPropertyId = webPropertyId;
        }

        public String getLiteAppsPropertyId() {
            return LiteAppsPropertyId;
        }

        public void setLiteAppsPropertyId(String liteAppsPropertyId) {
            LiteAppsPropertyId = liteAppsPropertyId;
        }
    }

    public static class AdobeSettings {

        /**
         * An int, so it reads as 0 when never set rather than null like the string fields beside
         * it.
         */
        private int DcInteger;
        private String WebRSID;
        private String TrackingServerInsecure;
        private String TrackingServerSecure;
        private String AppsRSID;

        public int getDcInteger() {
            return DcInteger;
        }

        public void setDcInteger(int dcInteger) {
            DcInteger = dcInteger;
        }

        public String getWebRSID() {
            return WebRSID;
        }

        public void setWebRSID(String webRSID) {
            WebRSID = webRSID;
        }

        public String getTrackingServerInsecure() {
            return TrackingServerInsecure;
        }

        public void setTrackingServerInsecure(String trackingServerInsecure) {
            TrackingServerInsecure = trackingServerInsecure;
        }

        public String getTrackingServerSecure() {
            return TrackingServerSecure;
        }

        public void setTrackingServerSecure(String trackingServerSecure) {
            TrackingServerSecure = trackingServerSecure;
        }

        public String getAppsRSID() {
            return AppsRSID;
        }

        public void setAppsRSID(String appsRSID) {
            AppsRSID = appsRSID;
        }
    }

    /**
     * Static nested class like the other settings; appId is an int and defaults to 0, while apiKey
     * and stack default to null.
     */
    public static class SwrveSettings {
        private int appId;
        private String apiKey;
        private String stack;

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public String getApiKey() {
            return apiKey;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getStack() {
            return stack;
        }

        public void setStack(String stack) {
            this.stack = stack;
        }
    }
}
