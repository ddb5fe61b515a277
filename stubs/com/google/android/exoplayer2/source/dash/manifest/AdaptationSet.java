/* Stand-in for ExoPlayer 2.9 (working replacement): an AdaptationSet of a DASH manifest. */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class AdaptationSet {

    /** One of the C.TRACK_TYPE_* constants. */
    public final int type;
    public final List<Representation> representations;

    public AdaptationSet(int type, List<Representation> representations) {
        this.type = type;
        this.representations = representations;
    }
}
