/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions:
 * what a sign-in asks for (email, id, an ID token for a server client id, scopes); the sign-in
 * intent names it in its extras.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    private final boolean email;
    private final boolean id;
    private final String serverClientId;
    private final List<Scope> scopes;

    private GoogleSignInOptions(Builder builder) {
        email = builder.email;
        id = builder.id;
        serverClientId = builder.serverClientId;
        scopes = new ArrayList<>(builder.scopes);
    }

    void describe(Intent intent) {
        intent.putExtra("request_email", String.valueOf(email))
                .putExtra("request_id", String.valueOf(id))
                .putExtra("server_client_id", serverClientId)
                .putExtra("scopes", TextUtils.join(",", scopes));
    }

    public static final class Builder {
        private boolean email;
        private boolean id = true;
        private String serverClientId;
        private final List<Scope> scopes = new ArrayList<>();

        /**
         * Private in this stub, so a Builder can only start from existing options such as
         * DEFAULT_SIGN_IN; Play services' Builder also has a public no-argument constructor.
         */
        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            id = options.id;
            serverClientId = options.serverClientId;
            scopes.addAll(options.scopes);
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /**
         * Scopes go into a list here, so a scope requested twice is kept twice; Play services'
         * Builder keeps them in a set.
         */
        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
