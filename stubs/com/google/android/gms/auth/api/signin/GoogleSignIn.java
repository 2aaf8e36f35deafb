/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn.
 * The sign-in screen (GoogleSignInClient.getSignInIntent, started by the app for result) has the
 * action "com.google.android.gms.SIGN_IN" and extras naming the options ("request_email",
 * "request_id", "server_client_id", "scopes"). getSignedInAccountFromIntent reads its result's
 * string extras "id" (needed), "name", "email", "token" (ID token), "photo" (URL); a result
 * without "id" or without data (a cancel) fails with ApiException 12501, and a "status" extra
 * fails with that status code. The account read is kept in the app's preferences as the last
 * signed-in account until signOut / revokeAccess.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";
    private static volatile Context app;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        app = context.getApplicationContext();
        return new GoogleSignInClient(app, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        app = context.getApplicationContext();
        SharedPreferences prefs = prefs(app);
        String id = prefs.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, prefs.getString("name", null),
                prefs.getString("email", null), prefs.getString("token", null), prefs.getString("photo", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String status = data == null ? null : data.getStringExtra("status");
        if (status != null) {
            return Task.forException(new ApiException(Integer.parseInt(status), "sign-in failed"));
        }
        if (data == null || data.getStringExtra("id") == null) {
            return Task.forException(new ApiException(12501, "sign-in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                data.getStringExtra("email"), data.getStringExtra("token"), data.getStringExtra("photo"));
        store(app, account);
        return Task.forResult(account);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the account as the last signed-in one; null forgets it.
     */
    static void store(Context context, GoogleSignInAccount account) {
        prefs(context).edit()
                .putString("id", account == null ? null : account.getId())
                .putString("name", account == null ? null : account.getDisplayName())
                .putString("email", account == null ? null : account.getEmail())
                .putString("token", account == null ? null : account.getIdToken())
                .putString("photo", account == null || account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString())
                .commit();
    }
}
