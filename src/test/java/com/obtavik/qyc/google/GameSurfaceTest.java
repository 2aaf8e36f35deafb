package com.obtavik.qyc.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.gcm.manager.GcmManager;
import com.ixraro.isdk.mbi.manager.MBIServiceManager;
import com.obtavik.qyc.google.example.GameHost;
import com.obtavik.qyc.google.isdk.ISDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

/** The game's own surface: MainActivity's methods and the ISDKManager calls the scripts make. */
@RunWith(RobolectricTestRunner.class)
public class GameSurfaceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private GameHost host;

	@Before
	public void launch() {
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
	}

	@After
	public void end() {
		if (host != null) {
			host.close();
		}
	}

	private boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void startSetsUpTheServicesAndLifecycleReachesTheSdk() {
		assertTrue(logged("CrashReport", "crash reporting for qycbugly"));
		assertEquals(1, host.activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
		assertEquals(host.activity, ISDKManager.mainActivity);
		FirebaseOptions firebase = FirebaseApp.getApps(app).get(0).getOptions();
		assertEquals("AIzaStandInKeyForQyc0000000000000000000", firebase.getApiKey());
		assertEquals("100200300400", firebase.getGcmSenderId());

		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		host.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.example/app?request_ids=r7")));
		host.controller.pause();
		assertTrue(logged("AppEventsLogger", "deactivateApp"));
		host.controller.resume();
		assertEquals("r7", app.getSharedPreferences("FBINFOSP", Context.MODE_PRIVATE).getString("requestIds", null));
		host.close();
		host = null;
		assertFalse(GcmManager.isInit);
		assertTrue(shadowOf(app).getUnboundServiceConnections().stream()
				.anyMatch(c -> c.getClass().getName().startsWith(MBIServiceManager.class.getName())));
	}

	@Test
	public void systemDataReachesTheGameOnlyAfterSetRecvObject() {
		host.activity.getSystemData();
		host.activity.requestNetworkAndBatteryInfo();
		assertNull(host.find("GameObj."));
		host.activity.setRecvObject("GameObj", "onData");
		host.activity.getSystemData();
		String line = host.find("GameObj.onData(");
		assertNotNull(line);
		assertEquals(15, line.substring(15, line.length() - 1).split("\\|", -1).length);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 50));
		host.activity.requestNetworkAndBatteryInfo();
		assertEquals("GameObj.onData(wifi_40)", host.received.get(host.received.size() - 1));
	}

	@Test
	public void copyToClipBoard() {
		host.activity.CopyToClipBoard("犬夜叉 code 42");
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("犬夜叉 code 42", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void newFacebookOpensTheAppOnlyWhenInstalledAndEnabled() {
		String url = "https://www.facebook.com/qyc";
		ShadowActivity screen = shadowOf(host.activity);
		host.activity.newFacebook(url);
		Intent plain = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, plain.getAction());
		assertEquals(url, plain.getDataString());

		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		katana.applicationInfo = new ApplicationInfo();
		katana.applicationInfo.packageName = katana.packageName;
		katana.applicationInfo.enabled = false;
		shadowOf(app.getPackageManager()).installPackage(katana);
		host.activity.newFacebook(url);
		assertEquals(url, screen.getNextStartedActivity().getDataString());

		katana.applicationInfo.enabled = true;
		shadowOf(app.getPackageManager()).installPackage(katana);
		host.activity.newFacebook(url);
		Intent fb = screen.getNextStartedActivity();
		assertEquals("fb://facewebmodal/f?href=" + url, fb.getDataString());
		assertTrue((fb.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void setScreenBrightnessSetsWindowAndSystemAndKeepsAtLeastOne() throws Exception {
		host.activity.setScreenBrightness(128);
		assertEquals(128 / 255f, host.activity.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		host.activity.setScreenBrightness(0);
		assertEquals(1 / 255f, host.activity.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void requestPermissionAsksOnlyForTheDeniedOnes() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host.activity.requestPermission(new String[] {Manifest.permission.READ_PHONE_STATE}, 7, "phone");
		assertNull(shadowOf(host.activity).getLastRequestedPermission());
		assertTrue(logged("I_SDK", "权限成功=7"));

		String[] both = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
		host.activity.requestPermission(both, 9, "camera");
		ShadowActivity.PermissionsRequest asked = shadowOf(host.activity).getLastRequestedPermission();
		assertEquals(9, asked.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
		host.permission(false);
		assertFalse(logged("I_SDK", "权限成功=9"));
		host.activity.requestPermission(both, 9, "camera");
		host.permission(true);
		assertTrue(logged("I_SDK", "权限成功=9"));
	}

	@Test
	public void getPermissionAsksForStorageAndGivesTheGameTheAnswer() {
		ISDKManager.getPermission(host.game());
		ShadowActivity.PermissionsRequest asked = shadowOf(host.activity).getLastRequestedPermission();
		assertEquals(4, asked.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
		host.permission(true);
		assertEquals("Permission(0)", host.await("Permission("));
	}

	@Test
	public void getPermissionDeniedOffersTheSettingsOrLeavesTheGame() {
		ISDKManager.getPermission(host.game());
		host.permission(false);
		assertEquals("需要獲得您的權限授權", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pass(50);
		assertEquals(3, host.lastScreen.requestCode);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.lastScreen.intent.getAction());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		host.result(Activity.RESULT_CANCELED, new Bundle());
		assertEquals("Permission(0)", host.await("Permission("));

		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ISDKManager.getPermission(host.game());
		host.permission(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(host.until(() -> ShadowProcess.wasKilled(Process.myPid()), 5000));
	}

	@Test
	public void permissionManagerInitReportsItsDialogAndItsPromptToItsCallback() {
		ISDKPlatform.getInstance().initPermissionManager(host.activity, "T", "M", "Quit", "OK", true, false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.until(() -> logged("ISDKPermission", "isdk request permission is error."), 2000));

		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		ISDKPlatform.getInstance().initPermissionManager(host.activity, "T", "M", "Quit", "OK", true, false);
		host.permission(true);
		assertTrue(logged("ISDKPermission", "isdk request permission is success."));
	}

	@Test
	public void sdCardRequestAsksAgainAfterADenialUntilNeverAskAgain() {
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		ISDKPlatform.getInstance().requestSDCardPermission(host.activity, new Bundle(), false, false);
		host.permission(false);
		assertEquals(4, host.lastScreen.requestCode);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
		host.permission(false);
		assertNull(host.lastScreen);
	}

	@Test
	public void msgReceiverGetsTheBroadcastAndDestroyUnregistersItAfterUnregisterService() {
		Intent update = new Intent("com.ztgame.fir.qyc.activity.UPDATE_LISTVIEW");
		assertFalse(shadowOf(app).hasReceiverForIntent(update));
		host.activity.registerService("acc1");
		assertTrue(shadowOf(app).getReceiversForIntent(update).get(0) instanceof MainActivity.MsgReceiver);
		host.activity.sendBroadcast(update);
		host.pass(100);
		host.activity.unregisterService();
		host.close();
		host = null;
		assertFalse(shadowOf(app).hasReceiverForIntent(update));
	}

	@Test
	public void deviceIdAndLanguageAfterInit() throws Exception {
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		ISDKManager.getMbiDeviceID(host.game());
		String id = host.await("getDeviceIdStatus(");
		assertTrue(id, id.matches("getDeviceIdStatus\\([0-9a-f-]{36}_1\\)"));
		ISDKManager.getLanguage(host.game());
		String lang = host.await("getLanguageStatus(");
		JSONObject json = new JSONObject(lang.substring(18, lang.length() - 1));
		Locale l = Locale.getDefault();
		assertEquals(l.getLanguage() + "-" + l.getCountry(), json.getString("language"));
		assertEquals(id.substring(18, 54), json.getString("deviceId"));
		assertEquals("1", json.getString("channelId"));
		assertEquals(ISDKPlatform.getInstance().getSDKVersion(), json.getString("sdkversion"));
	}
}
