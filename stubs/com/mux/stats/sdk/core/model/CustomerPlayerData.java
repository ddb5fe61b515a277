/* Stand-in for the Mux data SDK's player metadata (not served by any registry): the values set are kept
 * in a JsonBuilder under Mux's metadata names; toString gives the JSON. */
package com.mux.stats.sdk.core.model;

import com.mux.stats.sdk.a.JsonBuilder;

public class CustomerPlayerData {

    private final JsonBuilder mData = new JsonBuilder();

    public void setEnvironmentKey(String environmentKey) {
        mData.put("env_key", environmentKey);
    }

    public void setPlayerName(String playerName) {
        mData.put("player_name", playerName);
    }

    public void setPlayerVersion(String playerVersion) {
        mData.put("player_version", playerVersion);
    }

    public void setViewerUserId(String viewerUserId) {
        mData.put("viewer_user_id", viewerUserId);
    }

    @Override
    public String toString() {
        return mData.toJson();
    }
}
