/*
 * Converts JSON from program feeds, social posts and a login response into the app's model
 * objects. getContentWithEpisode is the main path: it copies a program object field by field into
 * an EpisodeModel, reads the shared static appGrid config for the rating scheme and the country
 * code, picks a square and a 16:9 thumbnail with several fallbacks, sets the premium flag from
 * tags, and fills media, credits, social links and season ids through the private helpers. The
 * other public methods each turn one JSON object or string into a single thumbnail, news item,
 * tweet, Instagram post, decorator or login id. Every member is static, and appGrid is the only
 * field that is written after class loading, so a call to getContentWithEpisode replaces the
 * config that any parse running at the same time will read.
 */
package tv.accedo.nbcu.loud.helper;

import com.gigya.socialize.GSResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.models.assets.Credits;
import tv.accedo.nbcu.loud.models.assets.Decorator;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.assets.ThumbnailsItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.models.social.Instagram;
import tv.accedo.nbcu.loud.models.social.Twitter;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * Only static members: it is used as a set of parse functions, never as an instance, and all of
 * its state is the constants below plus appGrid.
 */
public class ContentParser {

    //Media Parameters
    private static final String PARAM_PERSON_ID = "personId";
    private static String PARAM_SHOW_REFERENCE = "show_reference";
    private static final String PARAM_PROGRAM_TYPE = "programType";
    private static final String PARAM_ID = "id";
    private static final String PARAM_SERIES_ID = "seriesId";
    private static final String PARAM_GUID = "guid";
    private static final String PARAM_UPDATED = "updated";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_ADDED_DATESTAMP = "added";
    private static final String PARAM_TIMECODE = "timecode";
    private static final String PARAM_RATING = "rating";
    private static final String PARAM_RATINGS = "ratings";
    private static final String PARAM_SUB_RATINGS = "subRatings";
    private static final String PARAM_ISADULT = "isAdult";
    private static final String PARAM_ASSET_TYPES = "assetTypes";
    private static final String PARAM_SRC = "src";
    private static final String PARAM_IMAGE_ORIGINAL = "image_large";
    private static final String PARAM_THUMBNAILS = "thumbnails";
    private static final String PARAM_HEIGHT = "height";
    private static final String PARAM_WIDTH = "width";
    private static final String PARAM_TV_SEASON_ID = "tvSeasonId";
    private static final String PARAM_AVAIL_TAGS = "availabilityTags";
    private static final String PARAM_TV_SEASON_NUMBER = "tvSeasonNumber";
    private static final String PARAM_TV_SEASON_EPISODE_NUMBER = "tvSeasonEpisodeNumber";
    private static final String PARAM_IS_IN_FAVORITE = "isInFavourites";
    private static final String PARAM_CREDITS = "credits";
    private static final String PARAM_AVAILABLE_TV_SEASON_IDS = "availableTvSeasonIds";
    /**
     * Named keys inside the "thumbnails" object. getContentWithEpisode tries them in fixed orders:
     * 1000, 2048, then 1080 for the square image, and 1152x2048, 300x300, 1024x2048, 799x1200,
     * then 0x0 for the main image.
     */
    private static final String PARAM_DEFAULT_2048x2048 = "Default-2048x2048";
    private static final String PARAM_DEFAULT_1000x1000 = "Default-1000x1000";
    private static final String PARAM_DEFAULT_300x300 = "Default-300x300";
    private static final String PARAM_DEFAULT_1024x2048 = "Default-1024x2048";
    private static final String PARAM_DEFAULT_1152x2048 = "Default-1152x2048";
    private static final String PARAM_DEFAULT_1080x1080 = "Default-1080x1080";
    private static final String PARAM_DEFAULT_799x1200 = "Default-799x1200";
    private static final String PARAM_DEFAULT_0x0 = "Default-0x0";
    /**
     * Appended to every cast image URL in getThumbnailFromCastJSON; it is public, so other code
     * can build the same URL.
     */
    public static final String PARAM_CAST_IMG_RESIZE_FACTOR = "?resize=300px:*";
    private static final String PARAM_YEAR = "year";
    private static final String PARAM_LONG_TITLE = "longTitle";
    private static final String PARAM_SECONDARY_TITLE = "secondaryTitle";
    private static final String PARAM_SUMMARY = "summary";
    private static final String PARAM_PUBLISHER = "publisher";
    private static final String PARAM_LINK = "link";
    private static final String PARAM_SCHEME = "scheme";
    private static final String PARAM_PUBLISHED_AT = "published_at";
    private static final String PARAM_DESCRIPTION = "description";
    private static final String PARAM_URL = "url";
    private static final String PARAM_TAGS = "tags";
    private static final String PARAM_SUCCESS = "success";
    public static final String PARAM_SORT_TITLE = "sortTitle";
    private static String PARAM_NID = "nid";
    private static final String PARAM_MEDIA_COUNT = "mediaCount";
    private static final String PARAM_LISTING_COUNT = "listingCount";
    /**
     * Keys with the "$" prefix are custom namespaced fields and are matched as literal strings.
     */
    private static final String PARAM_PROMOTIONAL_TEXT = "nbculoudprogram$promotionalText";
    private static final String PARAM_FACEBOOK_LINK = "nbculoudprogram$facebookLinks";
    private static final String PARAM_INSTAGRAM_LINK = "nbculoudprogram$instagramLinks";
    private static final String PARAM_TWITTER_LINK = "nbculoudprogram$twitterLinks";
    private static final String PARAM_NEWS_FEED = "nbculoudprogram$newsFeed";
    private static final String PARAM_NEWS_STORY = "nbculoudprogram$newsStory";
    private static final String PARAM_NBCU_PGM_MPX_FEED = "nbculoudprogram$mpxFeed";
    /**
     * The "##" is replaced with the configured default country code before lookup, so with a code
     * of XX the key read is "nbculoudprogram$availabilityStartXX".
     */
    private static final String PARAM_NBCU_PGM_AVAILABILITY_START = "nbculoudprogram$availabilityStart##";
    private static final String PARAM_NBCU_PGM_AVAILABILITY_END = "nbculoudprogram$availabilityEnd##";

