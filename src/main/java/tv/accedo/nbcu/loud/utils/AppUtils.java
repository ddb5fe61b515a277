package tv.accedo.nbcu.loud.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.VideoPageItems;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * Page module lists, from the bundled page templates or from the AppGrid "pages" metadata. A
 * template holds the same JSON as that metadata: an array of pages, each with its "page_id" and
 * its "module_items" in screen order.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * The page's modules from the device's own template: page_template_tablet on tablets,
     * page_template_mobile on phones.
     */
    public static List<PageItem.ModuleItems> loadModuleItemsFromRawFile(PageItem.Id pageId) {
        return loadModuleItemsFromRawFile(pageId, DeviceUtils.isTablet() ? R.raw.page_template_tablet : R.raw.page_template_mobile);
    }

    /**
     * The page's modules, in file order, from the given template. Null when the template cannot
     * be read or has no such page.
     */
    public static List<PageItem.ModuleItems> loadModuleItemsFromRawFile(PageItem.Id pageId, int rawResId) {
        String template = CommonUtils.readRawFile(rawResId);
        if (template == null) {
            return null;
        }
        try {
            List<PageItem> pages = new Gson().fromJson(template, new TypeToken<List<PageItem>>() {
            }.getType());
            return findModules(pages, pageId);
        } catch (Exception e) {
            Log.e(TAG, "Invalid page template for " + pageId.getId(), e);
            return null;
        }
    }

    /**
     * The page's modules, in AppGrid order, from the "pages" metadata. Null when there is no such
     * page.
     */
    public static List<PageItem.ModuleItems> loadModuleItemsFromAppGrid(PageItem.Id pageId) {
        return findModules(AppGridConfigModule.appGridConfig().getPageItems(), pageId);
    }

    /**
     * The episode page's tabs from the "video_related_tab_items_lite" metadata. The list is the
     * config's own, so flags set on its items stay set for the next caller.
     */
    public static List<VideoPageItems> getEpisodeVideoTabs() {
        return AppGridConfigModule.appGridConfig().getVideoRelatedItems();
    }

    private static List<PageItem.ModuleItems> findModules(List<PageItem> pages, PageItem.Id pageId) {
        if (pages == null) {
            return null;
        }
        for (PageItem page : pages) {
            if (page != null && pageId.getId().equalsIgnoreCase(page.getPage_id())) {
                return page.getModule_items();
            }
        }
        return null;
    }
}
