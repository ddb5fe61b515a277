/*
 * Holds the app's remote configuration in memory and answers configuration questions from it.
 * Callers hand in string maps (boot, metadata, assets, translations) and objects (application
 * status, carousels, highlights). Whenever a map is null or lacks a key, most getters fall back to
 * the bundled values from AppGridStatic. setBoot and setMetadata parse their JSON strings into
 * model lists and an Endpoints object once, at set time, while most other getters read and parse
 * the maps on every call. setCountryGid must run before setMetadata, because the middleware
 * parameters copy the country gid only while setMetadata runs.
 */
package tv.accedo.nbcu.loud.models.persistant;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.tools.CollectionTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.MenuType;
import tv.accedo.nbcu.loud.models.Bitrate;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.AnalyticsItem;
import tv.accedo.nbcu.loud.models.assets.BrowseTabItems;
import tv.accedo.nbcu.loud.models.assets.ContentHighlight;
import tv.accedo.nbcu.loud.models.assets.CustomCarousel;
import tv.accedo.nbcu.loud.models.assets.Endpoints;
import tv.accedo.nbcu.loud.models.assets.InfoItemModel;
import tv.accedo.nbcu.loud.models.assets.InfoMenuItem;
import tv.accedo.nbcu.loud.models.assets.MPXEndPoints;
import tv.accedo.nbcu.loud.models.assets.MenuItem;
import tv.accedo.nbcu.loud.models.assets.MiddlewareEndpoints;
import tv.accedo.nbcu.loud.models.assets.MppEndpoints;
import tv.accedo.nbcu.loud.models.assets.NewsEndPoints;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.SearchTabItems;
import tv.accedo.nbcu.loud.models.assets.SideMenuItem;
import tv.accedo.nbcu.loud.models.assets.TabItem;
import tv.accedo.nbcu.loud.models.assets.VideoPageItems;
import tv.accedo.nbcu.loud.models.assets.search.BrowseFilterTabItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfigSetter;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;

public class AppGridMemoryCache implements AppGridConfigSetter {
    /**
     * Device-type values are compared ignoring case against the device type of each menu item and
     * info item. "both" keeps an item on phones and on tablets alike.
     */
    private static final String DEVICE_TYPE_BOTH = "both";
    private static final String DEVICE_TYPE_MOBILE = "mobile";
    private static final String DEVICE_TYPE_TABLET = "tablet";

    /**
     * Joined with the default language code to form a metadata key: a code of "en" gives
     * "help_android_en".
     */
    private static final String HELP_SUPPORT_PREFIX = "help_android_";
    /**
     * Key of the home logo in the assets map read by getHomeLogo.
     */
    private static final String IMG_LOGO = "img_logo";
    /**
     * Copied into the "gid" middleware parameter only while buildDefaultMWParams runs. A later
     * setCountryGid does not reach getDefaultMWParams until the next setMetadata call.
     */
    private String countryGid;
    private String debugProfileSuffix;
    /**
     * The three catalogue flags are written together by setCatalogueType, so at most one of them
     * is true at a time.
     */
    private boolean defaultCatalogue;
    private boolean localCatalogue;
    private boolean homeCatalogue;
    /**
     * Only stored and returned here; nothing in this class sets or reads it on its own.
     */
    private boolean refreshNeeded;
    /**
     * Translations keyed by Android resource entry name. While this map is null, every
     * getTranslation overload returns the key it looked up.
     */
    private Map<String, String> languages;
    /**
     * These three fields are filled only by their setters. Nothing here derives them from
     * metadata, and they stay null until set.
     */
    private CustomCarousel recommendationCarousel;
    private List<CustomCarousel> customCarousels;
    private ContentHighlight contentHighlights;

    public AppGridMemoryCache() {
        // Logs and nothing else. Every map starts null, so each getter serves bundled static
        // values until the setters run.
        Log.d(this.getClass().getSimpleName(), "Create AppGridMemoryCache");
    }

    @Override
    public boolean isInitialized() {
        // Every condition must hold: a non-null status that is ACTIVE, plus all four maps set. A
        // null assets map counts as not initialized here, even though getAppAssets would fall back
        // to static assets.
        return applicationStatus != null && applicationStatus.getStatus() == ApplicationStatus.Status.ACTIVE && boot != null && metadata != null && assets != null && languages != null;
    }

    @Override
    public void setCatalogueType(String catalogueType){
        // The comparison is exact and case sensitive, and catalogueType must be non-null. A value
        // matching none of the three names, such as "Local", clears all three flags.
        this.defaultCatalogue = catalogueType.equals("default");
        this.localCatalogue = catalogueType.equals("local");
        this.homeCatalogue = catalogueType.equals("home");
    }

    @Override
    public void setRefreshNeeded(boolean isNeeded){
        this.refreshNeeded = isNeeded;
    }

    @Override
    public boolean isRefreshNeeded(){
        return refreshNeeded;
    }
    @Override
    public boolean isDefaultCatalogue(){
        return this.defaultCatalogue;
    }
    @Override
    public boolean isLocalCatalogue(){
        return this.localCatalogue;
    }
    @Override
    public boolean isHomeCatalogue(){
        return this.homeCatalogue;
    }

    @Override
    public void setDebugProfileSuffix(String suffix){
        this.debugProfileSuffix=suffix;
    }

    @Override
    public String getDebugProfileSuffix(){
        return debugProfileSuffix;
    }

    @Override
    public void setCountryGid(String countryGid){
        this.countryGid=countryGid;
    }


    /**
     * Starts as an empty map and is replaced wholesale by every setMetadata call. Callers get this
     * instance itself, so a map they fetched earlier keeps the old values.
     */
    private Map<String, String> defaultMWParams = new HashMap<>();

    @Override
    public Map<String, String> getDefaultMWParams() {
        return defaultMWParams;
    }

    /**
     * Model lists are built from metadata JSON during setMetadata. They stay null before the first
     * call and become empty lists when the JSON cannot be parsed.
     */
    private List<MenuItem> menuItems;
    private List<PageItem> pageItems;
    private List<TabItem> tabItems;
    private List<SideMenuItem> sideMenuItems;
    private List<BrowseTabItems> browseTabItems;
    private List<BrowseFilterTabItems> browseFilterTabItemes;
    /**
     * metadata, assets and boot are the raw remote maps. A null map sends every getter that reads
     * it to the static fallback.
     */
    private Map<String, String> metadata;
    private Map<String, String> assets;
    private Map<String, String> boot;
    private List<VideoPageItems> videoPageItems;
    private List<SearchTabItems> searchTabItems;
    private ApplicationStatus applicationStatus;
    /**
     * Rebuilt on every setBoot call from the "endPoints" JSON. It stays null until setBoot has run
     * at least once.
     */
    private Endpoints endpoints;


    @Override
    public void setApplicationState(ApplicationStatus status){
        this.applicationStatus = status;
    }

    @Override
    public synchronized void setBoot(Map<String, String> boots) {
        // The map is stored before endpoints are built, because getEndpointsFromConfig reads the
        // field rather than the argument. A null map builds endpoints from the static boot value.
        this.boot = boots;
        this.endpoints = buildEndpoints(getEndpointsFromConfig());
    }

    /**
     * Three-way lookup used throughout the class: a null map or a missing key returns the static
     * value, and a present key returns the map's value. A key mapped to null therefore yields
     * null, not the static value.
     */
    private String getEndpointsFromConfig() {
        if (boot == null) {
            return AppGridStatic.get().getStaticBoot("endPoints");
        } else if (boot.containsKey("endPoints")) {
            return boot.get("endPoints");
        }
        return AppGridStatic.get().getStaticBoot("endPoints");
    }

