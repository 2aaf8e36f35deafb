package com.ixraro.isdk.pay;

import static com.obtavik.qyc.google.example.GameHost.bundle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayStoreBillingService;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.pay.entiy.PayEntity;
import com.ixraro.isdk.pay.manager.PayManager;
import com.obtavik.qyc.google.R;
import com.obtavik.qyc.google.example.GameHost;
import com.obtavik.qyc.google.isdk.ISDKManager;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/** Payments: goods list, Google Play purchase and patch, store items, One Store purchase. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static final String GEM60 = "{\"productId\":\"com.obtavik.qyc.gem60\",\"zone\":\"1\",\"roleid\":\"r1\","
			+ "\"rolename\":\"Ann\",\"channelid\":\"4001\"}";

	private GameHost host;
	private String uid;
	/** What the SDK callbacks of a test answered: "ok <data>" or "error <code>". */
	private final List<String> answers = new Vector<>();
	private final String started = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

	@Before
	public void launch() throws Exception {
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
		// The goods list the game cached survives from an earlier test of this class.
		java.lang.reflect.Field cache = ISDKManager.class.getDeclaredField("goodsEntityList");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	@After
	public void end() {
		host.close();
	}

	/** The game's start: init, account, and (when asked) the goods list. */
	private void start(boolean goods) throws Exception {
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		ISDKManager.getAccount(host.game());
		String account = host.await("GetAccountStatus(0, ");
		uid = new JSONObject(account.substring(20, account.length() - 1)).getString("uid");
		if (goods) {
			ISDKManager.payGoodsList(host.game());
			host.await("PayGoodsListStatus(0");
		}
	}

	private ISDKCallback<String> callback() {
		return new ISDKCallback<String>() {
			@Override
			public void onSuccess(String data) {
				answers.add("ok " + data);
			}

			@Override
			public void onError(ISDKException e) {
				answers.add("error " + e.getErrCode());
			}
		};
	}

	/** Waits for the n-th SDK callback answer of the test and gives it (null if none came). */
	private String answer(int n) {
		host.until(() -> answers.size() >= n, 10000);
		return answers.size() >= n ? answers.get(n - 1) : null;
	}

	/** How many answers the game received start with the prefix. */
	private long count(String prefix) {
		return host.received.stream().filter(s -> s.startsWith(prefix)).count();
	}

	/**
	 * Waits for this test's recharge log line that has the text, in the game's MBI log file or in
	 * the log zips it uploaded, and gives it (null if none came).
	 */
	private String recharge(String text) {
		host.until(() -> rechargeLine(text) != null, 5000);
		return rechargeLine(text);
	}

	private String rechargeLine(String text) {
		// {"time":"yyyy-MM-dd HH:mm:ss",...: lines of earlier tests are older
		return host.mbiLines(MBIConstant.LOGNAME.RECHANGEBUT).stream()
				.filter(l -> l.contains(text) && l.substring(9, 28).compareTo(started) >= 0).findFirst().orElse(null);
	}

	private JSONObject order(int i) {
		return host.server.orders().get(i);
	}

	@Test
	public void initSetsUpBilling() throws Exception {
		start(false);
		ISDKPlatform.getInstance().getItemsWithRegistID(host.activity,
				new ArrayList<>(Arrays.asList("com.obtavik.qyc.gem300")), "google", callback());
		assertTrue(answer(1).startsWith("ok [{\"productId\":\"com.obtavik.qyc.gem300\""));
	}

	@Test
	public void initWithoutPlayStoreFailsAndAPurchaseShowsTheBillingFailureDialog() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(host.activity.getPackageManager()).removeResolveInfosForIntent(bind, "com.android.vending");
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(1)", host.await("InitStatus"));
		ISDKPlatform.getInstance().getItemsWithRegistID(host.activity,
				new ArrayList<>(Arrays.asList("com.obtavik.qyc.gem300")), "google", callback());
		assertEquals("error 99999", answer(1));
		ISDKManager.getAccount(host.game());
		host.await("GetAccountStatus(0, ");
		Bundle extra = bundle("channel", "google", "goodsRegistId", "com.obtavik.qyc.gem300", "goodsPrice", "4.99");
		extra.putBoolean("showDialog", true);
		ISDKPlatform.getInstance().purchase(host.activity, extra, callback());
		assertEquals("error 89996", answer(2));
		assertNotNull(host.await("dialog:  | " + host.activity.getString(R.string.isdk_pay_int_dialog) + " [OK]"));
	}

	@Test
	public void goodsListIsAskedOnce() throws Exception {
		start(false);
		ISDKManager.payGoodsList(host.game());
		assertEquals("PayGoodsListStatus(0, {\"goods_id\":\"1001\",\"goods_register_id\":\"com.obtavik.qyc.gem60\","
				+ "\"goods_name\":\"60 Gems\",\"goods_describe\":\"A pouch of 60 gems\",\"goods_price\":\"0.99\","
				+ "\"goods_number\":\"60\"})", host.await("PayGoodsListStatus"));
		ISDKManager.payGoodsList(host.game());
		host.pass(1500);
		assertEquals(1, count("PayGoodsListStatus"));
	}

	@Test
	public void payGpNeedsTheGoodsListAndAKnownProduct() throws Exception {
		start(false);
		ISDKManager.payGp(host.game(), GEM60);
		assertEquals("toast: 請先獲取商品列表", host.await("toast"));
		assertEquals("PayStatus(1)", host.await("PayStatus"));
		ISDKManager.payGoodsList(host.game());
		host.await("PayGoodsListStatus(0");
		ISDKManager.payGp(host.game(), GEM60.replace("gem60", "gem1"));
		assertEquals("toast: 該商品無法購買", host.await("toast: 該"));
		assertEquals(2, count("PayStatus(1)"));
		ISDKManager.payGp(host.game(), "{\"productId\":\"com.obtavik.qyc.gem60\",\"zone\":\"1\"}");
		assertEquals(3, count("PayStatus(1)"));
		host.pass(500);
		assertTrue(host.server.orders().isEmpty());
		assertNull(host.lastScreen);
	}

	@Test
	public void unpaidPurchaseFailsAndWhileItRunsAPayIsDroppedAndAPatchRefused() throws Exception {
		start(true);
		ISDKManager.payGp(host.game(), GEM60);
		ISDKManager.payGp(host.game(), GEM60.replace("gem60", "gem300"));
		host.await("screen for result");
		host.pass(1000);
		assertEquals(1, count("screen for result"));
		assertEquals(1, host.server.orders().size());
		assertEquals("com.obtavik.qyc.gem60", order(0).getString("goods_register_id"));
		// the store serves one purchase flow or inventory query at a time
		ISDKManager.patch(host.game(), 1, uid);
		assertEquals("PatchStatus(1, )", host.await("PatchStatus"));
		host.purchaseScreen();
		assertEquals("PayStatus(1)", host.await("PayStatus"));
		assertEquals("created", order(0).getString("state"));
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndReportedOnce() throws Exception {
		start(true);
		PlayStoreBillingService.setNextPurchasePaid(true);
		ISDKManager.payGp(host.game(), GEM60);
		host.await("screen for result");
		host.purchaseScreen();
		assertEquals("PayStatus(0)", host.await("PayStatus"));
		assertTrue(recharge("\"result\":1,\"amount\":0.99,\"uid\":\"" + uid) != null);
		host.pass(1500);
		assertEquals(1, count("PayStatus"));
		assertEquals("verified", order(0).getString("state"));
		// consumed: the store owns nothing more for the patch
		ISDKManager.patch(host.game(), 1, uid);
		assertEquals("PatchStatus(0, )", host.await("PatchStatus"));
	}

	@Test
	public void patchVerifiesAndConsumesOwnedPurchases() throws Exception {
		start(true);
		ISDKManager.payGp(host.game(), GEM60);
		host.await("screen for result");
		// The user pays, but the app hears only "cancelled": the purchase stays owned.
		PlayStoreBillingService.setNextPurchasePaid(true);
		PlayStoreBillingService.purchaseResult(host.lastScreen.intent);
		host.purchaseScreen();
		assertEquals("PayStatus(1)", host.await("PayStatus"));
		ISDKManager.patch(host.game(), 1, uid);
		String patched = host.await("PatchStatus");
		assertTrue(patched, patched.startsWith("PatchStatus(0, {\"orderId\":\"GPA."));
		assertEquals("verified", order(0).getString("state"));
		// The patch in progress is cleared only after its answer returns.
		host.pass(500);
		ISDKManager.patch(host.game(), 1, uid);
		assertTrue(host.until(() -> count("PatchStatus(0, )") == 1, 10000));
	}

	@Test
	public void storeItemsComeForTheGoogleChannelOnly() throws Exception {
		start(false);
		ISDKPlatform.getInstance().items(host.activity, bundle("channel", "google"), callback());
		assertEquals(3, new org.json.JSONArray(answer(1).substring(3)).length());
		ISDKPlatform.getInstance().getItemsFormPlatform(host.activity, "google", callback());
		org.json.JSONArray details = new org.json.JSONArray(answer(2).substring(3));
		assertEquals(3, details.length());
		assertEquals("com.obtavik.qyc.gem680", details.getJSONObject(2).getString("productId"));
		assertEquals("9.99", details.getJSONObject(2).getString("price"));
		ISDKPlatform.getInstance().getItemsFormPlatform(host.activity, "amazone", callback());
		ISDKPlatform.getInstance().getItemsWithRegistID(host.activity, new ArrayList<>(), "amazone", callback());
		assertEquals("error 99999", answer(3));
		assertEquals("error 99999", answer(4));
	}

	@Test
	public void purchaseFormsReportCancelAsFailure90002AndLogEachPurchase() throws Exception {
		start(false);
		Bundle extra = bundle("channel", "google", "goodsId", "1002", "goodsRegistId", "com.obtavik.qyc.gem300",
				"goodsPrice", "4.99");
		ISDKPlatform.getInstance().purchase(host.activity, extra, callback());
		host.await("screen for result");
		host.purchaseScreen();
		assertEquals("error 90002", answer(1));
		assertTrue(recharge("\"result\":2,\"amount\":0,") != null);
		PlayStoreBillingService.setNextPurchasePaid(true);
		ISDKPlatform.getInstance().purchaseGoogle(host.activity, extra, callback());
		host.until(() -> count("screen for result") == 2, 10000);
		host.purchaseScreen();
		assertTrue(answer(2).startsWith("ok {\"orderId\":\"GPA."));
		assertTrue(recharge("\"result\":1,\"amount\":4.99,") != null);
		assertEquals("verified", order(1).getString("state"));
		ISDKPlatform.getInstance().patchGoogle(host.activity, callback());
		assertEquals("ok ", answer(3));
	}

	@Test
	public void oneStorePaymentIsOrderedOnChannel5001AndVerified() throws Exception {
		start(false);
		PayEntity entity = new PayEntity();
		entity.setUId(uid);
		entity.setGoodsId("1001");
		entity.setGoodsRegistId("com.obtavik.qyc.gem60");
		entity.setGoodsName("60 Gems");
		PayManager.getInstance().payWithOneStore(host.activity, entity, callback());
		assertEquals("error 200", answer(1));
		assertEquals("5001", order(0).getString("channel"));
		assertEquals("created", order(0).getString("state"));
		IapPlugin.setNextPaymentPaid(true);
		PayManager.getInstance().payWithOneStore(host.activity, entity, callback());
		assertTrue(answer(2).startsWith("ok "));
		assertEquals("verified", order(1).getString("state"));
	}
}
