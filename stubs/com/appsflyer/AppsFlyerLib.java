// Stand-in for AppsFlyer's AppsFlyerLib: only the members the attribution callback AppsFlyerLib$1
// uses. ˏॱ is the app's conversion listener (null when none is set); access$5800 stores a value in
// the app's preferences file "appsflyer"; access$8200 hands the attribution map to the listener.
// It must hold no anonymous class, whose name would clash with AppsFlyerLib$1.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    public static AppsFlyerConversionListener ˏॱ;

    public static void access$5800(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void access$8200(Map<String, String> attributionMap) {
        if (ˏॱ != null) {
            ˏॱ.onAppOpenAttribution(attributionMap);
        }
    }
}
