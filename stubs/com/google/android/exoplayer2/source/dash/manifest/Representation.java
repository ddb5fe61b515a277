/* Stand-in for ExoPlayer 2.9 (working replacement): a Representation of a DASH manifest. */
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.Format;

public class Representation {

    public final String contentId;
    public final Format format;
    /** The BaseURL, resolved against those of the enclosing elements and the manifest's URI. */
    public final String baseUrl;

    public Representation(String contentId, Format format, String baseUrl) {
        this.contentId = contentId;
        this.format = format;
        this.baseUrl = baseUrl;
    }
}
