package com.obtavik.qyc.google;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Device queries for the lines MainActivity sends to the game.
 */
public class DeviceInfo {

	/**
	 * Type of the active network: "wifi", "mobile" or "other", or "none" when not connected.
	 */
	public static String getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only a connected network counts. A network that is still connecting gives "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_MOBILE:
				return "mobile";
			default:
				return "other";
		}
	}

	/**
	 * Battery level in percent from the sticky battery broadcast, or "unknown" when there is none.
	 */
	public static String getBatteryInfo(Context context) {
		// A null receiver only reads the sticky broadcast and registers nothing, so nothing needs
		// unregistering.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return "unknown";
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Example: level 45 with scale 50 gives "90". With scale 0 or less, the raw level is
		// returned. A missing level gives "-1".
		return String.valueOf(scale > 0 ? level * 100 / scale : level);
	}

	public static int getNumberOfCPUCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * Highest cpuinfo_max_freq of all cores in kHz, or -1 when none can be read.
	 */
	public static int getCPUMaxFreqKHz() {
		int max = -1;
		// Tries cpu0 up to one less than the processor count the runtime reports.
		for (int i = 0; i < getNumberOfCPUCores(); i++) {
			File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
				// A file that cannot be opened, is empty (readLine gives null), or does not hold a
				// number is skipped by the catch below.
				max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
			} catch (Exception e) {
				// This core has no readable frequency; the others still count.
			}
		}
		return max;
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/** Total memory in bytes. */
	public static long getTotalMemory(Context context) {
		return getMemoryInfo(context).totalMem;
	}

	/** Memory still available to apps, in bytes. */
	public static long getAvailableMemory(Context context) {
		return getMemoryInfo(context).availMem;
	}

	/** Free bytes on the internal data partition. */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are long, so large partitions cannot overflow. Example: 1,000,000 blocks of
		// 4096 bytes give 4,096,000,000 bytes.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * A system property read through android.os.SystemProperties; def when it is unset or cannot
	 * be read.
	 */
	public static String getSystemProp(String key, String def) {
		try {
			// The class is reached by reflection. Any failure, including a missing class or
			// method, gives def.
			Class<?> props = Class.forName("android.os.SystemProperties");
			return (String) props.getMethod("get", String.class, String.class).invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}

	/** The app's private files directory, or null when it cannot be made. */
	public static String getInternalMemoryPath(Context context) {
		File dir = context.getFilesDir();
		return dir == null ? null : dir.getAbsolutePath();
	}

	/**
	 * The phone's device id; "" without the phone-state permission or where the system refuses it.
	 */
	public static String getIMEI(Context context) {
		// Checked first because getDeviceId needs READ_PHONE_STATE.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// Android 10 and later keep the device id from ordinary apps.
		}
		// getDeviceId may give null, for example on devices without telephony; that becomes "" as
		// well.
		return id == null ? "" : id;
	}
}