    /**
     * A tag whose scheme equals SCHEME and whose title equals TITLE, both case-sensitive, marks
     * the program as premium.
     */
    private static final String SCHEME = "contentClass";
    private static final String TITLE = "premium";

    //Source Constants
    private static final String CONFLICTING_ACCOUNT_KEY = "conflictingAccount";
    private static final String CONFLICTING_ACCOUNT_LOGIN_ID_KEY = "loginID";

    //Social Constants
    //instagram
    private static final String INSTA_PARAM_USER = "user";
    private static final String INSTA_PARAM_CAPTION = "caption";
    private static final String INSTA_PARAM_LIKES = "likes";
    private static final String INSTA_PARAM_COMMENTS = "comments";
    private static final String INSTA_PARAM_IMAGES = "images";
    private static final String INSTA_USER_PROFILE_PICTURE = "profile_picture";
    private static final String INSTA_CREATED_TIME = "created_time";
    private static final String INSTA_LINK = "link";
    private static final String INSTA_CAPTION_TEXT = "text";
    /**
     * The comment and like counts share the key "count" because each is read from its own parent
     * object.
     */
    private static final String INSTA_COMMENT_COUNT = "count";
    private static final String INSTA_LIKE_COUNT = "count";
    private static final String INSTA_IMAGE_STD_RES = "standard_resolution";
    private static final String INSTA_IMAGE_LOW_RES = "low_resolution";
    private static final String INSTA_IMAGE_URL = "url";
    private static final String INSTA_USER_NAME = "username";

    //tweet
    private static final String TWEET_ID = "id";
    private static final String TWEET_CREATED_AT = "created_at";
    private static final String TWEET_TEXT = "text";
    private static final String TWEET_QUEUED_AT = "queued_at";
    private static final String TWEET_PARAM_ENTITES = "entities";
    private static final String TWEET_PARAM_USER = "user";
    private static final String TWEET_PARAM_HASHTAGS = "hashtags";
    private static final String TWEET_PARAM_MEDIA = "media";
    private static final String TWEET_PARAM_URLS = "urls";
    private static final String TWEET_HASHTAG_TEXT = "text";
    private static final String TWEET_IMAGE = "media_url";
    private static final String TWEET_LINK = "url";
    private static final String TWEET_USER_FULLNAME = "name";
    private static final String TWEET_USER_SCREENAME = "screen_name";
    private static final String TWEET_USER_LOCATION = "location";
    private static final String TWEET_USER_DESCRIPTION = "description";
    private static final String TWEET_USER_PROFILE_URL = "url";
    private static final String TWEET_USER_PROFILE_IMAGE_URL = "profile_image_url";
    /**
     * "$$" is replaced with the tweet author's screen name and "@@" with the tweet id to build the
     * status link.
     */
    private static String TWITTER_EXTERNAL_URL = "https://twitter.com/$$/status/@@";
    private static final String TWEET_USER_ID = "id";

    // other variables
    private static AppGridConfig appGrid;
    private static String PARAM_MEDIA = "media";


    /**
     * Parses into a new EpisodeModel. Returns null when no program type can be resolved from the
     * JSON, otherwise the model, which may be only partly filled if a field failed to parse.
     */
    public static EpisodeModel getContent(JSONObject jsonObj) {
        EpisodeModel episodeModel = new EpisodeModel();
        return getContentWithEpisode(episodeModel, jsonObj);
    }

