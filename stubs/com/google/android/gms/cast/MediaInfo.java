/* Stand-in for the Cast SDK's MediaInfo (Google Play services, not served for the support library): the
 * item a RemoteMediaClient loads — content id, duration in ms and the sender's custom data. */
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaInfo {

    private final String mContentId;
    private final long mStreamDuration;
    private final JSONObject mCustomData;

    private MediaInfo(Builder builder) {
        mContentId = builder.mContentId;
        mStreamDuration = builder.mStreamDuration;
        mCustomData = builder.mCustomData;
    }

    public String getContentId() {
        return mContentId;
    }

    public long getStreamDuration() {
        return mStreamDuration;
    }

    public JSONObject getCustomData() {
        return mCustomData;
    }

    public static class Builder {

        private final String mContentId;
        private long mStreamDuration;
        private JSONObject mCustomData;

        public Builder(String contentId) {
            mContentId = contentId;
        }

        public Builder setStreamDuration(long streamDuration) {
            mStreamDuration = streamDuration;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            mCustomData = customData;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
