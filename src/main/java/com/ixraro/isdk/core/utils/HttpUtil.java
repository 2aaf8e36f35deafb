/*
 * Sends HTTP requests with the loopj client, building a new client for each call. getClient picks
 * a blocking SyncHttpClient on threads without a Looper and an AsyncHttpClient otherwise. The
 * signed variants run signParams, which computes a gateway sign over the parameter string and then
 * adds the sign, debug, app key, channel, tag and version headers. The JSON variants send
 * params.toString() as a UTF-8 body, the same string the sign is computed over.
 */
package com.ixraro.isdk.core.utils;

import android.content.Context;
import android.os.Looper;

import com.ixraro.isdk.core.constant.AppInfoConstants;
import com.ixraro.isdk.core.constant.HttpConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpUtil {

	public static void get(Context context, String url,
			AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpUtil.getClient();
		// The plain get sets its own 10 s timeout and adds no headers.
		client.setTimeout(10 * 1000);
		client.cancelRequests(context, true);
		client.get(url, responseHandler);
	}

	public static void get(Context context, String url, String channelID,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpUtil.getClient();

		LogUtil.d("url:" + url);
		LogUtil.d("params:" + params.toString());

		HttpUtil.signParams(client, context, channelID, params.toString());
		client.cancelRequests(context, true);
		client.get(url, params, responseHandler);
	}

	public static void post(Context context, String url, String channelID,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpUtil.getClient();

		LogUtil.d("url:" + url);
		LogUtil.d("params:" + params.toString());

		HttpUtil.signParams(client, context, channelID, params.toString());
		client.cancelRequests(context, true);
		client.post(url, params, responseHandler);
	}

	public static void post(Context context, String url, String channelID,
			JSONObject params, boolean isSign,
			AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpUtil.getClient();

		LogUtil.d("url:" + url);
		LogUtil.d("params:" + params.toString());

		// With isSign false, no headers are added and no timeout is set, so the library default
		// applies; BannerManager.show takes this path.
		if (isSign) {
			HttpUtil.signParams(client, context, channelID, params.toString());
		}
		client.cancelRequests(context, true);

		StringEntity se = null;
		try {
			// The body must be the exact string that was signed, so both come from
			// params.toString().
			se = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}
		client.post(context, url, se, "application/json;charset=UTF-8",
				responseHandler);
		LogUtil.e(client.toString());
	}

	public static void post(Context context, String url, String channelID,
			JSONObject params, AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = HttpUtil.getClient();

		LogUtil.d("url:" + url);
		LogUtil.d("params:" + params.toString());

		HttpUtil.signParams(client, context, channelID, params.toString());
		client.cancelRequests(context, true);

		StringEntity se = null;
		try {
			se = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}
		client.post(context, url, se, "application/json;charset=UTF-8",
				responseHandler);
	}

	private static void signParams(AsyncHttpClient client, Context context,
			String channelID, String paramStr) {
		// If SignUtil throws, sign stays null and the other headers are still added.
		String sign = null;
		try {
			sign = SignUtil.createGatewaySign(context, paramStr);
		} catch (Exception e) {
			LogUtil.e(e);
		}

		client.setTimeout(10 * 1000);
		client.addHeader(HttpConstants.HTTPCLIENT_HEADER_SIGN, sign);

		String appKey = AppInfoUtil.getAppKey();
		String tag = "default";
		String mediaChannelID = AppInfoUtil.getMediaChannelID();

		// The debug header is "true" only when the debug meta-data is exactly "1"; a missing key
		// gives "null" and so "false".
		boolean debugMode = AppInfoConstants.DEBUG_MODE
				.equals(AppInfoUtil.getDebugMode());

		client.addHeader(HttpConstants.HTTPCLIENT_HEADER_DEBUG,
				debugMode ? "true" : "false");

		client.addHeader(HttpConstants.HTTPCLIENT_HEADER_APP_KEY, appKey);

		client.addHeader(HttpConstants.HTTPCLIENT_HEADER_MEDIA_CHANNEL_ID,
				mediaChannelID);

		client.addHeader(HttpConstants.HTTPCLIENT_HEADER_CHANNEL_ID, channelID);

		client.addHeader(HttpConstants.HTTPCLIENT_HEADER_TAG, tag);

		client.addHeader(HttpConstants.HTTPCLIENT_HEADER_VERSION, "1.0");
	}

	private static AsyncHttpClient getClient() {
		AsyncHttpClient client;
		// A thread with no Looper, such as a plain background thread, gets the synchronous client,
		// so the call blocks until the response is handled.
		if (Looper.myLooper() == null) {
			client = new SyncHttpClient(80, 443);
		} else {
			client = new AsyncHttpClient(80, 443);
		}
		return client;
	}
}
