/* Stand-in for ExoPlayer 2.9 (working replacement): a Period of a DASH manifest. */
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.C;

import java.util.List;

public class Period {

    public final List<AdaptationSet> adaptationSets;

    public Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = adaptationSets;
    }

    /** The index of the first adaptation set of the given C.TRACK_TYPE_*, or C.INDEX_UNSET. */
    public int getAdaptationSetIndex(int type) {
        for (int i = 0; i < adaptationSets.size(); i++) {
            if (adaptationSets.get(i).type == type) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }
}
