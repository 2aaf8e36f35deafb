/*
 * Wraps the in-app billing helper as a process-wide singleton that sets up billing, looks up
 * product details, runs purchases and settles purchases the user still owns. init must run first
 * and store an IabHelper in mHelper, which the lookup, purchase and patch methods all share;
 * getItemsWithRegistID, launchPurchaseFlow and launchPurchasePatchFlow refuse to run until
 * getSetupDone reports true. A purchase started by launchPurchaseFlow finishes only after the
 * hosting activity forwards its result through handleActivityResult, and the purchase listener
 * then hands the purchase to verifyOrder. verifyOrder posts the signed receipt to the billing
 * server and, when the server answers success and the SKU matches, consumes the purchase before
 * reporting its original JSON. The two inventory-based flows run a Looper on their calling thread,
 * so they return only after some callback path quits it.
 */
package com.ixraro.isdk.pay.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.CheckUtil;
import com.ixraro.isdk.core.utils.HttpUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.NetWorkUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.StringUtils;
import com.ixraro.isdk.mb.isdk_pay_new.constant.util.IabBroadcastReceiver;
import com.ixraro.isdk.pay.constant.RequestCodeConstants;
import com.ixraro.isdk.pay.constant.URLConstants;
import com.ixraro.isdk.pay.entiy.GoodsEntity;
import com.ixraro.isdk.pay.entiy.PayEntity;
import com.ixraro.isdk.pay.util.ISDKBase64;
import com.ixraro.isdk.pay.util.IabHelper;
import com.ixraro.isdk.pay.util.IabResult;
import com.ixraro.isdk.pay.util.Inventory;
import com.ixraro.isdk.pay.util.Purchase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getGoodsListData and the four-argument onFailed used below are not declared here and come from
 * BaseHelper.
 */
public class GooglePayHelper extends BaseHelper {

    /**
     * Created eagerly when the class loads, so the null checks in getInstance find it already set
     * and return this same object.
     */
    private static GooglePayHelper instance = new GooglePayHelper();

    /**
     * Private so callers go through getInstance; the billing state lives in fields that init
     * assigns later.
     */
    private GooglePayHelper() {
    }

