package tv.accedo.nbcu.loud.helper;

import android.content.Context;

import hu.sydator.commons.appgrid.AppGridService;

/**
 * Hands out the AppGrid client. Its base URL and app key are settings: the System properties
 * appgrid.url and appgrid.key, read on every call so that a changed setting takes effect at once.
 */
public class AppGridCore {

    private static final String PROPERTY_URL = "appgrid.url";
    private static final String PROPERTY_KEY = "appgrid.key";

    private static final String DEFAULT_URL = "https://appgrid.streaming.example/v1/";
    private static final String DEFAULT_KEY = "android-app-key";

    private AppGridCore() {
    }

    /**
     * The client is cheap to make and keeps no state of its own (entries are cached on disk), so
     * a new one is returned each time. The context is not needed to build it.
     */
    public static AppGridService appGrid(Context context) {
        return new AppGridService(System.getProperty(PROPERTY_URL, DEFAULT_URL),
                System.getProperty(PROPERTY_KEY, DEFAULT_KEY));
    }
}
