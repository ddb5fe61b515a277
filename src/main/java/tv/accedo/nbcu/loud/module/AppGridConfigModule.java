/*
 * Lazily creates one shared AppGridMemoryCache and returns that same object from both accessors,
 * so values set through the setter view are read back through the config view.
 */
package tv.accedo.nbcu.loud.module;

import tv.accedo.nbcu.loud.models.persistant.AppGridMemoryCache;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.models.provider.AppGridConfigSetter;

public class AppGridConfigModule {

    private static AppGridMemoryCache INSTANCE;


    /**
     * Goes through appGridConfigSetter, so the first call from either method creates the cache.
     */
    public static AppGridConfig appGridConfig(){
        return appGridConfigSetter();
    }

    public static AppGridConfigSetter appGridConfigSetter(){
        if(INSTANCE == null) INSTANCE = new AppGridMemoryCache();

        return INSTANCE;
    }
}
