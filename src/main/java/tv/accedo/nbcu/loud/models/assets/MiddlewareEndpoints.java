/*
 * Holds thirty-one endpoint strings, each exposed through a getter that returns the field as
 * stored. No constructor, setter or other method in the class assigns any field. These private
 * values can therefore only be filled through reflection, such as a data-binding library writing
 * fields directly; otherwise every getter returns null.
 */
package tv.accedo.nbcu.loud.models.assets;

public class MiddlewareEndpoints {
    /**
     * Field names use camelCase, unlike the capitalized names in the endpoint groups elsewhere in
     * this package. A reflective writer must match these exact names, so renaming a field changes
     * which value it receives.
     */
    private String aboutUs;
    private String changeRating;
    private String checkParentalControl;
    private String helpAndSupport;
    private String highestRating;
    private String newsFilter;
    private String nextVideo;
    private String parentalControl;
    private String profile;
    private String setParentalControl;
    private String setParentalControlStatus;
    private String shareLink;
    private String termsAndConditions;
    private String topRated;
    private String trending;
    private String userBookmarks;
    /**
     * Related entries such as userFavorites, userFavoritesAdd and userFavoritesDelete are separate
     * fields. Filling one implies nothing about the others.
     */
    private String userBookmarksAdd;
    private String userFavorites;
    private String userFavoritesAdd;
    private String userFavoritesDelete;
    private String userInfo;
    private String userRating;
    private String userWatchHistory;
    private String userWatchList;
    private String userWatchListAdd;
    private String userWatchListDelete;
    private String userDecorator;
    private String userAuthentication;
    private String authenticatedProfile;
    private String product;
    private String refreshUser;

    /**
     * Getters apply no null check and no default, so callers must handle null for any endpoint
     * that was never filled in.
     */
    public String getAboutUs() {
        return aboutUs;
    }

    public String getChangeRating() {
        return changeRating;
    }

    public String getCheckParentalControl() {
        return checkParentalControl;
    }

    public String getHelpAndSupport() {
        return helpAndSupport;
    }

    public String getHighestRating() {
        return highestRating;
    }

    public String getNewsFilter() {
        return newsFilter;
    }

    public String getNextVideo() {
        return nextVideo;
    }

    public String getParentalControl() {
        return parentalControl;
    }

    public String getProfile() {
        return profile;
    }

    public String getSetParentalControl() {
        return setParentalControl;
    }

    public String getSetParentalControlStatus() {
        return setParentalControlStatus;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getTopRated() {
        return topRated;
    }

    public String getTrending() {
        return trending;
    }

    public String getUserBookmarks() {
        return userBookmarks;
    }

    public String getUserBookmarksAdd() {
        return userBookmarksAdd;
    }

    public String getUserFavorites() {
        return userFavorites;
    }

    public String getUserFavoritesAdd() {
        return userFavoritesAdd;
    }

    public String getUserFavoritesDelete() {
        return userFavoritesDelete;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getUserRating() {
        return userRating;
    }

    public String getUserWatchHistory() {
        return userWatchHistory;
    }

    public String getUserWatchList() {
        return userWatchList;
    }

    public String getUserWatchListAdd() {
        return userWatchListAdd;
    }

    public String getUserWatchListDelete() {
        return userWatchListDelete;
    }

    public String getUserDecorator() {
        return userDecorator;
    }

    public String getUserAuthentication() {
        return userAuthentication;
    }

    public String getAuthenticatedProfile() {
        return authenticatedProfile;
    }

    public String getProduct() {
        return product;
    }

    public String getRefreshUser() {
        return refreshUser;
    }
}
