/*
 * Runs an in-app purchase through the IapPlugin payment library, then confirms it with the billing
 * backend; it can also replay purchases that were left unfinished. pay() picks the plugin mode
 * from app metadata and sends the payment request. On a "0000" result it packs the app id, txid,
 * URL-encoded receipt, order id and product id into JSON, which postPurchaseToServer
 * Base64-encodes and posts to verifyForOneStore.json. launchPurchasePatchFlow queries mHelper's
 * inventory, matches it against the goods list fetched with code "4001", and hands each match to
 * verifyOrder, which posts the receipt and then consumes the purchase. Both pay and
 * launchPurchasePatchFlow call Looper.prepare and block in Looper.loop until a callback quits the
 * loop, so they need a calling thread that has no Looper yet.
 */
package com.ixraro.isdk.pay.helper;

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
import com.ixraro.isdk.pay.constant.URLConstants;
import com.ixraro.isdk.pay.entiy.GoodsEntity;
import com.ixraro.isdk.pay.entiy.PayEntity;
import com.ixraro.isdk.pay.onestoreutil.ConverterFactory;
import com.ixraro.isdk.pay.onestoreutil.ParamsBuilder;
import com.ixraro.isdk.pay.onestoreutil.Response;
import com.ixraro.isdk.pay.util.Base64;
import com.ixraro.isdk.pay.util.ISDKBase64;
import com.ixraro.isdk.pay.util.IabHelper;
import com.ixraro.isdk.pay.util.IabResult;
import com.ixraro.isdk.pay.util.Inventory;
import com.ixraro.isdk.pay.util.Purchase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.PaymentParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneStore  支付助手
 * 
 */
public class OneStorePayHelper extends BaseHelper {
	/**
	 * Single shared instance, created when the class loads; every caller works on the same mPlugin
	 * and mHelper through it.
	 */
	private static OneStorePayHelper	instance	= new OneStorePayHelper(); // 唯一实例

