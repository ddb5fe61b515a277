/*
 * A Serializable season record with thumbnails, ratings, ids, season number, credits,
 * descriptions, start and end years and a program type. Only some fields have accessors here.
 * getId and setId, like getSeasonName and setSeasonName, work on the series fields rather than on
 * separate season fields.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;

public class SeasonItem implements Serializable {

    /**
     * thumbnails, ratings, credits, the three descriptions and the two years have no getters or
     * setters in this class.
     */
    private ThumbnailsItem thumbnails;
    private String ratings;
    private String tvSeasonId;
    private String seriesId;
    private String seriesTitle;
    private String guid;
    private int tvSeasonNumber;
    private String credits;
    private String description;
    private String longDescription;
    private String shortDescription;
    private int startYear;
    private int endYear;
    private String programType;

    public String getTvSeasonId() {
        return tvSeasonId;
    }

    public void setTvSeasonId(String tvSeasonId) {
        this.tvSeasonId = tvSeasonId;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    /**
     * Fills only seriesId and seriesTitle; for example, new SeasonItem("s1", "Show") gives getId()
     * "s1" and getSeasonName() "Show", with tvSeasonNumber 0.
     */
    public SeasonItem(String seriesId, String seriesTitle) {
        this.seriesId = seriesId;
        this.seriesTitle = seriesTitle;
    }

    /**
     * Leaves every object field null and every number 0.
     */
    public SeasonItem(){

    }

    public SeasonItem(int tvSeasonNumber) {
        this.tvSeasonNumber = tvSeasonNumber;
    }

    /**
     * Returns seriesId, not tvSeasonId; use getTvSeasonId for the season's own id.
     */
    public String getId() {
        return seriesId;
    }

    public String getSeasonName() {
        return seriesTitle;
    }

    /**
     * Overwrites seriesId, so it changes the same value the two-argument constructor set.
     */
    public void setId(String id) {
        this.seriesId = id;
    }

    /**
     * Overwrites seriesTitle, which is the field getSeasonName reads.
     */
    public void setSeasonName(String seasonName) {
        this.seriesTitle = seasonName;
    }

    public int getTvSeasonNumber() {
        return tvSeasonNumber;
    }

    public void setTvSeasonNumber(int tvSeasonNumber) {
        this.tvSeasonNumber = tvSeasonNumber;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

}
