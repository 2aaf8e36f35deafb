/*
 * Stand-in for the Facebook SDK's com.facebook.Profile: id and name of the signed-in user, set by
 * the login's result and kept in the app's preferences until LoginManager.logOut. Every change is
 * told to the active ProfileTrackers.
 */
package com.facebook;

import android.content.SharedPreferences;
import android.net.Uri;

public final class Profile {
    private static final String PREFS = "com.facebook.ProfileManager";
    private final String id;
    private final String name;

    /**
     * The SDK's Profile also holds first, middle and last name, which this stub lacks.
     */
    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getLinkUri() {
        return Uri.parse("https://www.facebook.com/" + id);
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture").buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }

    @Override
    public String toString() {
        return "Profile{id=" + id + ", name=" + name + "}";
    }

    /**
     * Null before sdkInitialize or when nobody is signed in.
     */
    public static Profile getCurrentProfile() {
        if (!FacebookSdk.isInitialized()) {
            return null;
        }
        SharedPreferences prefs = FacebookSdk.prefs(PREFS);
        String id = prefs.getString("id", null);
        return id == null ? null : new Profile(id, prefs.getString("name", null));
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = getCurrentProfile();
        FacebookSdk.prefs(PREFS).edit()
                .putString("id", profile == null ? null : profile.id)
                .putString("name", profile == null ? null : profile.name)
                .commit();
        if (!String.valueOf(old).equals(String.valueOf(profile))) {
            for (ProfileTracker tracker : ProfileTracker.ACTIVE) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }
}
