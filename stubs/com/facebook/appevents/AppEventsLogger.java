/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: the real one sends the
 * app's activate/deactivate events to Facebook, which cannot be reached here; this one writes
 * them to the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.d("AppEventsLogger", "deactivateApp " + context.getPackageName());
    }
}
