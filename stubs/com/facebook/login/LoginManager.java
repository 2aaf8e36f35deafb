/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager.
 * logInWithReadPermissions starts the Facebook login screen for result:
 *   action "com.facebook.LOGIN", request code 64206 (what its CallbackManager answers to),
 *   extras "permissions" (asked, comma list) and "login_behavior".
 * The result (RESULT_CANCELED = cancel) is read from these string extras:
 *   "id", "token" (both needed), "name", "email",
 *   "permissions"  granted, comma list (missing: the asked ones),
 *   "friends"      the user's friends for the Graph, "id:name|id:name",
 *   "error"        a login error instead of an account.
 * The account becomes the current AccessToken and Profile and the Graph's user for that token
 * until logOut.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.GraphStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private volatile LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private volatile Collection<String> asked = Collections.emptyList();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                CallbackManagerImpl.deliver(resultCode, data, callback, LoginManager.this::logIn);
            }
        });
    }

    /**
     * Permissions go unchecked here, unlike the SDK, which throws FacebookException when a publish
     * or manage permission is asked for.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        asked = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putExtra("permissions", TextUtils.join(",", permissions))
                .putExtra("login_behavior", loginBehavior.name()), CallbackManagerImpl.LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private LoginResult logIn(Intent data) {
        String id = data.getStringExtra("id");
        String token = data.getStringExtra("token");
        if (id == null || token == null) {
            throw new FacebookException("The login result has no id or token");
        }
        String granted = data.getStringExtra("permissions");
        AccessToken accessToken = new AccessToken(token, granted == null ? asked : Arrays.asList(TextUtils.split(granted, ",")));
        try {
            JSONObject user = new JSONObject().put("id", id)
                    .putOpt("name", data.getStringExtra("name")).putOpt("email", data.getStringExtra("email"));
            JSONArray friends = new JSONArray();
            String list = data.getStringExtra("friends");
            for (String friend : TextUtils.split(list == null ? "" : list, "\\|")) {
                String[] idName = friend.split(":", 2);
                friends.put(new JSONObject().put("id", idName[0]).putOpt("name", idName.length > 1 ? idName[1] : null));
            }
            GraphStore.putUser(token, user.put("friends", friends));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(id, data.getStringExtra("name")));
        return new LoginResult(accessToken);
    }
}
