// Stand-in for AppsFlyer's class s: only its callback type c, which AppsFlyerLib$1 implements
// (ˊ gets the conversion data, ˎ the failure message).
package com.appsflyer;

import java.util.Map;

public class s {
    public interface c {
        void ˊ(Map<String, String> conversionData);

        void ˎ(String errorMessage);
    }
}
