/*
 * Robolectric tests of Facebook sharing, Messenger, invites, friend lists, invited data, Play
 * Games and the rating dialog. Each test calls `start`, with an optional launch link, to build a
 * `GameHost` and init the SDK. Calls through `ISDKManager` answer as strings in `host.received`.
 * Calls through `ISDKPlatform` answer through `callback()` into `answers`, in order, and
 * `answer(n)` reads them from there. A call that opens a screen is answered with `host.result` and
 * a bundle of extras. MBI log lines are read with `host.mbiLines` and checked with `logged`.
 */
package com.ixraro.isdk.account;

import static com.obtavik.qyc.google.example.GameHost.bundle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.obtavik.qyc.google.example.GameHost;
import com.obtavik.qyc.google.isdk.ISDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

/** Facebook share, Messenger, invites, friends and invited data; Play Games; rating. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * Share JSON with all keys filled in. The `%s` becomes the `charid`, and the tests look for
	 * that value in the MBI share lines.
	 */
	private static final String SHARE = "{\"img_url\":\"http://x/i.png\",\"name\":\"N\",\"content\":\"C\","
			+ "\"content_url\":\"http://x/c\",\"charid\":\"%s\"}";

	private GameHost host;
	private final ISDKPlatform sdk = ISDKPlatform.getInstance();
	/** What the SDK callbacks answered: "ok <data>" or "error <code> <message>". */
	private final List<String> answers = new Vector<>();

	@After
	public void end() {
		// `host` stays null if a test failed before `start`.
		if (host != null) {
			host.close();
		}
	}

	/** Launches the game (with the link that opened it, if any) and inits the SDK. */
	private void start(String link) {
		// With a link, the game is launched by a VIEW intent carrying it, as when opened from that
		// link.
		host = new GameHost(link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
	}

	private String uid() throws Exception {
		ISDKManager.getAccount(host.game());
		String account = host.await("GetAccountStatus(0, ");
		// `GetAccountStatus(0, ` is 20 characters long. Cutting from there to just before the
		// final `)` leaves the JSON.
		return new JSONObject(account.substring(20, account.length() - 1)).getString("uid");
	}

	private <T> ISDKCallback<T> callback() {
		return new ISDKCallback<T>() {
			@Override
			public void onSuccess(T data) {
				answers.add("ok " + data);
			}

			@Override
			public void onError(ISDKException e) {
				answers.add("error " + e.getErrCode() + " " + e.getMessage());
			}
		};
	}

	/** The n-th callback answer (waits for it). */
	private String answer(int n) {
		// After the limit of 10000, the result is null rather than an index error, so the failing
		// assert shows the expected text.
		host.until(() -> answers.size() >= n, 10000);
		return answers.size() >= n ? answers.get(n - 1) : null;
	}

	/** The screen started for result that waits for its answer. */
	private Intent screen() {
		assertTrue("a screen was started", host.until(() -> host.lastScreen != null, 10000));
		return host.lastScreen.intent;
	}

	/** The Facebook login screen answers with this account. */
	private void facebookLogin(String id, String permissions, String friends) {
		assertEquals("com.facebook.LOGIN", screen().getAction());
		// The result code -1 is `RESULT_OK`. `friends` is written as `id:name|id:name`, and null
		// means there are no friends.
		host.result(-1, bundle("id", id, "token", "t-" + id, "name", id, "permissions", permissions, "friends", friends));
	}

	/** The game's MBI lines of a log kind, as one text. */
	private String mbi(String logName) {
		return String.join("\n", host.mbiLines(logName));
	}

	/** Waits for an MBI line holding the text; false if none came. */
	private boolean logged(String logName, String text) {
		// `logged` waits up to 5000 for the line, because MBI lines can come after the answer.
		return host.until(() -> mbi(logName).contains(text), 5000);
	}

	@Test
	public void fbShareLinkOrPhoto() throws Exception {
		start(null);
		// An empty image array makes a link share: `content_url` comes from the JSON, and the
		// title comes from `name`.
		ISDKManager.fbShare(host.game(), String.format(SHARE, "loc-link"), new byte[0]);
		Intent share = screen();
		assertEquals("http://x/c", share.getStringExtra("content_url"));
		assertEquals("N", share.getStringExtra("title"));
		host.result(-1, bundle("postId", "p1"));
		assertNotNull(host.await("shareStatus(0)"));
		// A completed share writes a SHARE line and a FINISHSHARE line, each holding the `charid`.
		assertTrue(logged(MBIConstant.LOGNAME.SHARE, "loc-link"));
		assertTrue(logged(MBIConstant.LOGNAME.FINISHSHARE, "loc-link"));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 3x2 PNG makes a photo share. The screen gets the image size as `3x2` and no link.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		ISDKManager.fbShare(host.game(), String.format(SHARE, "loc-photo"), png.toByteArray());
		share = screen();
		assertEquals("3x2", share.getStringExtra("photos"));
		assertNull(share.getStringExtra("content_url"));
		// Result code 0 is a cancel and gives `shareStatus(1)`.
		host.result(0, new Bundle());
		assertNotNull(host.await("shareStatus(1)"));
		assertTrue(logged(MBIConstant.LOGNAME.SHARE, "loc-photo"));

		// A missing key: no screen, no line, a failure answer.
		ISDKManager.fbShare(host.game(), "{\"name\":\"N\",\"charid\":\"loc-bad\"}", new byte[0]);
		host.pass(500);
		assertFalse(mbi(MBIConstant.LOGNAME.SHARE).contains("loc-bad"));
		assertFalse("no finish line for a cancelled share", mbi(MBIConstant.LOGNAME.FINISHSHARE).contains("loc-photo"));
		assertNull(host.lastScreen);
		// Two failures are counted: the cancelled photo share and the malformed JSON.
		assertEquals(2, host.received.stream().filter(s -> s.startsWith("shareStatus(1)")).count());
	}

	@Test
	public void messengerShares() {
		start(null);
		// A URL share goes through the Messenger message dialog, and `shareUrlStatus` is 0 on post
		// and 1 on cancel.
		ISDKManager.fbShareUrl(host.game(), "http://x/u");
		Intent dialog = screen();
		assertEquals("com.facebook.MESSAGE_DIALOG", dialog.getAction());
		assertEquals("http://x/u", dialog.getStringExtra("content_url"));
		host.result(-1, bundle("postId", "m1"));
		assertNotNull(host.await("shareUrlStatus(0)"));
		ISDKManager.fbShareUrl(host.game(), "http://x/u");
		screen();
		host.result(0, new Bundle());
		assertNotNull(host.await("shareUrlStatus(1)"));

		// The text/plain share starts no screen. Only the image share opens the Messenger share
		// screen, with request code 111.
		sdk.messageShareWithApp(host.activity, "text/plain", Uri.parse("content://x/a.txt"));
		host.pass(300);
		sdk.messageShareWithApp(host.activity, "image/png", Uri.parse("content://x/a.png"));
		Intent messenger = screen();
		assertEquals("com.facebook.messenger.SHARE", messenger.getAction());
		assertEquals("content://x/a.png", messenger.getStringExtra("uri"));
		assertEquals(111, host.lastScreen.requestCode);
		assertEquals("only the image was shared", 1, host.received.stream().filter(s -> s.startsWith("screen for result 111")).count());
	}

	@Test
	public void inviteAndInviteGame() {
		start(null);
		// The count is taken first because init may already have written invitation-button lines.
		int buttons = host.mbiLines(MBIConstant.LOGNAME.INVITATIONBUT).size();
		sdk.invite(host.activity, bundle("facebook_invite_message", "Hi"), callback());
		assertEquals("Hi", screen().getStringExtra("message"));
		host.result(-1, bundle("requestId", "r1", "to", "f1,f2"));
		// The answer gives the `requestId` and the friend ids split from the comma list in `to`.
		assertEquals("ok {\"requestId\":\"r1\",\"friends\":[\"f1\",\"f2\"]}", answer(1));
		assertTrue(host.until(() -> host.mbiLines(MBIConstant.LOGNAME.INVITATIONBUT).size() > buttons, 5000));
		// The invitation line records `num` as the number of invited friends, 2 here.
		assertTrue(logged(MBIConstant.LOGNAME.INVITATION, "\"requestId\":\"r1\",\"num\":2"));

		// A game invite maps `ids` to the screen's `to` and passes `data` along. Its `locationID`
		// appears in the ASKHELP line.
		Bundle game = bundle("message", "Help", "data", "d1", "locationID", "loc-help");
		game.putStringArray("ids", new String[] {"f3"});
		sdk.inviteGame(host.activity, game, callback());
		Intent request = screen();
		assertEquals("f3", request.getStringExtra("to"));
		assertEquals("d1", request.getStringExtra("data"));
		host.result(-1, bundle("requestId", "r2"));
		assertEquals("ok {\"requestId\":\"r2\",\"friends\":[\"f3\"]}", answer(2));
		assertTrue(logged(MBIConstant.LOGNAME.ASKHELP, "loc-help"));

		// Without `ids`, the invite fails with code 90002 and no screen is opened.
		sdk.inviteGame(host.activity, bundle("message", "Help"), callback());
		assertTrue(answer(3).startsWith("error 90002"));
	}

	@Test
	public void facebookFriendsMergedWithServerAccounts() throws Exception {
		start(null);
		String uid = uid();
		sdk.getFacebookFriends(host.activity, callback());
		// Before any Facebook login, the friends call fails because the `user_friends` permission
		// is missing.
		assertEquals("error 89999 fb no user_friends permission!", answer(1));
		// Bob's Facebook id is bound to this game account.
		ISDKManager.bindFacebook(host.game());
		facebookLogin("fb2", "public_profile", null);
		assertNotNull(host.await("BindFacebookStatus(0"));

		sdk.getFriendsWithFacebookLogin(host.activity, callback());
		facebookLogin("fb1", "public_profile,user_friends", "fb2:Bob|fb3:Cy");
		String friends = "ok [{\"oid\":\"fb2\",\"cnmaster\":\"" + uid + "\",\"name\":\"Bob\",\"photo\":"
				+ "\"https:\\/\\/graph.facebook.com\\/fb2\\/picture\"},{\"oid\":\"fb3\",\"cnmaster\":\"\",\"name\":\"Cy\","
				+ "\"photo\":\"https:\\/\\/graph.facebook.com\\/fb3\\/picture\"}]";
		// Each friend gets the account bound to its id as `cnmaster` (empty when none is bound)
		// and a Graph picture URL built from the id.
		assertEquals(friends, answer(2));
		sdk.getFacebookFriends(host.activity, callback());
		// After the login, `getFacebookFriends` answers with the same merged list.
		assertEquals(friends, answer(3));
	}

	@Test
	public void facebookFriendsNoneOrUnmatched() {
		start(null);
		sdk.getFriendsWithFacebookLogin(host.activity, callback());
		facebookLogin("fb1", "user_friends", null);
		// No friends gives a success with empty data.
		assertEquals("ok ", answer(1));
		// A friend without an id: the server answers for fewer ids than there are friends.
		sdk.getFriendsWithFacebookLogin(host.activity, callback());
		facebookLogin("fb1", "user_friends", "fb2:Bob|:Ghost");
		// A friend with an empty id leaves the server's answer shorter than the friend list, and
		// the call fails.
		assertEquals("error 89999 get cnmaster failed", answer(2));
		sdk.getFriendsWithFacebookLogin(host.activity, callback());
		screen();
		host.result(0, new Bundle());
		// A cancelled login gives code 90002.
		assertTrue(answer(3).startsWith("error 90002"));
	}

	@Test
	public void invitedFriendsBindFirstWhenNotBound() throws Exception {
		start(null);
		String uid = uid();
		sdk.getInvitedFriends(host.activity, bundle("uid", uid), callback());
		facebookLogin("fb1", "user_friends", "fb3:Cy");
		// With no `open_oid`, the call first logs in and binds the Facebook id to the uid, then
		// lists the friends.
		assertTrue(answer(1).startsWith("ok [{\"oid\":\"fb3\",\"cnmaster\":\"\",\"name\":\"Cy\""));
		assertEquals("fb1", host.server.bindings(uid).get("facebook"));
		// Bound and signed in: the friends come without a login screen.
		sdk.getInvitedFriends(host.activity, bundle("uid", uid, "open_oid", "fb1"), callback());
		// Given the bound `open_oid`, the same list comes back with no login screen.
		assertEquals(answers.get(0), answer(2));
		assertNull(host.lastScreen);
	}

	@Test
	public void invitedFriendsStopOnlyWhenTheIdIsAnotherAccounts() throws Exception {
		start(null);
		String uid = uid();
		// Switching to fbX makes a second account that owns fbX.
		ISDKManager.switchFacebook(host.game());
		facebookLogin("fbX", "user_friends", "fb3:Cy");
		String other = host.await("SwitchFacebookStatus(0, ");
		// `SwitchFacebookStatus(0, ` is 24 characters long. The cut leaves the other account's
		// JSON.
		String otherUid = new JSONObject(other.substring(24, other.length() - 1)).getString("uid");

		sdk.getInvitedFriends(host.activity, bundle("uid", uid), callback());
		facebookLogin("fbX", "user_friends", "fb3:Cy");
		String refused = answer(1);
		// fbX is bound to the other account, so binding it here is refused with server status
		// -1003 and no friends are given.
		assertTrue(refused, refused.startsWith("error 90003 {\"status\":-1003"));
		// Another refusal (the account has another id bound) still gives the friends.
		sdk.getInvitedFriends(host.activity, bundle("uid", otherUid), callback());
		facebookLogin("fbY", "user_friends", "fb3:Cy");
		// The other account already has fbX bound, so binding fbY is refused, but the friends
		// still come back.
		assertTrue(answer(2).startsWith("ok [{\"oid\":\"fb3\""));
		host.pass(300);
		// Waiting 300 confirms that the refusal gave one answer only, not a second one.
		assertEquals(2, answers.size());
	}

	@Test
	public void googleFriendsAlwaysFail() {
		start(null);
		sdk.getGooglePlusFriends(host.activity, callback());
		// Google friends fail with code 99999 both without a login and after a completed Google
		// sign-in.
		assertTrue(answer(1).startsWith("error 99999"));
		sdk.getFriendsWithGoogleLogin(host.activity, callback());
		assertEquals("com.google.android.gms.SIGN_IN", screen().getAction());
		host.result(-1, bundle("id", "g1", "name", "Gina", "token", "gt"));
		assertTrue(answer(2).startsWith("error 99999"));
	}

	@Test
	public void invitedDataFromTheLaunchLink() {
		// The launch link carries request ids r1 and r2.
		start("https://fb.me/qyc?request_ids=r1,r2");
		sdk.getInvitedData(host.activity, callback());
		// Without a Facebook token, the invited data is empty.
		assertEquals("without a Facebook token", "ok ", answer(1));
		// Two game invites give requests r1 and r2 carrying d1 and d2. These match the ids in the
		// link.
		for (String id : new String[] {"1", "2"}) {
			Bundle invite = bundle("message", "Help", "data", "d" + id);
			invite.putStringArray("ids", new String[] {"f" + id});
			sdk.inviteGame(host.activity, invite, callback());
			screen();
			host.result(-1, bundle("requestId", "r" + id));
		}
		sdk.getFacebookToken(host.activity, callback());
		facebookLogin("fb1", "public_profile", null);
		// This is answer 4 because answers 2 and 3 belong to the two invites.
		assertEquals("ok t-fb1", answer(4));

		sdk.getInvitedData(host.activity, callback());
		// The data of the link's requests comes joined by commas in the link's order. A second
		// call finds nothing, since the data is given out once.
		assertEquals("ok d1,d2", answer(5));
		sdk.getInvitedData(host.activity, callback());
		assertEquals("handed out once", "ok ", answer(6));
		// A link that brings the game back is read at resume.
		host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.me/qyc?request_ids=r2")));
		host.controller.pause().resume();
		sdk.getInvitedData(host.activity, callback());
		assertEquals("ok d2", answer(7));
	}

	@Test
	public void playGames() {
		start(null);
		sdk.showAchievements(host.activity, callback());
		Intent signIn = screen();
		// Showing achievements needs a Google sign-in first. The achievements screen follows it.
		assertEquals("com.google.android.gms.SIGN_IN", signIn.getAction());
		host.result(-1, bundle("id", "g1", "name", "Gina", "token", "gt"));
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screen().getAction());
		host.result(0, new Bundle());

		Bundle score = bundle("achievementID", "b1", "achievementScore", "500");
		sdk.submitScore(host.activity, score, callback());
		sdk.unlockAchievement(host.activity, bundle("achievementID", "a1"), callback());
		Bundle step = bundle("achievementID", "a2");
		step.putInt("achievementStep", 3);
		sdk.incrementAchievement(host.activity, step, callback());
		SharedPreferences games = host.activity.getSharedPreferences("com.google.android.gms.games", 0);
		// Each of the three calls (score, unlock and increment) leaves one entry in the games
		// preferences. The wait lets them land.
		assertTrue(host.until(() -> games.getAll().size() == 3, 5000));

		sdk.showLeaderBoards(host.activity, callback());
		Intent boards = screen();
		assertEquals("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS", boards.getAction());
		// The score is filed under the id given as `achievementID`.
		assertEquals("b1=500", boards.getStringExtra("scores"));
		host.result(0, new Bundle());
		sdk.showAchievements(host.activity, callback());
		Intent achievements = screen();
		assertEquals("a1", achievements.getStringExtra("unlocked"));
		// A single increment call adds its step of 3 once.
		assertEquals("one call adds the step once", "a2=3", achievements.getStringExtra("steps"));
	}

	@Test
	public void rating() {
		start(null);
		sdk.goToRateWithDialog(host.activity);
		assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != null, 5000));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Enjoying the game? Please rate us on Google Play.",
				shadowOf(dialog).getMessage().toString());
		assertEquals("Rate now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Not now", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String store = "screen: android.intent.action.VIEW ";
		// Rate now opens the Play Store details page for the package through a VIEW screen.
		assertTrue(host.await(store).endsWith("details?id=com.obtavik.qyc.google"));
		// Clearing `received` lets `find("screen: ")` below see only what the second dialog does.
		host.received.clear();

		sdk.goToRateWithDialog(host.activity);
		// The wait ends only on a new dialog, not the first one.
		assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != dialog, 5000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.pass(200);
		assertNull("Not now opens no store page", host.find("screen: "));
		// Each dialog button was pressed once, giving one RATEOK and one RATECANCEL.
		assertEquals(1, sdk.getRateTimes(host.activity, ISDKPlatform.PROTOCOL_KEY_RATEOK));
		assertEquals(1, sdk.getRateTimes(host.activity, ISDKPlatform.PROTOCOL_KEY_RATECANCEL));

		sdk.goToRate(host.activity);
		assertTrue(host.await(store).endsWith("details?id=com.obtavik.qyc.google"));
		// `goToRate` opens the store without a dialog, and RATEOK stays at 1.
		assertEquals(1, sdk.getRateTimes(host.activity, ISDKPlatform.PROTOCOL_KEY_RATEOK));
	}
}
