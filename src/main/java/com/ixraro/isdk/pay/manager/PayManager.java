/*
 * Routes in-app payment requests to store helpers by channel and adapts each helper's
 * RequestListener result into the caller's ISDKCallback, wrapping every failure as an
 * ISDKException built from the helper's code and message. The Google Play and ONE store pay paths,
 * and the Google Play patch path, run on a new thread and chain their steps, so each step starts
 * only inside the previous step's onSuccess. A single shared instance holds two busy flags. isPay
 * is shared by the Google Play and ONE store pay paths, and isPatch guards the patch path. A call
 * that arrives while its flag is set returns at once without invoking its callback.
 */
package com.ixraro.isdk.pay.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.constant.ChannelConstants;
import com.ixraro.isdk.core.constant.ReturnCodeConstants;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.core.listener.RequestListener;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.CheckUtil;
import com.ixraro.isdk.core.utils.LogUtil;
import com.ixraro.isdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.core.utils.StringUtils;
import com.ixraro.isdk.pay.entiy.GoodsEntity;
import com.ixraro.isdk.pay.entiy.PayEntity;
import com.ixraro.isdk.pay.helper.GooglePayHelper;
import com.ixraro.isdk.pay.helper.OneStorePayHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付管理类
 * 
 */
public class PayManager {

	/**
	 * True from the start of patchWithGooglePlay until either of its listener callbacks runs.
	 * While it is true, later patch calls are dropped with no callback.
	 */
	private boolean isPatch;
	/**
	 * Shared by payWithGooglePlay and payWithOneStore, so an unfinished purchase on either path
	 * blocks new purchases on both. It is cleared only in a terminal onSuccess or onFailed of the
	 * chain.
	 */
	private boolean isPay;
	private PayManager() {
		isPatch = false;
		isPay = false;
	}

	/**
	 * Created when the class loads, so getInstance returns this object.
	 */
	private static PayManager instance = new PayManager();

	public static PayManager getInstance() {
		if (instance == null) {
			synchronized (PayManager.class) {
				if (instance == null) {
					instance = new PayManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Only the Google Play channel actually initialises a helper. The Amazon channel only logs,
	 * and for any other channel the method returns without invoking the callback.
	 */
	public void initGooglePlay(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("PayManager init:Start:" + AppInfoUtil.getChannelID());
		if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
			LogUtil.d("GooglePay init:Start");
			GooglePayHelper.getInstance().init(context, bundle, new RequestListener<String>() {

				@Override
				public void onSuccess(int code, String msg) {
					// Only the helper's message is passed on; the numeric code is dropped on
					// success.
					callback.onSuccess(msg);
				}

				@Override
				public void onFailed(int code, String msg) {
					ISDKException exp = new ISDKException(code, msg);
					callback.onError(exp);
				}
			});
		} else if (ChannelConstants.CHANNEL_AMAZONE.equals(AppInfoUtil.getChannelID())) {
			LogUtil.d("AmazonPay init:Start");
		}
		LogUtil.d("PayManager init:End");
	}

	public void initAmazonPay() {
	}

	/**
	 * The work runs on a new thread, and this code does not post the callback back to the caller's
	 * thread. The goods list reaches the caller as a JSON string, not as objects.
	 */
	public void getGoodsListData(final Context context, final String channel, final ISDKCallback<String> callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("PayManager getGoodsListData:Start");
				GooglePayHelper.getInstance().getGoodsListData(context, channel, new RequestListener<List<GoodsEntity>>() {

					@Override
					public void onSuccess(int code, List<GoodsEntity> t) {
						// Gson turns the list into a JSON array, so a list of two GoodsEntity
						// becomes an array of two objects.
						Gson gson = new Gson();
						String jsonResult = gson.toJson(t);
						callback.onSuccess(jsonResult);
					}

					@Override
					public void onFailed(int code, String msg) {
						ISDKException exp = new ISDKException(code, msg);
						callback.onError(exp);
					}
				});
				LogUtil.d("PayManager payWithGooglePlay:End");
			}
		}).start();
	}

