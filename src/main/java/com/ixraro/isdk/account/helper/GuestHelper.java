/*
 * Registers this device as a guest with the user server and reports the id that comes back.
 * getDeviceID checks the network first, then posts the device id from SystemUtils under
 * "device_id" to the registration URL. A good reply's "message" field goes to the listener with
 * code 0; a failure with a body goes through BaseHelper.onFailed. Every other path reports
 * ERR_CD_UNKNOWN with either the unknown-error text or an exception message.
 */
package com.ixraro.isdk.account.helper;

import android.content.Context;

import com.ixraro.isdk.account.constant.URLConstants;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.HttpUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.NetWorkUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class GuestHelper extends BaseHelper {
    /**
     * Created eagerly and never reassigned, so the double check in getInstance never builds a
     * second instance.
     */
    private static GuestHelper instance = new GuestHelper();

    public static GuestHelper getInstance() {
        if (instance == null) {
            synchronized (GuestHelper.class) {
                if (instance == null) {
                    instance = new GuestHelper();
                }
            }
        }
        return instance;
    }

    private GuestHelper() {
    }

    /**
     * The post is started on the caller's thread; the listener is called later from the HTTP
     * handler.
     */
    public void getDeviceID(final Context context, final String channel, final RequestListener<String> requestListener) {
        // Without a network no request is made and the listener fails straight away.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            requestListener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", SystemUtils.getDeviceId(context));
            final String postUrl = AppInfoUtil.getUrlUser() + URLConstants.REGIST_USER;
            HttpUtil.post(context, postUrl, channel, jsonObject, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getDeviceID get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("GooglePayHelper getDeviceID get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            // For example, {"message":"g123"} gives onSuccess(0, "g123"). A reply
                            // without "message", or one that is not JSON, throws and is caught
                            // below as ERR_CD_UNKNOWN.
                            JSONObject contentObj = new JSONObject(content);
                            String id = contentObj.getString("message");
                            requestListener.onSuccess(0, id);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            requestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        requestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        // The HTTP status is kept, and the body is read as the server's error
                        // JSON.
                        GuestHelper.this.onFailed(context, statusCode, content, requestListener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        requestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            // Catches errors from building the body or starting the post, before any handler runs.
            LogUtil.e(e);
            requestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
