/*
 * Wraps Google Sign-In and Play Games for the SDK as one shared instance. login reuses the last
 * signed-in account or starts the sign-in activity. The host activity must forward its results to
 * handleActivityResult, which passes the account to onLoginResult, and that method reports the
 * account as JSON to the listener that login stored. init builds the sign-in client and login
 * calls it if needed; logout signs out, revokes access and drops the listener. The achievement and
 * leaderboard methods act only while isSignIn finds a signed-in account and otherwise do nothing.
 */
package com.ixraro.isdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ixraro.isdk.account.constant.RequestCodeConstants;
import com.ixraro.isdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.NetWorkUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GooglePlusHelper extends BaseHelper {

    /**
     * Created eagerly and assigned nowhere else, so getInstance never finds it null and always
     * returns this object.
     */
    private static GooglePlusHelper instance = new GooglePlusHelper();

    /**
     * Set by init and login, and used for strings, for isSignIn and for the logout that
     * handleActivityResult triggers.
     */
    private Context mContext;
    /**
     * Listener for the pending login. Once logout sets it to null, later sign-in results are
     * ignored by onLoginResult.
     */
    private RequestListener<String> mRequestListener;
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;
    private boolean mIsBind;

    private GoogleSignInClient mSignInClient;

    public static GooglePlusHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePlusHelper.class) {
                if (instance == null) {
                    instance = new GooglePlusHelper();
                }
            }
        }
        return instance;
    }

    private GooglePlusHelper() {

    }

    /**
     * The server client id is read from the manifest meta-data "google.plus.server_client_id" and
     * passed to requestIdToken so that the account returns an ID token. The games-lite scope is
     * what lets the Games clients below be used.
     */
    public void init(Context context) {
        this.mContext = context;
        String serverClientID = AppInfoUtil.getMetaData("google.plus.server_client_id");
        GoogleSignInOptions defaultGso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(serverClientID)
                .requestScopes(Games.SCOPE_GAMES_LITE).build();
        mSignInClient = GoogleSignIn.getClient(context, defaultGso);
    }


    /**
     * Turns a signed-in account into the JSON that the login listener receives.
     */
    public void onLoginResult(GoogleSignInAccount account) {
        LogUtil.d("onConnected:" + account);
        if (mRequestListener == null) {
            return;
        }
        // A null account is reported as an unknown error.
        if (account == null) {
            mRequestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        } else {
            String personID = account.getId();
            String email = account.getEmail();
            String personName = account.getDisplayName();
            // The whole photo URL is kept. It is null when the account has no photo.
            String personPhoto = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
            // The profile field and the token field both hold the account's ID token.
            String personGooglePlusProfile = account.getIdToken();
            String token = account.getIdToken();
            GooglePlusAccountEntity entity = new GooglePlusAccountEntity();
            entity.setId(personID);
            entity.setName(personName);
            entity.setPhoto(personPhoto);
            entity.setProfile(personGooglePlusProfile);
            entity.setEmail(email);
            entity.setToken(token);
            LogUtil.d("onconnected call back");
            // Success is always reported with code 0 and the entity as a JSON string.
            mRequestListener.onSuccess(0, entity.toJson());
        }
    }

    /**
     * Must be called from the host activity's onActivityResult. Request codes this helper does not
     * know are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("handleActivityResult:" + requestCode + ":" + resultCode + ":" + data);
        if (requestCode == RequestCodeConstants.GOOGLE_PLUS_RC_REQUEST) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed, for example when the
                // user cancels. Its status code is passed on as the listener's error code.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LogUtil.d("google login success");
                onLoginResult(account);
            } catch (ApiException e) {
                LogUtil.d("google login error:" + e.getStatusCode());
                if (mRequestListener != null)
                    mRequestListener.onFailed(e.getStatusCode(), e.getMessage());
            }
        }
        if (requestCode == RequestCodeConstants.GAME_SERVICE_ACHIEVEMENTS_RC_REQUEST || requestCode == RequestCodeConstants.GAME_SERVICE_LEADERBOARDS_RC_REQUEST) {
            LogUtil.d("leadboare or achievement logout:" + resultCode);
            // The sign-out uses mContext, which logout casts to Activity, and it also clears
            // mRequestListener.
            if (resultCode == 10001) {
                //GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED=10001
                logout(mContext, false);
            }
        }
    }

    public void onStop() {

    }

    public void login(final Context context, boolean isBind, RequestListener<String> requestListener) {
        // Without a network the call fails at once, and the listener is not stored.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            requestListener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        mContext = context;
        this.mRequestListener = requestListener;
        // An account that is already signed in is reported right away, without showing any UI.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            onLoginResult(account);
        } else {
            // Builds the client lazily from this context when init was never called.
            if (mSignInClient == null) {
                init(mContext);
            }
            // context must be an Activity, because it is cast for startActivityForResult. The
            // result comes back through handleActivityResult with GOOGLE_PLUS_RC_REQUEST.
            Intent signInIntent = mSignInClient.getSignInIntent();
            ((Activity) context).startActivityForResult(signInIntent, RequestCodeConstants.GOOGLE_PLUS_RC_REQUEST);
        }
    }


    /**
     * Does nothing to Google when init has never run, but the listener is still cleared.
     */
    public void logout(final Context context, boolean isUnBind) {
        if (mSignInClient != null) {
            if (context != null) {
                // The completion listeners are tied to the given Activity and only log; they run
                // whether or not the task succeeded.
                mSignInClient.signOut().addOnCompleteListener((Activity) context,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                LogUtil.d("logout success");
                            }
                        });
                mSignInClient.revokeAccess().addOnCompleteListener((Activity) context,
                        new OnCompleteListener<Void>() {

                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                LogUtil.d("clear accessToken success!");
                            }
                        });
            } else {
                // Without a context the same two calls are made and their results are not
                // observed.
                mSignInClient.signOut();
                mSignInClient.revokeAccess();
            }
        }
        mRequestListener = null;
    }

    /**
     * Returns false until init or login has set mContext.
     */
    public boolean isSignIn() {
        if (mContext != null && GoogleSignIn.getLastSignedInAccount(mContext) != null) {
            return true;
        }
        return false;
    }

    /**
     * Always fails. It reads strings from mContext, not from the argument, so init or login must
     * have run before it is called.
     */
    public void getFriends(Context context, RequestListener<String> requestListener) {
        requestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
    }

    /**
     * isSignIn checks through mContext, while the account is then fetched with the given context.
     * The unlock result is not observed.
     */
    public void unlockAchievement(Context context, String achievementId) {
        if (isSignIn()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            Games.getAchievementsClient(context, account).unlock(achievementId);
        }
    }

    /**
     * Adds step to an incremental achievement; the result is not observed.
     */
    public void incrementAchievement(Context context, String achievementId, int step) {
        if (isSignIn()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            Games.getAchievementsClient(context, account).increment(achievementId, step);
        }
    }

    /**
     * score is unboxed to long for submitScore, so a null score throws NullPointerException.
     */
    public void submitScore(Context context, String rankId, Long score) {
        if (isSignIn()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            Games.getLeaderboardsClient(context, account).submitScore(rankId, score);
        }
    }


    /**
     * The achievements screen is opened with request code 1111 once its intent is ready. A failure
     * to get the intent is not handled, and context must be an Activity.
     */
    public void showAchievements(final Context context) {
        if (isSignIn()) {
            LogUtil.i("显示成就");
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            Games.getAchievementsClient(context, account).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    LogUtil.i("显示成就成功");
                    ((Activity) context).startActivityForResult(intent, 1111);
                }
            });
        }
    }

    /**
     * Opens the screen listing every leaderboard in the same way, with request code 1111.
     */
    public void showLeaderboard(final Context context) {
        if (isSignIn()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            Games.getLeaderboardsClient(context, account).getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            LogUtil.i("显示排行成功");
                            ((Activity) context).startActivityForResult(intent, 1111);
                        }
                    });
        }
    }
}
