/*
 * Holds one Instagram post as plain fields filled through setters: author name and picture,
 * creation time, link, comment and like counts, caption and cover image. Each value is stored
 * exactly as given, with no parsing or checks, so an unset text field stays null and an unset
 * count stays 0.
 */
package tv.accedo.nbcu.loud.models.social;

/**
 * One Instagram post of a show's feed.
 */
public class Instagram {

    private String username;
    private String userprofile;
    /**
     * Epoch seconds, as text.
     */
    private String created_time;
    private String link;
    /**
     * Both counts are ints and default to 0, so 0 can mean either zero or never set.
     */
    private int commentCount;
    private int likeCount;
    private String caption;
    private String coverImage;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The URL of the user's profile picture.
     */
    public String getUserprofile() {
        return userprofile;
    }

    public void setUserprofile(String userprofile) {
        this.userprofile = userprofile;
    }

    /**
     * Returns the stored text unchanged, so a caller must parse it before showing it as a date.
     */
    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }
}
