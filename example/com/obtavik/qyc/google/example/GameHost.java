package com.obtavik.qyc.google.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingService;
import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.manager.MBIServiceManager;
import com.ixraro.isdk.mbi.service.MBIService;
import com.obtavik.qyc.google.MainActivity;
import com.obtavik.qyc.google.isdk.ListenISDKStatus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.GameServer;

/**
 * Does the phone's and the Unity engine's part for the game under Robolectric: starts the stand-in
 * server, binds the services a phone would start, launches MainActivity, runs the main looper while
 * real time passes, and prints (and keeps) every answer the game receives.
 */
public class GameHost {

	public final GameServer server;
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	/** Every answer the game received, in order, as printed. */
	public final List<String> received = new ArrayList<>();
	/** The screen last started for result, which the next result answers. */
	public ShadowActivity.IntentForResult lastScreen;

	private final PrintStream original = System.out;
	private final ServiceController<MBIService> mbiService;
	private int toastsSeen;
	private int dialogsSeen;

	public GameHost(Intent launch) {
		// UnitySendMessage prints what the game object receives: keep those lines as answers too.
		System.setOut(new PrintStream(original, true) {
			@Override
			public void println(String line) {
				if (line != null && line.startsWith("UnitySendMessage ")) {
					// "UnitySendMessage " is 17 characters long, so substring(17) keeps only what
					// follows the prefix.
					received.add(line.substring(17));
				}
				super.println(line);
			}
		});
		// The server is started before the activity, so the game's first requests at launch find
		// it.
		server = GameServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// MBIServiceManager binds MBIService; a phone would create it, Robolectric does not.
		mbiService = Robolectric.buildService(MBIService.class).create();
		MBIService mbi = mbiService.get();
		Intent mbiIntent = new Intent(app, MBIService.class);
		// The binder from onBind is registered for this intent, so the game's bindService reaches
		// the service created above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(mbiIntent,
				new ComponentName(app, MBIService.class), mbi.onBind(mbiIntent));
		// The phone has Google Play services installed.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		gms.applicationInfo.enabled = true;
		shadowOf(app.getPackageManager()).installPackage(gms);
		// The installed Play Store answers the billing bind.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo store = new ResolveInfo();
		store.serviceInfo = new ServiceInfo();
		store.serviceInfo.packageName = "com.android.vending";
		store.serviceInfo.name = PlayStoreBillingService.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, store);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(store.serviceInfo.packageName, store.serviceInfo.name), new PlayStoreBillingService(app));
		controller = Robolectric.buildActivity(MainActivity.class, launch);
		activity = controller.setup().get();
		// This prints and records the screens, toasts and dialogs that launching produced.
		report();
	}

	/** A ListenISDKStatus (or any callback interface) that prints and keeps each call. */
	@SuppressWarnings("unchecked")
	public <T> T listener(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			// Object's methods are answered here rather than printed: equals and hashCode go by
			// identity, and toString gives the interface's simple name.
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
						? System.identityHashCode(proxy) : type.getSimpleName();
			}
			// deepToString gives "[0, ok]"; the brackets are cut off, so the call prints as
			// "onLogin(0, ok)".
			String a = args == null ? "" : Arrays.deepToString(args);
			say(method.getName() + (args == null ? "()" : "(" + a.substring(1, a.length() - 1) + ")"));
			return null;
		});
	}

	public ListenISDKStatus game() {
		return listener(ListenISDKStatus.class);
	}

	/** A Bundle of these strings (key, value, ...). */
	public static Bundle bundle(String... keyValues) {
		Bundle b = new Bundle();
		// A trailing key without a value is ignored: bundle("a", "1", "b") holds only a.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			b.putString(keyValues[i], keyValues[i + 1]);
		}
		return b;
	}

	/** The game's MBI lines of a log kind (MBIConstant.LOGNAME): still in its log file, then uploaded in zips. */
	public List<String> mbiLines(String logName) {
		List<String> lines = new ArrayList<>(mbiFileLines(logName));
		for (byte[] zip : server.uploads().values()) {
			// Lines still on disk come first, then each upload's entry for this log, in the order
			// uploads() gives them.
			lines.addAll(unzip(zip).getOrDefault(logName, "").lines().toList());
		}
		return lines;
	}

	/** The lines still in the MBI log file (none if it is not there, or was just moved for upload). */
	public static List<String> mbiFileLines(String logName) {
		try {
			return new String(Files.readAllBytes(mbiFile(logName).toPath()), StandardCharsets.UTF_8).lines().toList();
		} catch (IOException e) {
			// A missing or unreadable file gives no lines instead of failing.
			return List.of();
		}
	}

	public static File mbiFile(String logName) {
		return new File(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, logName);
	}

	/** The files of a zip by name, with their text. */
	public static Map<String, String> unzip(byte[] zip) {
		Map<String, String> files = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				// readAllBytes stops at the end of the current entry. A later entry with the same
				// name replaces the earlier one.
				files.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return files;
	}

	/** Runs the main looper while real time passes, so threads, timers and HTTP answers come in. */
	public void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The loop idles at least once, even for 0 ms. Each round advances the looper clock by 20
		// ms and sleeps 20 ms of real time, so background threads can answer.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			report();
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Passes time until the condition holds (or the time is up); answers whether it holds. */
	public boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// A condition that already holds returns at once without passing time. The last pass may
		// run about one 20 ms round past the limit.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			pass(20);
		}
		return condition.getAsBoolean();
	}

	/** Waits for an answer whose text starts with the prefix, and gives it (null if none came). */
	public String await(String prefix) {
		// This gives up after 10 seconds of real time.
		until(() -> find(prefix) != null, 10000);
		return find(prefix);
	}

	public String find(String prefix) {
		// The first match in order of receipt wins, so an older answer with the same prefix hides
		// a newer one.
		for (String s : received) {
			if (s.startsWith(prefix)) {
				return s;
			}
		}
		return null;
	}

	/** Hands the screen last started for result its answer, as the other app would. */
	public void result(int resultCode, Bundle extras) {
		if (lastScreen == null) {
			say("no screen waits for a result");
			return;
		}
		Intent data = new Intent();
		data.putExtras(extras);
		ShadowActivity.IntentForResult screen = lastScreen;
		// lastScreen is cleared before dispatch, so a screen the game starts while handling the
		// result becomes the new lastScreen during pass.
		lastScreen = null;
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		pass(50);
	}

	/**
	 * The system's permission dialog answers the last request, granting or denying all it asked,
	 * through the activity's result dispatch as on a phone (so the activity may ask again).
	 */
	public void permission(boolean grant) {
		report();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// This answers only while the last screen for result is the permission request; once
		// result() has cleared it, a second answer is refused.
		if (request == null || lastScreen == null
				|| !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(lastScreen.intent.getAction())) {
			say("no permission request waits");
			return;
		}
		// A new int array is all 0, which is PERMISSION_GRANTED, so only a denial needs filling.
		int[] results = new int[request.requestedPermissions.length];
		if (grant) {
			// The grant is recorded on the application as well, so later permission checks see it.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		} else {
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		Bundle answer = new Bundle();
		answer.putStringArray(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions);
		answer.putIntArray(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		result(Activity.RESULT_OK, answer);
	}

	/** The Play Store's purchase screen answers (unpaid unless a test set the purchase paid). */
	public void purchaseScreen() {
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request == null) {
			say("no purchase screen is open");
			return;
		}
		// The request's intent sender is taken to be Robolectric's RoboIntentSender; its saved
		// intent is what the purchase screen was asked to show.
		Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		Instrumentation.ActivityResult answer = PlayStoreBillingService.purchaseResult(screen);
		shadowOf(activity).callOnActivityResult(request.requestCode, answer.getResultCode(), answer.getResultData());
		pass(50);
	}

	/** Prints what the phone showed since the last look: screens started, toasts, dialogs. */
	public void report() {
		ShadowActivity.IntentForResult started;
		// A negative requestCode marks a plain startActivity. Only screens started for result
		// become lastScreen.
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			if (started.requestCode >= 0) {
				lastScreen = started;
				say("screen for result " + started.requestCode + ": " + describe(started.intent));
			} else {
				say("screen: " + describe(started.intent));
			}
		}
		List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// The counters keep how many toasts and dialogs are already printed, so each is reported
		// once.
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			say("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			say("dialog: " + describe(dialogs.get(dialogsSeen)));
		}
	}

	private static String describe(Intent intent) {
		// String.valueOf prints a null action as "null".
		StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) {
			s.append(' ').append(intent.getData());
		}
		if (intent.getComponent() != null) {
			s.append(' ').append(intent.getComponent().getClassName());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				s.append(' ').append(key).append('=')
						.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
			}
		}
		return s.toString();
	}

	private static String describe(Dialog dialog) {
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			StringBuilder s = new StringBuilder(String.valueOf(shadowOf(alert).getTitle()));
			s.append(" | ").append(shadowOf(alert).getMessage());
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL,
					AlertDialog.BUTTON_NEGATIVE}) {
				TextView button = alert.getButton(which);
				// Buttons without text are left out.
				if (button != null && button.getText().length() > 0) {
					s.append(" [").append(button.getText()).append(']');
				}
			}
			return s.toString();
		}
		return dialog.getClass().getSimpleName();
	}

	private void say(String line) {
		received.add(line);
		System.out.println("game <- " + line);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Ends the activity's lifecycle and the server. */
	public void close() {
		// This is checked before the activity is destroyed, because destroying it lets the game
		// unbind. The prefix match also covers MBIServiceManager's inner and anonymous classes.
		boolean mbiBound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
				.anyMatch(c -> c.getClass().getName().startsWith(MBIServiceManager.class.getName()));
		controller.pause().stop().destroy();
		// The game unbinds MBIService at its end; with no client left a phone destroys it (timers stop).
		if (mbiBound) {
			mbiService.destroy();
		}
		server.stop();
		// Standard output is restored last, so everything close prints still passes through the
		// capture.
		System.setOut(original);
	}
}
