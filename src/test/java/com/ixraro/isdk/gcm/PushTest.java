package com.ixraro.isdk.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ixraro.isdk.gcm.service.FirebaseInstanceIDListenerService;
import com.ixraro.isdk.gcm.service.FirebaseReceiveMsgListenerService;
import com.obtavik.qyc.google.example.GameHost;
import com.obtavik.qyc.google.isdk.ISDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Push: the token registered at init, messages delivered in the game or as notifications, receipts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private GameHost host;

	@Before
	public void launch() {
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
	}

	@After
	public void end() {
		host.close();
	}

	private static void push(String sendId, String title, String body) {
		Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get()
				.onMessageReceived(new RemoteMessage(Map.of("sendId", sendId), title, body));
	}

	private static List<Notification> notifications() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
				.getAllNotifications();
	}

	@Test
	public void initRegistersTheTokenAndARefreshAfterInitRegistersAgain() throws Exception {
		FirebaseInstanceIDListenerService refresh = Robolectric.buildService(FirebaseInstanceIDListenerService.class)
				.create().get();
		refresh.onTokenRefresh();
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		assertTrue(host.until(() -> !host.server.pushRegistrations().isEmpty(), 10000));
		JSONObject registration = host.server.pushRegistrations().get(0);
		assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.getString("token"));
		assertEquals("qyc001", registration.getString("appKey"));
		refresh.onTokenRefresh();
		assertTrue(host.until(() -> host.server.pushRegistrations().size() >= 2, 10000));
		assertEquals(2, host.server.pushRegistrations().size());
	}

	@Test
	public void aPushWhileTheGameRunsReachesItAsAToastAndIsReceipted() throws Exception {
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		push("s-1", "News", "Double gems today");
		assertEquals("toast: Double gems today", host.await("toast"));
		assertTrue(host.until(() -> !host.server.pushReplies().isEmpty(), 10000));
		JSONObject reply = host.server.pushReplies().get(0);
		assertEquals("s-1", reply.getString("sendId"));
		assertEquals(FirebaseInstanceId.getInstance().getToken(), reply.getString("token"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void aPushWhileTheGameIsInTheBackgroundIsNotified() {
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		// The player goes home: the game stops and its process is no longer in the foreground.
		host.controller.pause().stop();
		RunningAppProcessInfo process = new RunningAppProcessInfo(host.activity.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(host.activity.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
		push("s-4", "News", "Back soon");
		assertEquals(1, notifications().size());
		assertEquals("Back soon", shadowOf(notifications().get(0)).getContentText());
	}

	@Test
	public void aPushAfterTheGameEndedIsNotifiedAndItsLaunchReceiptedAtInit() throws Exception {
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		host.close();
		push("s-2", null, null);
		assertTrue(notifications().isEmpty());
		push("s-3", "News", "Come back");
		assertEquals(1, notifications().size());
		Notification posted = notifications().get(0);
		assertEquals("Come back", shadowOf(posted).getContentText());
		// The player taps it: the game starts with its intent and sends the receipt at init.
		host = new GameHost(shadowOf(posted.contentIntent).getSavedIntent());
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		assertTrue(host.until(() -> !host.server.pushReplies().isEmpty(), 10000));
		assertEquals("s-3", host.server.pushReplies().get(0).getString("sendId"));
	}
}
