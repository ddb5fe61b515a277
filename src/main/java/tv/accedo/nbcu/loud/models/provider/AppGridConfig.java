/*
 * Declares the read side of the application configuration. It has typed accessors for URLs, keys,
 * counts, flags, translations, and lists of menu, tab, page and carousel models. It also has three
 * setters that store content highlight and carousel data. Where each value comes from is left to
 * implementations, and AppGridConfigSetter extends this with further mutators.
 */
package tv.accedo.nbcu.loud.models.provider;

import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.loud.models.Bitrate;
import tv.accedo.nbcu.loud.models.assets.AnalyticsItem;
import tv.accedo.nbcu.loud.models.assets.BrowseTabItems;
import tv.accedo.nbcu.loud.models.assets.ContentHighlight;
import tv.accedo.nbcu.loud.models.assets.CustomCarousel;
import tv.accedo.nbcu.loud.models.assets.Endpoints;
import tv.accedo.nbcu.loud.models.assets.InfoItemModel;
import tv.accedo.nbcu.loud.models.assets.InfoMenuItem;
import tv.accedo.nbcu.loud.models.assets.MPXEndPoints;
import tv.accedo.nbcu.loud.models.assets.MenuItem;
import tv.accedo.nbcu.loud.models.assets.NewsEndPoints;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.SearchTabItems;
import tv.accedo.nbcu.loud.models.assets.SideMenuItem;
import tv.accedo.nbcu.loud.models.assets.TabItem;
import tv.accedo.nbcu.loud.models.assets.VideoPageItems;
import tv.accedo.nbcu.loud.models.assets.search.BrowseFilterTabItems;

public interface AppGridConfig {

    String getVersion();
    String getVersion_code();
    String getHomeLogo();
    int getHomeWhereYouLeftOffItems();
    String getGateways();
    String getDictionary();
    String getDebugProfileSuffix();
    String getLocale();
    int getMaxDeviceCount();
    String getMVBaseURL();
    String getInappGooglePlaySecret();
    List<InfoItemModel> getHelpAndSupportPageContents();
    String getMppApplicationIdentifier();
    String getMPXAccedoAccountID();
    Endpoints getEndpoints();
    String getRatingScheme();
    String getMinimumReqVersion();
    String getMuxEnvironmentKey();
    String getDeviceMgmtBaseURL();
    String getDeviceRegistrationURL();
    boolean isOnboardingActivated();
    boolean getForce_upgrade();
    /**
     * There are two ways to reach asset values: the whole map here, or a single value by key
     * through getAssetValue.
     */
    Map<String, String> getAppAssets();
    List<MenuItem> getMenuItems();
    String getAssetValue(String key);
    String getMpxCheckoutCurrency();
    boolean isUserAcountWeb();
    String getUserAccountURL();
    String getUserAccountForgotPinURL();
    String getUserAccountSetPinURL();
    List<SideMenuItem> getSideMenuItems();
    List<SideMenuItem> getSideMenuInfoItems();
    boolean isHomeCatalogue();
    boolean isMuxEnabled();
    boolean isConvivaEnabled();
    String getConvivaCustomerKey();
    String getConvivaGatewayURL();
    int getMaxParallelDownloads();
    int getMaxComingSoonEpisodes();
    int getDiscoverLatestItems();
    int getDowloadsKeepFreeSpaceMB();
    int getDownloadMatadataRetentionLimit();
    int getDownloadsSectionItemCount();
    String getGigyaAPIKey();
    String getGigyaAPISecret();
    String getGigyaDataCenterId();
    String getGigyaApiURL();
    String getGigyaAccountAPIEndPoint();
    List<TabItem> getTabItems();
    /**
     * With a lone int argument, Java picks this fixed-arity overload over the varargs one below.
     * The varargs form is chosen only when extra arguments follow the key.
     */
    String getTranslation(int key);
    String getTranslation(int key, Object... args);
    /**
     * A String or other CharSequence key resolves here rather than to the int overloads, so text
     * keys and numeric keys go through separate methods.
     */
    String getTranslation(CharSequence key);
    List<BrowseFilterTabItems> getBrowseFilterItems();
    String getCustomCarousels();
    String getMonthlySubscriptionPrice();
    double getVideoFinishedRatio();
    String getRecommendationCarousel();
    String getOnBoarding();
    NewsEndPoints getNewsEndPoints();
    String getHelpAndSupportURL();
    boolean isDefaultCatalogue();
    /**
     * Takes an identifier and returns a single menu entry, whereas getInfoItems returns the full
     * list.
     */
    InfoMenuItem getInfoMenuItem(String identifier);
    String getDefaultLanguageCode();
    String getDefaultCountryCode();
    int getMaxTotalDownloads();
    long getParentalRefreshFrequency();
    Map<String, String> getDefaultMWParams();
    String getContactEmail();
    List<Bitrate> getDownloadBitrates();
    boolean isRefreshNeeded();
    AnalyticsItem getAnalytics();
    int getAutoplayCountDown();
    int getSecondsBeforeCountDown();
    int getDownloadExpiryDays();
    int getDownloadExpiryWarningHours();
    String getHelpAndSupportContactRedirectURL();
    String getOnlineLicenceURL();
    String getOfflineLicenceURL();
    List<VideoPageItems> getVideoRelatedItems();
    boolean isInitialized();
    boolean isLocalCatalogue();
    String getDCMSignUpStart();
    String getDCMSignUpFinish();
    String getMeraparApiKey();
    String getDCMSplashScreen();
    String getFaceBookId();
    String getTwitterURL();
    String getInstagramURL();
    boolean displayNBCLogo();
    String getHelpSupportUrlQueryForApps();
    MPXEndPoints getMpxEndPoints();
    String getContentHighlightModule();
    List<CustomCarousel> getCustomCarouselData();
    ContentHighlight getContentHighlightData();
    /**
     * Takes the query text as input, so the result can differ per query, whereas
     * getSearchSuggestionURL takes no argument.
     */
    String getSearchQueryURL(String query);
    String getSearchSuggestionURL();
    List<SearchTabItems> getSearchTabItems();

    int getReviewPrimingAppOpenNumber();

    /**
     * Access this property along with
     * @see AppGridConfig#reviewPrimingEnabled
     * @return True if third button should be displayed, false otherwise
     */
    boolean reviewPrimingDisplayThirdButton();

    boolean reviewPrimingEnabled();


    int getMinimumPasswordLength();
    CustomCarousel getRecommendationCarouselData();

    /**
     * These three setters are the only mutators declared here. AppGridConfigSetter redeclares them
     * with the same signatures, so an implementation supplies each one once.
     */
    void setContentHighlightData(ContentHighlight cHData);
    void setCustomCarouselData(List<CustomCarousel> cCData);
    void setRecommendationCarouselData(CustomCarousel rCData);
    List<BrowseTabItems> getBrowseTabItems();

    List<InfoMenuItem> getInfoItems();
    List<PageItem> getPageItems();
    /**
     * Takes a key plus the int findIndext; how the two select a title is left to the
     * implementation.
     */
    String getPageTitle(String key, int findIndext);
}
