/*
 * Holds one tweet and the parts of its author as plain mutable fields, each stored exactly as
 * given. Text values such as the creation time stay in the feed's own format, and nothing here
 * parses or checks them. The author's screen name is kept twice, in the two forms that the field
 * comments describe.
 */
package tv.accedo.nbcu.loud.models.social;

import java.util.ArrayList;

/**
 * One tweet of a show's feed, with the parts of its author that ContentParser keeps.
 */
public class Twitter {

    /**
     * A long, so tweet ids beyond the int range fit.
     */
    private long id;
    /**
     * Kept as text in the feed's format; nothing here turns it into a date.
     */
    private String created_at;
    private String text;
    /**
     * A long timestamp that is stored as given and never converted here.
     */
    private long queued_at;
    private int userId;
    private String fullName;
    /**
     * The screen name with a leading "@", for display.
     */
    private String screenName;
    /**
     * The bare screen name, for building the tweet's URL.
     */
    private String twitterusername;
    private String userLocation;
    private String userDescription;
    private String userProfileUrl;
    private String userSmallThumb;
    /**
     * Stores the list passed in without copying it, so later changes made to that list show
     * through this field.
     */
    private ArrayList<String> hashTags;
    private String tweetImage;
    private String tweetUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setQueued_at(long queued_at) {
        this.queued_at = queued_at;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * Expects the value with its "@" already added, because nothing in this setter adds it.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getTwitterusername() {
        return twitterusername;
    }

    public void setTwitterusername(String twitterusername) {
        // Expects the name without "@", since it goes into the tweet's URL unchanged.
        this.twitterusername = twitterusername;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public void setUserProfileUrl(String userProfileUrl) {
        this.userProfileUrl = userProfileUrl;
    }

    /**
     * The URL of the author's profile image.
     */
    public String getUserSmallThumb() {
        return userSmallThumb;
    }

    public void setUserSmallThumb(String userSmallThumb) {
        this.userSmallThumb = userSmallThumb;
    }

    public void setHashTags(ArrayList<String> hashTags) {
        this.hashTags = hashTags;
    }

    public String getTweetImage() {
        return tweetImage;
    }

    public void setTweetImage(String tweetImage) {
        this.tweetImage = tweetImage;
    }

    public String getTweetUrl() {
        return tweetUrl;
    }

    /**
     * Stored as given; this class does not build the URL from the user name.
     */
    public void setTweetUrl(String tweetUrl) {
        this.tweetUrl = tweetUrl;
    }
}
