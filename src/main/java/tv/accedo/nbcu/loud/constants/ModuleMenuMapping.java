/*
 * Links translated module and end-of-page button titles to the name of the menu section they open,
 * and indexes them by translated title so text shown on screen can be turned back into a menu name
 * through getMenuByName.
 */
package tv.accedo.nbcu.loud.constants;

import java.util.HashMap;
import java.util.Map;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

// Maps a module title to the menu it belongs to
public enum ModuleMenuMapping {
    /**
     * Each title is read from the config while the enum class initialises, so the config must be
     * loaded before this enum is first used, and later translation changes are never picked up.
     */
    NEWS(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_NEWS_FEED), "News"),
    SNIPPETS(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_SNIPPETS), "Snippets"),

    BROWSE_BOXSETS(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_BOXSET), "Browse"),
    BROWSE_LATEST_EPISODES(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_LATEST_EPISODES), "Browse"),
    BROWSE_COLLECTIONS(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_COLLECTIONS), "Browse"),
    BROWSE_COMING_SOON(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_COMING_SOON), "Browse"),

    TRENDING(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_POPULAR), "Trending"),
    DOWNLOADS(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_PAGE_TITLE), "Downloads"),

    END_BTN_BROWSE(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_BROWSE_BUTTON_TITLE), "Browse"),
    END_BTN_COLLECTION(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_ALL_COLLECTION_BUTTON_TITLE), "Browse"),
    END_BTN_BOXSET(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_ALL_BOX_SETS_BUTTON_TITLE), "Browse"),
    END_BTN_POPULAR(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_MOST_POPULAR_BUTTON_TITLE), "Trending");


    /**
     * If two titles translate to the same text, the later constant's menu overwrites the earlier
     * one here.
     */
    private static final Map<String, String> MAP = new HashMap<>();

    static {
        for (ModuleMenuMapping v : values()) {
            MAP.put(v.module, v.menu);
        }
    }

    private final String module;
    private final String menu;

    private ModuleMenuMapping(String module, String menu) {
        this.module = module;
        this.menu = menu;
    }

    public String getModule() {
        return module;
    }

    public String getMenu() {
        return menu;
    }

    /**
     * Returns null when the text matches no translated title.
     */
    public static String getMenuByName(String moduleName) {
        return MAP.get(moduleName);
    }
}
