/*
 * Stand-in for Google's AdWords conversion reporter (com.google.ads.conversiontracking.AdWordsConversionReporter):
 * the conversion ping goes to a service not reached here, so a report is logged (tag
 * "AdWordsConversion") instead; a non-repeatable conversion is reported once per install, as
 * remembered in the preferences file "google_conversion".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        SharedPreferences sp = context.getSharedPreferences("google_conversion", Context.MODE_PRIVATE);
        String key = conversionId + "/" + label;
        if (!isRepeatable && sp.getBoolean(key, false)) {
            return;
        }
        sp.edit().putBoolean(key, true).apply();
        Log.i("AdWordsConversion", "conversion " + key + " value " + value
                + (isRepeatable ? " (repeatable)" : " (once)"));
    }
}
