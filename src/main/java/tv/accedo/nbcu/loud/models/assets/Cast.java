/*
 * Plain data holder for one cast member: each field is filled through its setter and read back
 * through its getter, with no checks or defaults, so any of them may be null until set.
 */
package tv.accedo.nbcu.loud.models.assets;

/**
 * A cast member of a show, with the first link of each social network.
 */
public class Cast {

    private String id;
    private String birthName;
    private ThumbnailsItem thumbnails;
    /**
     * Each network's link is kept as one plain string; the setters store whatever they are given,
     * null included.
     */
    private String facebookLink;
    private String twitterLink;
    private String instagramLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBirthName() {
        return birthName;
    }

    public void setBirthName(String birthName) {
        this.birthName = birthName;
    }

    public ThumbnailsItem getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(ThumbnailsItem thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public void setTwitterLink(String twitterLink) {
        this.twitterLink = twitterLink;
    }

    public String getInstagramLink() {
        return instagramLink;
    }

    public void setInstagramLink(String instagramLink) {
        this.instagramLink = instagramLink;
    }
}
