/*
 * Base for services that call REST endpoints. It builds RestClient instances with fixed timeouts
 * and a listener that logs each reply it is given, and builds PathUrls whose base URL holds the
 * whole address.
 */
package tv.accedo.nbcu.loud.player.service;

import android.util.Log;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

public class ServiceBase {
    /**
     * Timeouts in milliseconds: 10 s to connect and 15 s to read.
     */
    protected static final int TIMEOUT_CONNECT = 10 * 1000;
    protected static final int TIMEOUT_READ = 15 * 1000;

    protected RestClient createRestClient(final PathUrl pathUrl) {
        RestClient client = new RestClient(pathUrl.toString());
        client.setTimeout(TIMEOUT_CONNECT, TIMEOUT_READ);
        client.setOnResponseListener(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {
                try {

                    // Replies without text are not logged; any exception while logging is printed
                    // and swallowed.
                    if (response != null && response.getText() != null) {
                        if (!response.isSuccess()) {
                            Log.e("Fail to fetch this: ", pathUrl.toString() + ", response: " + response.getCode() + " " + response.getText());
                        } else {
                            Log.d("Fetch success: ", response.getCode() + " " + response.getText());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return client;
    }

    protected PathUrl createConcurrencyPathUrl(String baseUrl) {
        // The empty path leaves the full address in the base URL; callers add query parameters
        // afterwards.
        return new PathUrl("")
                .setBaseUrl(baseUrl);
    }
}
