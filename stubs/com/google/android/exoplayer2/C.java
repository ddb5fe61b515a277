/* Stand-in for ExoPlayer 2.9 (not served by any registry): the constants the app and the other stand-ins use. */
package com.google.android.exoplayer2;

import java.util.UUID;

public final class C {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int LENGTH_UNSET = -1;
    public static final int RESULT_END_OF_INPUT = -1;
    public static final int INDEX_UNSET = -1;

    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int TRACK_TYPE_UNKNOWN = -1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    public static final int DATA_TYPE_MANIFEST = 4;

    public static final int SELECTION_FLAG_DEFAULT = 1;

    public static final int CONTENT_TYPE_MOVIE = 3;
    public static final int USAGE_MEDIA = 1;

    private C() {
    }
}