    @Override
    public synchronized void setMetadata(Map<String, String> metadata) {
        // The field must be set first, because every getXFromConfig helper below reads
        // this.metadata.
        this.metadata = metadata;
        // Menu items are built before the side menu, because buildSideMenuItems reads the
        // menuItems field. Each builder parses its own key, so one malformed entry leaves only
        // that list empty.
        menuItems = buildMenuItems(getMenuItemsFromConfig());
        tabItems = buildTabItems(getTabItemsFromConfig());
        pageItems = buildPageItems(getPageItemsFromConfig());
        searchTabItems = buildSearchTabItems(getSearchTabItemsFromConfig());
        videoPageItems = buildVideoRelatedItems(getVideoTabItemsFromConfig());
        browseTabItems = buildBrowseTabItems(getBrowseTabItemsFromConfig());
        browseFilterTabItemes = buildBrowsFilterItems(getBrowseFilterItemsFromConfig());
        // buildMenuItems returns a list in every case, so the side menu is rebuilt from scratch on
        // every setMetadata call.
        if (menuItems != null)
            sideMenuItems = buildSideMenuItems();
        // Built last; it reads the freshly stored metadata for the locale and the current
        // countryGid.
        defaultMWParams = buildDefaultMWParams();
    }

    /**
     * Same fallback as getEndpointsFromConfig, applied to the metadata map. Each getXFromConfig
     * helper and each string getter below differs only in its key.
     */
    private String getBrowseFilterItemsFromConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("browse_alphabetic_filter");
        } else if (metadata.containsKey("browse_alphabetic_filter")) {
            return metadata.get("browse_alphabetic_filter");
        }
        return AppGridStatic.get().getStaticMetadata("browse_alphabetic_filter");
    }

    private String getBrowseTabItemsFromConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("browse_tab_items_lite");
        } else if (metadata.containsKey("browse_tab_items_lite")) {
            return metadata.get("browse_tab_items_lite");
        }
        return AppGridStatic.get().getStaticMetadata("browse_tab_items_lite");
    }

    private String getVideoTabItemsFromConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("video_related_tab_items_lite");
        } else if (metadata.containsKey("video_related_tab_items_lite")) {
            return metadata.get("video_related_tab_items_lite");
        }
        return AppGridStatic.get().getStaticMetadata("video_related_tab_items_lite");
    }

    private String getSearchTabItemsFromConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("search_items_lite");
        } else if (metadata.containsKey("search_items_lite")) {
            return metadata.get("search_items_lite");
        }
        return AppGridStatic.get().getStaticMetadata("search_items_lite");
    }

    private String getPageItemsFromConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("pages");
        } else if (metadata.containsKey("pages")) {
            return metadata.get("pages");
        }
        return AppGridStatic.get().getStaticMetadata("pages");
    }

    private String getTabItemsFromConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("tab_items");
        } else if (metadata.containsKey("tab_items")) {
            return metadata.get("tab_items");
        }
        return AppGridStatic.get().getStaticMetadata("tab_items");
    }

    private String getMenuItemsFromConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("menu_items_lite");
        } else if (metadata.containsKey("menu_items_lite")) {
            return metadata.get("menu_items_lite");
        }
        return AppGridStatic.get().getStaticMetadata("menu_items_lite");
    }

    /**
     * Uses the same metadata-then-static lookup as the helpers above, for the deep-link paths.
     */
    private String getDeepLinksFromConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("appDeepLinkPaths");
        } else if (metadata.containsKey("appDeepLinkPaths")) {
            return metadata.get("appDeepLinkPaths");
        }
        return AppGridStatic.get().getStaticMetadata("appDeepLinkPaths");
    }

    /**
     * Parses a JSON array and maps each element with Gson via its string form. Any exception ends
     * the loop but keeps what was parsed so far. For example, in [{...},{...},7] the third element
     * is not an object, so getJSONObject throws and two items are returned. A null or malformed
     * string yields an empty list.
     */
    private List<VideoPageItems> buildVideoRelatedItems(final String jsonString) {
        List<VideoPageItems> temp = new ArrayList<>();
        Gson gsonMenuItem = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJOSN = jsonArray.getJSONObject(i);
                VideoPageItems videoPageItems = gsonMenuItem.fromJson(tempJOSN.toString(), VideoPageItems.class);
                temp.add(videoPageItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    private List<SearchTabItems> buildSearchTabItems(final String jsonString) {
        List<SearchTabItems> temp = new ArrayList<>();
        Gson gsonSearchTabItems = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJOSN = jsonArray.getJSONObject(i);
                SearchTabItems searchTabItems = gsonSearchTabItems.fromJson(tempJOSN.toString(), SearchTabItems.class);
                // Only tabs whose enabled flag is set are kept; disabled entries are dropped at
                // build time rather than filtered by callers.
                if (searchTabItems.isSearch_tab_enabled()) {
                    temp.add(searchTabItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Rebuilds menuItems if they are still null, so this method can run before setMetadata. It
     * then maps each enabled menu item to a SideMenuItem and keeps it only when its device type
     * suits this device. Tablet versus phone comes from the R.bool.isTablet resource here, unlike
     * getInfoItems, which asks DeviceUtils.
     */
    private synchronized List<SideMenuItem> buildSideMenuItems() {
        if (menuItems == null) {
            menuItems = buildMenuItems(getMenuItemsFromConfig());
        }
        SideMenuItem item;

        List<SideMenuItem> temp = new ArrayList<>();
        for (MenuItem menuItem : menuItems) {
            if (!menuItem.isMenu_enabled())
                continue;
            // On a tablet, "both" and "tablet" items are kept. In the else branch a phone keeps
            // "both" and "mobile". An item typed "tablet" is therefore skipped on a phone, and an
            // item typed "mobile" is skipped on a tablet.
            if (ApplicationModule.applicationContext().getResources().getBoolean(R.bool.isTablet)){
                if (menuItem.getMenu_device_type().equalsIgnoreCase(DEVICE_TYPE_BOTH) || menuItem.getMenu_device_type().equalsIgnoreCase(DEVICE_TYPE_TABLET)){
                    // Menu items never carry an info URL. The screen class is resolved from the
                    // menu action through MenuType, and getPageTitle later matches page names
                    // against that class name.
                    item = new SideMenuItem();
                    item.setName(menuItem.getMenu_title());
                    item.setInfoUrl(null);
                    item.setActionId(menuItem.getMenu_action_id());
                    item.setIcon(menuItem.getMenu_resource_key());
                    item.setMenu_section(menuItem.getMenu_section());
                    item.setClassName(MenuType.getClassByMenuAction(menuItem.getMenu_action()));
                    temp.add(item);
                } else continue;
            }
            else {
                if (menuItem.getMenu_device_type().equalsIgnoreCase(DEVICE_TYPE_BOTH) || menuItem.getMenu_device_type().equalsIgnoreCase(DEVICE_TYPE_MOBILE)) {
                    item = new SideMenuItem();
                    item.setName(menuItem.getMenu_title());
                    item.setInfoUrl(null);
                    item.setActionId(menuItem.getMenu_action_id());
                    item.setIcon(menuItem.getMenu_resource_key());
                    item.setMenu_section(menuItem.getMenu_section());
                    item.setClassName(MenuType.getClassByMenuAction(menuItem.getMenu_action()));
                    temp.add(item);
                } else continue;
            }
        }
        return temp;
    }

    /**
     * Same array-to-model parsing as buildVideoRelatedItems; partial results survive a failing
     * element.
     */
    private synchronized List<PageItem> buildPageItems(final String jsonString) {
        List<PageItem> temp = new ArrayList<>();
        Gson gsonMenuItem = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJOSN = jsonArray.getJSONObject(i);
                PageItem pageItem = gsonMenuItem.fromJson(tempJOSN.toString(), PageItem.class);
                temp.add(pageItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Same array-to-model parsing, producing the tab list returned by getTabItems.
     */
    private synchronized List<TabItem> buildTabItems(final String jsonString) {
        List<TabItem> temp = new ArrayList<>();
        Gson gsonMenuItem = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJOSN = jsonArray.getJSONObject(i);
                TabItem tabItem = gsonMenuItem.fromJson(tempJOSN.toString(), TabItem.class);
                temp.add(tabItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Same array-to-model parsing. The result feeds buildSideMenuItems, so its order is the config
     * order before sorting by section.
     */
    private synchronized List<MenuItem> buildMenuItems(final String jsonString) {
        List<MenuItem> temp = new ArrayList<>();
        Gson gsonMenuItem = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJOSN = jsonArray.getJSONObject(i);
                MenuItem menuItem = gsonMenuItem.fromJson(tempJOSN.toString(), MenuItem.class);
                temp.add(menuItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns an empty map when metadata is null. Otherwise it has platform, locale and gid, where
     * locale is null when metadata has no usable localization entry and gid is whatever countryGid
     * holds at this moment.
     */
    private synchronized Map<String, String> buildDefaultMWParams() {
        Map<String, String> defaultMWParams = new HashMap<>();
        if (metadata != null) {
            defaultMWParams.put("platform", "android");
            defaultMWParams.put("locale", getLocale());

            defaultMWParams.put("gid", countryGid);

        }


        return defaultMWParams;
    }

    @Override
    public synchronized void setAssets(Map<String, String> assets) {
        this.assets = assets;
    }

    @Override
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    @Override
    public List<PageItem> getPageItems() {
        return pageItems;
    }

    @Override
    public List<TabItem> getTabItems() {
        return tabItems;
    }

    @Override
    public String getVersion_code() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("version_code");
        } else if (metadata.containsKey("version_code")) {
            return metadata.get("version_code");
        }
        return AppGridStatic.get().getStaticMetadata("version_code");
    }

    @Override
    public boolean getForce_upgrade() {
        if (metadata == null) {
            return false;
        } else if (metadata.containsKey("force_upgrade")&&metadata.get("force_upgrade") != null){
            return metadata.get("force_upgrade").equalsIgnoreCase("true");
        }
        return false;
    }

    @Override
    public String getVersion() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("version");
        } else if (metadata.containsKey("version")) {
            return metadata.get("version");
        }
        return AppGridStatic.get().getStaticMetadata("version");
    }

    @Override
    public List<SideMenuItem> getSideMenuItems() {
        if (sideMenuItems == null) {
            sideMenuItems = buildSideMenuItems();
        }
        Collections.sort(sideMenuItems, new MenuSectionComparator());
        return sideMenuItems;
    }
    @Override
    public List<SideMenuItem> getSideMenuInfoItems() {
            SideMenuItem item;
            List<SideMenuItem> temp = new ArrayList<>();
            List<InfoMenuItem> infoItems = getInfoItems();
            if (infoItems != null && infoItems.size() > 0){
                 for (InfoMenuItem infoMenuItem : infoItems) {
                    item = new SideMenuItem(infoMenuItem.getInfo_title(),-1,null,null,infoMenuItem.getInfo_url(),null);
                    // Each pass overwrites the same three content fields, so the item ends up with
                    // the values of the last content entry. An empty content list leaves them
                    // unset.
                    for (int i=0;i<infoMenuItem.getInfo_content().size();i++){
                    item.setContent_title(infoMenuItem.getInfo_content().get(i).getContent_title());
                    item.setContent_subtitle(infoMenuItem.getInfo_content().get(i).getContent_subtitle());
                    item.setContent_description(infoMenuItem.getInfo_content().get(i).getContent_description());
                    }
                    item.setInfo_identifier(infoMenuItem.getInfo_identifier());
                    temp.add(item);
                }
            }
        return temp;
    }

    @Override
    public Map<String, String> getAppAssets() {
        if (assets == null) {
            return AppGridStatic.get().getAssets();
        } else {
            return assets;
        }
    }

    @Override
    public String getAssetValue(final String key) {
        if (getAppAssets() != null && getAppAssets().containsKey(key))
            return getAppAssets().get(key);
        return null;
    }

    @Override
    public String getHomeLogo() {
        if (getAppAssets() != null && getAppAssets().containsKey(IMG_LOGO))
            return getAppAssets().get(IMG_LOGO);
        return null;
    }

    @Override
    public int getMinimumPasswordLength() {
        if (metadata == null) {
            return 5;
        } else if (metadata.containsKey("cfg_MinimumPasswordLength")) {
            final String minPwLenStr = metadata.get("cfg_MinimumPasswordLength");
            int pwLenInt = 5;
            try {
                pwLenInt = Integer.parseInt(minPwLenStr);
            } catch (Exception ex) {
                pwLenInt = 5;
            }
            return pwLenInt;
        }
        return 5;
    }

    @Override
    public String getGateways() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("gateways");
        } else if (metadata.containsKey("gateways")) {

            return metadata.get("gateways");
        }
        return AppGridStatic.get().getStaticMetadata("gateways");
    }

    @Override
    public List<InfoMenuItem> getInfoItems() {
            List<InfoMenuItem> temp = new ArrayList<>();
            String data;
            if (metadata == null) {
                 data = AppGridStatic.get().getStaticMetadata("info_items");
            } else if (metadata.containsKey("info_items")) {
                data= metadata.get("info_items");
            }
            else{
                data = AppGridStatic.get().getStaticMetadata("info_items");
            }
            Gson gsonMenuItem = new Gson();
            // Read once before the loop so that every item is judged against the same device type.
            boolean isTablet = DeviceUtils.isTablet();
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempJOSN = jsonArray.getJSONObject(i);
                    InfoMenuItem menuInfoItem = gsonMenuItem.fromJson(tempJOSN.toString(), InfoMenuItem.class);
                    if (DEVICE_TYPE_BOTH.equalsIgnoreCase(menuInfoItem.getInfo_device_type()) ||
                            (isTablet && DEVICE_TYPE_TABLET.equalsIgnoreCase(menuInfoItem.getInfo_device_type())) ||
                            (!isTablet && DEVICE_TYPE_MOBILE.equalsIgnoreCase(menuInfoItem.getInfo_device_type()))) {
                        temp.add(menuInfoItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return temp;

    }

    @Override
    public int getMaxDeviceCount() {
        if (metadata == null) {
            return 5;
        } else if (metadata.containsKey("cfg_MPXMaximumDeviceCount")) {
            return Integer.parseInt((metadata.get("cfg_MPXMaximumDeviceCount")));
        }
        return 5;
    }

    @Override
    public String getDeviceRegistrationURL() {
        if (getMpxEndPoints() != null)
            return getMpxEndPoints().getRegisterDevice().getBaseURL();
        else return "http://entitlement.theplatform.eu/ent/web/RegisterDevice";
    }

    @Override
    public String getDeviceMgmtBaseURL() {
        if (getMpxEndPoints() != null)
            return getMpxEndPoints().getDeviceManagement().getBaseURL();
        else return "http://data.entitlement.theplatform.eu/eds/data/PhysicalDevice";
    }

    @Override
    public String getMinimumReqVersion() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_info_minimumRequiredVersion_android_lite");
        } else if (metadata.containsKey("cfg_info_minimumRequiredVersion_android_lite")) {
            return metadata.get("cfg_info_minimumRequiredVersion_android_lite");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_info_minimumRequiredVersion_android_lite");
    }

    @Override
    public String getMPXAccedoAccountID() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_MPXAccedoAccountID");
        } else if (metadata.containsKey("cfg_MPXAccedoAccountID")) {
            return metadata.get("cfg_MPXAccedoAccountID");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_MPXAccedoAccountID");
    }

    @Override
    public String getSearchSuggestionURL() {
        if (getMpxEndPoints() != null) {
            MPXEndPoints mpxEndPoints = getMpxEndPoints();
            return mpxEndPoints.getProgramFeed().getBaseURL() + mpxEndPoints.getProgramFeed().getPaths().getSearchInAll() + "?q=";
        } else
            return "http://feed.streaming.example/f/feed/TEST-PROGRAMAVAILABILITY?byProgramType={type}&q=title.tight%3A%22{searchTerm}%22+OR+longTitle.tight%3A%22{searchTerm}%22+OR+description.tight%3A%22{searchTerm}%22";
    }

    @Override
    public List<BrowseFilterTabItems> getBrowseFilterItems() {
        return browseFilterTabItemes;
    }

    @Override
    public String getGigyaApiURL() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_GigyaAPIEndpoint");
        } else if (metadata.containsKey("cfg_GigyaAPIEndpoint")) {
            return metadata.get("cfg_GigyaAPIEndpoint");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_GigyaAPIEndpoint");
    }

    @Override
    public String getGigyaDataCenterId() {
        if (boot == null) {
            return AppGridStatic.get().getStaticBoot("gigyaDataCenterId");
        } else if (boot.containsKey("gigyaDataCenterId")) {
            return boot.get("gigyaDataCenterId");
        }
        return AppGridStatic.get().getStaticBoot("gigyaDataCenterId");
    }

    @Override
    public String getTranslation(final int resourceId) {
        // The resource id is turned into its entry name, which serves as the translation key. The
        // literal %EMPTY_STRING% token is stripped, which lets a translation be defined as empty.
        // A missing key returns the entry name itself.
        final String resourceName = ApplicationModule.applicationContext().getResources().getResourceEntryName(resourceId);
        if (languages != null && languages.containsKey(resourceName))
            return languages.get(resourceName).replaceAll("%EMPTY_STRING%", "");
        return resourceName;
    }

    @Override
    public String getTranslation(final int resourceId, final Object... val) {
        final String resourceName = ApplicationModule.applicationContext().getResources().getResourceEntryName(resourceId);
        if (languages != null && languages.containsKey(resourceName)) {
            try {
                String translatedString = languages.get(resourceName);

                // Normalise format specifiers to one placeholder, then fill the arguments in order
                translatedString = translatedString.replace("%d", "%@");
                translatedString = translatedString.replace("%s", "%@");
                translatedString = translatedString.replace("%1$s", "%@");
                translatedString = translatedString.replace("%2$s", "%@");
                translatedString = translatedString.replace("%1$d", "%@");
                translatedString = translatedString.replace("%2$d", "%@");

                for (final Object obj : val) {
                    // replaceFirst treats "$" and "\" in its replacement as special. The argument
                    // is therefore inserted with a literal replace via the "###" marker, so a
                    // value such as "$5" is inserted as written.
                    translatedString = translatedString.replaceFirst("%@", "###");
                    translatedString = translatedString.replace("###", String.valueOf(obj));
                }

                if(TextUtils.isEmpty(translatedString))
                    throw new Exception();

                return translatedString;
            } catch (Exception e) {
                return resourceName;
            }
        }
        return resourceName;
    }

    @Override
    public String getTranslation(final CharSequence key) {
        final String resourceName = key.toString();

        if (languages != null && languages.containsKey(resourceName))
            return languages.get(resourceName).replaceAll("%EMPTY_STRING%", "");
        return resourceName;
    }

    @Override
    public List<SearchTabItems> getSearchTabItems() {
        if (searchTabItems != null && !searchTabItems.isEmpty()) {
            Collections.sort(searchTabItems, new SearchTabIndexComparator());
        }
        return searchTabItems;
    }


    @Override
    public MPXEndPoints getMpxEndPoints() {
        String mpxEndPoints;
        if (metadata == null) {
            mpxEndPoints = AppGridStatic.get().getStaticMetadata("cfg_MPXServiceEndpoints");
        } else if (metadata.containsKey("cfg_MPXServiceEndpoints")) {
            mpxEndPoints = metadata.get("cfg_MPXServiceEndpoints");
        } else
            mpxEndPoints = AppGridStatic.get().getStaticMetadata("cfg_MPXServiceEndpoints");

        Gson gsonMPXEndPoints = new Gson();
        return gsonMPXEndPoints.fromJson(mpxEndPoints, MPXEndPoints.class);
    }

    @Override
    public String getGigyaAccountAPIEndPoint() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_GigyaAccountsAPIEndpoint");
        } else if (metadata.containsKey("cfg_GigyaAccountsAPIEndpoint")) {
            return metadata.get("cfg_GigyaAccountsAPIEndpoint");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_GigyaAccountsAPIEndpoint");
    }

    @Override
    public String getGigyaAPIKey() {
        if (boot == null) {
            return AppGridStatic.get().getStaticBoot("gigyaAPIKey");
        } else if (boot.containsKey("gigyaAPIKey")) {
            return boot.get("gigyaAPIKey");
        }
        return AppGridStatic.get().getStaticBoot("gigyaAPIKey");
    }

    @Override
    public String getGigyaAPISecret() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_GigyaSecret");
        } else if (metadata.containsKey("cfg_GigyaSecret")) {
            return metadata.get("cfg_GigyaSecret");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_GigyaSecret");
    }

    @Override
    public String getFaceBookId() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_FacebookAppId");
        } else if (metadata.containsKey("cfg_FacebookAppId")) {
            return metadata.get("cfg_FacebookAppId");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_FacebookAppId");
    }

    @Override
    public List<VideoPageItems> getVideoRelatedItems() {
        return videoPageItems;
    }

    @Override
    public NewsEndPoints getNewsEndPoints() {
        final String newsEndPoints;
        if (metadata == null) {
            newsEndPoints = AppGridStatic.get().getStaticMetadata("cfg_NBCNewsFeeds");
        } else if (metadata.containsKey("cfg_NBCNewsFeeds")) {
            newsEndPoints = metadata.get("cfg_NBCNewsFeeds");
        } else
            newsEndPoints = AppGridStatic.get().getStaticMetadata("cfg_NBCNewsFeeds");

        Gson gson = new Gson();
        return gson.fromJson(newsEndPoints, NewsEndPoints.class);
    }

    @Override
    public List<BrowseTabItems> getBrowseTabItems() {
        return this.browseTabItems;
    }

    /**
     * Same array-to-model parsing as the other builders, for browse tabs.
     */
    private List<BrowseTabItems> buildBrowseTabItems(final String jsonString) {
        List<BrowseTabItems> temp = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJOSN = jsonArray.getJSONObject(i);
                BrowseTabItems browseTabItem = gson.fromJson(tempJOSN.toString(), BrowseTabItems.class);
                temp.add(browseTabItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
    /**
     * Same array-to-model parsing, for the alphabetic browse filter.
     */
    private List<BrowseFilterTabItems> buildBrowsFilterItems(final String jsonString) {
        List<BrowseFilterTabItems> temp = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJOSN = jsonArray.getJSONObject(i);
                BrowseFilterTabItems browseFilterTabItem = gson.fromJson(tempJOSN.toString(), BrowseFilterTabItems.class);
                temp.add(browseFilterTabItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public List<InfoItemModel> getHelpAndSupportPageContents() {

        List<InfoItemModel> infoItems = new ArrayList<>();
        Gson gson = new Gson();
        final String data;
        if (metadata == null) {
            data = AppGridStatic.get().getStaticMetadata("submenu_helpandsupport");
        } else if (metadata.containsKey("submenu_helpandsupport")) {
            data = metadata.get("submenu_helpandsupport");
        } else
            data = AppGridStatic.get().getStaticMetadata("submenu_helpandsupport");
        try {
            final JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJOSN = jsonArray.getJSONObject(i);
                InfoItemModel infoItem = gson.fromJson(tempJOSN.toString(), InfoItemModel.class);
                infoItems.add(infoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoItems;
    }

    @Override
    public String getHelpAndSupportContactRedirectURL() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_urlCustomerSupportContactRedirect");
        } else if (metadata.containsKey("cfg_urlCustomerSupportContactRedirect")) {
            return metadata.get("cfg_urlCustomerSupportContactRedirect");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_urlCustomerSupportContactRedirect");
    }

    @Override
    public String getSearchQueryURL(final String key) {
        String query = null;
        if (!key.equalsIgnoreCase("Search")) {
            String data;
            if (metadata == null) {
                data = AppGridStatic.get().getStaticMetadata("cfg_MPXServiceEndpoints");
            } else if (metadata.containsKey("cfg_MPXServiceEndpoints")) {
                data = metadata.get("cfg_MPXServiceEndpoints");
            } else
                data = AppGridStatic.get().getStaticMetadata("cfg_MPXServiceEndpoints");

            try {
                final JSONObject object = new JSONObject(data);
                String baseUrl = object.getJSONObject("ProgramFeed").getString("BaseURL");
                Map<String, Object> paths = jsonToMap(object.getJSONObject("ProgramFeed").getJSONObject("Paths"));
                String searchUrl = null;
                if (paths != null && paths.containsKey(key)) {
                    searchUrl = paths.get(key).toString();
                }
                if (searchUrl != null) {
                    query = baseUrl + searchUrl;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final NewsEndPoints newsEndPoints = getNewsEndPoints();
            final Gson gson = new Gson();
            // Round-trips the news endpoint model through JSON so its fields can be looked up by
            // name, like the paths map in the other branch.
            final String data = gson.toJson(newsEndPoints);
            try {
                final JSONObject jsonObject = new JSONObject(data);
                Map<String, Object> mapObj = jsonToMap(jsonObject);
                if (mapObj != null && mapObj.containsKey(key))
                    query = mapObj.get(key).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return query;
    }

    /**
     * Interval between parental pin checks, defaulting to 3600.
     *
     * @return long
     */
    @Override
    public long getParentalRefreshFrequency() {
        if (metadata == null) {
            return (long) 3600;
        } else if (metadata != null && metadata.containsKey("cfg_ParentalCheckFrequency")) {
            return Long.parseLong(metadata.get("cfg_ParentalCheckFrequency"));
        } else
            return (long) 3600;
    }


    /**
     * Converts a JSONObject into nested Java maps and lists through toMap and toList. For example,
     * {"a":[1,{"b":2}]} becomes a map whose "a" is a list holding 1 and a map with b=2.
     * JSONObject.NULL as input gives an empty map.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<>();

        if (json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        // keys() is a raw iterator, so each key is cast to String.
        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            // Scalars, including JSONObject.NULL values, are stored as they are; only arrays and
            // objects are converted recursively.
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keeps element order and recurses the same way as toMap for nested arrays and objects.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public String getTwitterURL() {
        String socialMediaFeeds;
        if (metadata == null) {
            socialMediaFeeds = AppGridStatic.get().getStaticMetadata("cfg_SocialMediaFeeds");
        } else if (metadata.containsKey("cfg_SocialMediaFeeds")) {
            socialMediaFeeds = metadata.get("cfg_SocialMediaFeeds");
        } else
            socialMediaFeeds = AppGridStatic.get().getStaticMetadata("cfg_SocialMediaFeeds");

        final String placeHolder = "https://social.streaming.example/social_stream_homepage_twitter.json";
        try {
            final JSONObject object = new JSONObject(socialMediaFeeds);
            return object.getString("Twitter");
        } catch (JSONException e) {
            return placeHolder;
        }
    }

    @Override
    public String getInstagramURL() {
        String socialMediaFeeds;
        if (metadata == null) {
            socialMediaFeeds = AppGridStatic.get().getStaticMetadata("cfg_SocialMediaFeeds");
        } else if (metadata.containsKey("cfg_SocialMediaFeeds")) {
            socialMediaFeeds = metadata.get("cfg_SocialMediaFeeds");
        } else
            socialMediaFeeds = AppGridStatic.get().getStaticMetadata("cfg_SocialMediaFeeds");

        final String placeHolder = "https://social.streaming.example/social_stream_homepage_instagram.json";
        try {
            final JSONObject object = new JSONObject(socialMediaFeeds);
            return object.getString("Instagram");
        } catch (JSONException e) {
            return placeHolder;
        }
    }

    @Override
    public AnalyticsItem getAnalytics() {
        String analytics;
        if (metadata == null) {
            analytics = AppGridStatic.get().getStaticMetadata("cfg_Analytics");
        } else if (metadata.containsKey("cfg_Analytics")) {
            analytics = metadata.get("cfg_Analytics");
        } else
            analytics = AppGridStatic.get().getStaticMetadata("cfg_Analytics");

        Gson gson = new Gson();
        AnalyticsItem temp = null;
        try {
            temp = gson.fromJson(analytics, AnalyticsItem.class);
        } catch(Exception ex){
            Log.w("appgrid crash", String.valueOf(ex.getMessage()), ex);
        }
        return temp;
    }

    /**
     * Raw view configuration JSON shared by the countdown, coming-soon and home and discover item
     * getters, each of which picks its own sub-object.
     */
    public String getViewConfig() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_view");
        } else if (metadata.containsKey("cfg_view")) {
            return metadata.get("cfg_view");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_view");

    }


    @Override
    public int getAutoplayCountDown() {
        final String viewConfig = getViewConfig();
        try {
            final JSONObject seriesViewObject = (new JSONObject(viewConfig)).getJSONObject("playerView");
            return seriesViewObject.getInt("autoplayCountdownSeconds");
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override
    public int getSecondsBeforeCountDown() {
        final String viewConfig = getViewConfig();
        try {
            final JSONObject seriesViewObject = (new JSONObject(viewConfig)).getJSONObject("playerView");
            return seriesViewObject.getInt("secondsBeforeShowCountdown");
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override
    public String getContactEmail() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_ContactUsEmailAddress");
        } else if (metadata.containsKey("cfg_ContactUsEmailAddress")) {
            return metadata.get("cfg_ContactUsEmailAddress");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_ContactUsEmailAddress");
    }

    @Override
    public void setLanguageData(Map<String, String> translations) {
        this.languages = translations;
    }

    @Override
    public String getDefaultCountryCode() {

        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_DefaultCountryCode");
        } else if (metadata.containsKey("cfg_DefaultCountryCode")) {
            return metadata.get("cfg_DefaultCountryCode");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_DefaultCountryCode");
    }

    @Override
    public String getPageTitle(String pageName, int resId) {
        String title = null;
        if (sideMenuItems != null) {
            for (SideMenuItem item : sideMenuItems) {


                try {
                    if (Class.forName(item.getClassName()).getSimpleName().equalsIgnoreCase(pageName)) {
                        title = item.getName();
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
        if (title == null && resId != -1) {
            title = getTranslation(resId);
        }
        return TextUtils.isEmpty(title) ? " " : title;
    }

    @Override
    public String getDefaultLanguageCode() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_DefaultLanguageCode");
        } else if (metadata.containsKey("cfg_DefaultLanguageCode")) {
            return metadata.get("cfg_DefaultLanguageCode");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_DefaultLanguageCode");
    }


    @Override
    public String getHelpAndSupportURL() {

        final String helpURLKey = HELP_SUPPORT_PREFIX + getDefaultLanguageCode();

        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata(helpURLKey);
        } else if (metadata.containsKey(helpURLKey)) {
            return metadata.get(helpURLKey);
        } else
            return null;
    }

    @Override
    public String getRatingScheme() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_RatingScheme");
        } else if (metadata.containsKey("cfg_RatingScheme")) {
            return metadata.get("cfg_RatingScheme");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_RatingScheme");
    }

    @Override
    public InfoMenuItem getInfoMenuItem(String info_identifier) {
        int index = CollectionTools.linearSearch(getInfoItems(), info_identifier, new CollectionTools.Matcher<InfoMenuItem, String>() {
            @Override
            public boolean matches(InfoMenuItem infoMenuItem, String info_identifier) {
                // The null check skips entries that Gson produced as null.
                return infoMenuItem != null && info_identifier.equalsIgnoreCase(infoMenuItem.getInfo_identifier());
            }
        });
        return index >= 0 ? getInfoItems().get(index) : null;
    }

    @Override
    public String getInappGooglePlaySecret() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_InAppPaymentSecretGooglePlayLite");
        } else if (metadata.containsKey("cfg_InAppPaymentSecretGooglePlayLite")) {
            return metadata.get("cfg_InAppPaymentSecretGooglePlayLite");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_InAppPaymentSecretGooglePlayLite");
    }

    @Override
    public String getDCMSignUpStart() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("ads_AndroidSignupStart");
        } else if (metadata.containsKey("ads_AndroidSignupStart")) {
            return metadata.get("ads_AndroidSignupStart");
        }
        return AppGridStatic.get().getStaticMetadata("ads_AndroidSignupStart");
    }

    @Override
    public String getDCMSignUpFinish() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("ads_AndroidSignupFinish");
        } else if (metadata.containsKey("ads_AndroidSignupFinish")) {
            return metadata.get("ads_AndroidSignupFinish");
        }
        return AppGridStatic.get().getStaticMetadata("ads_AndroidSignupFinish");
    }

    @Override
    public String getDCMSplashScreen() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("ads_AndroidSplashPage");
        } else if (metadata.containsKey("ads_AndroidSplashPage")) {
            return metadata.get("ads_AndroidSplashPage");
        }
        return AppGridStatic.get().getStaticMetadata("ads_AndroidSplashPage");
    }

    @Override
    public String getMpxCheckoutCurrency() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_MPXCheckoutCurrency");
        } else if (metadata.containsKey("cfg_MPXCheckoutCurrency")) {
            return metadata.get("cfg_MPXCheckoutCurrency");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_MPXCheckoutCurrency");
    }

    @Override
    public String getMonthlySubscriptionPrice() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("cfg_MonthlySubscriptionPrice");
        } else if (metadata.containsKey("cfg_MonthlySubscriptionPrice")) {
            return metadata.get("cfg_MonthlySubscriptionPrice");
        }
        return AppGridStatic.get().getStaticMetadata("cfg_MonthlySubscriptionPrice");
    }

    @Override
    public String getConvivaGatewayURL() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("convivaGatewayURL");
        }
        if (metadata.containsKey("convivaGatewayURL")) {
            return metadata.get("convivaGatewayURL");
        }
        return AppGridStatic.get().getStaticMetadata("convivaGatewayURL");
    }

    @Override
    public String getConvivaCustomerKey() {
        if (metadata == null)
            return AppGridStatic.get().getStaticMetadata("convivaCustomerKey");

        if (metadata.containsKey("convivaCustomerKey"))
            return metadata.get("convivaCustomerKey");

        return AppGridStatic.get().getStaticMetadata("convivaCustomerKey");
    }

    @Override
    public boolean isConvivaEnabled(){
        if (metadata == null) {
            return false;
        } else if (metadata.containsKey("convivaEnabled")&&metadata.get("convivaEnabled") != null) {
            return metadata.get("convivaEnabled").equalsIgnoreCase("true");
        }
        return false;
    }
    @Override
    public boolean isMuxEnabled(){
        if (metadata == null) {
            return false;
        } else if (metadata.containsKey("muxEnabled")&&metadata.get("muxEnabled") != null) {
            return metadata.get("muxEnabled").equalsIgnoreCase("true");
        }
        return false;
    }

    @Override
    public String getMuxEnvironmentKey(){
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("muxEnvironmentKey");
        } else if (metadata.containsKey("muxEnvironmentKey")) {
            return metadata.get("muxEnvironmentKey");
        }
        return AppGridStatic.get().getStaticMetadata("muxEnvironmentKey");
    }

    @Override
    public int getMaxTotalDownloads() {
        if (metadata == null) {
            return 25;
        } else if (metadata.containsKey("cfg_maxTotalDownloads")) {
            final String maxTotalDownloads = metadata.get("cfg_maxTotalDownloads");
            int maxTotalDownloadsInt = 25;
            try {
                maxTotalDownloadsInt = Integer.parseInt(maxTotalDownloads);
            } catch (Exception ex) {
                maxTotalDownloadsInt = 25;
            }
            return maxTotalDownloadsInt;
        }
        return 25;
    }

    @Override
    public double getVideoFinishedRatio() {
        try {
            if (metadata == null) {
                return Double.parseDouble(AppGridStatic.get().getStaticMetadata("cfg_VideoFinishedRatio"));
            } else if (metadata.containsKey("cfg_VideoFinishedRatio")) {
                return Double.parseDouble(metadata.get("cfg_VideoFinishedRatio"));
            }
            return Double.parseDouble(AppGridStatic.get().getStaticMetadata("cfg_VideoFinishedRatio"));
        }catch (Exception ex){
            ex.printStackTrace();
            return 0.99d;
        }

    }

    @Override
    public int getMaxParallelDownloads() {
        if (metadata == null) {
            return 1;
        } else if (metadata.containsKey("cfg_MaxSimultaneousDownloads")) {
            final String maxParallelDownloads = metadata.get("cfg_MaxSimultaneousDownloads");
            int maxParallelDownloadsInt = 1;
            try {
                maxParallelDownloadsInt = Integer.parseInt(maxParallelDownloads);
            } catch (Exception ex) {
                maxParallelDownloadsInt = 1;
            }
            return maxParallelDownloadsInt;
        }
        return 1;
    }

    @Override
    public int getDownloadMatadataRetentionLimit() {
        if (metadata == null) {
            return 2;
        } else if (metadata.containsKey("cfg_downloadMetedataRetentionLimit")) {
            final String downloadMatadataRetentionLimit = metadata.get("cfg_downloadMetedataRetentionLimit");
            int downloadMatadataRetentionLimitInt = 2;
            try {
                downloadMatadataRetentionLimitInt = Integer.parseInt(downloadMatadataRetentionLimit);
            } catch (Exception ex) {
                downloadMatadataRetentionLimitInt = 2;
            }
            return downloadMatadataRetentionLimitInt;
        }
        return 2;
    }

    @Override
    public String getOnlineLicenceURL() {
        if (metadata == null) {
            return "http://widevine.entitlement.theplatform.eu/wv/web/ModularDrm/getWidevineLicense";
        } else if (metadata.containsKey("cfg_onlineLicenceUrlWidevine")) {
            return metadata.get("cfg_onlineLicenceUrlWidevine");
        }
        return "http://widevine.entitlement.theplatform.eu/wv/web/ModularDrm/getWidevineLicense";
    }

    @Override
    public String getOfflineLicenceURL() {
        if (metadata == null) {
            return "http://widevine.entitlement.theplatform.eu/wv/web/ModularDrm/getWidevineLicense";
        } else if (metadata.containsKey("cfg_offlineLicenceUrlWidevine")) {
            return metadata.get("cfg_offlineLicenceUrlWidevine");

        }
        return "http://widevine.entitlement.theplatform.eu/wv/web/ModularDrm/getWidevineLicense";
    }

    @Override
    public int getDownloadExpiryDays() {
        if (metadata == null) {
            return 30;
        } else if (metadata.containsKey("cfg_downloadExpiryTime")) {
            final String downloadExpiryTime = metadata.get("cfg_downloadExpiryTime");
            int downloadExpiryTimeInt = 30;
            try {
                downloadExpiryTimeInt = Integer.parseInt(downloadExpiryTime);
            } catch (Exception ex) {
                downloadExpiryTimeInt = 30;
            }
            return downloadExpiryTimeInt;
        }
        return 30;
    }

    @Override
    public List<Bitrate> getDownloadBitrates() {
        if (metadata == null) {
            return  Arrays.asList(new Bitrate(1800000L, 540, 930, "SD"), new Bitrate(2500000L, 720, 1280, "HD"));
        } else if (metadata.containsKey("cfg_appDownloadQualities")) {
            try {
                final JSONObject jsonObject = new JSONObject(metadata.get("cfg_appDownloadQualities"));
                final Gson gson = new Gson();
                final Bitrate hdBitrate = gson.fromJson(jsonObject.getJSONObject("hd").toString(), Bitrate.class);
                Bitrate sdBitrate;
                final ScreenMetrics metrics = DeviceUtils.getScreenSize();
                if (DeviceUtils.isTablet()) {
                    sdBitrate = gson.fromJson(jsonObject.getJSONObject("sd").toString(), Bitrate.class);
                } else {
                    if (metrics.getWidth() < 1080) {
                        sdBitrate = gson.fromJson(jsonObject.getJSONObject("low-sd").toString(), Bitrate.class);
                    } else {
                        sdBitrate = gson.fromJson(jsonObject.getJSONObject("sd").toString(), Bitrate.class);
                    }
                }
                return Arrays.asList(hdBitrate, sdBitrate);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public int getDowloadsKeepFreeSpaceMB() {
        if (metadata == null) {
            return 200;
        } else if (metadata.containsKey("cfg_downloadsKeepFreeSpace")) {
            final String downloadsKeepFreeSpace = metadata.get("cfg_downloadsKeepFreeSpace");
            int downloadsKeepFreeSpaceInt = 200;
            try {
                downloadsKeepFreeSpaceInt = Integer.parseInt(downloadsKeepFreeSpace);
            } catch (Exception ex) {
                downloadsKeepFreeSpaceInt = 200;
            }
            return downloadsKeepFreeSpaceInt;
        }
        return 200;
    }

    @Override
    public int getDownloadExpiryWarningHours() {
        if (metadata == null) {
            return 12;
        } else if (metadata.containsKey("cfg_downloadExpiryWarningTime")) {
            final String downloadExpiryWarningTime = metadata.get("cfg_downloadExpiryWarningTime");
            int downloadExpiryWarningTimeInt = 12;
            try {
                downloadExpiryWarningTimeInt = Integer.parseInt(downloadExpiryWarningTime);
            } catch (Exception ex) {
                downloadExpiryWarningTimeInt = 12;
            }
            return downloadExpiryWarningTimeInt;
        }
        return 12;
    }

    @Override
    public int getDownloadsSectionItemCount() {
        if (metadata == null) {
            return DeviceUtils.isTablet() ? 4 : 3;
        } else if (metadata.containsKey("cfg_downloadsSectionItemCount")) {
            try {
                final JSONObject jsonObject = new JSONObject(metadata.get("cfg_downloadsSectionItemCount"));
                return jsonObject.optInt(DeviceUtils.isTablet() ? DEVICE_TYPE_TABLET : DEVICE_TYPE_MOBILE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return DeviceUtils.isTablet() ? 4 : 3;
    }

    @Override
    public boolean isOnboardingActivated() {
        if (metadata == null) {
            return false;
        } else if (metadata.containsKey("onboarding_activated")&&metadata.get("onboarding_activated") != null) {
            return metadata.get("onboarding_activated").equalsIgnoreCase("true");
        }
        return false;
    }

    @Override
    public String getOnBoarding() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("onboarding");
        } else if (metadata.containsKey("onboarding")) {
            return metadata.get("onboarding");
        }
        return AppGridStatic.get().getStaticMetadata("onboarding");
    }


    @Override
    public boolean isUserAcountWeb() {
        if (metadata == null) {
            return true;
        } else if (metadata.containsKey("userAccountIsWeb")&& metadata.get("userAccountIsWeb")!=null) {
            return !metadata.get("userAccountIsWeb").equalsIgnoreCase("false");
        }
        return true;
    }

    @Override
    public String getUserAccountURL() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("userAccountURL");
        } else if (metadata.containsKey("userAccountURL")) {
            return metadata.get("userAccountURL");
        }
        return AppGridStatic.get().getStaticMetadata("userAccountURL");
    }

    @Override
    public String getUserAccountSetPinURL() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("userAccountSetPinURL");
        } else if (metadata.containsKey("userAccountSetPinURL")) {
            return metadata.get("userAccountSetPinURL");
        }
        return AppGridStatic.get().getStaticMetadata("userAccountSetPinURL");
    }

    @Override
    public String getUserAccountForgotPinURL() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("userAccountForgotPinURL");
        } else if (metadata.containsKey("userAccountForgotPinURL")) {
            return metadata.get("userAccountForgotPinURL");
        }
        return AppGridStatic.get().getStaticMetadata("userAccountForgotPinURL");
    }

    @Override
    public boolean reviewPrimingEnabled() {
        if (metadata == null) {
            return true;
        }
        if (metadata.containsKey("reviewPrimingEnabled")&&metadata.get("reviewPrimingEnabled")!=null) {
            return !metadata.get("reviewPrimingEnabled").equalsIgnoreCase("false");
        }
        return true;
    }

    @Override
    public boolean reviewPrimingDisplayThirdButton() {
        if (metadata == null) {
            return false;
        }
        if (metadata.containsKey("reviewPrimingDisplayThirdButton")&&metadata.get("reviewPrimingDisplayThirdButton")!=null) {
            return metadata.get("reviewPrimingDisplayThirdButton").equalsIgnoreCase("true");
        }
        return false;
    }

    @Override
    public int getReviewPrimingAppOpenNumber() {
        if (metadata == null) {
            return 10;
        } else if (metadata.containsKey("reviewPrimingAppOpenNumber")) {
            final String reviewPrimingAppOpenNumber = metadata.get("reviewPrimingAppOpenNumber");
            int reviewPrimingAppOpenNumberInt;
            try {
                reviewPrimingAppOpenNumberInt = Integer.parseInt(reviewPrimingAppOpenNumber);
            } catch (Exception ex) {
                reviewPrimingAppOpenNumberInt = 10;
            }
            return reviewPrimingAppOpenNumberInt;
        }
        return 10;
    }

    @Override
    public Endpoints getEndpoints() {
        return endpoints;
    }

    /**
     * A missing "middleware" or "mpp" section becomes an empty model, and malformed JSON makes
     * both empty. The result therefore always holds two non-null parts for callers of
     * getEndpoints.
     */
    public Endpoints buildEndpoints(String endPoints) {
        MiddlewareEndpoints middlewareEndpoints;
        MppEndpoints mppEndpoints;

        try {
            final JSONObject jsonObject = new JSONObject(endPoints);
            final Gson gson = new Gson();
            final JSONObject middlewareJson = jsonObject.optJSONObject("middleware");
            final JSONObject mppJson = jsonObject.optJSONObject("mpp");
            middlewareEndpoints = middlewareJson != null ? gson.fromJson(middlewareJson.toString(), MiddlewareEndpoints.class) : new MiddlewareEndpoints();
            mppEndpoints = mppJson != null ? gson.fromJson(mppJson.toString(), MppEndpoints.class) : new MppEndpoints();
        } catch (JSONException e) {
            middlewareEndpoints = new MiddlewareEndpoints();
            mppEndpoints = new MppEndpoints();
            e.printStackTrace();
        }

        return new Endpoints.Builder()
                .setMiddlewareEndpoints(middlewareEndpoints)
                .setMppEndpoints(mppEndpoints)
                .build();
    }

    @Override
    public int getMaxComingSoonEpisodes() {
        int maxComingSoonEpisodes = DeviceUtils.isTablet() ? 2 : 1;
        final String viewConfig = getViewConfig();
        try {
            final JSONObject seriesViewObject = new JSONObject(viewConfig).getJSONObject("showView");
            maxComingSoonEpisodes = seriesViewObject.getInt(DeviceUtils.isTablet() ? "maxComingSoonTablet" : "maxComingSoonMobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return maxComingSoonEpisodes;
    }

    @Override
    public int getHomeWhereYouLeftOffItems() {
        int whereYouLeftMax = DeviceUtils.isTablet() ? 4 : 3;
        final String viewConfig = getViewConfig();
        try {
            final JSONObject homeViewObject = new JSONObject(viewConfig).getJSONObject("homeView");
            whereYouLeftMax = homeViewObject.getInt(DeviceUtils.isTablet() ? "WhereYouLeftOffAmountTabletLite" : "WhereYouLeftOffAmountMobileLite");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return whereYouLeftMax;
    }

    @Override
    public int getDiscoverLatestItems() {
        int latestItems = 30;
        final String viewConfig = getViewConfig();
        try {
            final JSONObject discoverViewObject = new JSONObject(viewConfig).getJSONObject("discoverView");
            latestItems = discoverViewObject.getInt("latestAmountLite");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return latestItems;
    }

    /**
     * Orders menu items by ascending index via subtraction; a negative result puts item1 first.
     */
    public class MenuIndexComparator implements Comparator<MenuItem> {
        @Override
        public int compare(final MenuItem item1, final MenuItem item2) {
            return item1.getMenu_index() - item2.getMenu_index();
        }
    }

    /**
     * Ascending section order, used by getSideMenuItems to sort the side menu in place.
     */
    public class MenuSectionComparator implements Comparator<SideMenuItem> {
        @Override
        public int compare(final SideMenuItem item1, final SideMenuItem item2) {
            return item1.getMenu_section() - item2.getMenu_section();
        }
    }

    /**
     * Ascending search index, used by getSearchTabItems.
     */
    public class SearchTabIndexComparator implements Comparator<SearchTabItems> {
        @Override
        public int compare(final SearchTabItems item1, final SearchTabItems item2) {
            return item1.getSearch_index() - item2.getSearch_index();
        }
    }

    @Override
    public void setContentHighlightData(ContentHighlight data) {
        contentHighlights = data;
    }

    @Override
    public ContentHighlight getContentHighlightData() {
        return contentHighlights;
    }

    @Override
    public String getContentHighlightModule() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("mobileContentHighlights");
        } else if (metadata.containsKey("mobileContentHighlights")) {
            return metadata.get("mobileContentHighlights");
        }
        return AppGridStatic.get().getStaticMetadata("mobileContentHighlights");
    }

    @Override
    public String getCustomCarousels() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("customHomeCarouselsMobile");
        } else if (metadata.containsKey("customHomeCarouselsMobile")) {
            return metadata.get("customHomeCarouselsMobile");
        }
        return AppGridStatic.get().getStaticMetadata("customHomeCarouselsMobile");
    }

    @Override
    public List<CustomCarousel> getCustomCarouselData() {
        return customCarousels;
    }

    @Override
    public void setCustomCarouselData(List<CustomCarousel> data) {
        customCarousels = data;
    }

    @Override
    public String getRecommendationCarousel() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("recommendationHomeCarouselMobile");
        } else if (metadata.containsKey("recommendationHomeCarouselMobile")) {
            return metadata.get("recommendationHomeCarouselMobile");
        }
        return AppGridStatic.get().getStaticMetadata("recommendationHomeCarouselMobile");
    }

    @Override
    public CustomCarousel getRecommendationCarouselData() {
        return recommendationCarousel;
    }

    @Override
    public void setRecommendationCarouselData(CustomCarousel data) {
        recommendationCarousel = data;
    }

    @Override
    public String getHelpSupportUrlQueryForApps() {
        if (metadata != null && metadata.containsKey("helpSupportUrlQueryForApps")) {
            return metadata.get("helpSupportUrlQueryForApps");
        }
        return "source=app";
    }

    @Override
    public String getMppApplicationIdentifier() {
        if (metadata != null && metadata.containsKey("mppConfiguration")) {
            try {
                return new JSONObject(metadata.get("mppConfiguration")).getString("androidLiteApplicationIdentifier");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean displayNBCLogo() {
        if (metadata == null) {
            return false;
        } else if (metadata.containsKey("cfg_displayNBCLogoOnRegScreen")&& metadata.get("cfg_displayNBCLogoOnRegScreen")!=null) {
            return metadata.get("cfg_displayNBCLogoOnRegScreen").equalsIgnoreCase("true");
        }
        return false;
    }

    @Override
    public String getDictionary() {
        if (metadata != null && metadata.containsKey("localization")) {
            try {
                final JSONObject localizationObject = new JSONObject(metadata.get("localization"));
                if (localizationObject.has("androidDictionary")) {
                    return localizationObject.getString("androidDictionary");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getLocale() {
        if (metadata != null && metadata.containsKey("localization")) {
            try {
                final JSONObject localizationObject = new JSONObject(metadata.get("localization"));
                if (localizationObject.has("locale")) {
                    return localizationObject.getString("locale");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getMeraparApiKey() {
        if (metadata == null) {
            return AppGridStatic.get().getStaticMetadata("metaparApiKey");
        } else if (metadata.containsKey("metaparApiKey")) {
            return metadata.get("metaparApiKey");
        }
        return AppGridStatic.get().getStaticMetadata("metaparApiKey");
    }

    @Override
    public String getMVBaseURL() {
        return System.getProperty("middleware.url", "https://api.streaming.example/v2/");
    }

}
