// Stand-in for AppsFlyer's AppsFlyerConversionListener: the app's listener for attribution data,
// with the two calls the attribution callback AppsFlyerLib$1 leads to.
package com.appsflyer;

import java.util.Map;

/**
 * Two of the SDK's four callbacks.
 */
public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