	/**
	 * Returns the shared instance; the synchronized block builds a new one only if the field is
	 * null at the time of the call.
	 */
	public static OneStorePayHelper getInstance() {
		if (instance == null) {
			synchronized (OneStorePayHelper.class) {
				if (instance == null) {
					instance = new OneStorePayHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * In-app billing helper used for item details, inventory queries, activity results and
	 * consuming purchases; launchPurchasePatchFlow refuses to run unless it is non-null and
	 * reports setup done.
	 */
	private IabHelper										mHelper;
	/**
	 * Replaced on every pay() call according to the onestore_debug_mode metadata, so it always
	 * reflects the mode of the latest payment.
	 */
	private IapPlugin mPlugin;

	IabBroadcastReceiver									mBroadcastReceiver;

	private OneStorePayHelper() {
	}

	/**
	 * Only logs; context, bundle and listener are not read, so no plugin or helper is prepared
	 * here.
	 */
	public void init(Context context, Bundle bundle, RequestListener<String> listener) {
		LogUtil.d("Creating OneStore pay helper.");

	}

	/**
	 * Blocks the calling thread in Looper.loop until a plugin callback quits the loop; the
	 * listener hears about failures from those callbacks and about success from the server check
	 * in postPurchaseToServer.
	 */
	public void pay(final Context context, PayEntity bundle, String orderId, final RequestListener<String> listener) {
		LogUtil.d(" OneStorePayHelper OneStore pay .");

		// Gives this thread a message queue so the plugin callbacks can be dispatched here while
		// Looper.loop below waits; Looper.prepare throws if the thread already has a Looper, so
		// this cannot run on the main thread.
		Looper.prepare();
		final Looper myLooper = Looper.myLooper();

		// Only the exact value "development" selects development mode; any other value, null
		// included, falls through to release.
		String debugMode = AppInfoUtil.getMetaData("onestore_debug_mode");
        LogUtil.d(" OneStore pay . debugMode:"+debugMode);
		if ("development".equals(debugMode)) {
			LogUtil.d(" OneStore pay . debugMode:development");
			mPlugin = IapPlugin.getPlugin(context, "development");
		} else {
			LogUtil.d(" OneStore pay . debugMode:release");
			mPlugin = IapPlugin.getPlugin(context, "release");
		}
		// 支付请求生成
		makeRequest(context, bundle, orderId);

		// Values that StringUtils.isEmpty treats as empty are replaced by "", so the builder
		// always gets a non-null product name, tid and bpinfo.
		String itemName = bundle.getGoodsName();
		if (StringUtils.isEmpty(itemName)) {
			itemName = "";
		}
		String tid = bundle.getUId();
		if (StringUtils.isEmpty(tid)) {
			tid = "";
		}
		// The order id travels to the plugin as bpinfo and is also sent to the server later as
		// order_id.
		String bpinfo = orderId;
		if (StringUtils.isEmpty(bpinfo)) {
			bpinfo = "";
		}

		// The plugin identifies the app by the isdk.onestore_id metadata and the product by the
		// goods register id.
		PaymentParams params = new PaymentParams.Builder(
				AppInfoUtil.getMetaData("isdk.onestore_id"),
				bundle.getGoodsRegistId()
		).addProductName(itemName).addTid(tid).addBpInfo(bpinfo).build();

		// Returns a request id that is checked only after the loop ends; the result of the
		// purchase itself arrives through onError or onResponse.
		String req = mPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {

			@Override
			public void onError(String reqid, String errcode, String errmsg) {
				LogUtil.d("OneStore pay callback onError.");
				// The plugin's errcode and errmsg are not forwarded; the listener always receives
				// code 100 with a fixed message.
				listener.onFailed(100, "sendPaymentRequest onError() .");
				if (myLooper != null)
					myLooper.quit();
			}

			@Override
			public void onResponse(IapResponse response) {
				LogUtil.d("OneStore pay callback onResponse.");
				// A missing response or one with zero content length is reported as code 100 in
				// the else branch below.
				if (null != response && response.getContentLength() > 0) {
					// Parses the JSON body into Response; a null result means the body could not
					// be converted.
					Response res = ConverterFactory.getConverter().fromJson(response.getContentToString());
					response.getContentToString();
					if (null == res) {
						LogUtil.d("OneStore pay callback onResponse response is null.");
						listener.onFailed(100, "onResponse() invalid response data");
						if (myLooper != null)
							myLooper.quit();
						return;
					}
					// Any result code other than "0000" fails with code 200; for example "0000"
					// continues to the receipt JSON, while any other code stops here.
					if (!res.result.code.equals("0000")) {
						LogUtil.d("OneStore pay callback onResponse equals 0000.");
						listener.onFailed(200, "Failed to request to purchase a item");
						if (myLooper != null)
							myLooper.quit();
						return;
					}

					// This JSON becomes the purchase payload: postPurchaseToServer Base64-encodes
					// its whole text and reads signdata back out as the signature, so the receipt
					// reaches the server URL-encoded in UTF-8.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("appid", AppInfoUtil.getMetaData("isdk.onestore_id"));
						jsonObject.put("txid", res.result.txid);
						jsonObject.put("signdata", URLEncoder.encode(res.result.receipt, "UTF-8"));
						jsonObject.put("order_id", orderId);
						jsonObject.put("product_id", bundle.getGoodsRegistId());
						LogUtil.d("postPurchaseToServer:" + jsonObject.toString());

					}catch (Exception e){
						e.printStackTrace();
						if (myLooper != null)
							myLooper.quit();
					}
					LogUtil.d("OneStore pay callback onResponse post purchase to server.");
					// Server verification decides the final outcome; the listener is notified from
					// the HTTP callbacks inside postPurchaseToServer.
					postPurchaseToServer(context, bundle, jsonObject, listener);
				} else {
					LogUtil.d("OneStore pay callback onResponse is null.");
					listener.onFailed(100, "onResponse() response data is null");
					if (myLooper != null)
						myLooper.quit();
				}
			}
		}, params);
		// Waits here, processing plugin callbacks, until one of them calls myLooper.quit().
		Looper.loop();

		LogUtil.d("OneStore pay req:"+req);
		// A null request id is reported as failure 100 even though the loop has already returned.
		if (req == null) {
			LogUtil.d("OneStore pay callback req is null.");
			listener.onFailed(100, "onResponse() response data is null");

		}else{
			LogUtil.d("OneStore pay callback pay is ok.");
		}

	}

	/**
	 *  后台校验订单
	 * @param context
	 * @param bundle
	 * @param jsonObject
	 * @param listener
	 */
	private void postPurchaseToServer(final Context context, final PayEntity bundle, final JSONObject jsonObject, final RequestListener listener){

		// Builds the verification request: purchase is the Base64 of the full receipt JSON text
		// (platform default charset bytes), and signature is its signdata field.
		JSONObject params = new JSONObject();
		try {
			String UserId = bundle.getUId();
			String appCode = AppInfoUtil.getMetaData("isdk.onestore_id");
			String receipt = jsonObject.toString();
			String purchase = Base64.encode(receipt.getBytes());
			String signature = jsonObject.getString("signdata");
			params.put("goods_id", bundle.getGoodsRegistId());
			params.put("goods_register_id", bundle.getGoodsRegistId());
			params.put("tstore_app_code", appCode);
			params.put("purchase", purchase);
			params.put("signature", signature);
			// The same user id fills account_id, user_id and tid, and the group id fills both
			// group_id and group_name.
			params.put("account_id", UserId);
			params.put("user_id", UserId);
			params.put("txid", jsonObject.getString("txid"));
			params.put("tid", UserId);
			params.put("group_id", bundle.getGroupId());
			params.put("group_name", bundle.getGroupId());
			params.put("role_id", bundle.getRoleId());
			params.put("role_name", bundle.getRoleName());
			params.put("push_info", bundle.getPushInfo());
			params.put("app_version", "version");
			params.put("media_channel_id", bundle.getMediaChannelId());


			// Posts to the billing host with code "5001"; success is reported with code 1 and the
			// raw response body as content.
			HttpUtil.post(context, AppInfoUtil.getUrlBilling() + "/cyou/order/verifyForOneStore.json", "5001", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LogUtil.d("OneStorePayHelper verifyOrder post:onSuccess");
					if (responseBody != null) {
						try {
							String content = new String(responseBody);
							LogUtil.d("onSuccess:content:" + content);
							JSONObject renewJson = new JSONObject(content);
							// Only a body whose message field equals "success" reaches
							// listener.onSuccess; a body that fails to parse as JSON goes to
							// onFailed with 99999 and the exception message.
							if (renewJson.has("message")) {
								String message = renewJson.getString("message");
								if (message.equals("success")) { // 自有后台校验订单成功
									LogUtil.d("OneStore pay callback verify order success.");

									listener.onSuccess(1, content);

								}
							}
						} catch (Exception e) {
							LogUtil.e(e);
							listener.onFailed(99999, e.getMessage());
						}
					} else {
						// 出现未知状况
						LogUtil.d("ResponseBody is null.");
						listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LogUtil.d("OneStore pay  verifyOrder post:onFailure");
					if (responseBody != null) {
						String content = new String(responseBody);
						// A failure that carries a body delegates to the inherited onFailed with
						// the HTTP status and body text; a failure without a body becomes 99999
						// with the localized unknown-error text.
						onFailed(context, statusCode, content, listener);
					} else {
						LogUtil.d("ResponseBody is null.");
						listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
					}
				}
			});
		} catch (Exception e) {
			LogUtil.e(e);
			
			
		}

	}


	/**
	 *  后台校验订单
	 * @param context
	 * @param bundle
	 * @param jsonObject
	 * @param listener
	 */
	private void OrderPatch(final Context context, final PayEntity bundle, final JSONObject jsonObject, final RequestListener listener){

		// Sends the same verification request as postPurchaseToServer, except that purchase is the
		// literal "orderpatch" instead of the encoded receipt.
		JSONObject params = new JSONObject();
		try {
			String UserId = bundle.getUId();
			String appCode = AppInfoUtil.getMetaData("isdk.onestore_id");
			String receipt = jsonObject.toString();
			Base64.encode(receipt.getBytes());
			String signature = jsonObject.getString("signdata");
			params.put("goods_id", bundle.getGoodsRegistId());
			params.put("goods_register_id", bundle.getGoodsRegistId());
			params.put("tstore_app_code", appCode);
			params.put("purchase", "orderpatch");
			params.put("signature", signature);
			params.put("account_id", UserId);
			params.put("user_id", UserId);
			params.put("txid", jsonObject.getString("txid"));
			params.put("tid", UserId);
			params.put("group_id", bundle.getGroupId());
			params.put("group_name", bundle.getGroupId());
			params.put("role_id", bundle.getRoleId());
			params.put("role_name", bundle.getRoleName());
			params.put("push_info", bundle.getPushInfo());
			LogUtil.d("-------push_info:" + bundle.getPushInfo());
			params.put("app_version", "version");
			params.put("media_channel_id", bundle.getMediaChannelId());


			HttpUtil.post(context, AppInfoUtil.getUrlBilling() + "/cyou/order/verifyForOneStore.json", "5001", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LogUtil.d("GooglePayHelper verifyOrder post:onSuccess");
					if (responseBody != null) {
						try {
							String content = new String(responseBody);
							LogUtil.d("onSuccess:content:" + content);
							JSONObject renewJson = new JSONObject(content);
							if (renewJson.has("message")) {
								String message = renewJson.getString("message");
								if (message.equals("success")) { // 自有后台校验订单成功
									LogUtil.d("OneStore pay callback verify order success.");

									// On success the listener gets a readable summary built from
									// the user id and goods name rather than the server body.
									listener.onSuccess(1, UserId + " pay for " + bundle.getGoodsName() + " success");

								}
							}
						} catch (Exception e) {
							LogUtil.e(e);
							listener.onFailed(99999, e.getMessage());
						}
					} else {
						// 出现未知状况
						LogUtil.d("ResponseBody is null.");
						listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LogUtil.d("OneStore pay  verifyOrder post:onFailure");
					if (responseBody != null) {
						String content = new String(responseBody);
						// Failure handling matches postPurchaseToServer: a body goes to the
						// inherited onFailed, and a missing body becomes 99999.
						onFailed(context, statusCode, content, listener);
					} else {
						LogUtil.d("ResponseBody is null.");
						listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
					}
				}
			});
		} catch (Exception e) {
			LogUtil.e(e);


		}

	}


