/*
 * Runs the game as one JUnit test under Robolectric that reads commands from standard input. play
 * builds a GameHost, then hands each line to run. run handles the built-in words (wait, result,
 * purchase, permission, push, broadcast, click) through the host or local helpers. Any other word
 * becomes a reflective call on a TARGETS class, with arguments filling the parameters from the
 * rest of the line. After every command the main looper runs for 300 ms, so asynchronous answers
 * print before the next line is read.
 */
package com.obtavik.qyc.google.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixraro.isdk.account.manager.AccountManager;
import com.ixraro.isdk.game.ISDKPlatform;
import com.ixraro.isdk.gcm.service.FirebaseReceiveMsgListenerService;
import com.ixraro.isdk.pay.manager.PayManager;
import com.google.firebase.messaging.RemoteMessage;
import com.obtavik.qyc.google.MainActivity;
import com.obtavik.qyc.google.isdk.ISDKManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: the game launched under Robolectric (the phone's host) against the stand-in server.
 * It does the Unity engine's part: reads one command a line from standard input and prints every
 * answer the game receives. See README.md for the commands.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Maps a class's simple name to the class, so "PayManager.x" picks PayManager; call sends a
	 * command without a dot to ISDKManager.
	 */
	private static final Map<String, Class<?>> TARGETS = new HashMap<>();

	static {
		for (Class<?> c : new Class<?>[] {ISDKManager.class, MainActivity.class, ISDKPlatform.class,
				PayManager.class, AccountManager.class}) {
			TARGETS.put(c.getSimpleName(), c);
		}
	}

	/**
	 * Set only in play; run, call, arguments and click all use it, so they work only inside play.
	 */
	private GameHost host;

	public static void main(String[] args) {
		// Exits with 1 when the test failed, for example when GameHost's constructor threw; each
		// failure's stack trace is printed first.
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		host = new GameHost(new Intent(Intent.ACTION_MAIN));
		System.out.println("started; stand-in server on 127.0.0.1:" + server.GameServer.PORT);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// readLine gives null at end of input, which ends the session.
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// Blank and "#" lines are skipped without echo or waiting, so scripts can carry notes.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				run(line);
			} catch (Exception e) {
				// Reflective calls wrap the method's own exception in InvocationTargetException,
				// so its cause is printed; the loop then goes on with the next line.
				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				System.out.println("error: " + cause);
			}
			// Runs after failing commands too.
			host.pass(300);
		}
		// The report after close prints what the pause, stop and destroy steps showed.
		host.close();
		host.report();
		System.out.println("ended");
	}

	private void run(String line) throws Exception {
		// Splits at the first run of spaces only: "result -1 a=b" gives "result" and "-1 a=b".
		String[] words = line.split("\\s+", 2);
		String command = words[0];
		String rest = words.length > 1 ? words[1] : "";
		switch (command) {
			case "wait":
				// A missing or non-numeric count throws NumberFormatException, which play prints.
				host.pass(Long.parseLong(rest.trim()));
				return;
			case "result":
				// result <resultCode> key=value ...   (-1 done, 0 cancelled)
				String[] r = rest.split("\\s+", 2);
				// "result -1 code=200 ids:array=a,b" gives code -1 and a Bundle with text "code"
				// and array "ids".
				host.result(Integer.parseInt(r[0]), bundle(r.length > 1 ? r[1] : ""));
				return;
			case "purchase":
				// the Play Store's purchase screen answers
				host.purchaseScreen();
				return;
			case "permission":
				// Every word except "grant" denies.
				host.permission(rest.trim().equals("grant"));
				return;
			case "push":
				// push title=... body=... key=value ...
				push(bundle(rest));
				return;
			case "broadcast":
				// The rest of the line is the broadcast's action.
				host.activity.sendBroadcast(new Intent(rest.trim()));
				return;
			case "click":
				click(rest.trim());
				return;
			default:
				call(command, rest);
		}
	}

	/** ISDKManager.getAccount, MainActivity.CopyToClipBoard text, ISDKPlatform.getNewVersion ... */
	private void call(String command, String rest) throws Exception {
		// "MainActivity.CopyToClipBoard" splits into class and method; "getAccount" has one part
		// and goes to ISDKManager.
		String[] name = command.split("\\.", 2);
		Class<?> target = name.length == 2 ? TARGETS.get(name[0]) : ISDKManager.class;
		String methodName = name.length == 2 ? name[1] : name[0];
		if (target == null) {
			throw new IllegalArgumentException("unknown target " + name[0]);
		}
		// getMethods lists public methods, inherited ones too, in no set order; the first overload
		// whose parameters the words fit is invoked.
		for (Method m : target.getMethods()) {
			// Object's methods are skipped, so "equals" or "wait" never reach them.
			if (!m.getName().equals(methodName) || m.getDeclaringClass() == Object.class) {
				continue;
			}
			Object[] args = arguments(m.getParameterTypes(), rest);
			// null means the word count does not fit this overload; the next one is tried.
			if (args == null) {
				continue;
			}
			// Static methods get no receiver; MainActivity uses the host's activity; other targets
			// must have a public static getInstance, else NoSuchMethodException is printed.
			Object self = Modifier.isStatic(m.getModifiers()) ? null
					: target == MainActivity.class ? host.activity : target.getMethod("getInstance").invoke(null);
			Object back = m.invoke(self, args);
			// Only non-void methods print; a null return prints "returned: null".
			if (m.getReturnType() != void.class) {
				System.out.println("returned: " + back);
			}
			return;
		}
		throw new IllegalArgumentException("no method " + command + " taking those arguments");
	}

	/**
	 * Fills the parameters: the activity for a Context, a printing proxy for each callback, and the
	 * words of the line for the rest (the last text parameter takes the rest of the line).
	 */
	private Object[] arguments(Class<?>[] types, String rest) {
		// Counts parameters that take words: those that are neither a Context nor an interface.
		int texts = 0;
		for (Class<?> t : types) {
			if (!Context.class.isAssignableFrom(t) && !t.isInterface()) {
				texts++;
			}
		}
		// The split limit lets the last text parameter take the rest of the line: with two, "a b
		// c" gives "a" and "b c". With none, any leftover word yields one entry and rejects the
		// overload.
		String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+", texts);
		if (words.length != texts) {
			return null;
		}
		Object[] args = new Object[types.length];
		int w = 0;
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			if (Context.class.isAssignableFrom(t)) {
				// Any Context parameter receives the activity.
				args[i] = host.activity;
			} else if (t.isInterface()) {
				// Each interface parameter gets a host proxy that prints every callback as an
				// answer.
				args[i] = host.listener(t);
			} else {
				String word = words[w++];
				// Converts by type: "-" gives an empty byte array, String[] splits at commas, a
				// Bundle is parsed by bundle (so it is one word unless last), and other types
				// receive the text itself.
				args[i] = t == int.class ? Integer.parseInt(word) : t == long.class ? Long.parseLong(word)
						: t == boolean.class ? Boolean.parseBoolean(word) : t == byte[].class
						? (word.equals("-") ? new byte[0] : word.getBytes()) : t == String[].class ? word.split(",")
						: t == Bundle.class ? bundle(word) : word;
			}
		}
		return args;
	}

	/**
	 * key=value pairs separated by spaces (a value runs to the next " key="); key:int=3,
	 * key:long=3, key:bool=true and key:array=a,b give typed values, others are text.
	 */
	private static Bundle bundle(String text) {
		Bundle b = new Bundle();
		// Splits only before whitespace that precedes a key and "=", so "title=Hi there body=Yo"
		// keeps "Hi there" whole.
		for (String pair : text.trim().split("\\s+(?=[\\w.:]+=)")) {
			int eq = pair.indexOf('=');
			// Pieces without a key before "=" are dropped; empty text gives an empty Bundle.
			if (eq <= 0) {
				continue;
			}
			// "count:int=3" gives key "count" with type "int"; an unknown type such as "x:foo=1"
			// stores text under "x".
			String[] key = pair.substring(0, eq).split(":", 2);
			String value = pair.substring(eq + 1);
			switch (key.length > 1 ? key[1] : "") {
				case "int": b.putInt(key[0], Integer.parseInt(value)); break;
				case "long": b.putLong(key[0], Long.parseLong(value)); break;
				case "bool": b.putBoolean(key[0], Boolean.parseBoolean(value)); break;
				case "array": b.putStringArray(key[0], value.split(",")); break;
				default: b.putString(key[0], value);
			}
		}
		return b;
	}

	private void push(Bundle fields) {
		// Only title and body go to the message's notification part; every other key becomes
		// message data.
		Map<String, String> data = new HashMap<>();
		for (String key : fields.keySet()) {
			if (!key.equals("title") && !key.equals("body")) {
				data.put(key, fields.getString(key));
			}
		}
		// A fresh service is created for each push.
		FirebaseReceiveMsgListenerService service = Robolectric.buildService(FirebaseReceiveMsgListenerService.class)
				.create().get();
		service.onMessageReceived(new RemoteMessage(data, fields.getString("title"), fields.getString("body")));
	}

	/**
	 * click positive|neutral|negative (the latest alert), or a view id of the latest dialog
	 * (imgview, buttonclose, checkbox).
	 */
	private void click(String what) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 0 marks a non-button word; Android's AlertDialog button constants are negative, so 0
		// never collides.
		int button = what.equals("positive") ? AlertDialog.BUTTON_POSITIVE : what.equals("neutral")
				? AlertDialog.BUTTON_NEUTRAL : what.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : 0;
		if (dialog instanceof AlertDialog && button != 0) {
			((AlertDialog) dialog).getButton(button).performClick();
			return;
		}
		Activity a = host.activity;
		// Other words are view id names in the app package; an unknown name resolves to 0.
		int id = a.getResources().getIdentifier(what, "id", a.getPackageName());
		View view = dialog == null ? null : dialog.findViewById(id);
		// Prints instead of throwing when no dialog is shown or the view is absent.
		if (view == null) {
			System.out.println("nothing to click: " + what);
			return;
		}
		view.performClick();
	}
}
