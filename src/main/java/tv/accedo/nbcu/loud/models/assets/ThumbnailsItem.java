package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;

/**
 * One image of a feed item. Width and height are kept as the text the feed gave.
 */
public class ThumbnailsItem implements Serializable {

    private String url;
    private String width;
    private String height;
    private String title;
    private String assetTypes;

    public ThumbnailsItem() {

    }

    /**
     * Sets only the URL.
     */
    public ThumbnailsItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAssetTypes(String assetTypes) {
        this.assetTypes = assetTypes;
    }
}
