/* Stand-in for the Cast framework's CastOptions (Google Play services, not served for the support
 * library): the receiver application id and the media options. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {

    private final String mReceiverApplicationId;
    private final CastMediaOptions mCastMediaOptions;

    private CastOptions(Builder builder) {
        mReceiverApplicationId = builder.mReceiverApplicationId;
        mCastMediaOptions = builder.mCastMediaOptions;
    }

    public String getReceiverApplicationId() {
        return mReceiverApplicationId;
    }

    public static class Builder {

        private String mReceiverApplicationId;
        private CastMediaOptions mCastMediaOptions;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            mReceiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            mCastMediaOptions = castMediaOptions;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(this);
        }
    }
}
