/*
 * Serves static configuration from three bundled raw JSON resources: boot, metadata and assets.
 * Each is parsed into a string map on first use, and both the raw text and the map are cached in
 * one shared instance.
 */
package tv.accedo.nbcu.loud.models.persistant;

import java.util.Map;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.ComplexMapUtils;

/**
 * AppGrid static data
 * Collect all static data and provide an interface to get value by a key;
 */
public class AppGridStatic {

    private Map<String, String> assets;
    private Map<String, String> boot;
    private Map<String, String> metadata;
    private String _boot = null;
    private String _metadata = null;
    private String _asset = null;

    private static AppGridStatic instance;

    private AppGridStatic() {

    }

    /**
     * Creates the shared instance lazily on the first call; the constructor is private, so this is
     * the only way to obtain one.
     */
    public static AppGridStatic get() {
        if (instance == null) {
            instance = new AppGridStatic();
        }
        return instance;
    }

    /**
     * The raw text is cached even if parsing throws, so a failed parse is retried from that string
     * on the next call. A missing key or an unparsed map yields null.
     */
    String getStaticBoot(String key) {
        if (_boot == null) {
            _boot = CommonUtils.readRawFile(R.raw.static_boot);
        }
        try {
            if (boot == null) {
                boot = ComplexMapUtils.jsonToMap(_boot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (boot != null && boot.containsKey(key)) {
            return boot.get(key);
        }
        return null;
    }

    /**
     * Synchronized, and any exception from reading, parsing or lookup is printed and becomes a
     * null result.
     */
    synchronized String getStaticMetadata(String key) {
        try {
            if (_metadata == null) {
                _metadata = CommonUtils.readRawFile(R.raw.static_metadata);
            }
            if (metadata == null) {
                metadata = ComplexMapUtils.jsonToMap(_metadata);
            }
            if (metadata.containsKey(key)) {
                return metadata.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get assets static data
     */
    public Map<String, String> getAssets() {
        // Returns the whole parsed map rather than one value, or null while parsing has not
        // succeeded.
        if (_asset == null) {
            _asset = CommonUtils.readRawFile(R.raw.static_assets);
        }

        try {
            if (assets == null) {
                assets = ComplexMapUtils.jsonToMap(_asset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return assets;
    }
}
