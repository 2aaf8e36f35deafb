/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient:
 * getSignInIntent gives the Google sign-in screen (see GoogleSignIn for its action and result
 * extras); signOut and revokeAccess forget the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        options.describe(intent);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.store(context, null);
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        // Same as signOut here; the real one also revokes granted access.
        GoogleSignIn.store(context, null);
        return Task.forResult(null);
    }
}
