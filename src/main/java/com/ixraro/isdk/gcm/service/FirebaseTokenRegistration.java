/*
 * Sends the device's Firebase token and message receipts to the push server. getToken first
 * flushes any receipt left pending in the default SharedPreferences. It then reads the current
 * token, uploads it and caches it under PUSH_TOKEN, where the messaging service later reads it for
 * receipts. Both uploads start a new thread, stop if the network is down, build a JSON body of
 * device, user, app and locale fields, and post it through HttpUtil; responses are only logged.
 */
package com.ixraro.isdk.gcm.service;

import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.AppKey;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.Channel;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.DeviceId;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.GameVersion;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.Language;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.SendId;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.SystemVersion;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.TimeZone;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.Token;
import static com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo.Uid;
import static com.ixraro.isdk.gcm.constant.QuickstartPreferences.MESSAGEID;
import static com.ixraro.isdk.gcm.constant.QuickstartPreferences.NEEDREPLY;
import static com.ixraro.isdk.gcm.constant.QuickstartPreferences.PUSH_TOKEN;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.HttpUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.NetWorkUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.SPUtils;
import com.ixraro.isdk.core.utils.StringUtils;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.ixraro.isdk.gcm.constant.DeviceAndSystemInfo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class FirebaseTokenRegistration {

    private static FirebaseTokenRegistration instance = new FirebaseTokenRegistration();

    public static FirebaseTokenRegistration getInstance() {
        if (instance == null) {
            synchronized (FirebaseTokenRegistration.class) {
                if (instance == null) {
                    instance = new FirebaseTokenRegistration();
                }
            }
        }
        return instance;
    }


    /**
     * Order matters here: replyServer reads and then clears the previously cached PUSH_TOKEN
     * before the fresh token is written below, so a pending receipt goes out under the old token.
     */
    public void getToken(final Context context) {
        // 补发未完成的消息回执
        replyServer(context);

        // 获取当前token
        String token = FirebaseInstanceId.getInstance().getToken();
        LogUtil.d("firbase token:" + token);
        // FirebaseInstanceId.getToken returns null while no token has been generated yet. In that
        // case nothing is uploaded or cached, and a later onTokenRefresh runs this again if isInit
        // is set.
        if (token != null) {
            // 发送到服务端
            sendRegistrationToServer(context, token);
            //缓存token
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // apply writes asynchronously; this cached value is what
            // FirebaseReceiveMsgListenerService and replyServer read as the push token.
            sp.edit().putString(PUSH_TOKEN, token).apply();
        }
    }

    /**
     * 如有待回执的消息，发送回执并清除缓存
     */
    private void replyServer(Context context) {
        LogUtil.d("check if need replay when GCM init");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean needReply = sp.getBoolean(NEEDREPLY, false);
        String pushToken = sp.getString(PUSH_TOKEN, "");
        String messageid = sp.getString(MESSAGEID, "");
        // All three conditions must hold; for example, needReply true with a token but an empty
        // message id sends nothing and leaves the stored values in place.
        if (needReply && !StringUtils.isEmpty(pushToken) && !StringUtils.isEmpty(messageid)) {
            LogUtil.d("send notifition to server when GCM init");
            sendReceiverMsgToServer(context, messageid, pushToken);
            // The pending entries are cleared right after the send thread starts, whether or not
            // the post later succeeds.
            sp.edit().putBoolean(NEEDREPLY, false).apply();
            sp.edit().putString(PUSH_TOKEN, "").apply();
            sp.edit().putString(MESSAGEID, "").apply();
        }
    }

    /**
     * Runs on its own thread, and the HTTP result arrives later through the handler below, so the
     * caller is not told whether registration succeeded.
     */
    public void sendRegistrationToServer(final Context context, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //检查网络
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    // The error text comes from a string resource that ResourcesUtil looks up by
                    // name.
                    LogUtil.e(context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
                    return;
                }
                try {
                    JSONObject params = new JSONObject();
                    params.put(DeviceId, SystemUtils.getDeviceId(context));
                    params.put(Token, token);
                    params.put(Uid, SPUtils.getUidSP(context));
                    params.put(AppKey, AppInfoUtil.getAppKey());
                    // Game version is always sent empty.
                    params.put(GameVersion, "");
                    params.put(Language, SystemUtils.getDeviceLanguage());
                    params.put(DeviceAndSystemInfo.System, DeviceAndSystemInfo.System_Android);
                    params.put(SystemVersion, SystemUtils.getDeviceSystem());
                    // Channel is sent here as the string "2", while the receipt sends the same
                    // constant as a number.
                    params.put(Channel, DeviceAndSystemInfo.Channel_Android);
                    params.put(TimeZone, SystemUtils.getDeviceTimeZone());

                    // These callbacks only log, so a failed registration is not retried here.
                    HttpUtil.post(context, AppInfoUtil.getRegistPushUrl(), "channel", params, false, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            LogUtil.d("send token to server:onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("send token to server:onSuccess");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("send token to server:onFailure " + statusCode);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }).start();
    }

    /**
     * Posts a delivery receipt for message_id on a new thread. message_id can be "0" or null when
     * the push had no sendId, and token can be empty when none was cached.
     */
    public void sendReceiverMsgToServer(final Context context, final String message_id, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AppInfoUtil is initialized with the context before getAppKey and getReplyPushUrl
                // are read below, since this may run from the messaging service.
                AppInfoUtil.init(context);
                //检查网络
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    Log.e("isdk", " network error!");
                    return;
                }

                try {
                    JSONObject params = new JSONObject();

                    params.put(SendId, message_id);
                    params.put(DeviceId, SystemUtils.getDeviceId(context));
                    params.put(Token, token);
                    params.put(Uid, SPUtils.getUidSP(context));
                    params.put(AppKey, AppInfoUtil.getAppKey());
                    params.put(GameVersion, "");
                    params.put(Language, SystemUtils.getDeviceLanguage());
                    params.put(DeviceAndSystemInfo.System, DeviceAndSystemInfo.System_Android);
                    params.put(SystemVersion, SystemUtils.getDeviceSystem());
                    // Parsed to a long, so Channel_Android must stay numeric: "2" becomes 2, while
                    // a non-numeric value would throw NumberFormatException, which is caught
                    // below, and no receipt would be posted.
                    params.put(Channel, Long.parseLong(DeviceAndSystemInfo.Channel_Android));
                    params.put(TimeZone, SystemUtils.getDeviceTimeZone());

                    HttpUtil.post(context, AppInfoUtil.getReplyPushUrl(), "channel", params, false, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            Log.d("isdk", "send reply to server:onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Log.d("isdk", "send reply to server:onSuccess");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Log.d("isdk", "send reply to server:onFailure");
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or posting the receipt is only logged.
                    Log.e("isdk", e.toString());
                }

            }

        }).start();
    }


}
