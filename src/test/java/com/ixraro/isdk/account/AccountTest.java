/*
 * Robolectric tests of the account jobs, run the way the game runs them and through the older SDK
 * calls. Before each test, `launch` builds a `GameHost` and starts the SDK. The game-facing
 * `ISDKManager` calls answer as strings such as `Name(code, json)` in `host.received`, which `nth`
 * picks out by prefix. The `ISDKPlatform` and `AccountManager` calls answer through a `Got`
 * callback, which `done` waits on. A call that needs a sign-in starts a screen, and `signIn`
 * answers it. `host.server.bindings(uid)` shows which platform ids the server holds for an
 * account.
 */
package com.ixraro.isdk.account;

import static com.obtavik.qyc.google.example.GameHost.bundle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.ixraro.isdk.account.manager.AccountManager;
import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.game.ISDKPlatform;
import com.obtavik.qyc.google.example.GameHost;
import com.obtavik.qyc.google.isdk.ISDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The account jobs the game runs: guest token, bind, unbind and switch, the older SDK forms, server list, version. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private GameHost host;
	/**
	 * One instance serves the whole test. Its stored token stays between calls, which is why the
	 * tests use `cleanToken` to make the next `getAccount` register again.
	 */
	private final ISDKPlatform sdk = ISDKPlatform.getInstance();

	@Before
	public void launch() {
		// Each test gets a new host launched with a plain MAIN intent, so no launch link is
		// involved.
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
		ISDKManager.initISDK(host.game());
		// Every account job needs init first, so a test fails here unless init answers with code
		// 0.
		assertEquals("InitStatus(0)", host.await("InitStatus"));
	}

	@After
	public void end() {
		// The host is closed after each test so the next `launch` starts from a new one.
		host.close();
	}

	@Test
	public void getAccountRegistersOnceThenAnswersFromTheStoredToken() {
		// The first call has no stored token, so it registers with the server and answers code 0
		// with a `{token, uid}` object.
		ISDKManager.getAccount(host.game());
		String first = nth("GetAccountStatus", 1);
		assertTrue(first, first.matches("GetAccountStatus\\(0, \\{\"token\":\"\\w+\",\"uid\":\"\\d+\"\\}\\)"));
		// With the server stopped, an equal second answer can only come from the stored token.
		host.server.stop();
		ISDKManager.getAccount(host.game());
		assertEquals(first, nth("GetAccountStatus", 2));
		// cleanToken: the next call registers again, and the server is down
		sdk.cleanToken(host.activity);
		ISDKManager.getAccount(host.game());
		// Once the token is cleaned and the server is down, registering fails: code 1 with empty
		// data.
		assertEquals("GetAccountStatus(1, )", nth("GetAccountStatus", 3));
	}

	@Test
	public void bindGoogleAndBindFacebookBindTheStoredAccount() throws Exception {
		// `account` registers first, so the binds below have a stored uid to bind to.
		String uid = account().getString("uid");
		ISDKManager.bindGoogle(host.game());
		signIn("id", "g-1", "name", "Ann", "email", "ann@example.com", "token", "gt-1");
		assertEquals("BindGoogleStatus(0, {\"name\":\"Ann\",\"platform\":\"googleplus\",\"oid\":\"g-1\",\"uid\":\"" + uid + "\"})",
				nth("BindGoogleStatus", 1));
		ISDKManager.bindFacebook(host.game());
		signIn("id", "f-1", "name", "Bob", "token", "ft-1");
		assertEquals("BindFacebookStatus(0, {\"name\":\"Bob\",\"platform\":\"facebook\",\"oid\":\"f-1\",\"uid\":\"" + uid + "\"})",
				nth("BindFacebookStatus", 1));
		// Both ids sit under the same uid, keyed by the platform names `googleplus` and
		// `facebook`.
		assertEquals(Map.of("googleplus", "g-1", "facebook", "f-1"), host.server.bindings(uid));
		// A bind also writes a line to the MBI log `bindplatid.log`. That line may come after the
		// answer, hence the wait with a limit of 20000.
		assertTrue(host.until(() -> host.mbiLines("bindplatid.log").stream().anyMatch(l -> l.contains("\"oid\":\"f-1\"")), 20000));
	}

	@Test
	public void bindIsRefusedForAnIdOfAnotherAccountAndCancelledSignInsFail() throws Exception {
		String uid = account().getString("uid");
		// switching with f-9 makes another account that f-9 is bound to
		ISDKManager.switchFacebook(host.game());
		signIn("id", "f-9", "name", "Cy", "token", "ft-9");
		assertNotNull(nth("SwitchFacebookStatus(0", 1));
		// Registering again on this device gives back the first uid, so the stored account is the
		// original one again and not the switched one.
		sdk.cleanToken(host.activity);
		ISDKManager.getAccount(host.game());
		assertTrue(nth("GetAccountStatus", 2).contains("\"uid\":\"" + uid + "\""));
		ISDKManager.bindFacebook(host.game());
		signIn("id", "f-9", "name", "Cy", "token", "ft-9");
		// Facebook id f-9 already belongs to the other account, so the bind is refused with code
		// 1.
		assertEquals("BindFacebookStatus(1, )", nth("BindFacebookStatus", 1));
		ISDKManager.bindFacebook(host.game());
		signIn();
		// A cancelled Facebook sign-in gives code 2, but a cancelled Google sign-in gives code 1
		// (checked below).
		assertEquals("BindFacebookStatus(2, )", nth("BindFacebookStatus", 2));
		ISDKManager.bindGoogle(host.game());
		signIn();
		assertEquals("BindGoogleStatus(1, )", nth("BindGoogleStatus", 1));
		// Neither refusal nor cancel leaves a binding on the original account.
		assertTrue(host.server.bindings(uid).isEmpty());
	}

	@Test
	public void unBindGoogleAndUnBindFacebookUnbindTheStoredAccount() throws Exception {
		String uid = account().getString("uid");
		ISDKManager.bindGoogle(host.game());
		signIn("id", "g-2", "name", "Di", "token", "gt-2");
		assertNotNull(nth("BindGoogleStatus(0", 1));
		ISDKManager.bindFacebook(host.game());
		signIn("id", "f-2", "name", "Di", "token", "ft-2");
		assertNotNull(nth("BindFacebookStatus(0", 1));
		ISDKManager.unBindGoogle(host.game());
		assertEquals("UnBindGoogleStatus(0)", nth("UnBindGoogleStatus", 1));
		// Unbinding Google removes only that platform's id. The Facebook binding stays.
		assertEquals(Map.of("facebook", "f-2"), host.server.bindings(uid));
		ISDKManager.unBindFacebook(host.game());
		assertEquals("UnBindFacebookStatus(0)", nth("UnBindFacebookStatus", 1));
		assertTrue(host.server.bindings(uid).isEmpty());
		ISDKManager.unBindGoogle(host.game());
		// Unbinding again, with nothing bound, fails with code 1.
		assertEquals("UnBindGoogleStatus(1)", nth("UnBindGoogleStatus", 2));
	}

	@Test
	public void switchGoogleAndSwitchFacebookStoreTheAccountBoundToTheId() throws Exception {
		String uid = account().getString("uid");
		ISDKManager.switchGoogle(host.game());
		signIn("id", "g-5", "name", "Eve", "token", "gt-5");
		// Switching with an id that no account holds gives a new account with a new uid, and that
		// id is bound to it.
		String google = switched(nth("SwitchGoogleStatus", 1)).getString("uid");
		assertNotEquals(uid, google);
		assertEquals(Map.of("googleplus", "g-5"), host.server.bindings(google));
		ISDKManager.switchFacebook(host.game());
		signIn("id", "f-6", "name", "Eve", "token", "ft-6");
		String facebook = switched(nth("SwitchFacebookStatus", 1)).getString("uid");
		assertNotEquals(google, facebook);
		ISDKManager.switchGoogle(host.game());
		signIn("id", "g-5", "name", "Eve", "token", "gt-5");
		// Switching again with g-5 finds the account already bound to it, not a newer one.
		JSONObject back = switched(nth("SwitchGoogleStatus", 2));
		assertEquals(google, back.getString("uid"));
		ISDKManager.getAccount(host.game());
		// The switch replaced the stored token, so `getAccount` now answers with the switched-to
		// account.
		assertEquals("GetAccountStatus(0, " + back + ")", nth("GetAccountStatus", 2));
	}

	@Test
	public void olderFormsBindLookUpUnbindAndSwitch() throws Exception {
		JSONObject account = account();
		String uid = account.getString("uid");
		Got bound = new Got();
		// The older bind takes a bundle naming the platform and the uid. It answers with the same
		// JSON that `bindGoogle` sends to the game.
		sdk.bindAccount(host.activity, bundle("platform", "googleplus", "uid", uid), bound);
		signIn("id", "g-7", "name", "Gus", "token", "gt-7");
		assertEquals("{\"name\":\"Gus\",\"platform\":\"googleplus\",\"oid\":\"g-7\",\"uid\":\"" + uid + "\"}", done(bound).data);
		// `isGooglePlusConnected` follows the bind here and the unbind below.
		assertTrue(sdk.isGooglePlusConnected());
		Got oid = new Got();
		AccountManager.getInstance().getOpenId(host.activity, uid, account.getString("token"), "googleplus", oid);
		assertEquals("g-7", done(oid).data);
		Got unbound = new Got();
		sdk.unbindAccount(host.activity, bundle("platform", "googleplus", "uid", uid, "oid", "g-7"), unbound);
		assertNotNull(done(unbound).data);
		assertTrue(host.server.bindings(uid).isEmpty());
		assertFalse(sdk.isGooglePlusConnected());
		Bundle mode = bundle("platform", "facebook");
		// The switch is given the flag for switch mode with login, which leads to the Facebook
		// sign-in screen answered next.
		mode.putBoolean(ISDKPlatform.PROTOCOL_ACCOUNT_SWITCH_MODE_WITH_LOGIN, true);
		Got switched = new Got();
		sdk.switchAccount(host.activity, mode, switched);
		signIn("id", "f-8", "name", "Fay", "token", "ft-8");
		JSONObject to = new JSONObject(done(switched).data);
		assertEquals(Map.of("facebook", "f-8"), host.server.bindings(to.getString("uid")));
		Got stored = new Got();
		sdk.getAccountToken(host.activity, stored);
		// `getAccountToken` hands back the stored account, which is now the one the switch gave.
		assertEquals(to.toString(), done(stored).data);
	}

	@Test
	public void facebookTokenConnectionStateAndDeviceId() throws Exception {
		String uid = account().getString("uid");
		assertFalse(sdk.isFacebookConnected());
		Got token = new Got();
		sdk.getFacebookToken(host.activity, token);
		signIn("id", "f-3", "name", "Hal", "token", "ft-3");
		assertEquals("ft-3", done(token).data);
		assertTrue(sdk.isFacebookConnected());
		Got again = new Got();
		sdk.getFacebookToken(host.activity, again);
		assertEquals("ft-3", done(again).data);
		// No screen is waiting, so the second token came from the kept Facebook sign-in rather
		// than a new one.
		assertNull(host.lastScreen);
		// the user service's id for this device: the account it registered
		Got device = new Got();
		AccountManager.getInstance().getDeviceId(host.activity, device);
		assertEquals(uid, done(device).data);
	}

	@Test
	public void serverErrorsForeignTokenAndNoNetworkGiveTheirCodes() throws Exception {
		JSONObject account = account();
		Got unbound = new Got();
		sdk.unbindAccount(host.activity, bundle("platform", "facebook", "uid", account.getString("uid"), "oid", "f-0"), unbound);
		// f-0 was never bound. The server refusal arrives as code 90003, and the error message
		// holds the server's JSON body with status -1005 and a message naming the oid.
		assertEquals(90003, done(unbound).error.getErrCode());
		JSONObject body = new JSONObject(unbound.error.getMessage());
		assertEquals(-1005, body.getInt("status"));
		assertTrue(body.getString("message").contains("f-0"));
		Got foreign = new Got();
		// A uid ("1") that does not belong to the token is refused with code 90000.
		AccountManager.getInstance().getOpenId(host.activity, "1", account.getString("token"), "facebook", foreign);
		assertEquals(90000, done(foreign).error.getErrCode());
		// Without an active network, and with the token cleaned so the call must reach the server,
		// the answer is code 90001.
		shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sdk.cleanToken(host.activity);
		Got offline = new Got();
		sdk.getAccountToken(host.activity, offline);
		assertEquals(90001, done(offline).error.getErrCode());
	}

	@Test
	public void serverListAndNewVersion() throws Exception {
		Got list = new Got();
		// The server list echoes the asked `app_version` and holds two entries.
		sdk.getServerList(host.activity, bundle("app_version", "1.2"), list);
		JSONObject servers = new JSONObject(done(list).data);
		assertEquals("1.2", servers.getString("app_version"));
		assertEquals(2, servers.getJSONArray("data").length());
		// level 0 (the installed 1.0 is the latest): success and no dialog
		Got latest = new Got();
		sdk.getNewVersion(host.activity, latest);
		// The latest version answers success with empty data. Waiting 500 shows that no dialog
		// follows.
		assertEquals("", done(latest).data);
		host.pass(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// level 1: the update dialog may be put off; level 2: it may not
		assertTrue(updateDialog("0.9.5").getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
		assertTrue(updateDialog("0.8").getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() != View.VISIBLE);
	}

	private AlertDialog updateDialog(String installed) {
		// `updateDialog` sets the installed `versionName` through Robolectric's package manager
		// before asking, so the same server answer leads to a different level.
		shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName()).versionName = installed;
		sdk.getNewVersion(host.activity, new Got());
		// The host records a dialog as `dialog: <title> | <message>`.
		assertNotNull(host.await("dialog: Version 1.0 | Version 1.0 is out; you have " + installed + "."));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** getAccount: the {token, uid} the game gets. */
	private JSONObject account() throws Exception {
		ISDKManager.getAccount(host.game());
		return switched(nth("GetAccountStatus", 1));
	}

	private static JSONObject switched(String answer) throws Exception {
		// The assert requires code 0. The JSON is then cut from the first `{` up to, but not
		// including, the closing `)`. For example, `X(0, {"uid":"1"})` yields `{"uid":"1"}`.
		assertTrue(answer, answer.matches("\\w+\\(0, \\{.*"));
		return new JSONObject(answer.substring(answer.indexOf('{'), answer.length() - 1));
	}

	/** The sign-in screen answers: done with these extras (key, value, ...), or cancelled without. */
	private void signIn(String... extras) {
		// `signIn` is given no extras to cancel: `RESULT_CANCELED` with an empty bundle. Any
		// extras are given as key, value pairs with `RESULT_OK`.
		assertTrue("a sign-in screen", host.until(() -> host.lastScreen != null, 10000));
		host.result(extras.length == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, bundle(extras));
	}

	/** The n-th answer starting with the prefix, once it came. */
	private String nth(String prefix, int n) {
		// Each poll rebuilds the list from a copy of `host.received`, so answers that arrive
		// during the scan cannot disturb the loop. `n` counts from 1.
		List<String> got = new ArrayList<>();
		host.until(() -> {
			got.clear();
			for (String s : new ArrayList<>(host.received)) {
				if (s.startsWith(prefix)) {
					got.add(s);
				}
			}
			return got.size() >= n;
		}, 30000);
		// If fewer than `n` answers came within 30000, the failure message shows the ones that
		// did.
		assertTrue("answer " + n + " of " + prefix + " " + got, got.size() >= n);
		return got.get(n - 1);
	}

	private Got done(Got got) {
		// The callback has answered once either field is set. Success and error are not told apart
		// here.
		assertTrue("an answer", host.until(() -> got.data != null || got.error != null, 30000));
		return got;
	}

	/** What an SDK callback got. */
	private static class Got implements ISDKCallback<String> {
		/**
		 * Both fields are volatile because the callback can set them on another thread than the
		 * one polling in `done`.
		 */
		volatile String data;
		volatile ISDKException error;

		@Override
		public void onSuccess(String d) {
			data = d;
		}

		@Override
		public void onError(ISDKException e) {
			error = e;
		}
	}
}
