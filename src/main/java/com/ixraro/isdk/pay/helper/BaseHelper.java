/*
 * Talks to the billing server for the pay flow: creating an order, fetching the goods list and
 * asking whether a role may buy an item. Each public method first checks connectivity and reports
 * a network error at once when offline, without sending anything. Otherwise it starts an
 * asynchronous request through HttpUtil, passing the channel, and reports the outcome to the
 * RequestListener from the response handler's callbacks. Error bodies from the server go through
 * the shared onFailed, which decodes them as ErrorEntity. The class holds no fields, so one
 * instance can serve several calls.
 */
package com.ixraro.isdk.pay.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.entity.ErrorEntity;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.HttpUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.NetWorkUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.SignUtil;
import com.ixraro.isdk.pay.constant.URLConstants;
import com.ixraro.isdk.pay.entiy.GoodsEntity;
import com.ixraro.isdk.pay.entiy.PayEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public abstract class BaseHelper {


    /**
     * Asks the server to create an order and passes the returned order id on only after orderSign
     * matches a hash recomputed locally from uid, order id and channel; a mismatch, a null body or
     * a parse error each report 99999.
     */
    public void getPayOrder(final Context context, final String channel, final PayEntity payEntity, final RequestListener<String> listener) {

        if (NetWorkUtil.isNetworkConnected(context)) {
            // Held in final locals because the response callback needs uid and channel later, when
            // it recomputes the signature.
            final String uid = payEntity.getUId();
            final String channel_id = channel;

            try {
                JSONObject params = new JSONObject();
                // The same uid fills both account_id and user_id.
                params.put("account_id", uid);
                params.put("user_id", uid);
                params.put("goods_id", payEntity.getGoodsId());
                params.put("goods_register_id", payEntity.getGoodsRegistId());
                params.put("goods_number", payEntity.getGoodsNum());
                // A null price becomes the text null here rather than a missing key.
                params.put("goods_price", String.valueOf(payEntity.getGoodsPrice()));
                params.put("push_info", payEntity.getPushInfo());
                params.put("media_channel_id", payEntity.getMediaChannelId());
                // Role and group ids are added only when they are non-null.
                if (payEntity.getRoleId() != null) {
                    params.put("role_id", payEntity.getRoleId());
                }
                if (payEntity.getGroupId() != null) {
                    params.put("group_id", payEntity.getGroupId());
                }
                // Posts the JSON body to the billing base URL plus the order-create path, with the
                // channel passed alongside.
                HttpUtil.post(context, AppInfoUtil.getUrlBilling() + URLConstants.CREATE_ORDER_FROM_SERVER, channel_id, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.d("BaseHelper getPayOrder post:onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogUtil.d("BaseHelper getPayOrder post:onSuccess");
                        String content;
                        try {
                            if (responseBody != null) {
                                content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                JSONObject jsonObject = new JSONObject(content);
                                // getString throws if order_id or orderSign is missing, which
                                // sends control to the catch below with code 99999 and the
                                // exception's message.
                                String order_id = jsonObject.getString("order_id");
                                String orderSign = jsonObject.getString("orderSign");
                                // Expected sign: MD5 of the first 10 chars of MD5(uid|order_id|channel)
                                String md5one = SignUtil.stringToMD5(uid + "|" + order_id + "|" + channel_id);
                                // Example: uid u1, order id 100 and channel 7 hash the text
                                // u1|100|7, then the first ten characters of that hash are hashed
                                // again and compared with orderSign.
                                String md5two = "";
                                // The emptiness check keeps substring from running on an empty
                                // hash.
                                if (!TextUtils.isEmpty(md5one)) {
                                    md5two = SignUtil.stringToMD5(md5one.substring(0, 10));
                                }
                                // equals is case-sensitive, so the server must produce its hex
                                // digest in the same letter case as SignUtil.
                                if (orderSign.equals(md5two)) {
                                    listener.onSuccess(statusCode, order_id);
                                } else {
                                    LogUtil.d("Order ID MD5 Check Error");
                                    // A signature mismatch reports only the generic unknown-error
                                    // text, not the cause.
                                    listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                            // Also reached for a malformed body, a missing key, or an exception
                            // thrown from listener.onSuccess itself.
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        LogUtil.d("BaseHelper getPayOrder post:onFailure");
                        String content;
                        if (responseBody != null) {
                            content = new String(responseBody);
                            onFailed(context, statusCode, content, listener);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.e(e);
                listener.onFailed(99999, e.getMessage());
            }

        } else {
            // 90001 means no connectivity, and no request was sent.
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
        }

    }

    /**
     * Fetches the goods list with empty query parameters and passes the Gson-decoded list to the
     * listener; failures use ReturnCodeConstants codes instead of numeric literals.
     */
    public void getGoodsListData(final Context context, final String channel, final RequestListener<List<GoodsEntity>> listener) {
        if (NetWorkUtil.isNetworkConnected(context)) {
            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + URLConstants.PAYMENT_GOODS, channel, new RequestParams(), new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getGoodsListData get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("GooglePayHelper getGoodsListData get:onSuccess");
                    String content;
                    try {
                        if (responseBody != null) {
                            content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            Gson gson = new Gson();
                            // The TypeToken keeps the element type, so Gson builds GoodsEntity
                            // objects instead of maps; an empty body or the JSON text null yields
                            // a null list, which still goes to onSuccess.
                            List<GoodsEntity> goodsEntitiesList = gson.fromJson(content, new TypeToken<List<GoodsEntity>>() {
                            }.getType());
                            listener.onSuccess(statusCode, goodsEntitiesList);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        // Malformed JSON, or a body that is an object instead of an array, ends
                        // here with the parse message.
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper getGoodsListData post:onFailure");
                    String content;
                    if (responseBody != null) {
                        content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } else {
            // No request is sent when offline.
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
        }
    }

    /**
     * Asks the server whether this user and role may buy the registered goods item; success is
     * reported only when canBuy equals 1, and the listener then receives that 1.
     */
    public void canBuy(final Context context, String channel, PayEntity payEntity, final RequestListener<Integer> listener) {
        if (NetWorkUtil.isNetworkConnected(context)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("user_id", payEntity.getUId());
            requestParams.put("role_id", payEntity.getRoleId());
            requestParams.put("goods_register_id", payEntity.getGoodsRegistId());
            // Sent as a GET with the three ids as query parameters.
            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + URLConstants.GOODS_CANBUY, channel, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper canBuy get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("BaseHelper canBuy get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject json = new JSONObject(content);
                            // getString also returns the text of a numeric value, so this log line
                            // works whether canBuy arrives as a number or a string.
                            LogUtil.d("onSuccess:content:" + json.getString("canBuy"));
                            // getInt accepts both 1 and "1"; 0, 2 or any other value fails with
                            // the message can't buy., and a missing or non-numeric canBuy throws
                            // into the catch.
                            if (json.getInt("canBuy") == 1) {
                                listener.onSuccess(statusCode, json.getInt("canBuy"));
                            } else {
                                LogUtil.d("canBuy is not 1.");
                                listener.onFailed(99999, "can't buy.");
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Error responses with a body share the onFailed decoding used by the other
                    // two requests.
                    LogUtil.d("BaseHelper canBuy post:onFailure");
                    String content;
                    if (responseBody != null) {
                        content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } else {
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
        }
    }

    /**
     * Shared error path for all three requests: decodes the body as ErrorEntity and reports the
     * original HTTP status with its client message; if the body cannot be decoded it reports
     * ERR_CD_UNKNOWN with the parse error's message.
     */
    public void onFailed(Context context, int statusCode, String content, RequestListener<?> listener) {
        LogUtil.d("onFailure:content:" + content);
        try {
            Gson gson = new Gson();
            // A body that is not a JSON object, such as plain text or an HTML page, makes Gson
            // throw, which moves control to the catch.
            ErrorEntity errorEntity = gson.fromJson(content, new TypeToken<ErrorEntity>() {
            }.getType());
            // An empty body keeps the HTTP status, with the unknown-error text.
            listener.onFailed(statusCode, errorEntity != null ? errorEntity.getClient_message()
                    : context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
