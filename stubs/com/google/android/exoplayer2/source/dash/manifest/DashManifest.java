/* Stand-in for ExoPlayer 2.9 (working replacement): a parsed DASH manifest (MPD). */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class DashManifest {

    /** mediaPresentationDuration in milliseconds, or C.TIME_UNSET. */
    public final long durationMs;
    /** Whether an adaptation set declares ContentProtection, so that playing it needs a licence. */
    public final boolean encrypted;
    private final List<Period> mPeriods;

    public DashManifest(long durationMs, List<Period> periods, boolean encrypted) {
        this.durationMs = durationMs;
        mPeriods = periods;
        this.encrypted = encrypted;
    }

    public final Period getPeriod(int index) {
        return mPeriods.get(index);
    }
}
