package tv.accedo.nbcu.loud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.constants.AppGridKeys;
import tv.accedo.nbcu.loud.constants.ClassType;
import tv.accedo.nbcu.loud.fragments.InAppBrowser;

/**
 * In-app navigation shared by the screens: the end-of-page buttons and links opened in the in-app
 * browser.
 */
public class NavigationUtils {

    private static final String TAG = "NavigationUtils";
    private static final String KEY_TAB_ID = "tab_id";
    private static final String KEY_NEWS_LINK = "news_link";

    /**
     * The end-of-page buttons: browse (latest), all collections, all box sets (shows A-Z) and
     * most popular (trending).
     */
    public enum ButtonType {
        TYPE_BROWSE, TYPE_COLLECTIONS, TYPE_BOXSETS, TYPE_POPULAR
    }

    /**
     * Opens the screen of an end-of-page button over the current one: Browse on its latest,
     * collections or shows A-Z tab, or Trending. The activities are named through ClassType.
     */
    public static void endOfPageActions(Activity activity, ButtonType type) {
        if (activity == null) {
            return;
        }
        String className;
        Bundle bundle = new Bundle();
        switch (type) {
            case TYPE_BROWSE:
                className = ClassType.MENU_BROWSE.getClassName();
                bundle.putString(KEY_TAB_ID, AppGridKeys.KEY_LATEST_TAB_ID);
                break;
            case TYPE_COLLECTIONS:
                className = ClassType.MENU_BROWSE.getClassName();
                bundle.putString(KEY_TAB_ID, AppGridKeys.KEY_COLLECTIONS_TAB_ID);
                break;
            case TYPE_BOXSETS:
                className = ClassType.MENU_BROWSE.getClassName();
                bundle.putString(KEY_TAB_ID, AppGridKeys.KEY_SHOW_AZ_ID);
                break;
            default:
                className = ClassType.MENU_TRENDING.getClassName();
                break;
        }
        try {
            Class<?> activityClass = Class.forName(className);
            if (activity instanceof BaseNavigationActivity) {
                ((BaseNavigationActivity) activity).openActivity(activityClass, bundle, true);
            } else {
                activity.startActivity(new Intent(activity, activityClass).putExtras(bundle));
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "No activity " + className, e);
        }
    }

    /**
     * Opens the link in the in-app browser, with the link's title as the page title.
     */
    public static void openInAppLink(Context context, String title, String url) {
        openInAppLink(context, title, url, true);
    }

    /**
     * Opens the link in the in-app browser over the host's content (R.id.frame), on the back
     * stack, so Back returns to the screen it came from. With showTitle the host's page title
     * becomes the link's title; otherwise the title is left as it is. Nothing opens outside a
     * FragmentActivity or without a URL.
     */
    public static void openInAppLink(Context context, String title, String url, boolean showTitle) {
        if (!(context instanceof FragmentActivity) || url == null) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        InAppBrowser browser = InAppBrowser.newInstance();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_NEWS_LINK, url);
        browser.setArguments(arguments);
        // The back stack entry is named like the tag, as BaseNavigationActivity expects.
        String tag = InAppBrowser.class.getSimpleName();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, browser, tag)
                .addToBackStack(tag)
                .commit();
        if (showTitle && title != null && activity instanceof BaseNavigationActivity) {
            ((BaseNavigationActivity) activity).updatePageTitle(title);
        }
    }
}
