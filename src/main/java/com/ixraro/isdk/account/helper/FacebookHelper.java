/*
 * Wraps the Facebook Android SDK for login, token lookup, game requests, feed and Messenger
 * sharing, friend lists and invite data from deep links, all through one shared instance. init
 * must run first with an Activity, because it builds the CallbackManager and the three dialogs
 * that the other methods register their callbacks on. A login or dialog result reaches those
 * callbacks only after the host activity passes onActivityResult to handleActivityResult. Results
 * go back through RequestListener or ISDKCallback, either as code 0 with a payload or as a failure
 * code with a message. Login profile fields and deep-link request IDs are kept in the "FBINFOSP"
 * shared preferences, which getInvitedData later reads and clears.
 */
package com.ixraro.isdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.ixraro.isdk.account.constant.FacebookProtocolConstants;
import com.ixraro.isdk.account.constant.PlatformConstants;
import com.ixraro.isdk.account.entity.BindEntity;
import com.ixraro.isdk.account.entity.FacebookAccountEntity;
import com.ixraro.isdk.account.entity.FacebookInviteEntity;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.NetWorkUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.StringUtils;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * facebook三方登录接入帮助类, 请参照facebook官方的SDK接入文档进行参照系接入<br>
 * </br>
 * 请参照：https://developers.facebook.com/docs/android/getting-started
 */
public class FacebookHelper extends BaseHelper {
    /**
     * Shared by login, the invites and both share dialogs: each call registers its callback here,
     * and handleActivityResult feeds activity results into it. It stays null until init runs.
     */
    private CallbackManager mCallbackManager;
    /**
     * Set only when a login finishes before the SDK has loaded the Profile. onDestroy stops it if
     * it is still tracking.
     */
    private ProfileTracker mProfileTracker;
    /**
     * Created in init from the Activity. invite and inviteGame both use it, and each registers a
     * fresh callback before showing it.
     */
    private GameRequestDialog mRequestDialog;
    private ShareDialog mShareDialog;
    private MessageDialog mMessageDialog;
    /**
     * Created when the class loads, and this is the object getInstance returns.
     */
    private static FacebookHelper instance = new FacebookHelper();
    /**
     * Static state shared by every getInvitedData call. callbackNum counts the Graph replies that
     * have come back, and requestDatastr (next line) collects their "data" values. Both are reset
     * once the last reply of a batch arrives.
     */
    private static int callbackNum = 0;
    private static StringBuffer requestDatastr = new StringBuffer();

    /**
     * Private, so callers go through getInstance.
     */
    private FacebookHelper() {
    }

    /**
     * 获取FacebookHelper实例
     *
     * @return
     */
    public static FacebookHelper getInstance() {
        // Creates the instance under the class lock only if the field is null. Otherwise it
        // returns the one built at class load.
        if (instance == null) {
            synchronized (FacebookHelper.class) {
                if (instance == null) {
                    instance = new FacebookHelper();
                }
            }
        }
        return instance;
    }

    /**
     * facebook接入初始化，请在Activity的onCreate方法中进行调用
     *
     * @param activity
     */
    public void init(Context activity) {

        // The SDK is initialised before the CallbackManager and the dialogs below are created,
        // because those depend on it.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        // The Context passed in must be an Activity. Its intent is read here and it is cast again
        // for each dialog, so an application context fails with a ClassCastException.
        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(
                        activity, ((Activity) activity).getIntent());
        if (targetUrl != null) {
            LogUtil.i("App Link Target URL: " + targetUrl.toString());
        }

        // A second init replaces this manager and the dialogs, so callbacks registered on the old
        // ones no longer receive results through handleActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        mRequestDialog = new GameRequestDialog((Activity) activity);
        mShareDialog = new ShareDialog((Activity) activity);
        mMessageDialog = new MessageDialog((Activity) activity);

        // Saves any "request_ids" from the launch intent so getInvitedData can fetch the invites
        // later.
        checkForDeepLinks(activity);
}

