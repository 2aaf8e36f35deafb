/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken: the token string and the permissions
 * granted with it. The current token is the one the last login's result carried; it is kept in
 * the app's preferences until LoginManager.logOut.
 */
package com.facebook;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the SDK's token, this one has no expiry, user id or application id.
 */
public final class AccessToken {
    private static final String PREFS = "com.facebook.AccessTokenManager";
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * Null before sdkInitialize or when nobody is signed in.
     */
    public static AccessToken getCurrentAccessToken() {
        if (!FacebookSdk.isInitialized()) {
            return null;
        }
        SharedPreferences prefs = FacebookSdk.prefs(PREFS);
        String token = prefs.getString("token", null);
        String permissions = prefs.getString("permissions", "");
        return token == null ? null : new AccessToken(token, Arrays.asList(TextUtils.split(permissions, ",")));
    }

    public static void setCurrentAccessToken(AccessToken token) {
        FacebookSdk.prefs(PREFS).edit()
                .putString("token", token == null ? null : token.token)
                .putString("permissions", token == null ? null : TextUtils.join(",", token.permissions))
                .commit();
    }
}
