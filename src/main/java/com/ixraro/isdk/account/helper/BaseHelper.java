/*
 * Shared account-server calls for the login helpers: turning a failed HTTP response into a
 * listener failure, reporting that a third-party account was bound or unbound, and looking up
 * mainland roles by platform oid. Each request is a JSON body sent through HttpUtil.post to
 * AppInfoUtil's base URL plus a URLConstants path. The bind and unbind reports run on a new thread
 * and give the caller no result; they only log the server's reply. The role lookup reports through
 * an ISDKCallback instead: the "data" array as a string when status is 0, otherwise an
 * ISDKException carrying ERR_CD_GETCNMASTERERROR.
 */
package com.ixraro.isdk.account.helper;

import android.content.Context;

import com.ixraro.isdk.account.constant.PlatformConstants;
import com.ixraro.isdk.account.constant.URLConstants;
import com.ixraro.isdk.account.entity.BindEntity;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.entity.ErrorEntity;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.HttpUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.NetWorkUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Declared abstract although every method has a body, so it cannot be created directly;
 * GooglePlusHelper and GuestHelper extend it to reuse these calls.
 */
abstract public class BaseHelper {

    /**
     * 网络请求失败
     */
    public void onFailed(final Context context, int statusCode, String content, RequestListener<?> listener) {
        // The body is expected to be the server's error JSON, which maps onto ErrorEntity.
        LogUtil.d("onFailure:content:" + content);
        try {
            Gson gson = new Gson();
            // A TypeToken of a non-generic type yields the same Type as ErrorEntity.class.
            Type type = new TypeToken<ErrorEntity>() {
            }.getType();
            ErrorEntity errorEntity = gson.fromJson(content, type);
            // The HTTP status code is passed through unchanged, with the server's client_message
            // as the text, or the unknown-error text for an empty body.
            listener.onFailed(statusCode, errorEntity != null ? errorEntity.getClient_message()
                    : context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        } catch (Exception e) {
            // Reached when the body is not valid JSON, since Gson then throws. In that case the
            // HTTP status is replaced by ERR_CD_UNKNOWN and the parse error's message is passed
            // on.
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * 上报账号绑定接口
     */
    public void sendBindInfo(final Context context, final String channel, final BindEntity entity) {
        // The network check, body building and post all run on a fresh thread, so the caller
        // returns at once and never learns whether the report arrived.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no connection the report is dropped after logging the hint; nothing retries
                // it later.
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    LogUtil.e(context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
                    return;
                }
                try {
                    // The body carries the device id, the third-party open oid and the platform,
                    // all read from entity.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("device_id", entity.getDeviceId());
                    jsonObject.put("open_oid", entity.getOpenOid());
                    jsonObject.put("platform", entity.getPlatform());
                    final String postUrl = AppInfoUtil.getUrlUser() + URLConstants.BIND_USER;
                    HttpUtil.post(context, postUrl, channel, jsonObject, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            LogUtil.d("BaseHelper sendBindInfo get:onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("BaseHelper sendBindInfo get:onSuccess");
                            try {
                                // The reply is only logged and never parsed, so a server-side
                                // rejection looks the same as success apart from the log.
                                if (responseBody != null) {
                                    String content = new String(responseBody);
                                    LogUtil.d("onSuccess:content:" + content);
                                } else {
                                    LogUtil.e("ResponseBody is null.");
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("BaseHelper sendBindInfo post:onFailure");
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                LogUtil.d("onFailure:content:" + content);
                            } else {
                                LogUtil.d("ResponseBody is null.");

                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches a JSONException from put and anything thrown while starting the
                    // post; both are only logged.
                    LogUtil.e(e);
                }
            }
        }).start();
    }

    /**
     * Mirrors sendBindInfo with the same three fields but posts to UNBIND_USER. Key order in a
     * JSONObject does not matter, so the body is equivalent.
     */
    public void sendUnBindInfo(final Context context, final String channel, final BindEntity entity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    LogUtil.e(context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("device_id", entity.getDeviceId());
                    jsonObject.put("platform", entity.getPlatform());
                    jsonObject.put("open_oid", entity.getOpenOid());
                    final String postUrl = AppInfoUtil.getUrlUser() + URLConstants.UNBIND_USER;
                    HttpUtil.post(context, postUrl, channel, jsonObject, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            LogUtil.d("BaseHelper sendUnBindInfo get:onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("BaseHelper sendUnBindInfo get:onSuccess");
                            try {
                                if (responseBody != null) {
                                    String content = new String(responseBody);
                                    LogUtil.d("onSuccess:content:" + content);
                                } else {
                                    LogUtil.e("ResponseBody is null.");
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("BaseHelper sendUnBindInfo post:onFailure");
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                LogUtil.d("onFailure:content:" + content);
                            } else {
                                LogUtil.d("ResponseBody is null.");

                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }).start();
    }

    /**
     * 获取大陆角色(facebook, google plus oid)
     */
    public void getCnMasterWithOid(final Context context, final String type, String oid, final ISDKCallback<String> callback) {
        // Unlike the bind reports this starts the post on the caller's thread, and every outcome
        // is delivered through callback.
        LogUtil.d("oid: " + oid);
        try {
            final String postUrl = AppInfoUtil.getUrlAccount() + URLConstants.GET_CNMASTER;
            JSONObject jsonObject = new JSONObject();
            // The constant is the receiver of equals, so a null type is accepted and falls into
            // the last branch.
            if (PlatformConstants.PLATFORM_FACEBOOK.equals(type)) {
                jsonObject.put("platform", "facebook");
            } else if (PlatformConstants.PLATFORM_GOOGLE_PLUS.equals(type)) {
                jsonObject.put("platform", "googleplus");
            } else {
                // 默认facebook
                jsonObject.put("platform", "facebook");
            }
            // oid is sent as one string under "platform_oids", not as an array.
            jsonObject.put("platform_oids", oid);
            // The channel comes from AppInfoUtil.getChannelID rather than from a parameter.
            HttpUtil.post(context, postUrl, AppInfoUtil.getChannelID(), jsonObject, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        LogUtil.d("onSuccess:content:" + content);
                        try {
                            JSONObject json_obj = new JSONObject(content);
                            // getInt throws JSONException when "status" is missing or not a
                            // number, which sends the flow to the ERR_CD_GETCNMASTERERROR branch
                            // below.
                            int status = json_obj.getInt("status");
                            // For example, {"status":0,"data":[{...}]} gives onSuccess("[{...}]"),
                            // while {"status":3} gives an error whose message is the whole reply.
                            if (status == 0) {
                                // getJSONArray also throws when "data" is absent or is not an
                                // array.
                                JSONArray cnmasterList = json_obj.getJSONArray("data");
                                callback.onSuccess(cnmasterList.toString());
                            } else {
                                callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, content));
                            }
                        } catch (JSONException e) {
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, e.getMessage()));
                        }
                    } else {
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster error!"));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The server's body, when there is one, becomes the exception message.
                    // Otherwise the transport error is logged and a fixed text is sent.
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        LogUtil.e(content);

                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, content));
                    } else {
                        LogUtil.e(error);
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster error!"));
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures while building the body or starting the post, before any handler
            // could run.
            LogUtil.e(e);
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, e.getMessage()));
        }
    }
}
