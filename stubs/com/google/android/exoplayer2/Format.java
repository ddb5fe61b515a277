/* Stand-in for ExoPlayer 2.9 (working replacement): the format of a track, as the DASH parser and the app fill it. */
package com.google.android.exoplayer2;

public final class Format {

    public static final int NO_VALUE = -1;

    public final String id;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final int bitrate;
    public final int selectionFlags;
    public final String language;

    public Format(String id, String containerMimeType, String sampleMimeType, int bitrate, int selectionFlags, String language) {
        this.id = id;
        this.containerMimeType = containerMimeType;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, null, sampleMimeType, NO_VALUE, selectionFlags, language);
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + containerMimeType + ", " + sampleMimeType + ", " + bitrate + ", " + language + ")";
    }
}
