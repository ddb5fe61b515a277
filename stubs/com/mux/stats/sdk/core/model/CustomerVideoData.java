/* Stand-in for the Mux data SDK's video metadata (not served by any registry): the values set are kept
 * in a JsonBuilder under Mux's metadata names; toString gives the JSON. */
package com.mux.stats.sdk.core.model;

import com.mux.stats.sdk.a.JsonBuilder;

/**
 * Values can only be set here, while the real class also has getters such as getVideoTitle.
 */
public class CustomerVideoData {

    private final JsonBuilder mData = new JsonBuilder();

    public void setVideoTitle(String videoTitle) {
        mData.put("video_title", videoTitle);
    }

    public void setVideoId(String videoId) {
        mData.put("video_id", videoId);
    }

    public void setVideoSeries(String videoSeries) {
        mData.put("video_series", videoSeries);
    }

    public void setVideoVariantName(String videoVariantName) {
        mData.put("video_variant_name", videoVariantName);
    }

    public void setVideoVariantId(String videoVariantId) {
        mData.put("video_variant_id", videoVariantId);
    }

    public void setVideoEncodingVariant(String videoEncodingVariant) {
        mData.put("video_encoding_variant", videoEncodingVariant);
    }

    public void setVideoCdn(String videoCdn) {
        mData.put("video_cdn", videoCdn);
    }

    public void setVideoContentType(String videoContentType) {
        mData.put("video_content_type", videoContentType);
    }

    public void setVideoStreamType(String videoStreamType) {
        mData.put("video_stream_type", videoStreamType);
    }

    public void setVideoIsLive(boolean videoIsLive) {
        mData.put("video_is_live", String.valueOf(videoIsLive));
    }

    public void setVideoSourceUrl(String videoSourceUrl) {
        mData.put("video_source_url", videoSourceUrl);
    }

    public void setVideoDuration(long videoDuration) {
        mData.put("video_duration", videoDuration);
    }

    @Override
    public String toString() {
        return mData.toJson();
    }
}
