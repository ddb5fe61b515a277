/* Stand-in for the Swrve SDK's silent push listener (not served by any registry). */
package com.swrve.sdk;

import android.content.Context;

import org.json.JSONObject;

public interface SwrveSilentPushListener {

    void onSilentPush(Context context, JSONObject payload);
}
