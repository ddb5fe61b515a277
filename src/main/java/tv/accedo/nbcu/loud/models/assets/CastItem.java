package tv.accedo.nbcu.loud.models.assets;

/**
 * A cast entry of the episode page's cast tab. Nothing in the app fills that tab yet, so only the
 * readers the adapters use are here.
 */
public class CastItem {

    private String title;
    private ThumbnailsItem thumbnails;
    private String facebookLinks;
    private String twitterLinks;
    private String instagramLinks;

    public String getTitle() {
        return title;
    }

    public ThumbnailsItem getThumbnails() {
        return thumbnails;
    }

    public String getFacebookLinks() {
        return facebookLinks;
    }

    public String getTwitterLinks() {
        return twitterLinks;
    }

    public String getInstagramLinks() {
        return instagramLinks;
    }
}
