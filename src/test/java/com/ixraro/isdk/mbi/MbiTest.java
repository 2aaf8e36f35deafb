package com.ixraro.isdk.mbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.obtavik.qyc.google.example.GameHost;
import com.obtavik.qyc.google.isdk.ISDKManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.GameServer;

/** MBI event logs: written at init and by the game, zipped and uploaded on the service's timer. */
@RunWith(RobolectricTestRunner.class)
public class MbiTest {

	private GameHost host;

	@Before
	public void launch() {
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
	}

	@After
	public void end() {
		host.close();
	}

	private static File forZip() {
		return new File(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR + "ForZip");
	}

	@Test
	public void initWaitsForMbiAndTheFirstTickUploadsTheEventLines() throws Exception {
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
		// init also reports the AdWords conversion named in the manifest.
		assertTrue(ShadowLog.getLogsForTag("AdWordsConversion").get(0).msg.contains("875693601/qycInstall"));
		ISDKManager.printEventLog("lv10");
		assertTrue(host.until(() -> !host.server.uploads().isEmpty(), 15000));
		Map.Entry<String, byte[]> zip = host.server.uploads().entrySet().iterator().next();
		assertTrue(zip.getKey(), zip.getKey().matches("MBI001_qycmbi_\\d{12}_v1\\.8\\.zip"));
		Map<String, String> logs = GameHost.unzip(zip.getValue());
		assertTrue(logs.containsKey("sdkstart.log"));
		String event = logs.get("gameevent.log");
		assertTrue(event, event.contains("\"event\":\"lv10\"") && event.contains("\"appKey\":\"qycmbi\""));
		assertTrue(host.until(() -> !forZip().exists(), 5000));
		assertFalse(GameHost.mbiFile("gameevent.log").exists());
	}

	@Test
	public void aSecondInitLeavesTheUploadTimerRunning() {
		ISDKManager.initISDK(host.game());
		host.await("InitStatus");
		ISDKManager.initISDK(host.game());
		ISDKManager.printEventLog("lv10");
		assertTrue(host.until(() -> !host.server.uploads().isEmpty(), 15000));
	}

	@Test
	public void withoutNetworkTheTickUploadsNothing() {
		shadowOf(host.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ISDKManager.initISDK(host.game());
		host.await("InitStatus");
		ISDKManager.printEventLog("lv11");
		assertFalse(host.until(() -> !host.server.uploads().isEmpty() || forZip().exists(), 7000));
		assertTrue(GameHost.mbiFile("gameevent.log").isFile());
	}

	@Test
	public void anUploadAnsweredWithoutSuccessKeepsTheZipForTheNextTick() throws Exception {
		host.server.stop();
		AtomicInteger asked = new AtomicInteger();
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", GameServer.PORT), 0);
		refusing.createContext("/mbi/upload", ex -> {
			byte[] answer = "{\"success\":false}".getBytes();
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
			asked.incrementAndGet();
		});
		refusing.start();
		String[] kept;
		try {
			ISDKManager.initISDK(host.game());
			assertTrue(host.until(() -> asked.get() > 0, 15000));
			host.pass(500);
			kept = forZip().list((dir, name) -> name.endsWith(".zip"));
		} finally {
			refusing.stop(0);
		}
		assertEquals(1, kept.length);
		// The game starts again: the new service's first tick sends the kept zip.
		host.close();
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
		ISDKManager.initISDK(host.game());
		assertTrue(host.until(() -> host.server.uploads().containsKey(kept[0]), 15000));
		assertTrue(host.until(() -> !forZip().exists(), 5000));
	}

	@Test
	public void logsLeftUnzippedInForZipAreUploadedByTheNextRun() {
		ISDKManager.initISDK(host.game());
		assertTrue(host.until(() -> !host.server.uploads().isEmpty() && !forZip().exists(), 15000));
		ISDKManager.printEventLog("lv12");
		assertTrue(host.until(() -> GameHost.mbiFile("gameevent.log").isFile(), 5000));
		// A tick moved the log dir to ForZip and made a new one; the game was killed before zipping.
		File logDir = new File(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
		assertTrue(logDir.renameTo(forZip()) && logDir.mkdir());
		host.close();
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
		ISDKManager.initISDK(host.game());
		assertTrue(host.until(() -> host.mbiLines("gameevent.log").stream().anyMatch(l -> l.contains("\"event\":\"lv12\"")), 15000));
	}
}
