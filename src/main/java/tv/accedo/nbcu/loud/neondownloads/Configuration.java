/*
 * Holds the settings used to run downloads: an id, how long consumers stay alive, a load factor,
 * lower and upper consumer counts, a network utility and the folder downloads go to. Every field
 * starts from the class constants, and only the nested Builder can change it, since the
 * constructor is private. Build fills in a default downloads folder from OfflineUtils when none
 * was given and returns the instance the setters wrote into.
 */
package tv.accedo.nbcu.loud.neondownloads;

import android.content.Context;

import tv.accedo.nbcu.loud.neondownloads.network.INetworkUtil;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

public class Configuration {

    public static final String DEFAULT_ID = "download_job_manager";
    public static final int DEFAULT_THREAD_KEEP_ALIVE_SECONDS = 10;
    public static final int DEFAULT_LOAD_FACTOR_PER_CONSUMER = 3;
    public static final int MAX_CONSUMER_COUNT = 3;
    public static final int MIN_CONSUMER_COUNT = 0;

    private String id = DEFAULT_ID;
    private int consumerKeepAlive = DEFAULT_THREAD_KEEP_ALIVE_SECONDS;
    private int loadFactor = DEFAULT_LOAD_FACTOR_PER_CONSUMER;
    private int maxConsumerCount = MAX_CONSUMER_COUNT;
    private int minConsumerCount = MIN_CONSUMER_COUNT;
    private INetworkUtil networkUtil;
    private String downloadsDirPath;

    /**
     * Private, so instances come only from Builder.
     */
    private Configuration() {}

    public String getId() {
        return id;
    }

    public int getMaxConsumerCount() {
        return maxConsumerCount;
    }

    public int getMinConsumerCount() {
        return minConsumerCount;
    }

    public int getConsumerKeepAlive() {
        return consumerKeepAlive;
    }

    public int getLoadFactor() {
        return loadFactor;
    }

    public INetworkUtil getNetworkUtil() {
        return networkUtil;
    }

    public String getDownloadsDirPath() {
        return downloadsDirPath;
    }

    /**
     * Every setter writes straight into the single Configuration created below, so calling a
     * setter after build() also changes the object that build() already returned.
     */
    public static class Builder {

        private Configuration configuration = new Configuration();
        private Context context;
        /**
         * A null here means no path was chosen; build() uses that to decide whether to compute the
         * default folder.
         */
        private String downloadsPath;

        /**
         * Keeps only the application context, which build() needs for the default folder, so the
         * builder does not hold on to an Activity passed in.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder id(String id) {
            configuration.id = id;
            return this;
        }

        public Builder consumerKeepAlive(int seconds) {
            configuration.consumerKeepAlive = seconds;
            return this;
        }

        public Builder maxConsumerCount(int maxConsumerCount) {
            configuration.maxConsumerCount = maxConsumerCount;
            return this;
        }

        public Builder minConsumerCount(int minConsumerCount) {
            configuration.minConsumerCount = minConsumerCount;
            return this;
        }

        /**
         * Passing null here leaves the choice to build(), which then replaces it with the default
         * folder.
         */
        public Builder downloadsDirPath(String path) {
            downloadsPath = path;
            configuration.downloadsDirPath = path;
            return this;
        }

        public Builder loadFactor(int loadFactor) {
            configuration.loadFactor = loadFactor;
            return this;
        }

        public Builder networkUtil(INetworkUtil networkUtility) {
            configuration.networkUtil = networkUtility;
            return this;
        }

        public Configuration build() {

            // Example: with no downloadsDirPath call, the absolute path of
            // OfflineUtils.getUserStorageDir(context) is stored in both fields, so a second
            // build() keeps that path and does not compute it again.
            if (downloadsPath == null) {
                downloadsPath = OfflineUtils.getUserStorageDir(context).getAbsolutePath();

                configuration.downloadsDirPath = downloadsPath;
            }

            return configuration;
        }
    }

}
