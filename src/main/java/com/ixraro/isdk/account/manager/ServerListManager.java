/*
 * Fetches a server list from the billing backend over HTTP and passes the raw response text to an
 * ISDKCallback. getServerList builds a GET request with the app version from the caller's Bundle,
 * a local timestamp and the OS name, and sends it through HttpUtil. It then answers either with
 * onSuccess and the body text or with onError and an ISDKException. The manager keeps no state
 * beyond its one instance.
 */
package com.ixraro.isdk.account.manager;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.isdk.account.constant.URLConstants;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.HttpUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 获取服务器列表管理类
 */
public class ServerListManager {
    
    /**
     * Created when the class initializes, so getInstance finds it already set and returns this
     * same object.
     */
    private static ServerListManager instance = new ServerListManager();
    
    public static ServerListManager getInstance() {
        if (null == instance) {
            synchronized (ServerListManager.class) {
                if (null == instance) {
                    instance = new ServerListManager();
                }
            }
        }
        
        return instance;
    }
    
    private ServerListManager() {
        
    }
    
    /**
     * 获取服务器列表接口
     */
    public void getServerList(final Context context, Bundle params,
                                final ISDKCallback callback) {
        // Delegates unchanged; all request building and error reporting happen in getFromServer.
        getFromServer(context, params, callback);
    }
    
    /**
     * 获取服务器列表请求接口
     */
    private void getFromServer(final Context context, Bundle params,
                               final ISDKCallback callback) {
        String appVersion;
        
        // Any exception while the request is built or handed to HttpUtil is reported below as
        // ERR_CD_UNKNOWN with the exception's message; a null params, for example, throws a
        // NullPointerException at getString.
        try {
            RequestParams rp = new RequestParams();
            
            appVersion = params.getString("app_version");
            rp.put("app_version", appVersion);
            
            // 生成时间戳
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Local device time, 14 digits with no zone, e.g. 2:05:09 PM on the 3rd of a month
            // gives "yyyyMM03140509".
            String dateSeq = sdf.format(new Date());
            rp.put("time", dateSeq);
            
            // 设备信息
            rp.put("os", "android");
            
            // URL参数
            String urlHead = AppInfoUtil.getUrlBilling();
            // The endpoint is the billing base URL from AppInfoUtil followed by the QUERY_SERVER
            // path.
            String url = urlHead + URLConstants.QUERY_SERVER;
            
            // The channel ID goes to HttpUtil alongside the query parameters, and the handler's
            // methods report the outcome asynchronously.
            HttpUtil.get(context, url, AppInfoUtil.getChannelID(), rp, new AsyncHttpResponseHandler() {
                
                @Override
                public void onStart() {
                    LogUtil.d("Get serverlist form server post:onStart");
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    
                    LogUtil.d("Get serverlist form server post:onSuccess");
                    // Marks that the body has reached callback.onSuccess, and the catch uses it to
                    // decide whether onError is still owed.
                    boolean answered = false;
                    
                    try {
                        if (null != responseBody) {
                            // The bytes are decoded with the platform default charset and passed
                            // on unparsed.
                            String s = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + s);
                            answered = true;
                            callback.onSuccess(s);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            // A success with no body is treated as an unknown error, with a
                            // message read from the string resource that ResourcesUtil resolves
                            // for isdk_core_unknown_error.
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                        }
                        
                    } catch (Exception ex) {
                        LogUtil.e(ex);
                        // Exceptions thrown by callback.onSuccess itself also land here; they are
                        // only logged, so the callback never sees onError after onSuccess.
                        if (!answered) {
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, ex.getMessage()));
                        }
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    LogUtil.d("Get serverlist form server post:onFailure");
                    
                    if (null != responseBody) {
                        String s = new String(responseBody);
                        // The HTTP status code becomes the exception's error code and the server's
                        // body text becomes its message, so a 500 reply with body "busy" yields
                        // ISDKException(500, "busy").
                        callback.onError(new ISDKException(statusCode, s));
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,
                            context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                    }
                }
                
            });
        } catch (Exception e) {
            LogUtil.e(e);
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
        }
    }
}