    /**
     * Fills the given model in place and returns it. Any exception inside the outer try stops the
     * parse at that field and returns the model as it stands: fields set before the failure stay,
     * later ones are never read. The null return happens only when the model still has no program
     * type after the first check, so a model passed in with a type already set never returns null.
     */
    public static EpisodeModel getContentWithEpisode(EpisodeModel episodeModel, JSONObject jsonObj) {
        // Must run before the ratings loop, which reads appGrid.getRatingScheme().
        appGrid = AppGridConfigModule.appGridConfig();

        try {
            //Required Field ProgramType
            if (!jsonObj.isNull(PARAM_PROGRAM_TYPE)) {
                episodeModel.setProgramType(jsonObj.getString(PARAM_PROGRAM_TYPE));
            }
            // adding for using same model for below condition
            else if (!jsonObj.isNull("nbculoudprogram$mpxFeed")) {
                episodeModel.setProgramType(ProgramType.collection.getType());
            } else if (!jsonObj.isNull("availableTvSeasonIds")) {
                episodeModel.setProgramType(ProgramType.show.getType());
            }
            // Nothing else can be classified without a type, so the whole object is rejected here,
            // before any other field is copied.
            if (episodeModel.getProgramType() == null) {
                return null;
            }

            if (!jsonObj.isNull(PARAM_SERIES_ID)) {
                episodeModel.setSeriesId(jsonObj.getString(PARAM_SERIES_ID));
            }

            if (!jsonObj.isNull(PARAM_GUID)) {
                episodeModel.setGuid(jsonObj.getString(PARAM_GUID));
            }

            if (!jsonObj.isNull(PARAM_ID)) {
                episodeModel.setId(jsonObj.getString(PARAM_ID));
            }

            if (!jsonObj.isNull(PARAM_TITLE)) {
                episodeModel.setTitle(jsonObj.getString(PARAM_TITLE));
            }

            if (!jsonObj.isNull(PARAM_UPDATED)) {
                // getLong and the other typed getters throw when the value cannot be converted,
                // which sends control to the outer catch and drops every field after this one.
                episodeModel.setUpdated(jsonObj.getLong(PARAM_UPDATED));
            }

            if (!jsonObj.isNull(PARAM_ISADULT)) {
                episodeModel.setIsAdult(jsonObj.getBoolean(PARAM_ISADULT));
            }

            if (!jsonObj.isNull(PARAM_YEAR)) {
                episodeModel.setYear(jsonObj.getInt(PARAM_YEAR));
            }

            if (!jsonObj.isNull(PARAM_MEDIA_COUNT)) {
                episodeModel.setMediaCount(jsonObj.getInt(PARAM_MEDIA_COUNT));
            }
            if (!jsonObj.isNull(PARAM_LISTING_COUNT)) {
                episodeModel.setListingCount(jsonObj.getInt(PARAM_LISTING_COUNT));
            }

            // Availability dates are read only when a default country code is configured; without
            // one, both dates stay unset.
            if (AppGridConfigModule.appGridConfig().getDefaultCountryCode() != null) {

                String availEnd = PARAM_NBCU_PGM_AVAILABILITY_END.replace("##", AppGridConfigModule.appGridConfig().getDefaultCountryCode());
                if (!jsonObj.isNull(availEnd)) {
                    episodeModel.setAvailabilityEnd(jsonObj.getLong(PARAM_NBCU_PGM_AVAILABILITY_END.replace("##", AppGridConfigModule.appGridConfig().getDefaultCountryCode())));
                }

                String availStart = PARAM_NBCU_PGM_AVAILABILITY_START.replace("##", AppGridConfigModule.appGridConfig().getDefaultCountryCode());

                if (!jsonObj.isNull(availStart)) {
                    episodeModel.setAvailabilityStart(jsonObj.getLong(PARAM_NBCU_PGM_AVAILABILITY_START.replace("##", AppGridConfigModule.appGridConfig().getDefaultCountryCode())));
                }
            }

            if (!jsonObj.isNull(PARAM_PROMOTIONAL_TEXT)) {
                episodeModel.setPromotionalText(jsonObj.getString(PARAM_PROMOTIONAL_TEXT));
            }
            if (!jsonObj.isNull(PARAM_NBCU_PGM_MPX_FEED)) {
                episodeModel.setNbculoudprogrammpxFeed(jsonObj.getString(PARAM_NBCU_PGM_MPX_FEED));
            }

            // The feed's "longTitle" goes into the short description and "description" below goes
            // into the long description.
            if (!jsonObj.isNull(PARAM_LONG_TITLE)) {
                episodeModel.setShortDescription(jsonObj.getString(PARAM_LONG_TITLE));
            }

            if (!jsonObj.isNull(PARAM_SECONDARY_TITLE)) {
                episodeModel.setSecondaryTitle(jsonObj.getString(PARAM_SECONDARY_TITLE));
            }

            if (!jsonObj.isNull(PARAM_ADDED_DATESTAMP)) {
                episodeModel.setAdded(jsonObj.getLong(PARAM_ADDED_DATESTAMP));
            }

            if (!jsonObj.isNull(PARAM_DESCRIPTION)) {
                episodeModel.setLongDescription(jsonObj.getString(PARAM_DESCRIPTION));
            }

            if (!jsonObj.isNull(PARAM_TV_SEASON_ID)) {
                episodeModel.setTvSeasonId(jsonObj.getString(PARAM_TV_SEASON_ID));
            }

            if (!jsonObj.isNull(PARAM_TV_SEASON_NUMBER)) {
                episodeModel.setTvSeasonNumber(jsonObj.getInt(PARAM_TV_SEASON_NUMBER));
            }

            if (!jsonObj.isNull(PARAM_SORT_TITLE)) {
                episodeModel.setSortTitle(jsonObj.getString(PARAM_SORT_TITLE));
            }

            if (!jsonObj.isNull(PARAM_TV_SEASON_EPISODE_NUMBER)) {
                episodeModel.setTvSeasonEpisodeNumber(jsonObj.getInt(PARAM_TV_SEASON_EPISODE_NUMBER));
            }

            if (!jsonObj.isNull(PARAM_IS_IN_FAVORITE)) {
                episodeModel.setIsFavorite(jsonObj.getBoolean(PARAM_IS_IN_FAVORITE));
            }

            // Unlike the other fields, a timecode that cannot be read as an int does not abort the
            // parse: it is stored as 0 and parsing continues.
            if (!jsonObj.isNull(PARAM_TIMECODE)) {
                try {
                    episodeModel.setTimeCode(jsonObj.getInt(PARAM_TIMECODE));

                } catch (Exception e) {
                    episodeModel.setTimeCode(0L);
                }
            }

            if (!jsonObj.isNull(PARAM_PUBLISHED_AT)) {
                episodeModel.setPublished_at(jsonObj.getString(PARAM_PUBLISHED_AT));
            }

            if (!jsonObj.isNull(PARAM_PUBLISHER)) {
                episodeModel.setPublisher(jsonObj.getString(PARAM_PUBLISHER));
            }

            if (!jsonObj.isNull(PARAM_LINK)) {
                episodeModel.setLink(jsonObj.getString(PARAM_LINK));
            }

            if (!jsonObj.isNull(PARAM_SHOW_REFERENCE)) {
                episodeModel.setShow_reference(jsonObj.getString(PARAM_SHOW_REFERENCE));
            }

            if (!jsonObj.isNull(PARAM_NID)) {
                episodeModel.setNid(jsonObj.getString(PARAM_NID));
            }

            if (!jsonObj.isNull(PARAM_SUMMARY)) {
                episodeModel.setSummary(jsonObj.getString(PARAM_SUMMARY));
            }

            // Only ratings whose scheme matches the configured scheme, ignoring case, are used. A
            // later match overwrites an earlier one, so the last matching entry decides the rating
            // code. An entry with no scheme is compared as "NA", and if the configured scheme is
            // null then equalsIgnoreCase returns false for every entry and no rating is set.
            if (!jsonObj.isNull(PARAM_RATINGS)) {
                JSONArray ratingJsonArray = (JSONArray) jsonObj.getJSONArray(PARAM_RATINGS);
                for (int i = 0; i < ratingJsonArray.length(); i++) {
                    JSONObject jsonObject = ratingJsonArray.getJSONObject(i);

                    // Placeholder so that equalsIgnoreCase is never called on null when the entry
                    // has no scheme.
                    String tempSchem = "NA";
                    if (!jsonObject.isNull(PARAM_SCHEME)) {
                        tempSchem = jsonObject.getString(PARAM_SCHEME);

                    }
                    if (tempSchem.equalsIgnoreCase(appGrid.getRatingScheme())) {


                        if (!jsonObject.isNull(PARAM_RATING)) {
                            // optString returns an empty string instead of throwing when the value
                            // is not a string.
                            episodeModel.setRatingCode(jsonObject.optString(PARAM_RATING));
                        }
                        if (!jsonObject.isNull(PARAM_SUB_RATINGS)) {
                            JSONArray arrayRating = jsonObject.getJSONArray(PARAM_SUB_RATINGS);
                            if (arrayRating != null) {
                                // Only the first sub-rating is kept. An empty array makes get(0)
                                // throw, which is swallowed here so the rest of the program still
                                // parses, leaving the ratings unset.
                                try {
                                    episodeModel.setRatings(arrayRating.get(0).toString());
                                } catch (Exception e) {

                                }
                            }

                        }

                    }
                }
            }


            // The thumbnails block runs three steps in order: choose a square image, then scan for
            // a 16:9 image, then fall back to fixed keys or the first media item when no 16:9
            // image was found. Without thumbnails, the else branch uses the news image or the
            // media item instead.
            if (!jsonObj.isNull(PARAM_THUMBNAILS)) {
                // Shows, collections and "other" first try the named square keys and scan only
                // when none is present. Every other type goes straight to the scan in the else
                // branch.
                if (episodeModel.getProgramType().equalsIgnoreCase(ProgramType.show.getType()) || episodeModel.getProgramType().equalsIgnoreCase(ProgramType.collection.getType()) || episodeModel.getProgramType().equalsIgnoreCase(ProgramType.other.getType())) {
                    if (!(jsonObj.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_1000x1000))) {
                        episodeModel.setSquareThumbnail(getThumbnailFromJSON((JSONObject) jsonObj.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_1000x1000)));
                    } else if (!(jsonObj.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_2048x2048))) {
                        episodeModel.setSquareThumbnail(getThumbnailFromJSON((JSONObject) jsonObj.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_2048x2048)));
                    } else if (!(jsonObj.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_1080x1080))) {
                        episodeModel.setSquareThumbnail(getThumbnailFromJSON((JSONObject) jsonObj.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_1080x1080)));
                    } else {
                        try {
                            JSONObject thumObj = jsonObj.getJSONObject(PARAM_THUMBNAILS);
                            // Each entry whose title ends in "1x1.jpg", or whose width equals its
                            // height, becomes the square thumbnail. Later matches overwrite
                            // earlier ones, so the last one visited by the key iterator wins.
                            for (Iterator iterator = thumObj.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                // A value that is not a JSONObject throws ClassCastException here.
                                // The local catch ends the scan, but any square thumbnail already
                                // set is kept.
                                JSONObject jsObj = (JSONObject) thumObj.get(key);
                                if (jsObj != null) {
                                    if (jsObj.has(PARAM_TITLE)) {
                                        String title = jsObj.get(PARAM_TITLE).toString();
                                        if (title.endsWith("1x1.jpg")) {
                                            episodeModel.setSquareThumbnail(getThumbnailFromJSON(jsObj));
                                            continue;
                                        }
                                    }
                                    if (jsObj.has(PARAM_WIDTH) && jsObj.has(PARAM_HEIGHT)) {
                                        // The (int) cast on an Object unboxes an Integer; a width
                                        // stored as a string, a double or a long throws
                                        // ClassCastException and ends the scan at this entry.
                                        double width = (int) jsObj.get(PARAM_WIDTH);
                                        double height = (int) jsObj.get(PARAM_HEIGHT);
                                        if (width == height) {
                                            episodeModel.setSquareThumbnail(getThumbnailFromJSON(jsObj));
                                            continue;
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // The same square scan as above, used for episodes, extras, snippets and any
                    // other type without named square keys.
                    try {
                        JSONObject thumObj = jsonObj.getJSONObject(PARAM_THUMBNAILS);
                        for (Iterator iterator = thumObj.keys(); iterator.hasNext(); ) {
                            String key = (String) iterator.next();
                            JSONObject jsObj = (JSONObject) thumObj.get(key);
                            if (jsObj != null) {
                                if (jsObj.has(PARAM_TITLE)) {
                                    String title = jsObj.get(PARAM_TITLE).toString();
                                    if (title.endsWith("1x1.jpg")) {
                                        episodeModel.setSquareThumbnail(getThumbnailFromJSON(jsObj));
                                        continue;
                                    }
                                }
                                if (jsObj.has(PARAM_WIDTH) && jsObj.has(PARAM_HEIGHT)) {
                                    double width = (int) jsObj.get(PARAM_WIDTH);
                                    double height = (int) jsObj.get(PARAM_HEIGHT);
                                    if (width == height) {
                                        episodeModel.setSquareThumbnail(getThumbnailFromJSON(jsObj));
                                        continue;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                // 16:9 scan for every program type. A "16x9.jpg" title or an exact 16:9 size
                // selects the entry, and the last match visited wins. 1000x563 is not chosen,
                // because 1000*9 = 9000 but 563*16 = 9008.
                try {

                    JSONObject thumObj = jsonObj.getJSONObject(PARAM_THUMBNAILS);
                    for (Iterator iterator = thumObj.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        JSONObject jsObj = (JSONObject) thumObj.get(key);
                        if (jsObj != null) {
                            if (jsObj.has(PARAM_TITLE)) {
                                String title = jsObj.get(PARAM_TITLE).toString();
                                if (title.endsWith("16x9.jpg")) {
                                    episodeModel.setThumbnails(getThumbnailFromJSON(jsObj));
                                    continue;
                                }
                            }
                            if (jsObj.has(PARAM_WIDTH) && jsObj.has(PARAM_HEIGHT)) {
                                double width = (int) jsObj.get(PARAM_WIDTH);
                                double height = (int) jsObj.get(PARAM_HEIGHT);
                                // The dimension test requires an exact 16:9 ratio, so a
                                // 1920x1080 entry is chosen even without its "16x9.jpg" title.
                                if (width * 9 == height * 16) {
                                    episodeModel.setThumbnails(getThumbnailFromJSON(jsObj));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Reached only when the scan found no 16:9 entry. The first non-null named key in
                // this order wins.
                if (episodeModel.getThumbnails() == null) {
                    if (!(jsonObj.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_1152x2048))) {
                        episodeModel.setThumbnails(getThumbnailFromJSON((JSONObject) jsonObj.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_1152x2048)));
                    } else if (!(jsonObj.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_300x300))) {
                        episodeModel.setThumbnails(getThumbnailFromJSON((JSONObject) jsonObj.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_300x300)));
                    } else if (!(jsonObj.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_1024x2048))) {
                        episodeModel.setThumbnails(getThumbnailFromJSON((JSONObject) jsonObj.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_1024x2048)));
                    } else if (!(jsonObj.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_799x1200))) {
                        episodeModel.setThumbnails(getThumbnailFromJSON((JSONObject) jsonObj.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_799x1200)));
                    } else if (!(jsonObj.getJSONObject(PARAM_THUMBNAILS).isNull(PARAM_DEFAULT_0x0))) {
                        episodeModel.setThumbnails(getThumbnailFromJSON((JSONObject) jsonObj.getJSONObject(PARAM_THUMBNAILS).getJSONObject(PARAM_DEFAULT_0x0)));
                    } else {
                        // Uses the raw programType from the JSON, not the resolved type, so
                        // collections or shows inferred from mpxFeed or availableTvSeasonIds
                        // always take the objectToArray branch instead.
                        if (!jsonObj.isNull(PARAM_PROGRAM_TYPE)) {

                            String programType = jsonObj.getString(PARAM_PROGRAM_TYPE);

                            if (programType.equals(ProgramType.episode.getType()) ||
                                    programType.equals(ProgramType.extra.getType()) ||
                                    programType.equals(ProgramType.other.getType()) ||
                                    programType.equals(ProgramType.snippet.getType())) {

                                // Only the first media item is converted with Gson, and its
                                // default thumbnail URL becomes the main thumbnail.
                                if (!jsonObj.isNull(PARAM_MEDIA)) {
                                    JSONArray mediaJsonArray = jsonObj.getJSONArray(PARAM_MEDIA);
                                    if (mediaJsonArray != null && mediaJsonArray.length() > 0) {
                                        JSONObject jsonMediaItem = (JSONObject) mediaJsonArray.getJSONObject(0);
                                        Gson gson = new Gson();
                                        MediaItem item = gson.fromJson(jsonMediaItem.toString(), MediaItem.class);

                                        if (item != null) {

                                            episodeModel.setThumbnails(new ThumbnailsItem(item.getDefaultThumbnailUrl()));
                                        }
                                    }
                                }
                            }
                        } else {
                            // Takes the first value in key-iteration order and reads its "url". If
                            // that value has no url, getString throws and the outer catch skips
                            // tags, media, credits and every later field.
                            JSONArray thumbnailArray = objectToArray(jsonObj.getJSONObject(PARAM_THUMBNAILS));
                            if (thumbnailArray != null && thumbnailArray.length() > 0) {

                                JSONObject thumb = (JSONObject) thumbnailArray.getJSONObject(0);
                                episodeModel.setThumbnails(new ThumbnailsItem(thumb.getString(PARAM_URL)));
                            }
                        }
                    }
                }

            } else {
                // Without a thumbnails object, a news-style "image_large.src" is stored as the
                // news thumbnail. The first-media fallback applies only when image_large is
                // absent.
                if (!jsonObj.isNull(PARAM_IMAGE_ORIGINAL)) {
                    episodeModel.setNewsThumbnail(jsonObj.getJSONObject(PARAM_IMAGE_ORIGINAL).getString(PARAM_SRC));
                } else {
                    //Required Field ProgramType
                    if (!jsonObj.isNull(PARAM_PROGRAM_TYPE)) {

                        String programType = jsonObj.getString(PARAM_PROGRAM_TYPE);

                        if (programType.equals(ProgramType.episode.getType()) ||
                                programType.equals(ProgramType.extra.getType()) ||
                                programType.equals(ProgramType.snippet.getType()) ||
                                programType.equals(ProgramType.other.getType())) {

                            if (!jsonObj.isNull(PARAM_MEDIA)) {
                                JSONArray mediaJsonArray = jsonObj.getJSONArray(PARAM_MEDIA);
                                if (mediaJsonArray != null && mediaJsonArray.length() > 0) {
                                    JSONObject jsonMediaItem = (JSONObject) mediaJsonArray.getJSONObject(0);
                                    Gson gson = new Gson();
                                    MediaItem item = gson.fromJson(jsonMediaItem.toString(), MediaItem.class);

                                    if (item != null) {

                                        episodeModel.setThumbnails(new ThumbnailsItem(item.getDefaultThumbnailUrl()));
                                    }
                                }
                            }

                        }
                    }
                }

            }

            // The premium flag is true when any tag has scheme "contentClass" and title "premium".
            // It is false when the list is empty or getTags returned null. When the JSON has no
            // "tags" key, the flag is left as the model already had it.
            if (!jsonObj.isNull(PARAM_TAGS)) {
                episodeModel.setTags(getTags(jsonObj));

                if (episodeModel.getTags() != null) {

                    ArrayList<TagItem> tagArray = episodeModel.getTags();

                    if (tagArray != null && tagArray.size() > 0) {
                        // Each non-matching tag resets the flag to false, and the break on a match
                        // keeps that reset from overwriting true. For tags [genre/drama,
                        // contentClass/premium] the flag ends true.
                        for (TagItem tag : tagArray) {
                            if (tag.getScheme().equals(SCHEME) && tag.getTitle().equals(TITLE)) {
                                episodeModel.setIsPremiumContent(true);
                                break;
                            }
                            episodeModel.setIsPremiumContent(false);
                        }
                    } else {
                        episodeModel.setIsPremiumContent(false);

                    }
                } else {
                    episodeModel.setIsPremiumContent(false);
                }

            }

            // Every media entry is converted through Gson. The runtime is first reset to 0.0, so a
            // reused model never keeps an old runtime, and it is then taken from the first content
            // entry of the first media item. If that item has no content, the runtime stays 0.0.
            if (!jsonObj.isNull(PARAM_MEDIA)) {
                ArrayList<MediaItem> medias = new ArrayList<>();
                JSONArray mediaJsonArray = jsonObj.getJSONArray(PARAM_MEDIA);

                Gson gson = new Gson();
                for (int i = 0; i < mediaJsonArray.length(); i++) {
                    JSONObject jsonObject = mediaJsonArray.getJSONObject(i);
                    medias.add(gson.fromJson(jsonObject.toString(), MediaItem.class));
                }
                episodeModel.setMedia(medias);

                episodeModel.setRuntime(0.0);
                if(!medias.isEmpty()){
                    MediaItem mediaItem = medias.get(0);

                    if (mediaItem.getContent() != null && !mediaItem.getContent().isEmpty()) {
                        MediaItem.ContentEntity dataObj;
                        dataObj = mediaItem.getContent().get(0);
                        if (dataObj != null) {
                            episodeModel.setRuntime(dataObj.getDuration());
                        }
                    }
                }
            }

            // Only personId is kept from each credit; see getCredits.
            if (!jsonObj.isNull(PARAM_CREDITS)) {
                episodeModel.setCredits(getCredits(jsonObj.getJSONArray(PARAM_CREDITS)));
            }

            // Only the first link of each social array is kept. An empty array is skipped, so
            // the fields after it are still read.
            if (!jsonObj.isNull(PARAM_FACEBOOK_LINK) && jsonObj.getJSONArray(PARAM_FACEBOOK_LINK).length() > 0) {
                episodeModel.setFacebookLinks(jsonObj.getJSONArray(PARAM_FACEBOOK_LINK).getString(0));
            }

            if (!jsonObj.isNull(PARAM_INSTAGRAM_LINK) && jsonObj.getJSONArray(PARAM_INSTAGRAM_LINK).length() > 0) {
                episodeModel.setInstagramLinks(jsonObj.getJSONArray(PARAM_INSTAGRAM_LINK).getString(0));
            }

            if (!jsonObj.isNull(PARAM_TWITTER_LINK) && jsonObj.getJSONArray(PARAM_TWITTER_LINK).length() > 0) {
                episodeModel.setTwitterLinks(jsonObj.getJSONArray(PARAM_TWITTER_LINK).getString(0));
            }
            // A news feed takes precedence; the news story is used only when no news feed is
            // present.
            if (!jsonObj.isNull(PARAM_NEWS_FEED)) {
                episodeModel.setNewsFeed(jsonObj.getString(PARAM_NEWS_FEED));
            } else if (!jsonObj.isNull(PARAM_NEWS_STORY)) {
                episodeModel.setNewsFeed(jsonObj.getString(PARAM_NEWS_STORY));

            }
            // Season ids are copied as strings, in array order, replacing any list already on the
            // model.
            if (!jsonObj.isNull(PARAM_AVAILABLE_TV_SEASON_IDS)) {
                ArrayList<String> array = new ArrayList<String>();
                for (int i = 0; i < jsonObj.getJSONArray(PARAM_AVAILABLE_TV_SEASON_IDS).length(); i++) {
                    array.add(jsonObj.getJSONArray(PARAM_AVAILABLE_TV_SEASON_IDS).getString(i));

                }
                episodeModel.setAvailableTvSeasonIds(array);

            }
            return episodeModel;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return episodeModel;
    }

    /**
     * Copies url, width, height, title and assetTypes into a new ThumbnailsItem, setting only the
     * keys that are present and not null. Width and height are stored as strings. Returns null on
     * a JSONException, so callers such as setSquareThumbnail and setThumbnails can receive null.
     */
    public static ThumbnailsItem getThumbnailFromJSON(JSONObject jsonObject) {
        ThumbnailsItem thumbnailsItem = null;
        try {
            thumbnailsItem = new ThumbnailsItem();
            if (!jsonObject.isNull(PARAM_URL)) {
                thumbnailsItem.setUrl(jsonObject.getString(PARAM_URL));

            }

            if (!jsonObject.isNull(PARAM_WIDTH)) {
                thumbnailsItem.setWidth(jsonObject.getString(PARAM_WIDTH));
            }

            if (!jsonObject.isNull(PARAM_HEIGHT)) {
                thumbnailsItem.setHeight(jsonObject.getString(PARAM_HEIGHT));
            }

            if (!jsonObject.isNull(PARAM_TITLE)) {
                thumbnailsItem.setTitle(jsonObject.getString(PARAM_TITLE));
            }

            if (!jsonObject.isNull(PARAM_ASSET_TYPES)) {
                thumbnailsItem.setAssetTypes(jsonObject.getString(PARAM_ASSET_TYPES));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return thumbnailsItem;
    }

    /**
     * Keeps the values in key-iteration order and discards the keys. An empty object gives an
     * empty array. A JSONException from get propagates to the caller.
     */
    public static JSONArray objectToArray(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            jsonArray.put(jsonObject.get(key));
        }
        return jsonArray;
    }

    /**
     * Builds a TagItem for each entry that has both a scheme and a title and skips the others. Any
     * JSONException, such as a non-object element or "tags" not being an array, discards the whole
     * list and returns null, which the caller treats as not premium.
     */
    private static ArrayList<TagItem> getTags(JSONObject json) {
        ArrayList<TagItem> tags = null;

        try {
            tags = new ArrayList<>();

            JSONArray tagJsonArray = json.getJSONArray(PARAM_TAGS);

            for (int i = 0; i < tagJsonArray.length(); i++) {
                if (!tagJsonArray.getJSONObject(i).isNull(PARAM_SCHEME)) {
                    if (!tagJsonArray.getJSONObject(i).isNull(PARAM_TITLE)) {
                        tags.add(new TagItem(tagJsonArray.getJSONObject(i).getString(PARAM_SCHEME), tagJsonArray.getJSONObject(i).getString(PARAM_TITLE)));
                    }
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return tags;
    }

    /**
     * Each entry has its own try, so a malformed element is skipped without losing the others. The
     * result is never null and is empty when no entry has a personId.
     */
    private static ArrayList<Credits> getCredits(JSONArray creditsJsonArray) {
        ArrayList<Credits> credits = new ArrayList<>();
        for (int i = 0; i < creditsJsonArray.length(); i++) {
            try {
                if (!creditsJsonArray.getJSONObject(i).isNull(PARAM_PERSON_ID)) {
                    credits.add(new Credits(creditsJsonArray.getJSONObject(i).getString(PARAM_PERSON_ID)));
                }
            } catch (Exception e) {
                continue;
            }
        }
        return credits;
    }

    /**
     * Same mapping as getThumbnailFromJSON, except that the URL gets the resize suffix, so
     * ".../a.jpg" becomes ".../a.jpg?resize=300px:*". A missing url leaves the URL unset and adds
     * no suffix.
     */
    public static ThumbnailsItem getThumbnailFromCastJSON(JSONObject jsonObject) {
        ThumbnailsItem thumbnailsItem = null;
        try {
            thumbnailsItem = new ThumbnailsItem();
            if (!jsonObject.isNull(PARAM_URL)) {
                thumbnailsItem.setUrl(jsonObject.getString(PARAM_URL) + PARAM_CAST_IMG_RESIZE_FACTOR);
            }

            if (!jsonObject.isNull(PARAM_WIDTH)) {
                thumbnailsItem.setWidth(jsonObject.getString(PARAM_WIDTH));
            }

            if (!jsonObject.isNull(PARAM_HEIGHT)) {
                thumbnailsItem.setHeight(jsonObject.getString(PARAM_HEIGHT));
            }

            if (!jsonObject.isNull(PARAM_TITLE)) {
                thumbnailsItem.setTitle(jsonObject.getString(PARAM_TITLE));
            }

            if (!jsonObject.isNull(PARAM_ASSET_TYPES)) {
                thumbnailsItem.setAssetTypes(jsonObject.getString(PARAM_ASSET_TYPES));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return thumbnailsItem;
    }

    /**
     * Maps title, summary, link, image_large.src, publisher (stored as provider) and published_at
     * (stored as date). A JSONException is logged, and the item is still returned with the fields
     * read before the failure.
     */
    public static NewsItem getNewsFromJSON(JSONObject jsonObject) {
        NewsItem newsItem = new NewsItem();
        try {

            if (!jsonObject.isNull(PARAM_TITLE)) {
                newsItem.setTitle(jsonObject.getString(PARAM_TITLE));
            }

            if (!jsonObject.isNull(PARAM_SUMMARY)) {
                newsItem.setSummary(jsonObject.getString(PARAM_SUMMARY));
            }

            if (!jsonObject.isNull(PARAM_LINK)) {
                newsItem.setLink(jsonObject.getString(PARAM_LINK));
            }

            if (!jsonObject.isNull(PARAM_IMAGE_ORIGINAL)) {
                newsItem.setImage_original(jsonObject.getJSONObject(PARAM_IMAGE_ORIGINAL).getString(PARAM_SRC));
            }

            if (!jsonObject.isNull(PARAM_PUBLISHER)) {
                newsItem.setProvider(jsonObject.getString(PARAM_PUBLISHER));
            }

            if (!jsonObject.isNull(PARAM_PUBLISHED_AT)) {
                newsItem.setDate(jsonObject.getString(PARAM_PUBLISHED_AT));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newsItem;
    }

    /**
     * Parses the raw tweet text. A JSONException, including malformed input, is logged and a
     * partly filled Twitter object is returned rather than null.
     */
    public static Twitter getTwitterContent(String tweetSource) {
        Twitter content = new Twitter();
        ArrayList<String> hashTags = new ArrayList<String>();
        try {
            JSONObject jsonObj = new JSONObject(tweetSource);
            if (!jsonObj.isNull(TWEET_ID)) {
                content.setId(jsonObj.getLong(TWEET_ID));
            }

            if (!jsonObj.isNull(TWEET_CREATED_AT)) {
                content.setCreated_at(jsonObj.getString(TWEET_CREATED_AT));
            }

            if (!jsonObj.isNull(TWEET_TEXT)) {
                content.setText(jsonObj.getString(TWEET_TEXT));
            }

            if (!jsonObj.isNull(TWEET_QUEUED_AT)) {
                content.setQueued_at(jsonObj.getLong(TWEET_QUEUED_AT));
            }

            if (!jsonObj.isNull(TWEET_PARAM_USER)) {
                JSONObject userObject = jsonObj.getJSONObject(TWEET_PARAM_USER);

                if (!userObject.isNull(TWEET_USER_ID)) {
                    content.setUserId(userObject.getInt(TWEET_USER_ID));
                }
                if (!userObject.isNull(TWEET_USER_FULLNAME)) {
                    content.setFullName(userObject.getString(TWEET_USER_FULLNAME));
                }
                if (!userObject.isNull(TWEET_USER_SCREENAME)) {
                    // The screen name is stored twice: with an "@" for display, and bare so that
                    // it can be put into the status URL later.
                    content.setScreenName("@" + userObject.getString(TWEET_USER_SCREENAME));
                    content.setTwitterusername(userObject.getString(TWEET_USER_SCREENAME));
                }
                if (!userObject.isNull(TWEET_USER_LOCATION)) {
                    content.setUserLocation(userObject.getString(TWEET_USER_LOCATION));
                }
                if (!userObject.isNull(TWEET_USER_DESCRIPTION)) {
                    content.setUserDescription(userObject.getString(TWEET_USER_DESCRIPTION));
                }
                if (!userObject.isNull(TWEET_USER_PROFILE_URL)) {
                    content.setUserProfileUrl(userObject.getString(TWEET_USER_PROFILE_URL));
                }
                // Swaps the "_normal" size suffix for "_bigger", so "x_normal.jpg" becomes
                // "x_bigger.jpg". URLs with any other ending are kept as given.
                if (!userObject.isNull(TWEET_USER_PROFILE_IMAGE_URL)) {
                    content.setUserSmallThumb(userObject.getString(TWEET_USER_PROFILE_IMAGE_URL));
                    if (content.getUserSmallThumb().endsWith("_normal.jpg")) {
                        content.setUserSmallThumb(content.getUserSmallThumb().replace("_normal.jpg", "_bigger.jpg"));
                    } else if (content.getUserSmallThumb().endsWith("_normal.png")) {
                        content.setUserSmallThumb(content.getUserSmallThumb().replace("_normal.png", "_bigger.png"));
                    }
                }
            }


            if (!jsonObj.isNull(TWEET_PARAM_ENTITES)) {
                JSONObject entity = jsonObj.getJSONObject(TWEET_PARAM_ENTITES);

                if (!entity.isNull(TWEET_PARAM_HASHTAGS)) {
                    JSONArray hashTagsJson = entity.getJSONArray(TWEET_PARAM_HASHTAGS);

                    // A hashtag entry without "text" throws, so setHashTags is never reached and
                    // the media block is skipped too.
                    for (int i = 0; i < hashTagsJson.length(); i++) {
                        hashTags.add(hashTagsJson.getJSONObject(i).getString(TWEET_HASHTAG_TEXT));
                    }
                    content.setHashTags(hashTags);
                }

                if (!entity.isNull(TWEET_PARAM_MEDIA)) {
                    JSONArray mediaJsonArray = entity.getJSONArray(TWEET_PARAM_MEDIA);

                    if (mediaJsonArray != null && mediaJsonArray.length() > 0) {
                        JSONObject jsonMediaItem = mediaJsonArray.getJSONObject(0);

                        if (!jsonMediaItem.isNull(TWEET_IMAGE)) {

                            // The ":small" suffix is added to the media URL as stored.
                            content.setTweetImage(jsonMediaItem.getString(TWEET_IMAGE) + ":small");
                        }

                        if (!jsonMediaItem.isNull(TWEET_LINK)) {
                            content.setTweetUrl(jsonMediaItem.getString(TWEET_LINK));
                        }

                    }
                }
                // When a screen name is known, the status link built from the template overwrites
                // the media URL set above. This runs only inside the entities block, so a tweet
                // without entities gets no tweet URL.
                if (content.getTwitterusername() != null) {
                    content.setTweetUrl(TWITTER_EXTERNAL_URL.replace("$$", content.getTwitterusername()).replace("@@", "" + content.getId()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Parses an Instagram post string. The checks use has(), so a key that is present with a JSON
     * null value passes the check and then makes its getter throw. A failure on likes or caption
     * is contained and gives 0 likes or an empty caption. Any other failure is caught by the outer
     * catch and leaves the fields after it unset.
     */
    public static Instagram getInstagramContent(String instaSource) {
        Instagram content = new Instagram();

        try {
            JSONObject jsonObj = new JSONObject(instaSource);
            if (jsonObj.has(INSTA_PARAM_USER)) {
                JSONObject userObj = jsonObj.getJSONObject(INSTA_PARAM_USER);
                // A user object missing username or profile_picture throws here and ends the parse
                // before created_time is read.
                content.setUsername(userObj.getString(INSTA_USER_NAME));
                content.setUserprofile(userObj.getString(INSTA_USER_PROFILE_PICTURE));
            }

            if (jsonObj.has(INSTA_CREATED_TIME)) {
                content.setCreated_time(jsonObj.getString(INSTA_CREATED_TIME));
            }

            if (jsonObj.has(INSTA_LINK)) {
                content.setLink(jsonObj.getString(INSTA_LINK));
            }

            if (jsonObj.has(INSTA_PARAM_COMMENTS)) {
                JSONObject commentObj = jsonObj.getJSONObject(INSTA_PARAM_COMMENTS);
                content.setCommentCount(commentObj.getInt(INSTA_COMMENT_COUNT));
            }

            try {
                if (jsonObj.has(INSTA_PARAM_LIKES)) {
                    JSONObject likeObj = jsonObj.getJSONObject(INSTA_PARAM_LIKES);
                    content.setLikeCount(likeObj.getInt(INSTA_LIKE_COUNT));
                }
            } catch (JSONException e) {
                content.setLikeCount(0);
            }

            try {
                if (jsonObj.has(INSTA_PARAM_CAPTION)) {
                    JSONObject captionObj = jsonObj.getJSONObject(INSTA_PARAM_CAPTION);
                    content.setCaption(captionObj.getString(INSTA_CAPTION_TEXT));
                }
            } catch (JSONException e) {
                content.setCaption("");
            }

            if (jsonObj.has(INSTA_PARAM_IMAGES)) {
                JSONObject imageObj = jsonObj.getJSONObject(INSTA_PARAM_IMAGES);
                // The cover image uses the low-resolution URL when present and falls back to the
                // "thumbnail" URL; otherwise no cover is set.
                if (imageObj.has(INSTA_IMAGE_LOW_RES)) {
                    JSONObject stdObj = imageObj.getJSONObject(INSTA_IMAGE_LOW_RES);
                    content.setCoverImage(stdObj.getString(INSTA_IMAGE_URL));
                } else if (imageObj.has("thumbnail")) {
                    JSONObject stdObj = imageObj.getJSONObject("thumbnail");
                    content.setCoverImage(stdObj.getString(INSTA_IMAGE_URL));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Returns conflictingAccount.loginID from the response text. A single space is returned when
     * the response is null, either key is missing or the text does not parse, so callers must
     * treat " " as no email.
     */
    public static String getConflictingAccountEmail(GSResponse response) {
        if (response == null)
            return " ";

        try {
            JSONObject obj = new JSONObject(response.getResponseText());

            if (obj.has(CONFLICTING_ACCOUNT_KEY)) {
                return obj.getJSONObject(CONFLICTING_ACCOUNT_KEY).has(CONFLICTING_ACCOUNT_LOGIN_ID_KEY) ?
                        obj.getJSONObject(CONFLICTING_ACCOUNT_KEY).getString(CONFLICTING_ACCOUNT_LOGIN_ID_KEY) : " ";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return " ";

    }

    /**
     * Converts the object to its JSON text and lets Gson bind that text to a Decorator; fields are
     * matched by Gson's default name mapping.
     */
    public static Decorator getDecorContent(JSONObject decorObj) {
        Gson gson = new Gson();
        return gson.fromJson(decorObj.toString(), Decorator.class);
    }
}
