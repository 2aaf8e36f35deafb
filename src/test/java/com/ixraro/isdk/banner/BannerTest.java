package com.ixraro.isdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixraro.isdk.core.callback.ISDKMsgCallback;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.ixraro.isdk.game.ISDKPlatform;
import com.obtavik.qyc.google.example.GameHost;
import com.obtavik.qyc.google.isdk.ISDKManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The banner: posters from the server, shown one after another in one dialog. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	private GameHost host;

	@Before
	public void launch() {
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
		ISDKManager.initISDK(host.game());
		assertEquals("InitStatus(0)", host.await("InitStatus"));
	}

	@After
	public void end() {
		host.close();
	}

	/** Shows the banner and answers the poster dialog, once its first image is in (null if none opened). */
	private Dialog show() {
		int before = ShadowDialog.getShownDialogs().size();
		ISDKPlatform.getInstance().showBanner(host.activity, host.listener(ISDKMsgCallback.class));
		if (!host.until(() -> ShadowDialog.getShownDialogs().size() > before && poster(ShadowDialog.getLatestDialog()) != null, 5000)) {
			return null;
		}
		host.pass(200);
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
		return ShadowDialog.getLatestDialog();
	}

	private static Bitmap poster(Dialog dialog) {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imgview)).getDrawable();
		return image == null ? null : image.getBitmap();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		host.pass(100);
	}

	@Test
	public void postersShowInTurnAndTheirClicksGoToTheGameOrTheirUrl() throws Exception {
		// After the first upload tick the MBI lines stay in the log directory for a minute.
		assertTrue(host.until(() -> !host.server.uploads().isEmpty(), 15000));
		Dialog dialog = show();
		Bitmap first = poster(dialog);
		assertEquals(View.GONE, dialog.findViewById(R.id.checkbox).getVisibility());
		click(dialog, R.id.imgview);
		assertEquals("getMsg({\"banner\":1,\"open\":\"shop\"})", host.await("getMsg"));
		click(dialog, R.id.buttonclose);
		assertTrue(host.until(() -> poster(dialog) != null && poster(dialog) != first, 5000));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox).getVisibility());
		click(dialog, R.id.imgview);
		assertTrue(host.await("screen").contains("android.intent.action.VIEW market://details?id=com.obtavik.qyc.google"));
		click(dialog, R.id.buttonclose);
		assertFalse(dialog.isShowing());
		SharedPreferences shown = host.activity.getSharedPreferences("show_Banner", Context.MODE_PRIVATE);
		assertEquals(SystemUtils.getDate(), shown.getInt("date", 0));
		assertFalse(shown.getBoolean("show", true));
		assertTrue(host.until(() -> GameHost.mbiFileLines("bannerbut.log").size() == 2, 5000));
		List<String> opens = GameHost.mbiFileLines("banner.log");
		assertEquals(2, opens.size());
		assertTrue(opens.get(0).contains("\"bannerId\":\"1\"") && opens.get(0).contains("\"isForced\":\"1\""));
		assertTrue(GameHost.mbiFileLines("bannerbut.log").get(1).contains("\"bannerId\":\"2\""));
	}

	@Test
	public void onlyATickedBoxStopsTheBannerForTheRestOfTheDay() {
		Dialog dialog = show();
		click(dialog, R.id.buttonclose);
		click(dialog, R.id.buttonclose);
		dialog = show();
		click(dialog, R.id.buttonclose);
		click(dialog, R.id.checkbox);
		click(dialog, R.id.buttonclose);
		assertFalse(dialog.isShowing());
		assertNull(show());
	}

	@Test
	public void anEmptyListAnEntryLackingAKeyAndMalformedPosterUrlsCrashNothing() throws Exception {
		List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			host.server.setBanners(new JSONArray());
			int before = ShadowDialog.getShownDialogs().size();
			ISDKPlatform.getInstance().showBanner(host.activity, host.listener(ISDKMsgCallback.class));
			assertTrue(host.until(() -> ShadowDialog.getShownDialogs().size() > before, 5000));
			host.pass(200);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			JSONObject noImage = new JSONObject().put("id", 1).put("isForced", false).put("type", 2).put("urlAnd", "").put("gameJson", "");
			host.server.setBanners(new JSONArray().put(noImage)
					.put(new JSONObject(noImage.toString()).put("id", 2).put("image", "poster2.png").put("isForced", true))
					.put(new JSONObject(noImage.toString()).put("id", 3).put("image", "poster3.png")));
			ISDKPlatform.getInstance().showBanner(host.activity, host.listener(ISDKMsgCallback.class));
			assertTrue(host.until(() -> ShadowDialog.getShownDialogs().size() > before + 1
					&& ShadowDialog.getLatestDialog().findViewById(R.id.checkbox).getVisibility() == View.GONE, 5000));
			Dialog dialog = ShadowDialog.getLatestDialog();
			click(dialog, R.id.buttonclose);
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox).getVisibility());
			click(dialog, R.id.buttonclose);
			assertFalse(dialog.isShowing());
			assertEquals(List.of(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}
}