	/**
	 * Request 요청문 생성 - 파라미터: appid, product_id, goodsName, tid, bpinfo
	 * 
	 * @param context
	 *            context
	 * @param bundle
	 *            PayEntity
	 * @param orderID
	 *            bpinfo
	 * @return 요청 파라미터 문자열
	 */
	private String makeRequest(final Context context, final PayEntity bundle, String orderID) {
		// Params 박싱
		ParamsBuilder pb = new ParamsBuilder();
		// Produces the ParamsBuilder string with appid and product_id, followed by goodsName, tid
		// and bpinfo; each of the last three is "" when its source is empty.
		pb.put("appid", AppInfoUtil.getMetaData("isdk.onestore_id")).put("product_id", bundle.getGoodsRegistId());
		String item = bundle.getGoodsName();
		if (!StringUtils.isEmpty(item)) {
			pb.put("goodsName", item);
		}else {
			pb.put("goodsName", "");
		}

		item = bundle.getUId();
		if (!StringUtils.isEmpty(item)) {
			pb.put("tid", item);
		}else {
			pb.put("tid", "");
		}

		item = orderID;
		if (!StringUtils.isEmpty(item)) {
			pb.put("bpinfo", item);
		}else {
			pb.put("bpinfo", "");
		}

		return pb.build();
	}

