/* Stand-in for the Swrve SDK's identify callback (not served by any registry). */
package com.swrve.sdk;

public interface SwrveIdentityResponse {

    void onSuccess(String status, String swrveId);

    void onError(int httpCode, String errorMessage);
}
