/* Stand-in for ExoPlayer 2.9 (working replacement): a parsed DASH manifest (MPD). */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class DashManifest {

    /** mediaPresentationDuration in milliseconds, or C.TIME_UNSET. */
    public final long durationMs;
    private final List<Period> mPeriods;

    public DashManifest(long durationMs, List<Period> periods) {
        this.durationMs = durationMs;
        mPeriods = periods;
    }

    public final Period getPeriod(int index) {
        return mPeriods.get(index);
    }
}
