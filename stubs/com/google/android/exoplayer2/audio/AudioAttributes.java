/* Stand-in for ExoPlayer 2.9 (player stand-in): the audio attributes a player is given. */
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {

    public final int contentType;
    public final int usage;

    private AudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    public static final class Builder {

        private int mContentType;
        /**
         * Usage starts at 0 here, whereas ExoPlayer's builder starts it at USAGE_MEDIA.
         */
        private int mUsage;

        public Builder setContentType(int contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder setUsage(int usage) {
            mUsage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(mContentType, mUsage);
        }
    }
}
