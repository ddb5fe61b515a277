/* Stand-in for ExoPlayer 2.9 (player stand-in): the default track selector, which the stand-in player only holds. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {

    public DefaultTrackSelector() {
    }
}