    public static GooglePayHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePayHelper.class) {
                if (instance == null) {
                    instance = new GooglePayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The billing helper every method works through. It is null until init runs, and each init
     * call replaces it with a fresh helper, discarding the earlier setup.
     */
    private IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * 初始化谷歌支付
     *
     * @param context 用来创建IabHelper的context
     */
    public void init(Context context, Bundle extras,
                     final RequestListener<String> listener) {

        // Create the helper
        LogUtil.d("Creating IAB helper.");
        // Stored at once, before setup completes; the methods that gate on getSetupDone rely on
        // this helper reporting when its setup has finished.
        mHelper = new IabHelper(context);

        // enable debug logging only in debug mode
        mHelper.enableDebugLogging("1".equals(AppInfoUtil.getDebugMode()));

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        LogUtil.d("Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LogUtil.d("Setup finished.");
                // Success also requires mHelper to still be non-null when the callback runs; the
                // listener then gets code 0 and the result message.
                if (result.isSuccess()
                        && mHelper != null) {
                    listener.onSuccess(0,
                            result.getMessage());
                    return;
                }
                // Oh noes, there was a problem.
                LogUtil.d("Problem setting up in-app billing: " + result.getResponse());
                LogUtil.d("Problem setting up in-app billing: " + result);
                // Every setup failure is reported as ERR_CD_NO_GOOGLE, whatever the billing
                // response code was; that code is only logged.
                listener.onFailed(ReturnCodeConstants.ERR_CD_NO_GOOGLE, result.getMessage());
            }
        });
    }

    /**
     * query registid form goole store
     *
     * @param context
     * @param mediaChannelId 媒体渠道id
     * @param callback       google返回的商品信息
     */
    public void getItemsFormGoogle(final Context context,
                                   final String mediaChannelId, final ISDKCallback<String> callback) {
        // The whole lookup runs on a new thread, so this method returns at once, and the callback
        // fires from whichever thread the nested listeners use, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so any exception it throws ends that thread instead
                // of reaching the caller.
                CheckUtil.checkInit(context);

                LogUtil.d("PayManager getItemsFormGoogle getGoodsListData:Start");
                getGoodsListData(context, mediaChannelId,
                        new RequestListener<List<GoodsEntity>>() {

                            @Override
                            public void onSuccess(int code,
                                                  List<GoodsEntity> goodsList) {
                                // A null or empty goods list is not treated as an error:
                                // callback.onSuccess receives a fixed text message instead of
                                // product details.
                                if (goodsList != null
                                        && goodsList.size() > 0) {
                                    ArrayList<String> registIdList = new ArrayList<>(
                                            goodsList.size());
                                    for (GoodsEntity entity : goodsList) {
                                        // Goods without a register id are skipped, so the id list
                                        // can be shorter than goodsList; for example, three goods
                                        // with one blank id yield two ids.
                                        if (!StringUtils.isEmpty(entity.getGoods_register_id()))
                                            registIdList.add(entity.getGoods_register_id());
                                    }

                                    LogUtil.e("getItemsFormGoogle registIdList: "
                                            + registIdList.toString());

                                    // The product details come back as one string that is
                                    // forwarded untouched; a failure becomes an ISDKException
                                    // carrying the helper's status and message.
                                    mHelper.getDitails(registIdList,
                                            new RequestListener<String>() {
                                                @Override
                                                public void onSuccess(int code,
                                                                      String content) {
                                                    callback.onSuccess(content);
                                                }

                                                @Override
                                                public void onFailed(int status,
                                                                     String errorMessage) {
                                                    ISDKException exp = new ISDKException(status,
                                                            errorMessage);
                                                    callback.onError(exp);
                                                }
                                            });
                                } else {
                                    callback.onSuccess("getItemsFormGoogle getGoodsList form billing is null!");
                                }
                            }

                            @Override
                            public void onFailed(int status, String errorMessage) {
                                // A failure to fetch the goods list reaches the callback as an
                                // ISDKException with the same status and message.
                                ISDKException exp = new ISDKException(status,
                                        errorMessage);
                                callback.onError(exp);
                            }
                        });

            }
        }).start();

    }

    /**
     * Looks up product details for ids the caller already has, without fetching the goods list.
     * The checks run in order, network first and then billing setup, and the first one that fails
     * reports and returns.
     */
    public void getItemsWithRegistID(final Context context,
                                     final ArrayList<String> registIdList,
                                     final ISDKCallback callback) {

        if (!NetWorkUtil.isNetworkConnected(context)) {
            ISDKException exp = new ISDKException(
                    ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil
                            .getString("isdk_core_net_error_hint")));
            callback.onError(exp);
            return;
        }

        if (mHelper == null || !mHelper.getSetupDone()) {
            // An unfinished setup maps to ERR_CD_UNKNOWN here, whereas launchPurchaseFlow reports
            // the same case as GOOGLE_PLAY_PAY_ERROR.
            ISDKException exp = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,
                    context.getString(ResourcesUtil
                            .getString("isdk_core_unknown_error")));
            callback.onError(exp);
            return;
        }

        // Same forwarding as in getItemsFormGoogle: the detail string goes to onSuccess, and a
        // failure is wrapped in an ISDKException.
        mHelper.getDitails(registIdList, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String content) {
                callback.onSuccess(content);
            }

            @Override
            public void onFailed(int status, String errorMessage) {
                ISDKException exp = new ISDKException(status, errorMessage);
                callback.onError(exp);
            }
        });

    }

    /**
     * pay with goole json
     */
    public void launchPurchaseFlow(final Context context,
                                   final PayEntity payEntity, final String developerPayload,
                                   final RequestListener<String> listener) {
        // Preconditions are checked in order, network first and then billing setup; each failure
        // calls listener.onFailed once and returns without starting a purchase.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context
                    .getString(ResourcesUtil
                            .getString("isdk_core_net_error_hint")));
            return;
        }
        if (mHelper == null || !mHelper.getSetupDone()) {
            listener.onFailed(RequestCodeConstants.GOOGLE_PLAY_PAY_ERROR,
                    context.getString(ResourcesUtil
                            .getString("isdk_core_unknown_error")));
            return;
        }
        try {
            // The context is cast to Activity, so a non-Activity context throws ClassCastException
            // here, which the catch below does not handle. The flow completes only when the
            // activity result carrying GOOGLE_PLAY_RC_REQUEST is routed through
            // handleActivityResult; developerPayload is passed through to the helper.
            mHelper.launchPurchaseFlow((Activity) context,
                    payEntity.getGoodsRegistId(), RequestCodeConstants.GOOGLE_PLAY_RC_REQUEST,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result,
                                                          Purchase info) {
                            LogUtil.d("Purchase finished: " + result + ", purchase: "
                                    + info);

                            // Failure codes are mapped: a user cancel becomes ERR_CD_CANCEL,
                            // response 7 is passed through unchanged with its message, billing
                            // unavailable becomes GOOGLE_PLAY_PAY_ERROR, and every other failure
                            // becomes ERR_CD_UNKNOWN.
                            if (result.isFailure()) {
                                LogUtil.d("Error purchasing: " + result);
                                LogUtil.d("Error purchasing: " + result.getResponse());
                                if (IabHelper.IABHELPER_USER_CANCELLED == result.getResponse()) {
                                    listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, result.getMessage());
                                } else if (result.getResponse() == 7) {
                                    listener.onFailed(result.getResponse(), result.getMessage());
                                } else if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
                                    listener.onFailed(RequestCodeConstants.GOOGLE_PLAY_PAY_ERROR, result.getMessage());
                                } else {
                                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, result.getMessage());
                                }
                                return;
                            }

                            LogUtil.d("Purchase successful.");
                            LogUtil.d("Purchase Verify.");
                            // A successful purchase is not reported yet. verifyOrder must confirm
                            // it with the server and consume it, and only then does
                            // listener.onSuccess fire with the purchase JSON.
                            verifyOrder(context, payEntity, info, listener);
                        }
                    }, developerPayload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.d("Error launching purchase flow. Another async operation in progress.");
            // Raised when the helper is already running another async operation, such as an
            // inventory query or a consumption; no purchase is started.
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                    "Error launching purchase flow. Another async operation in progress.");
        }

    }

    /**
     * Checks whether the user already owns regiestId and, if so, verifies and consumes that
     * purchase under uid while blocking the calling thread. Looper.prepare throws if the thread
     * already has a Looper, so this must run on a thread without one. The Looper is quit on query
     * failure, when nothing is owned, on an in-progress error and from both verify callbacks;
     * failures are only logged, not reported.
     */
    private void consumeOwnOne(final Context context, String regiestId, final String uid) {
        LogUtil.d("befor buy, query and consume own one.");
        // Prepared before the query so that the callbacks can capture the Looper and quit it;
        // Looper.loop at the end blocks until one of them calls quit.
        Looper.prepare();
        final Looper myLooper = Looper.myLooper();

        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    LogUtil.d("Query inventory finished.");

                    // Is it a failure?
                    if (result.isFailure()) {
                        LogUtil.d("Failed to query inventory: " + result);
                        LogUtil.d("befor buy, query own one failed:" + result);
                        if (null != myLooper)
                            myLooper.quit();
                        return;
                    }

                    LogUtil.d("Query inventory was successful.");
                    // Looks up an owned purchase by the given id; null means the user holds none
                    // of it.
                    Purchase ownItem = inv.getPurchase(regiestId);

                    // Do we have the own one?
                    if (null != ownItem) {
                        // we need consume oun one
                        PayEntity param = new PayEntity();
                        // Only the uid and SKU are set, so verifyOrder sends the owned purchase
                        // under this uid, with whatever media channel id a new PayEntity carries.
                        param.setUId(uid);
                        param.setGoodsRegistId(ownItem.getSku());

                        verifyOrder(context, param, ownItem, new RequestListener<String>() {
                            @Override
                            public void onFailed(int statusCode, String content) {
                                LogUtil.d("befor buy, consume own one failed." + content);
                                if (null != myLooper) {
                                    myLooper.quit();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, String content) {
                                LogUtil.d("befor buy, consume own one success.");
                                if (null != myLooper) {
                                    myLooper.quit();
                                }
                            }
                        });

                    } else {
                        LogUtil.d("Query inventory was successful. Own is 0.");
                        if (null != myLooper) {
                            myLooper.quit();
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();

            if (null != myLooper) {
                myLooper.quit();
            }
        }

        // Blocks here until a quit call above; if no path quits the Looper, this thread stays
        // blocked.
        Looper.loop();
    }

    /**
     * verify and consume the google purchases the user still owns
     */
    public void launchPurchasePatchFlow(final Context context,
                                        final Bundle extras, final RequestListener<String> listener) {

        // Uses the same network-then-setup checks as launchPurchaseFlow, but with the literal
        // codes 90001 and 99999. These early returns happen before Looper.prepare, so no Looper is
        // created.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context
                    .getString(ResourcesUtil
                            .getString("isdk_core_net_error_hint")));
            return;
        }

        // check helper
        if (mHelper == null || !mHelper.getSetupDone()) {
            listener.onFailed(99999, context.getString(ResourcesUtil
                    .getString("isdk_core_unknown_error")));
            return;

        }

        // query data from billing
        Looper.prepare();
        // Captured so the nested callbacks can quit it. Looper.prepare above throws if this thread
        // already has a Looper, so the method must be called from a thread without one.
        final Looper myLooper = Looper.myLooper();
        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
                    LogUtil.d("Query inventory finished.");

                    // Is it a failure?
                    if (result.isFailure()) {
                        LogUtil.d("Failed to query inventory: " + result);
                        // An inventory failure reports the raw billing response code and message,
                        // not an SDK constant.
                        listener.onFailed(result.getResponse(),
                                result.getMessage());

                        if (null != myLooper)
                            myLooper.quit();

                        return;
                    }
                    LogUtil.d("Query inventory was successful.");

                    // Fetches the goods list with the fixed channel id "4001", the same value
                    // verifyOrder sends; only goods in this list are checked against the
                    // inventory.
                    getGoodsListData(context, "4001",
                            new RequestListener<List<GoodsEntity>>() {

                                @Override
                                public void onFailed(int status,
                                                     String errorMessage) {
                                    listener.onFailed(status, errorMessage);
                                    if (null != myLooper)
                                        myLooper.quit();
                                }

                                @Override
                                public void onSuccess(int code,
                                                      List<GoodsEntity> payEntityList) {
                                    // An empty goods list is reported as failure 99999, while
                                    // listed goods that are all unowned are reported as success
                                    // with empty content.
                                    if (payEntityList.size() > 0) {

                                        List<PayEntity> tempPayEntityList = new ArrayList<PayEntity>();
                                        List<Purchase> tempGoogleList = new ArrayList<Purchase>();
                                        for (GoodsEntity temEntity : payEntityList) {
                                            // Each goods register id is looked up in the inventory
                                            // and only owned ones are kept. The two lists grow
                                            // together, so index i pairs a PayEntity with its
                                            // Purchase; for example, goods A, B and C with only B
                                            // owned give one pair at index 0.
                                            Purchase googleResult = inv
                                                    .getPurchase(temEntity
                                                            .getGoods_register_id());
                                            if (null != googleResult) {
                                                // should verify each one
                                                PayEntity param = new PayEntity();
                                                // The uid comes from the "uid" entry of the extras
                                                // bundle the caller passed in.
                                                param.setUId(extras.getString(
                                                        "uid"));
                                                param.setGoodsRegistId(googleResult.getSku());
                                                tempPayEntityList.add(param);
                                                tempGoogleList.add(googleResult);
                                            }
                                        }
                                        if (tempPayEntityList.size() > 0 && tempGoogleList.size() > 0) {
                                            for (int i = 0; i < tempPayEntityList.size(); i++) {
                                                // Each owned purchase is verified and consumed
                                                // separately with the same listener, so with two
                                                // owned items the listener can be called twice, once
                                                // per verifyOrder outcome.
                                                verifyOrder(context,
                                                        tempPayEntityList.get(i),
                                                        tempGoogleList.get(i),
                                                        listener);
                                            }
                                        } else {
                                            // Owning none of the listed goods counts as success,
                                            // with code 0 and empty content.
                                            listener.onSuccess(
                                                    0,
                                                    "");
                                            if (null != myLooper)
                                                myLooper.quit();
                                        }
                                    } else {
                                        LogUtil.d("Goods List is Empty!");
                                        listener.onFailed(
                                                99999,
                                                context.getString(ResourcesUtil
                                                        .getString("isdk_core_unknown_error")));
                                        if (null != myLooper)
                                            myLooper.quit();
                                    }
                                }
                            });
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // Another async helper operation is already running; this is reported as 99999 with
            // the exception message.
            listener.onFailed(99999, e.getMessage());

            if (null != myLooper)
                myLooper.quit();
        }

        // Blocks until a callback above quits the Looper.
        Looper.loop();

    }

    /**
     * Must be called from the hosting activity's onActivityResult, because the purchase listener
     * of launchPurchaseFlow fires only after the helper handles that result. Results the helper
     * does not claim, and any call made before init, are only logged.
     */
    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data) {
        LogUtil.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper != null
                && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            LogUtil.d("onActivityResult handled by IABUtil.");
        }
    }

    /**
     * verify goole pay info with CY server
     */
    private void verifyOrder(final Context context, final PayEntity payParams,
                             final Purchase purchase, final RequestListener<String> listener) {

        // Builds the request body: the uid is sent as both account_id and user_id, together with
        // the goods register id and media channel id from payParams.
        final JSONObject json = new JSONObject();
        try {
            json.put("account_id", payParams.getUId());
            json.put("user_id", payParams.getUId());
            json.put("goods_register_id", payParams.getGoodsRegistId());
            json.put("media_channel_id", payParams.getMediaChannelId());
            // The receipt is the purchase's original JSON and signature wrapped in a small object
            // with "data" and "sign" keys, whose text is turned into bytes with the platform
            // default charset and then Base64-encoded under "receipt".
            JSONObject receiptJson = new JSONObject();
            receiptJson.put("data", purchase.getOriginalJson());
            receiptJson.put("sign", purchase.getSignature());
            json.put("receipt",
                    ISDKBase64.encode(receiptJson.toString().getBytes()));

            // Posted to the billing base URL plus VERIFY_ORDER with the fixed "4001" argument; the
            // handler below decides the listener outcome from the server's reply.
            HttpUtil.post(
                    context,
                    AppInfoUtil.getUrlBilling() + URLConstants.VERIFY_ORDER,
                    "4001", json,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            LogUtil.d("GooglePayHelper verifyOrder post:onSuccess");

                            if (null != responseBody) {
                                try {
                                    // Decoded with the platform default charset; a body that is
                                    // not valid JSON throws JSONException, which the catch below
                                    // reports as 99999 with the exception message.
                                    String content = new String(responseBody);
                                    LogUtil.d("onSuccess:content:" + content);

                                    JSONObject obj = new JSONObject(content);

                                    // Only a message field equal to "success" counts as verified;
                                    // a missing message or any other value fails with 99999.
                                    if (obj.has("message")
                                            && obj.getString("message")
                                            .equals("success")) {
                                        // the verified sku must match the requested goods
                                        if (purchase.getSku().equals(
                                                payParams.getGoodsRegistId())) {
                                            // Consumption is asynchronous. Its callback calls the
                                            // listener when consumption finishes,
                                            // whether it succeeds or fails.
                                            mHelper.consumeAsync(
                                                    purchase,
                                                    new IabHelper.OnConsumeFinishedListener() {
                                                        public void onConsumeFinished(
                                                                Purchase purchase,
                                                                IabResult result) {
                                                            LogUtil.d("Consumption finished. Purchase: "
                                                                    + purchase
                                                                    + ", result: "
                                                                    + result);

                                                            // Success needs both a non-null mHelper and a
                                                            // successful result, and hands back the purchase's
                                                            // original JSON with code 0. Any consume failure
                                                            // becomes 99999 even though the server has already
                                                            // verified the purchase.
                                                            if (mHelper != null && result.isSuccess()) {
                                                                LogUtil.d("Consumption successful. Provisioning.");
                                                                listener.onSuccess(
                                                                        0,
                                                                        purchase.getOriginalJson());

                                                            } else {
                                                                LogUtil.d("Error while consuming: "
                                                                        + result);
                                                                listener.onFailed(
                                                                        99999,
                                                                        context.getString(ResourcesUtil
                                                                                .getString("isdk_core_unknown_error")));
                                                            }
                                                            LogUtil.d("End consumption flow.");
                                                        }
                                                    });
                                        } else {
                                            // Reached when the server verifies a purchase whose
                                            // SKU differs from the requested goods id; for
                                            // example, a purchase of "a" against a request for "b"
                                            // fails with 99999 and nothing is consumed.
                                            LogUtil.e("Other Process intercept?");
                                            listener.onFailed(
                                                    99999,
                                                    context.getString(ResourcesUtil
                                                            .getString("isdk_core_unknown_error")));
                                        }

                                    } else {
                                        // no massage field or message is not suc
                                        // in the response json.
                                        LogUtil.e("There is no message or the message is no success.");
                                        listener.onFailed(
                                                99999,
                                                context.getString(ResourcesUtil
                                                        .getString("isdk_core_unknown_error")));
                                    }
                                } catch (Exception e) {
                                    // Any exception thrown while parsing or while starting the
                                    // consumption ends up here, including one thrown by
                                    // consumeAsync, so the listener still gets 99999.
                                    LogUtil.e(e);
                                    listener.onFailed(99999,
                                            e.getMessage());
                                }
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999,
                                        context.getString(ResourcesUtil
                                                .getString("isdk_core_unknown_error")));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {

                            LogUtil.d("GooglePayHelper verifyOrder post:onFailure");

                            if (null != responseBody) {
                                String content = new String(responseBody);
                                // An HTTP failure with a body is handed to the inherited onFailed,
                                // which receives the listener along with the status and the body
                                // text.
                                GooglePayHelper.this.onFailed(context, statusCode, content, listener);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                // An HTTP failure without a body becomes 99999 with the generic
                                // error text.
                                listener.onFailed(99999,
                                        context.getString(ResourcesUtil
                                                .getString("isdk_core_unknown_error")));
                            }
                        }
                    });

        } catch (JSONException e) {
            LogUtil.e(e);
            // A JSON build failure means the request is never sent; the listener gets 99999 at
            // once on the calling thread.
            listener.onFailed(99999, e.getMessage());
        }
    }
}
