/* Stand-in for the Swrve engagement SDK's instance type (not served by any registry); see SwrveSDK. */
package com.swrve.sdk;

public interface ISwrve {
}
