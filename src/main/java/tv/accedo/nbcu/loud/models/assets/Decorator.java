/*
 * Per-item favourites and watchlist flags plus a timecode, which is stored as a string and
 * returned as an int.
 */
package tv.accedo.nbcu.loud.models.assets;

public class Decorator {
    private String id;
    private boolean isInFavourites;
    private boolean isInWatchlist;
    private String timecode;

    public void setId(String id) {
        this.id = id;
    }

    public void setIsInFavourites(boolean isInFavourites) {
        this.isInFavourites = isInFavourites;
    }

    public void setIsInWatchlist(boolean isInWatchlist) {
        this.isInWatchlist = isInWatchlist;
    }

    public void setTimecode(String timecode) {
        this.timecode = timecode;
    }

    public String getId() {
        return id;
    }

    public boolean isIsInFavourites() {
        return isInFavourites;
    }

    public boolean isIsInWatchlist() {
        return isInWatchlist;
    }

    /**
     * Parses on every call: null gives 0 and "125" gives 125, while non-numeric or out-of-range
     * text throws NumberFormatException.
     */
    public int getTimecode() {
        if (timecode != null)
        return Integer.parseInt(timecode);
        else{
            return 0;
        }
    }
}
