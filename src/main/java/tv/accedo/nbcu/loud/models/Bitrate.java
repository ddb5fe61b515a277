/*
 * Bitrate tier with hyphenated JSON keys mapped onto its fields by SerializedName, while name is
 * read from a key of the same name.
 */
package tv.accedo.nbcu.loud.models;

import com.google.gson.annotations.SerializedName;

public class Bitrate {
    @SerializedName("min-bitrate")
    public long minBitrate;
    @SerializedName("min-height")
    public int minHeight;
    @SerializedName("min-width")
    public int minWidth;
    public String name;

    public Bitrate(long minBitrate, int minHeight, int minWidth, String name) {
        this.minBitrate = minBitrate;
        this.minHeight = minHeight;
        this.minWidth = minWidth;
        this.name = name;
    }

    /**
     * Leaves every field at its default, 0 or null, for Gson to fill.
     */
    public Bitrate() {
        //empty constructor
    }
}
