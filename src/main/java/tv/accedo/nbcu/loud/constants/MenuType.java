/*
 * Pairs each menu action code with the fully qualified name of the activity that handles it, and
 * indexes the pairs by code in a static map built when the enum loads.
 */
package tv.accedo.nbcu.loud.constants;

import java.util.HashMap;
import java.util.Map;

public enum MenuType {
    MENU_HOME("home", "tv.accedo.nbcu.loud.activities.HomeActivity"),
    MENU_SEARCH("search", "tv.accedo.nbcu.loud.activities.SearchActivity"),
    MENU_BROWSE("browse", "tv.accedo.nbcu.loud.activities.BrowseActivity"),
    MENU_TRENDING("trending", "tv.accedo.nbcu.loud.activities.TrendingActivity"),
    MENU_SNIPPETS("snippets", "tv.accedo.nbcu.loud.activities.SnippetsActivity"),
    MENU_MYVOD("myBeyu", "tv.accedo.nbcu.loud.activities.MyVODActivity"),
    MENU_NEWS("news", "tv.accedo.nbcu.loud.activities.NewsFeedActivity"),
    MENU_PROFILE("login", "tv.accedo.nbcu.loud.activities.UserManagerActivity"),
    MENU_MORE("more_info", "tv.accedo.nbcu.loud.activities.InfoActivity"),
    MENU_INFO("more_info_mobile", "tv.accedo.nbcu.loud.activities.InfoActivity"),
    MENU_DOWNLOADS("downloads", "tv.accedo.nbcu.loud.activities.DownloadsActivity"),
    MENU_SUPPORT("help_support", "tv.accedo.nbcu.loud.activities.SupportActivity");

    /**
     * Keyed by code, not constant name; more_info and more_info_mobile lead to the same activity
     * name.
     */
    private static final Map<String, String> MAP = new HashMap<>();

    static {
        for (MenuType v : values()) {
            MAP.put(v.name, v.classType);
        }
    }

    private final String name;
    private final String classType;

    private MenuType(String name, String classType) {
        this.name = name;
        this.classType = classType;
    }

    /**
     * Returns a class name string for the caller to resolve, or null for an unknown code,
     * including one that differs only in casing such as "Home".
     */
    public static String getClassByMenuAction(String moduleName) {
        return MAP.get(moduleName);
    }

    public String getCode() {
        return this.name;
    }

    public String getClassName() {
        return this.classType;
    }
}
