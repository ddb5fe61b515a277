package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a feed item's "media" array, mapped by Gson, so the field names are the JSON keys.
 */
public class MediaItem implements Serializable {

    private String availabilityState;
    private ArrayList<String> availabilityTags;
    private String defaultThumbnailUrl;
    private String publicUrl;
    private ArrayList<ContentEntity> content;

    /**
     * For example "available" or "notYetAvailable".
     */
    public String getAvailabilityState() {
        return availabilityState;
    }

    public ArrayList<String> getAvailabilityTags() {
        return availabilityTags;
    }

    public String getDefaultThumbnailUrl() {
        return defaultThumbnailUrl;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public ArrayList<ContentEntity> getContent() {
        return content;
    }

    /**
     * One file of the media entry.
     */
    public static class ContentEntity implements Serializable {

        /**
         * In seconds.
         */
        private int duration;

        public int getDuration() {
            return duration;
        }
    }
}
