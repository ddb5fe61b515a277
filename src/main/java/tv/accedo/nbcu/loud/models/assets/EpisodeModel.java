package tv.accedo.nbcu.loud.models.assets;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Episodes are ordered by sortTitle alone. This holds for their natural order and when any
 * instance is used as a Comparator, so both give the same sort. Every model that takes part in a
 * sort needs a non-null sortTitle.
 */
public class EpisodeModel implements Serializable,Comparator<EpisodeModel> , Comparable<EpisodeModel> {

  private ArrayList<String> availableTvSeasonIds;
  private String title;
  private String guid;
  private double runtime;
  private boolean isAdult;
  private String programType;
  private String seriesId;
  private String id;
  private int tvSeasonNumber;
  private int tvSeasonEpisodeNumber;
  private String tvSeasonId;
  /**
   * isTrailer, isDownloaded and showProgressbar start false. Java already gives a boolean field
   * that value, so removing these initialisers would change nothing.
   */
  private boolean isTrailer = false;

  private ThumbnailsItem thumbnails;
  private ArrayList<TagItem> tags;

  public String getPromotionalText() {
    return promotionalText;
  }

  public void setPromotionalText(String promotionalText) {
    this.promotionalText = promotionalText;
  }

  private String promotionalText;

  public String getReleasePid() {
    return releasePid;
  }

  public void setReleasePid(String releasePid) {
    this.releasePid = releasePid;
  }

  private String releasePid;

  public String getSecondaryTitle() {
    return secondaryTitle;
  }

  public void setSecondaryTitle(String secondaryTitle) {
    this.secondaryTitle = secondaryTitle;
  }

  private String secondaryTitle;

  public boolean isDownloaded() {
    return isDownloaded;
  }

  public void setDownloaded(boolean downloaded) {
    isDownloaded = downloaded;
  }

  /**
   * isDownloaded is a stored flag only. Nothing here derives it from the media list or from
   * isDownloadable, so the two can disagree until a caller sets it.
   */
  private boolean isDownloaded=false;

  public String getDownloadText() {
    return downloadText;
  }

  public void setDownloadText(String downloadText) {
    this.downloadText = downloadText;
  }

  private String downloadText;

  public List<String> getCookies() {
    return cookies;
  }

  public void setCookies(List<String> cookies) {
    this.cookies = cookies;
  }

  private List<String> cookies;

  public String getRedirectedReleaseUrl() {
    return redirectedReleaseUrl;
  }

  public void setRedirectedReleaseUrl(String redirectedReleaseUrl) {
    this.redirectedReleaseUrl = redirectedReleaseUrl;
  }

  private String redirectedReleaseUrl;

  public boolean isTrailer() {
    return isTrailer;
  }

  public void setIsTrailer(boolean trailer) {
    isTrailer = trailer;
  }

  public Map<String, Subtitle> getSubtitles() {
    return subtitles;
  }

  public void setSubtitles(Map<String, Subtitle> subtitles) {
    this.subtitles = subtitles;
  }

  private Map<String, Subtitle> subtitles;


  private ArrayList<MediaItem> media;
  private InputStream inputStream;

  public String getReleaseURL() {
    return releaseURL;
  }

  public void setReleaseURL(String releaseURL) {
    this.releaseURL = releaseURL;
  }

  private String releaseURL;

  /**
   * Returns the stored list itself, not a copy. Changes a caller makes to it are seen by
   * isDownloadable and by every other holder of this model.
   */
  public ArrayList<MediaItem> getMedia() {
    return media;
  }

