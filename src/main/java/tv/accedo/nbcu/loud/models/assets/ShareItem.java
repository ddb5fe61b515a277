/*
 * Carries a share link together with the display details of the episode being shared. The link has
 * no setter, so only parsing gives it a value; the title, descriptions, thumbnail and premium flag
 * are written afterwards through the setters and start out null or false.
 */
package tv.accedo.nbcu.loud.models.assets;

/**
 * A shareable link, mapped by Gson from the share link answer ({"link": "..."}). The other fields
 * are filled from the shared episode.
 */
public class ShareItem {

    private String link;
    private String title;
    private String description;
    private String shortDescription;
    private String thumbnail;
    /**
     * False until setIsPremium is called, since the share answer carries only the link.
     */
    private boolean isPremium;

    /**
     * Null on an instance that was not parsed, because nothing in this class assigns the link.
     */
    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }
}
