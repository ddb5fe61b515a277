/* Stand-in for ExoPlayer 2.9 (player stand-in): base of the track selector; the stand-in player selects no tracks. */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector {
}