  public void setMedia(ArrayList<MediaItem> media) {
    this.media = media;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public void setInputStream(InputStream inputStream) {
    this.inputStream = inputStream;
  }

  public String getDownloadPid() {
    return downloadPid;
  }

  public void setDownloadPid(String downloadPid) {
    this.downloadPid = downloadPid;
  }

  private String downloadPid;
  private ArrayList<Credits> credits;

  public ArrayList<Credits> getCredits() {
    return credits;
  }

  public void setCredits(ArrayList<Credits> credits) {
    this.credits = credits;
  }

  public long getTimeCode() {
    return timeCode;
  }

  public void setTimeCode(long timeCode) {
    this.timeCode = timeCode;
  }

  private long timeCode;

  /**
   * getIsFavorite and isFavorite read the same field, and so do getIsInWatchList and
   * isInWatchList. Either name gives the same value.
   */
  public boolean getIsFavorite() {
    return isFavorite;
  }

  public boolean getIsInWatchList() {
    return isInWatchList;
  }

  private String ratings;
  private String ratingCode;
  private String longDescription;
  private String shortDescription;
  private boolean showProgressbar = false;
  private boolean isPremiumContent;

  public ThumbnailsItem getSquareThumbnail() {
    return squareThumbnail;
  }

  public void setSquareThumbnail(ThumbnailsItem squareThumbnail) {
    this.squareThumbnail = squareThumbnail;
  }

  private ThumbnailsItem squareThumbnail;
  private String sortTitle;

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  private String summary;
  private int year;
  private String facebookLinks;
  private String newsFeed;
  private String newsThumbnail;
  private String twitterLinks;
  private String instagramLinks;
  private long updated;
  private long availabilityStart;
  private long availabilityEnd;
  private long added;
  private boolean isFavorite;
  private boolean isInWatchList;
  private boolean isVisible;
  private boolean isChecked;
  private String nbculoudprogrammpxFeed;
  private String nid;
  private String show_reference;
  private String link;
  private int mediaCount;
  private int listingCount;

  private String publisher;
  private String published_at;

  /**
   * Instantiates a new Episode model.
   *
   * @param id    the id
   * @param title the title
   */
  public EpisodeModel(String id, String title) {
    this.id = id;
    this.title = title;
  }

  /**
   * Leaves every field at its Java default: references null, numbers 0, flags false. sortTitle is
   * therefore null until set, and compare and compareTo throw a NullPointerException on such a
   * model.
   */
  public EpisodeModel() {

  }

  /**
   * Returns true only when the first media item's availability tags contain the argument with
   * "-DL" appended. Example: an argument of "x" looks for "x-DL". Media items after index 0 are
   * never checked. A null or empty media list, a null first item or null tags all give false
   * rather than an exception.
   */
  public boolean isDownloadable(String loudLowerCase) {

    ArrayList<MediaItem> mediaList = getMedia();
    boolean result = false;
    if (mediaList != null && !mediaList.isEmpty() && getMedia().get(0) != null) {
      MediaItem media = getMedia().get(0);
      if (media != null && media.getAvailabilityTags() != null) {
        // The argument is used exactly as passed, with no case change, and the suffix is upper
        // case. Both String.contains and collection contains are case-sensitive, so "X-DL" does
        // not match "x-DL".
        result = media.getAvailabilityTags().contains(loudLowerCase + "-DL");
      }
    }
    return result;
  }

  /**
   * Reads only the two arguments, never this instance, so any EpisodeModel can serve as the
   * comparator. String.compareTo orders by UTF-16 code unit, so upper case sorts before lower
   * case: "Zed" comes before "apple". A null sortTitle on either side throws a
   * NullPointerException.
   */
  @Override public int compare(EpisodeModel episodeModel1, EpisodeModel episodeModel2) {
    return episodeModel1.getSortTitle().compareTo(episodeModel2.getSortTitle());
  }

  /**
   * Two episodes with the same sortTitle compare as 0 even when their ids differ. A TreeSet or
   * TreeMap ordered this way keeps only one of them.
   */
  @Override public int compareTo(EpisodeModel o) {
    return getSortTitle().compareTo(o.getSortTitle());
  }

  /**
   * Gets id.
   *
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * Gets title.
   *
   * @return the title
   */
  public String getTitle() {
    return title;
  }

  /**
   * Sets id.
   *
   * @param id the id
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Sets title.
   *
   * @param title the title
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Gets series id.
   *
   * @return the series id
   */
  public String getSeriesId() {
    return seriesId;
  }

  /**
   * Sets series id.
   *
   * @param seriesId the series id
   */
  public void setSeriesId(String seriesId) {
    this.seriesId = seriesId;
  }

  /**
   * Gets tv season id.
   *
   * @return the tv season id
   */
  public String getTvSeasonId() {
    return tvSeasonId;
  }

  /**
   * Sets tv season id.
   *
   * @param tvSeasonId the tv season id
   */
  public void setTvSeasonId(String tvSeasonId) {
    this.tvSeasonId = tvSeasonId;
  }

  /**
   * Gets tv season number.
   *
   * @return the tv season number
   */
  public int getTvSeasonNumber() {
    return tvSeasonNumber;
  }

  /**
   * Sets tv season number.
   *
   * @param tvSeasonNumber the tv season number
   */
  public void setTvSeasonNumber(int tvSeasonNumber) {
    this.tvSeasonNumber = tvSeasonNumber;
  }

  /**
   * Gets tags.
   *
   * @return the tags
   */
  public ArrayList<TagItem> getTags() {
    return this.tags;
  }

  /**
   * Sets tags.
   *
   * @param tags the tags
   */
  public void setTags(ArrayList<TagItem> tags) {
    this.tags = tags;
  }

  /**
   * Gets thumbnails.
   *
   * @return the thumbnails
   */
  public ThumbnailsItem getThumbnails() {
    return thumbnails;
  }

  /**
   * Sets thumbnails.
   *
   * @param thumbnails the thumbnails
   */
  public void setThumbnails(ThumbnailsItem thumbnails) {
    this.thumbnails = thumbnails;
  }

  /**
   * Gets program type.
   *
   * @return the program type
   */
  public String getProgramType() {
    return programType;
  }

  /**
   * Sets program type.
   *
   * @param programType the program type
   */
  public void setProgramType(String programType) {
    this.programType = programType;
  }

  /**
   * Gets runtime.
   *
   * @return the runtime
   */
  public double getRuntime() {
    return runtime;
  }

  /**
   * Sets runtime.
   *
   * @param runtime the runtime
   */
  public void setRuntime(double runtime) {
    this.runtime = runtime;
  }

  /**
   * Gets guid.
   *
   * @return the guid
   */
  public String getGuid() {
    return guid;
  }

  /**
   * Sets guid.
   *
   * @param guid the guid
   */
  public void setGuid(String guid) {
    this.guid = guid;
  }

  /**
   * Gets updated.
   *
   * @return the updated
   */
  public long getUpdated() {
    return updated;
  }

  /**
   * Sets updated.
   *
   * @param updated the updated
   */
  public void setUpdated(long updated) {
    this.updated = updated;
  }

  /**
   * Is adult boolean.
   *
   * @return the boolean
   */
  public boolean isAdult() {
    return isAdult;
  }

  /**
   * Sets is adult.
   *
   * @param adult the adult
   */
  public void setIsAdult(boolean adult) {
    isAdult = adult;
  }

  /**
   * Gets ratings.
   *
   * @return the ratings
   */
  public String getRatings() {
    return ratings;
  }

  /**
   * Sets ratings.
   *
   * @param ratings the ratings
   */
  public void setRatings(String ratings) {
    this.ratings = ratings;
  }

  /**
   * Gets rating code.
   *
   * @return the rating code
   */
  public String getRatingCode() {
    return ratingCode;
  }

  /**
   * Sets rating code.
   *
   * @param ratingCode the rating code
   */
  public void setRatingCode(String ratingCode) {
    this.ratingCode = ratingCode;
  }

  /**
   * Gets year.
   *
   * @return the year
   */
  public int getYear() {
    return year;
  }

  /**
   * Sets year.
   *
   * @param year the year
   */
  public void setYear(int year) {
    this.year = year;
  }

  /**
   * Gets listing count.
   *
   * @return the listing count
   */
  public int getListingCount() {
    return listingCount;
  }

  /**
   * Sets listing count.
   *
   * @param listingCount the listing count
   */
  public void setListingCount(int listingCount) {
    this.listingCount = listingCount;
  }

  /**
   * Is favorite boolean.
   *
   * @return the boolean
   */
  public boolean isFavorite() {
    return isFavorite;
  }

  /**
   * Sets is favorite.
   *
   * @param favorite the favorite
   */
  public void setIsFavorite(boolean favorite) {
    isFavorite = favorite;
  }

  /**
   * Is in watch list boolean.
   *
   * @return the boolean
   */
  public boolean isInWatchList() {
    return isInWatchList;
  }

  /**
   * Sets is in watch list.
   *
   * @param inWatchList the in watch list
   */
  public void setIsInWatchList(boolean inWatchList) {
    isInWatchList = inWatchList;
  }

  /**
   * Gets media count.
   *
   * @return the media count
   */
  public int getMediaCount() {
    return mediaCount;
  }

  /**
   * Sets media count.
   *
   * @param mediaCount the media count
   */
  public void setMediaCount(int mediaCount) {
    this.mediaCount = mediaCount;
  }

  /**
   * Gets facebook links.
   *
   * @return the facebook links
   */
  public String getFacebookLinks() {
    return facebookLinks;
  }

  /**
   * Sets facebook links.
   *
   * @param facebookLinks the facebook links
   */
  public void setFacebookLinks(String facebookLinks) {
    this.facebookLinks = facebookLinks;
  }

  /**
   * Gets instagram links.
   *
   * @return the instagram links
   */
  public String getInstagramLinks() {
    return instagramLinks;
  }

  /**
   * Sets instagram links.
   *
   * @param instagramLinks the instagram links
   */
  public void setInstagramLinks(String instagramLinks) {
    this.instagramLinks = instagramLinks;
  }

  /**
   * Gets news feed.
   *
   * @return the news feed
   */
  public String getNewsFeed() {
    return newsFeed;
  }

  /**
   * Sets news feed.
   *
   * @param newsFeed the news feed
   */
  public void setNewsFeed(String newsFeed) {
    this.newsFeed = newsFeed;
  }

  /**
   * Gets twitter links.
   *
   * @return the twitter links
   */
  public String getTwitterLinks() {
    return twitterLinks;
  }

  /**
   * Sets twitter links.
   *
   * @param twitterLinks the twitter links
   */
  public void setTwitterLinks(String twitterLinks) {
    this.twitterLinks = twitterLinks;
  }

  /**
   * Is visible boolean.
   *
   * @return the boolean
   */
  public boolean isVisible() {
    return isVisible;
  }

  /**
   * Sets is visible.
   *
   * @param visible the visible
   */
  public void setIsVisible(boolean visible) {
    isVisible = visible;
  }

  /**
   * Is checked boolean.
   *
   * @return the boolean
   */
  public boolean isChecked() {
    return isChecked;
  }

  /**
   * Sets is checked.
   *
   * @param checked the checked
   */
  public void setIsChecked(boolean checked) {
    isChecked = checked;
  }

  /**
   * Gets availability end.
   *
   * @return the availability end
   */
  public long getAvailabilityEnd() {
    return availabilityEnd;
  }

  /**
   * Sets availability end.
   *
   * @param availabilityEnd the availability end
   */
  public void setAvailabilityEnd(long availabilityEnd) {
    this.availabilityEnd = availabilityEnd;
  }

  /**
   * Gets availability start.
   *
   * @return the availability start
   */
  public long getAvailabilityStart() {
    return availabilityStart;
  }

  /**
   * Sets availability start.
   *
   * @param availabilityStart the availability start
   */
  public void setAvailabilityStart(long availabilityStart) {
    this.availabilityStart = availabilityStart;
  }

  /**
   * Gets nbculoudprogrammpx feed.
   *
   * @return the nbculoudprogrammpx feed
   */
  public String getNbculoudprogrammpxFeed() {
    return nbculoudprogrammpxFeed;
  }

  /**
   * Sets nbculoudprogrammpx feed.
   *
   * @param nbculoudprogrammpxFeed the nbculoudprogrammpx feed
   */
  public void setNbculoudprogrammpxFeed(String nbculoudprogrammpxFeed) {
    this.nbculoudprogrammpxFeed = nbculoudprogrammpxFeed;
  }

  /**
   * Gets available tv season ids.
   *
   * @return the available tv season ids
   */
  public ArrayList<String> getAvailableTvSeasonIds() {
    return availableTvSeasonIds;
  }

  /**
   * Sets available tv season ids.
   *
   * @param availableTvSeasonIds the available tv season ids
   */
  public void setAvailableTvSeasonIds(ArrayList<String> availableTvSeasonIds) {
    this.availableTvSeasonIds = availableTvSeasonIds;
  }

  /**
   * Gets tv season episode number.
   *
   * @return the tv season episode number
   */
  public int getTvSeasonEpisodeNumber() {
    return tvSeasonEpisodeNumber;
  }

  /**
   * Sets tv season episode number.
   *
   * @param tvSeasonEpisodeNumber the tv season episode number
   */
  public void setTvSeasonEpisodeNumber(int tvSeasonEpisodeNumber) {
    this.tvSeasonEpisodeNumber = tvSeasonEpisodeNumber;
  }

  public long getAdded() {
    return added;
  }

  public void setAdded(long added) {
    this.added = added;
  }

  public String getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(String longDescription) {
    this.longDescription = longDescription;
  }

  public boolean getIsPremiumContent() {
    return isPremiumContent;
  }
  public void setIsPremiumContent(boolean isPremiumContent) {
    this.isPremiumContent = isPremiumContent;
  }

  public String getSortTitle() {
    return sortTitle;
  }

  public void setSortTitle(String sortTitle) {
    this.sortTitle = sortTitle;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  public String getNid() {
    return nid;
  }

  public void setNid(String nid) {
    this.nid = nid;
  }

  public String getShow_reference() {
    return show_reference;
  }

  public void setShow_reference(String show_reference) {
    this.show_reference = show_reference;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getPublisher() {
    return publisher;
  }

  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }

  public String getPublished_at() {
    return published_at;
  }

  public void setPublished_at(String published_at) {
    this.published_at = published_at;
  }

  public String getNewsThumbnail() {
    return newsThumbnail;
  }

  public void setNewsThumbnail(String newsThumbnail) {
    this.newsThumbnail = newsThumbnail;
  }

  /**
   * This reader is named neither get nor is. JavaBeans-style property lookup therefore does not
   * pair it with setShowProgressbar.
   */
  public boolean doShowProgressBar() {
    return showProgressbar;
  }

  public void setShowProgressbar(boolean showProgressbar) {
    this.showProgressbar = showProgressbar;
  }
}
