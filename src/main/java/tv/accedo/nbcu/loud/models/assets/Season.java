/*
 * Holds a season's id, guid, series id, number and end-date string, plus two flags for selected
 * and missing. The no-argument constructor sets isSelected to false, which is already its default.
 * The int constructor sets only the season number, leaving every string null.
 */
package tv.accedo.nbcu.loud.models.assets;

public class Season {

    private boolean missing;

    /**
     * Set only through setIsSelected; no other method here changes it.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public Season() {

        isSelected=false;
    }



    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This constructor leaves isSelected and missing at false and every string at null.
     */
    public Season(int tvSeasonNumber) {
        this.tvSeasonNumber = tvSeasonNumber;
    }
    private String id;
    private String guid;
    private String seriesId;
    private int tvSeasonNumber;
    /**
     * The field name contains $; the setter keeps it, but the getter is named
     * getNbculoudtvseasonEndDate without it.
     */
    private String nbculoudtvseason$endDate;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setTvSeasonNumber(int tvSeasonNumber) {
        this.tvSeasonNumber = tvSeasonNumber;
    }

    public void setNbculoudtvseason$endDate(String nbculoudtvseason$endDate) {
        this.nbculoudtvseason$endDate = nbculoudtvseason$endDate;
    }

    public String getGuid() {
        return guid;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public int getTvSeasonNumber() {
        return tvSeasonNumber;
    }

    public String getNbculoudtvseasonEndDate() {
        return nbculoudtvseason$endDate;
    }

    /**
     * missing defaults to false and changes only through this setter.
     */
    public void setMissing(boolean missing) {
        this.missing = missing;
    }
    public boolean isMissing() {
        return missing;
    }
}