	/**
	 * 从GOOGLE 服务器获取商品信息
	 * @param context
	 * @param callback
	 */

	public void getItemsFormGoogle(final Context context,String channel, final ISDKCallback<String> callback) {
		// Runs on a new thread, so callback methods are invoked off the caller's thread;
		// CheckUtil.checkInit runs first, before any network call.
		new Thread(new Runnable() {
			public void run() {
				// 检测初始化状态
				CheckUtil.checkInit(context);

				LogUtil.d("PayManager getItemsFormGoogle getGoodsListData:Start");
				// The channel argument is passed straight to getGoodsListData and selects which
				// goods list the billing server returns.
				getGoodsListData(context, channel, new RequestListener<List<GoodsEntity>>() {
					@Override
					public void onSuccess(int statusCode, List<GoodsEntity> content) {
						// 获取商品列表成功
						if (content == null || content.size() <= 0) {
							// An empty or null goods list is reported through onSuccess with an
							// explanatory string, not through onError.
							callback.onSuccess("getItemsFormGoogle getGoodsList form billing is null!");
							return;
						}
						// Goods with an empty register id are skipped; for example, three goods
						// where one has no id give a two-element list for getDitails.
						ArrayList<String> registIdList = new ArrayList<String>(content.size());
						for (GoodsEntity goodsEntity : content) {
							String googleRegistId = goodsEntity.getGoods_register_id();
							if (!StringUtils.isEmpty(googleRegistId)) {
								registIdList.add(googleRegistId);
							}
						}
						LogUtil.e("getItemsFormGoogle registIdList: " + registIdList.toString());
						// Item details come from mHelper; its content goes to the callback
						// unchanged, and failures are wrapped in ISDKException with the same
						// status code and message.
						mHelper.getDitails(registIdList, new RequestListener<String>() {
							@Override
							public void onSuccess(int statusCode, String content) {
								callback.onSuccess(content);
							}

							@Override
							public void onFailed(int statusCode, String content) {
								ISDKException exp = new ISDKException(statusCode, content);
								callback.onError(exp);
							}
						});
					}

					@Override
					public void onFailed(int statusCode, String content) {
						// A failed goods-list request reaches the caller as an ISDKException
						// carrying the original status code.
						ISDKException exp = new ISDKException(statusCode, content);
						callback.onError(exp);
					}
				});
			}
		}).start();
	}

