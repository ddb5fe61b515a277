package tv.accedo.nbcu.loud.models.assets;

/**
 * A news article. Title, summary and link are the episode fields; the image, publisher and
 * publishing date are its own.
 */
public class NewsItem extends EpisodeModel {

    private String image_original;
    private String provider;
    private String date;

    public String getImage_original() {
        return image_original;
    }

    public void setImage_original(String image_original) {
        this.image_original = image_original;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * The publishing date as the feed gave it.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