	/**
	 * The callback is handed straight to the helper only for the exact Google Play channel string.
	 * A null or empty channel, or any other channel, is reported at once as ERR_CD_UNKNOWN.
	 */
	public void getItemsFormPlatform(Context context, String channel, ISDKCallback<String> callback) {

		if (!StringUtils.isEmpty(channel) && channel.equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)) {

			GooglePayHelper.getInstance().getItemsFormGoogle(context, channel, callback);
		} else {
			LogUtil.e("get Items error,Please check channel info!");
			// The error text is looked up in the app's string resources by name, so the resource
			// must exist in the host app.
			ISDKException exp = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
			callback.onError(exp);
		}
	}

	/**
	 * This uses the same channel rule as getItemsFormPlatform but forwards the caller's ID list to
	 * the helper.
	 */
	public void getItemsWithRegistID(Context context, ArrayList<String> regiestIdList, String channel, ISDKCallback<String> callback) {

		if (!StringUtils.isEmpty(channel) && channel.equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)) {
			GooglePayHelper.getInstance().getItemsWithRegistID(context, regiestIdList, callback);
		} else {
			LogUtil.e("get Items error,Please check channel info!");
			ISDKException exp = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
			callback.onError(exp);
		}
	}

	/**
	 * An order is created first with code "5001", and its ID is then passed to the ONE store pay
	 * call. Both steps run on the worker thread.
	 */
	public void payWithOneStore(final Context context, final PayEntity entity, final ISDKCallback<String> callback){
		LogUtil.d("oneStore pay .");
		if (isPay == false){
			isPay = true;
			//执行业务逻辑部分(内置线程)
			new Thread(new Runnable() {
				@Override
				public void run() {
					CheckUtil.checkInit(context);
					LogUtil.d("PayManager payWithOneStore:Start");

					// isPay stays set until one of the three terminal callbacks below clears it.
					GooglePayHelper.getInstance().getPayOrder(context, "5001", entity, new RequestListener<String>() {
						@Override
						public void onSuccess(int code, String OrderID) {
							LogUtil.d("OrderID:"+OrderID);

							OneStorePayHelper.getInstance().pay(context, entity, OrderID, new RequestListener<String>() {
								@Override
								public void onSuccess(int code, String msg) {
									callback.onSuccess(msg);
									LogUtil.d(msg);
									isPay = false;
								}

								@Override
								public void onFailed(int code, String msg) {
									ISDKException exp = new ISDKException(code, msg);
									callback.onError(exp);
									isPay = false;
								}
							});
						}

						@Override
						public void onFailed(int code, String msg) {
							ISDKException exp = new ISDKException(code, msg);
							callback.onError(exp);
							isPay = false;
						}
					});

					LogUtil.d("PayManager payWithGooglePlay:End");
				}
			}).start();
		}
	}
	/**
	 * There is no isPay guard here. An order is requested with code "6001", but success only logs
	 * the order ID and does not invoke the callback.
	 */
	public void payWithAmazon(final Context context, final PayEntity entity, final ISDKCallback<String> callback) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("PayManager payWithAmazon:Start");

				GooglePayHelper.getInstance().getPayOrder(context, "6001", entity, new RequestListener<String>() {
					@Override
					public void onSuccess(int code, String OrderID) {
						LogUtil.d("OrderID:" + OrderID);
					}

					@Override
					public void onFailed(int code, String msg) {
						ISDKException exp = new ISDKException(code, msg);
						callback.onError(exp);
					}
				});

				LogUtil.d("PayManager payWithGooglePlay:End");
			}
		}).start();
	}


	/**
	 * The purchase runs as three chained steps: a canBuy check, then order creation, then the
	 * purchase flow with the new order ID, all using code "4001". A failure at any step reports
	 * the error, clears isPay and ends the chain.
	 */
	public void payWithGooglePlay(final Context context, final PayEntity entity, final ISDKCallback<String> callback) {
		if (isPay == false){
			isPay = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					CheckUtil.checkInit(context);
					LogUtil.d("PayManager payWithGooglePlay:Start");
					GooglePayHelper.getInstance().canBuy(context, "4001", entity, new RequestListener<Integer>() {

						@Override
						public void onSuccess(int code, Integer supported) {

							GooglePayHelper.getInstance().getPayOrder(context, "4001", entity, new RequestListener<String>() {
								@Override
								public void onSuccess(int code, String OrderID) {
									LogUtil.d("OrderID:" + OrderID);
									GooglePayHelper.getInstance().launchPurchaseFlow(context, entity, OrderID, new RequestListener<String>() {
										@Override
										public void onSuccess(int code, String msg) {
											callback.onSuccess(msg);
											LogUtil.d(msg);
											isPay = false;
										}

										@Override
										public void onFailed(int code, String msg) {
											ISDKException exp = new ISDKException(code, msg);
											callback.onError(exp);
											isPay = false;
										}
									});
								}

								@Override
								public void onFailed(int code, String msg) {
									ISDKException exp = new ISDKException(code, msg);
									callback.onError(exp);
									isPay = false;
								}
							});

						}

						@Override
						public void onFailed(int code, String msg) {
							ISDKException exp = new ISDKException(code, msg);
							callback.onError(exp);
							isPay = false;
						}
					});

					LogUtil.d("PayManager payWithGooglePlay:End");
				}
			}).start();
		}
	}

	/**
	 * Unlike the pay methods, this runs on the caller's thread. It forwards the request code,
	 * result code and Intent to the helper unchanged.
	 */
	public void handleGooglePlayActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		CheckUtil.checkInit(context);
		LogUtil.d("PayManager handleGooglePlayActivityResult:Start");
		GooglePayHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
		LogUtil.d("PayManager handleGooglePlayActivityResult:Start");
	}

	/**
	 * This is guarded by isPatch, not isPay, so a patch flow can run while a purchase is still in
	 * progress.
	 */
	public void patchWithGooglePlay(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
		if (isPatch == false){
			isPatch = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					CheckUtil.checkInit(context);
					LogUtil.d("PayManager patchWithGooglePlay:Start");
					GooglePayHelper.getInstance().launchPurchasePatchFlow(context, bundle, new RequestListener<String>() {

						@Override
						public void onSuccess(int code, String msg) {
							callback.onSuccess(msg);
							LogUtil.d(msg);
							isPatch = false;
						}

						@Override
						public void onFailed(int code, String msg) {
							ISDKException exp = new ISDKException(code, msg);
							callback.onError(exp);
							isPatch = false;
						}
					});
					LogUtil.d("PayManager patchWithGooglePlay:End");
				}
			}).start();
		}
	}


	/**
	 * This only logs; the callback is never invoked.
	 */
	public void patchWithOneStore(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
		LogUtil.d("PayManager check your pay channel, Now is onestore");
	}

	public void destroy() {}
}