	/**
	 * 通过 ID获取商品信息
	 * 
	 * @param context
	 * @param callback
	 */

	public void getItemsWithRegistID(Context context, ArrayList<String> registIdList, ISDKCallback callback) {
		// 判断网络状态
		if (!NetWorkUtil.isNetworkConnected(context)) {
			// With no network the callback receives ERR_CD_NET_WORK and the localized network
			// hint.
			ISDKException exp = new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			callback.onError(exp);
			return;
		}
		return;
	}

	/**
	 * Has no body; calling it has no effect and never invokes the listener.
	 */
	public void launchPurchaseFlow(Context context, PayEntity entity, String orderId, RequestListener<String> listener) {
		// 啥也不干 留接口

	}

	/**
	 * 补发未完成的订单
	 *
	 * @param context
	 * @param bundle
	 * @param listener
	 */
	public void launchPurchasePatchFlow(final Context context, final Bundle bundle,
			final RequestListener<String> listener) {
		// Checks run in order: no network gives 90001, and a missing or unfinished mHelper gives
		// 99999, both before any Looper is prepared.
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		if (mHelper == null || !mHelper.getSetupDone()) {
			listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
			return;
		}

		// As in pay(), the thread waits in Looper.loop below until a callback quits it.
		Looper.prepare();
		final Looper myLooper = Looper.myLooper();

		try {
			mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					LogUtil.d("Query inventory finished.");
					if (result.isFailure()) {
						LogUtil.d("Failed to query inventory: " + result);
						// An inventory failure passes the IabResult response code and message
						// straight to the listener.
						listener.onFailed(result.getResponse(), result.getMessage());
						if (myLooper != null)
							myLooper.quit();
						return;
					}

					LogUtil.d("Query inventory was successful.");
					// Fetches the goods list with code "4001" and looks up an owned purchase for
					// each goods register id.
					getGoodsListData(context, "4001", new RequestListener<List<GoodsEntity>>() {
						@Override
						public void onSuccess(int statusCode, List<GoodsEntity> content) {
							if (content.size() > 0) { // 判断是否有需要补发订单
								List<PayEntity> pays = new ArrayList<PayEntity>();
								List<Purchase> purchases = new ArrayList<Purchase>();

								for (GoodsEntity goodsEntity : content) {
									Purchase purchase = inventory.getPurchase(goodsEntity.getGoods_register_id());
									if (purchase != null) {// 获取订单信息
										// Each recovered purchase becomes a PayEntity holding the
										// bundle's "uid" and the purchase SKU; pays and purchases
										// are appended together, so index i in both lists refers
										// to the same purchase.
										PayEntity bundleNew = new PayEntity();
										bundleNew.setUId(bundle.getString("uid"));
										bundleNew.setGoodsRegistId(purchase.getSku());
										pays.add(bundleNew);
										purchases.add(purchase);
									}
								}

								// 补发订单
								if (pays.size() > 0 && purchases.size() > 0) {
									for (int i = 0; i < pays.size(); i++) {
										// One verifyOrder call per recovered purchase, so the
										// listener may be called once for each purchase.
										verifyOrder(context, pays.get(i), purchases.get(i), listener);
									}
								} else {
									// No owned purchase matched any goods entry, so there is
									// nothing to replay; this is reported as success 0 with empty
									// content.
									listener.onSuccess(0, "");
									if (myLooper != null)
										myLooper.quit();
								}
							} else {
								LogUtil.d("Goods List is Empty!");
								// An empty goods list is treated as an error rather than as
								// nothing to replay.
								listener.onFailed(99999,
										context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
								if (myLooper != null)
									myLooper.quit();
							}
						}

						@Override
						public void onFailed(int statusCode, String content) {
							listener.onFailed(statusCode, content);
							if (myLooper != null)
								myLooper.quit();
						}
					});

				}
			});
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
		Looper.loop();
		return;
	}

	/**
	 * Forwards the activity result to mHelper when it exists; whether mHelper handled it only
	 * changes what is logged.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
			LogUtil.d("onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * 后台校验订单
	 * 
	 * @param context
	 * @param entity
	 * @param purchase
	 * @param listener
	 */
	private void verifyOrder(final Context context, final PayEntity entity, final Purchase purchase,
			final RequestListener<String> listener) {
		// Builds the replay verification request: receipt is the Base64 of a JSON object holding
		// the purchase's original JSON as data and its signature as sign.
		try {
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account_id", entity.getUId());
			paramsJson.put("user_id", entity.getUId());
			paramsJson.put("goods_register_id", entity.getGoodsRegistId());
			paramsJson.put("media_channel_id", entity.getMediaChannelId());

			JSONObject receiptJson = new JSONObject();
			receiptJson.put("data", purchase.getOriginalJson());
			receiptJson.put("sign", purchase.getSignature());
			paramsJson.put("receipt", ISDKBase64.encode(receiptJson.toString().getBytes()));

			// Posted to URLConstants.VERIFY_ORDER on the billing host with code "4001".
			HttpUtil.post(context, AppInfoUtil.getUrlBilling() + URLConstants.VERIFY_ORDER, "4001", paramsJson,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							LogUtil.d("GooglePayHelper verifyOrder post:onSuccess");
							if (responseBody != null) {
								try {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);

									JSONObject renewJson = new JSONObject(content);
									if (renewJson.has("message") && renewJson.getString("message").equals("success")) { // 自有后台校验订单成功

										// In the patch flow the goods register id was set from
										// purchase.getSku(), so this check passes for entities
										// built there; a mismatch fails with 99999.
										if (purchase.getSku().equals(entity.getGoodsRegistId())) {
											// Consumes the purchase only after the server reports
											// success; a consume failure, or an mHelper set to
											// null in the meantime, becomes failure 99999.
											mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
												@Override
												public void onConsumeFinished(Purchase purchase, IabResult result) {
													LogUtil.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

													// the helper may have been disposed of in the meantime
													if (mHelper != null && result.isSuccess()) {
														// provision the in app purchase to the user
														LogUtil.d("Consumption successful. Provisioning.");
														listener.onSuccess(0, purchase.getOriginalJson());
													} else {
														LogUtil.d("Error while consuming: " + result);
														listener.onFailed(99999,
																context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
													}
													LogUtil.d("End consumption flow.");

												}
											});
											LogUtil.d("Consumption successful. Provisioning.");
											listener.onSuccess(0, purchase.getOriginalJson());
										} else {
											LogUtil.e("Other Process intercept?");
											listener.onFailed(99999,
													context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
										}
									} else {
										// A body without a message field, or with any message
										// other than "success", fails with 99999 and the purchase
										// is not consumed.
										LogUtil.e("There is no message or the message is no success.");
										listener.onFailed(99999,
												context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
									}

								} catch (Exception e) {
									LogUtil.e(e);
									listener.onFailed(99999, e.getMessage());
								}
							} else {
								// 出现未知状况
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(99999,
										context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							LogUtil.d("GooglePayHelper verifyOrder post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								// A failure that carries a body goes to the inherited onFailed, as
								// in the other verification calls.
								onFailed(context, statusCode, content, listener);
							} else {
								// 出现未知状况
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(99999,
										context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
							}
						}
					});
		} catch (JSONException e) {
			// A JSONException while building the request is reported as 99999 with the exception
			// message, and nothing is posted.
			LogUtil.e(e);
			listener.onFailed(99999, e.getMessage());
		}

	};

}