    /**
     * facebook登录方法
     *
     * @param activity
     * @param listener
     */
    public void login(final Context activity, final boolean isBind, final RequestListener<String> listener) {
        // When offline, fails at once with ERR_CD_NET_WORK and never starts the login flow.
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // Registered on the shared CallbackManager, so these methods run only after
        // handleActivityResult forwards the login activity's result.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                LogUtil.d("FacebookHelper login" + ":onSuccess");
                // Prefers the SDK's current token and falls back to the one in the result. The
                // chosen token drives the Graph "me" request and is stored in the entity.
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    token = loginResult.getAccessToken();
                }
                final AccessToken finalAccessToken = token;
                getFacebookLoginInfo(finalAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        // getFacebookLoginInfo passes null only when the Graph call gave no
                        // response. That case is reported as a cancel, not as an error.
                        if (response == null) {
                            listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, activity.getString(ResourcesUtil.getString("isdk_core_cancel")));
                        } else {
                            // The Profile can load after the token. If it is already present, the
                            // entity is built at once, with the raw Graph reply supplying email,
                            // gender and age range.
                            if (Profile.getCurrentProfile() != null) {
                                FacebookAccountEntity entity = makeFacebookEntity(activity, Profile.getCurrentProfile(),
                                        finalAccessToken.getToken(), response.getRawResponse());
                                listener.onSuccess(0, entity.toJson());
                            } else {
                                // Otherwise waits for the first profile change and stops tracking
                                // straight away, so the listener fires only once. The entity is
                                // then built from the new Profile.
                                mProfileTracker = new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                                        mProfileTracker.stopTracking();
                                        FacebookAccountEntity entity = makeFacebookEntity(activity, newProfile,
                                                finalAccessToken.getToken(), response.getRawResponse());
                                        listener.onSuccess(0, entity.toJson());
                                    }
                                };
                                mProfileTracker.startTracking();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper login" + ":onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, activity.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.d("FacebookHelper login" + ":onError");
                LogUtil.e(e.getCause());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
            }
        });

        // A plain login (isBind false) forces the web login flow. Binding allows the native
        // Facebook app with a web fallback.
        if (!isBind) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        }

        // user_friends is added only on this path. getFriends later checks for that permission on
        // the token before calling the Graph API.
        if (AppInfoUtil.getMetaData("iSDKGetFacebookFriends").equals("1")) {
            //需要将metadata中的iSDKGetFacebookFriends设置为1，才会申请user_friends权限以获取朋友列表
            LogUtil.d("FacebookHelper login:usefriends 1.");
            LoginManager.getInstance().logInWithReadPermissions((Activity) activity, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            LogUtil.d("FacebookHelper login:usefriends 2.");
            LoginManager.getInstance().logInWithReadPermissions((Activity) activity, Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * 取Token方法
     *
     * @param activity
     * @param listener
     */
    public void getFacebookToken(final Context activity, final RequestListener<String> listener) {
        // A cached token is returned at once, with no network check and no login UI.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            LogUtil.d("FacebookHelper getFacebookToken" + ":onSuccess");
            listener.onSuccess(0, token.getToken());
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        // Same flow as login, but the result is only the token string: there is no Graph request,
        // no Profile and no entity.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                LogUtil.d("FacebookHelper getFacebookToken" + ":onSuccess");
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    token = loginResult.getAccessToken();
                }
                listener.onSuccess(0, token.getToken());
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper getFacebookToken" + ":onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, activity.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.d("FacebookHelper getFacebookToken" + ":onError");
                LogUtil.e(e.getCause());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
            }
        });

        // Always native with a web fallback here. The friends permission switch reads the
        // "usefriends" metadata key.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        if (AppInfoUtil.getMetaData("usefriends").equals("1")) {
            LogUtil.d("FacebookHelper login:usefriends 1.");
            LoginManager.getInstance().logInWithReadPermissions((Activity) activity, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            LogUtil.d("FacebookHelper login:usefriends 2.");
            LoginManager.getInstance().logInWithReadPermissions((Activity) activity, Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * Calls the Graph "me" endpoint asynchronously and gives the caller's callback the response,
     * or null. login reads the raw body of that response in makeFacebookEntity.
     */
    void getFacebookLoginInfo(AccessToken accessToken, final GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // The JSON parse result is thrown away. A malformed body is only logged,
                        // and the response is still passed on, as is one without a body.
                        if (response != null) {
                            try {
                                if (response.getRawResponse() != null) {
                                    new JSONObject(response.getRawResponse());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCompleted(object, response);
                        } else {
                            callback.onCompleted(object, null);
                        }

                    }
                });
        Bundle parameters = new Bundle();
        // Asks only for id, name and email in the reply.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * make facebook account entity
     *
     * @param activity
     * @param profile
     * @return entity
     */
    private FacebookAccountEntity makeFacebookEntity(Context activity, Profile profile, String token, String fbInfo) {
        // Id, name, link and picture come from the Profile and the token comes from the caller.
        // Email, gender and age range are read from the raw Graph JSON.
        LogUtil.d("login result make FBEntity: " + profile.toString());
        FacebookAccountEntity entity = new FacebookAccountEntity();
        entity.setId(profile.getId());
        entity.setName(profile.getName());
        entity.setToken(token);
        try {
            // A failed Graph request has no body: it counts as a reply that could not be parsed.
            if (fbInfo == null) {
                throw new JSONException("no Graph reply");
            }
            JSONObject json = new JSONObject(fbInfo);

            // A missing or JSON-null field becomes "-1". Any parse failure sets all three fields
            // to "-2", so callers can tell a missing field from an unreadable reply.
            if (!json.isNull("email")) {
                entity.setEmail(json.getString("email"));
            } else {
                entity.setEmail("-1");
            }
            if (!json.isNull("gender")) {
                entity.setGender(json.getString("gender"));
            } else {
                entity.setGender("-1");
            }
            // For example, age_range {"min":18,"max":20} gives "18-20", and {"min":21} with no max
            // gives "21--1", the min followed by the "-1" marker.
            if (!json.isNull("age_range")) {
                JSONObject agerangeJson = json.getJSONObject("age_range");
                if (!agerangeJson.isNull("max")) {
                    entity.setAgerange(agerangeJson.getString("min") + "-" + agerangeJson.getString("max"));
                } else {
                    entity.setAgerange(agerangeJson.getString("min") + "--1");
                }
            } else {
                entity.setAgerange("-1");
            }

        } catch (JSONException e) {
            LogUtil.d(e.toString());
            entity.setEmail("-2");
            entity.setGender("-2");
            entity.setAgerange("-2");
        }

        // Saves the parsed fields in the "FBINFOSP" prefs. checkForDeepLinks and getInvitedData
        // use the same file for "requestIds".
        SharedPreferences fbSharedPreferences = activity.getSharedPreferences("FBINFOSP",
                Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread before the entity is returned.
        SharedPreferences.Editor editor = fbSharedPreferences.edit();
        editor.putString("email", entity.getEmail());
        editor.putString("gender", entity.getGender());
        editor.putString("age_range", entity.getAgerange());
        editor.commit();

        entity.setLinkUri(profile.getLinkUri().toString());
        // The metadata has the form "width|height": for example, "200|200" asks for a 200 by 200
        // picture URI. A value with no "|" or with non-numeric parts throws here.
        String size =AppInfoUtil.getMetaData("facebook.account_picture_size");
        int width = Integer.valueOf(size.split("\\|")[0]);
        int height = Integer.valueOf(size.split("\\|")[1]);
        entity.setProfilePictureUri(profile.getProfilePictureUri(width, height).toString());
        return entity;
    }

    /**
     * 注销facebook的登录
     */
    public void logout(Context context, boolean isUnBind) {
        // The unbind report reads the current Profile, so it has to run before logOut, which
        // clears the current token and profile.
        if (isUnBind) {
            if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
                sendUnBindInfo(context, AppInfoUtil.getChannelID(), new BindEntity(SystemUtils.getDeviceId(context),
                        Profile.getCurrentProfile().getId(), PlatformConstants.PLATFORM_FACEBOOK));
            }
        }
        LoginManager.getInstance().logOut();
    }

    /**
     * 请求在Activity的onResume方法中进行调用
     *
     * @param activity
     */
    public void onResume(Context activity) {
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(activity);
        // Rereads the activity's intent on every resume and overwrites the stored request IDs
        // whenever that intent carries data.
        checkForDeepLinks(activity);
    }

    /**
     * 请求在Activity的onDestroy方法中进行调用
     */
    public void onDestroy() {
        // Stops a tracker still waiting from login, so its listener does not fire after the
        // activity is destroyed.
        if (mProfileTracker != null && mProfileTracker.isTracking()) {
            mProfileTracker.stopTracking();
        }
    }

    /**
     * Facebook在activity中有CallbackManager 的回调，故必须在activity中添加以下方法<br/>
     * <pre>
     * <code>
     * &#064;Override
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     * super.onActivityResult(requestCode, resultCode, data);
     * FacebookHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
     * }
     * </code>
     * </pre>
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Throws a NullPointerException if init has not run, because the manager is created there.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求在Activity的onPause方法中进行调用
     *
     * @param activity
     */
    public void onPause(Context activity) {
        // Paired with activateApp in onResume.
        AppEventsLogger.deactivateApp(activity);
    }

    private void checkForDeepLinks(Context activity) {
        // getData is null for a normal launch, and then nothing is stored.
        Uri target = ((Activity) activity).getIntent().getData();
        LogUtil.d("FacebookHelper checkForDeeplinkins target:" + (target == null));
        if (target != null) {
            // The raw query value is stored as it is, for example "111,222", which getInvitedData
            // splits on commas. If the parameter is absent, null is written, and SharedPreferences
            // treats that as removing the key.
            String graphRequestIDsForSendingUser = target.getQueryParameter("request_ids");
            LogUtil.d("FacebookHelper checkForDeeplinkins graphRequestIDsForSendingUser:" + graphRequestIDsForSendingUser);

            SharedPreferences fbSharedPreferences = activity.getSharedPreferences("FBINFOSP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = fbSharedPreferences.edit();
            editor.putString("requestIds", graphRequestIDsForSendingUser);
            editor.commit();
        }
    }

    /**
     * facebook邀请的分享
     *
     * @param activity
     * @param bundle
     * @param listener
     */
    public void invite(final Context activity, final Bundle bundle, final RequestListener<FacebookInviteEntity> listener) {
        // When offline, fails with ERR_CD_NET_WORK before registering anything or showing a
        // dialog.
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        // On success the listener receives the request ID and the list of recipient IDs, wrapped
        // in a FacebookInviteEntity.
        mRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(final GameRequestDialog.Result result) {
                LogUtil.d("FacebookHelper invite" + ":onSuccess");
                String id = result.getRequestId();
                List<String> idLst = result.getRequestRecipients();
                FacebookInviteEntity entity = new FacebookInviteEntity(id, idLst);
                LogUtil.i(entity.toJson());
                listener.onSuccess(0, entity);
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper invite" + ":onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, activity.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.d("FacebookHelper invite" + ":onError");
                LogUtil.e(e.getCause());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
            }
        });
        // Only a message is set, so the dialog lets the user choose the recipients.
        GameRequestContent content = new GameRequestContent.Builder().setMessage(bundle.getString("facebook_invite_message")).build();
        mRequestDialog.show(content);
    }

    /**
     * 游戏间的邀请
     */
    public void inviteGame(final Context activity, final Bundle bundle, final RequestListener listener) {
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        String data = bundle.getString("data");
        String[] ids = bundle.getStringArray("ids");
        String msg = bundle.getString("message");
        List<String> id = null;
        // When ids are missing, failure is reported and no dialog is shown.
        if (ids != null) {
            // The bundle's "ids" array becomes the fixed recipient list for the request.
            id = Arrays.asList(ids);
        } else {
            LogUtil.d("FacebookHelper invite failed:ids is null");
            listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, activity.getString(ResourcesUtil.getString("isdk_core_cancel")));
            return;
        }

        mRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(final GameRequestDialog.Result result) {
                String id = result.getRequestId();
                List<String> idLst = result.getRequestRecipients();
                FacebookInviteEntity entity = new FacebookInviteEntity(id, idLst);
                LogUtil.i(entity.toJson());
                listener.onSuccess(0, entity);
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper invite" + ":onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, activity.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.d("FacebookHelper invite" + ":onError");
                LogUtil.e(e.getCause());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
            }
        });
        // Sends the request to the given recipient IDs with the bundle's "data" string attached.
        // The "message" value is set last on the builder.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(bundle.getString("facebook_invite_message"))
                .setData(data)
                .setRecipients(id)
                .setMessage(msg).build();
        mRequestDialog.show(content);
    }

    /**
     * facebook分享影像方法，具体参考 https://developers.facebook.com/docs/sharing/android <p>
     * 如果传入的InputStream为null，则使用facebook的链接分享方法进行分享,
     * 目前只支持一次分享一张图片。
     * 链接分享需要bundle中的：facebook_share_image_url,facebook_share_content_title,facebook_share_content_description,facebook_share_content_url
     *
     * @param activity
     * @param stream
     * @param listener
     */
    public void share(final Context activity, Bundle bundle, InputStream stream, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        // The listener gets the localised success string on success. No post ID is passed on.
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d("FacebookHelper share" + ":onSuccess");
                listener.onSuccess(0, activity.getString(ResourcesUtil.getString("isdk_core_success")));
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper share" + ":onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, activity.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.d("FacebookHelper share" + ":onError");
                LogUtil.e(e.getCause());
                LogUtil.d("FacebookHelper share" + ":onError:" + e.getMessage());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
            }
        });

        // A photo share needs both a stream and a dialog that can show photos. Otherwise it falls
        // back to a link share built from the four bundle keys. If neither content type can be
        // shown, no dialog opens and the listener is never called.
        if (ShareDialog.canShow(SharePhotoContent.class) && stream != null) {

            // The stream is decoded into one bitmap, which becomes the single photo of the share.
            Bitmap image = BitmapFactory.decodeStream(stream);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            mShareDialog.show(sharePhotoContent);
            LogUtil.d("mShareDialog.canShow(SharePhotoContent.class) = true");
        } else if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setImageUrl(Uri.parse(bundle.getString("facebook_share_image_url")))
                    .setContentTitle(bundle.getString("facebook_share_content_title"))
                    .setContentDescription(bundle.getString("facebook_share_content_description"))
                    .setContentUrl(Uri.parse(bundle.getString("facebook_share_content_url")))
                    .build();

            mShareDialog.show(linkContent);
            LogUtil.d("mShareDialog.canShow(ShareLinkContent.class) = true");
        }
    }

    /**
     * messenger提供打开messenger分享, 此接口只用于分享jpeg、png、webp、gif图片资源
     */
    public void messageShareWithApp(final Context activity, String mimeType, Uri contentUri) {

        // Only these four MIME types are shared. Any other type returns without doing anything,
        // and there is no listener to report it.
        if ("image/jpeg".equals(mimeType) ||
                "image/png".equals(mimeType) ||
                "image/webp".equals(mimeType) ||
                "image/gif".equals(mimeType)) {

            ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams.newBuilder(contentUri, mimeType).build();
            // The result returns to the activity under the MESSAGE_SHARE_REQUEST request code.
            // Nothing in this method registers a callback for it.
            MessengerUtils.shareToMessenger((Activity) activity, FacebookProtocolConstants.MESSAGE_SHARE_REQUEST, shareToMessengerParams);

        }

    }

    /**
     * messenger提供打开messenger分享的url
     */
    public void messageShareUrl(final Context activity, Uri uri, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(activity)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, activity.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        // On success, the post ID from the result is only logged, and the listener receives the
        // success string.
        mMessageDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d("FacebookHelper Messageshare" + ":onSuccess" + result.getPostId());
                listener.onSuccess(0, activity.getString(ResourcesUtil.getString("isdk_core_success")));
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper Messageshare" + ":onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, activity.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.d("FacebookHelper Messageshare" + ":onError");
                LogUtil.e(e.getCause());
                LogUtil.d("FacebookHelper Messageshare" + ":onError:" + e.getMessage());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
            }
        });

        // The link content carries only the URL, with no title, description or image.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(uri)
                .build();

        // If Messenger cannot show link content, the listener fails with ERR_CD_UNKNOWN and no
        // dialog opens.
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            LogUtil.d("FacebookHelper Messageshare not support");
            mMessageDialog.show(linkContent);
        } else {
            LogUtil.d("FacebookHelper Messageshare can't show message");
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, "can't show message!");
        }

    }

    /**
     * 判断facebook是否已登陆
     *
     * @return
     */
    public boolean isConnected() {
        // True only when both a Profile and a token exist, so a token whose profile has not loaded
        // yet counts as not connected.
        return Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * facebook朋友的获得
     *
     * @param activity
     * @param listener
     */
    public void getFriends(final Context activity, final RequestListener<String> listener) {
        // Needs a current token that was granted user_friends. Without it, fails with code 89999
        // and makes no network call.
        if (AccessToken.getCurrentAccessToken() != null &&
                AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
            LogUtil.d("log:getFriends with user_friends permission.");
            Bundle parameters = new Bundle();
            //一次性最多拿10000个
            parameters.putInt("limit", 10000);
            parameters.putString("fields", "id,name,picture");
            // A GET on "/me/friends" with limit and fields set, run asynchronously. The callback
            // fires once, with the whole first page of results.
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/friends",
                    parameters,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(final GraphResponse response) {
                            if (response != null && response.getRawResponse() != null) {
                                LogUtil.d(response.getRawResponse());
                                try {
                                    JSONObject object = new JSONObject(response.getRawResponse());
                                    final JSONArray dataArray = object.getJSONArray("data");

                                    final JSONArray friends = new JSONArray();
                                    LogUtil.d(dataArray.toString() + "---" + dataArray.length());
                                    // A JSONArray's string form is never empty (at least "[]"), so
                                    // the length test decides the outcome. An empty friend list
                                    // reports success with "".
                                    if (!StringUtils.isEmpty(dataArray.toString()) && dataArray.length() >= 1) {

                                        // Friend IDs are joined with "|": for example, ids 11 and
                                        // 22 give "11|22", which is sent to getCnMasterWithOid in
                                        // one call.
                                        StringBuffer friendsOid = new StringBuffer();
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            if (i > 0) {
                                                friendsOid.append("|");
                                            }
                                            friendsOid.append(dataArray.getJSONObject(i).getString("id"));
                                        }
                                        getCnMasterWithOid(activity, PlatformConstants.PLATFORM_FACEBOOK,
                                                friendsOid.toString(), new ISDKCallback<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        try {
                                                            JSONArray cnmaster = new JSONArray(result);
                                                            // The lookup must return one entry per friend, or
                                                            // the call fails with ERR_CD_GETCNMASTERERROR. Each
                                                            // friend takes "cnmaster" from the entry whose
                                                            // "open_oid" matches its id, and a friend with no
                                                            // match gets no cnmaster key.
                                                            if (cnmaster.length() == dataArray.length()) {
                                                                for (int i = 0; i < dataArray.length(); i++) {
                                                                    JSONObject friend = new JSONObject();
                                                                    friend.put("oid", dataArray.getJSONObject(i).getString("id"));
                                                                    // The bound uses dataArray's length, which equals
                                                                    // cnmaster's length here because of the size check
                                                                    // above.
                                                                    for (int j = 0; j < dataArray.length(); j++) {
                                                                        if (friend.getString("oid").equals(((JSONObject) cnmaster.get(j)).getString("open_oid"))) {
                                                                            friend.put("cnmaster", ((JSONObject) cnmaster.get(j)).getString("cnmaster"));
                                                                            break;
                                                                        }
                                                                    }
                                                                    friend.put("name", dataArray.getJSONObject(i).getString("name"));
                                                                    // Each output object holds oid, an optional
                                                                    // cnmaster, name, and photo taken from
                                                                    // picture.data.url. A friend missing any of these
                                                                    // throws, and the catch below fails the whole call.
                                                                    friend.put("photo", dataArray.getJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url"));
                                                                    friends.put(friend);
                                                                }
                                                                LogUtil.d("friends:" + friends.toString());
                                                                listener.onSuccess(0, friends.toString());
                                                            } else {
                                                                LogUtil.d("the cnmaster size is not same with the friends size ");
                                                                listener.onFailed(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster failed");

                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            LogUtil.d("get cnmaster exception: " + e.toString());
                                                            listener.onFailed(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster failed");
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ISDKException e) {
                                                        LogUtil.d("getfriends cnmaster failed");
                                                        listener.onFailed(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster failed");
                                                    }
                                                });


                                    } else {
                                        listener.onSuccess(0,"");
                                    }
                                } catch (Exception e) {
                                    LogUtil.d("get friends exception: " + e.toString());
                                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                                }
                            } else {
                                LogUtil.d("get friends failed ");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, activity.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                    }).executeAsync();

        } else {
            LogUtil.d("log:getFriends without user_friends permission, error.");
            listener.onFailed(89999, "fb no user_friends permission!");
        }
    }


    /**
     * 多个朋友之间发起游戏邀请时，获取并删除邀请数据
     */
    public void getInvitedData(final Context activity, final ISDKCallback<String> callback) {
        SharedPreferences fbSharedPreferences = activity.getSharedPreferences("FBINFOSP",
                Context.MODE_PRIVATE);
        // Reads the IDs saved by checkForDeepLinks, defaulting to "" when none are stored.
        String requestId = fbSharedPreferences.getString("requestIds", "");

        final SharedPreferences.Editor editor = fbSharedPreferences.edit();
        LogUtil.d("FacebookHelper requestIdrequestId:" + requestId + "  ,AccessToken.getCurrentAccessToken():" + (AccessToken.getCurrentAccessToken() != null));
        // If no IDs are stored or there is no token, the callback gets "" at once and the stored
        // IDs are left untouched.
        if (!StringUtils.isEmpty(requestId) && null != AccessToken.getCurrentAccessToken()) {
            // For example, "111,222" starts two Graph path requests, one per ID. They may finish
            // in any order.
            final String[] requestIds = requestId.split(",");
            LogUtil.d("FacebookHelper requestId.length:" + requestIds.length);
            LogUtil.d("FacebookHelper requestId:" + requestIds.toString());
            for (int i = 0; i < requestIds.length; i++) {
                LogUtil.d("FacebookHelper requestId:" + requestIds[i]);
                GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(),
                        requestIds[i],
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                // Every reply is counted, including null or failed ones, so the
                                // callback still fires once all of them have returned.
                                callbackNum++;
                                if (response != null) {
                                    LogUtil.d("FacebookHelper checkForDeeplinkins response:" + response);
                                    LogUtil.d("FacebookHelper checkForDeeplinkins response.getError :" + response.getError());
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = response.getJSONObject();
                                        // A reply without "data" is logged and adds nothing, but
                                        // it still gets a separator. With two IDs, if the first to
                                        // finish returns "x" and the second fails, the result is
                                        // "x,".
                                        requestDatastr.append(jsonObject.getString("data"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The joined string follows completion order, not ID order. After
                                // delivery the shared counter and buffer are reset and the stored
                                // IDs cleared, so the same invites are returned only once.
                                if (callbackNum >= requestIds.length) {
                                    callback.onSuccess(requestDatastr.toString());
                                    callbackNum = 0;
                                    requestDatastr.setLength(0);
                                    editor.putString("requestIds", "");
                                    editor.commit();
                                } else {
                                    // A comma separates this reply's data from the next one, so
                                    // the final string has no trailing separator when every reply
                                    // succeeds.
                                    requestDatastr.append(",");
                                }
                            }
                        }
                ).executeAsync();
            }
        } else {
            callback.onSuccess("");
        }
    }
}
