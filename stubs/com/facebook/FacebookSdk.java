/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk: sdkInitialize keeps the application
 * context; the stand-in keeps its state (current token and profile, and what its Graph knows) in
 * that app's preferences, so it lasts across restarts as the real token cache does.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {
    private static volatile Context app;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        app = context.getApplicationContext();
    }

    /**
     * Public in the SDK; package-private here.
     */
    static boolean isInitialized() {
        return app != null;
    }

    /**
     * The named preferences of the app; throws before sdkInitialize, as the real SDK does.
     */
    public static SharedPreferences prefs(String name) {
        if (app == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
