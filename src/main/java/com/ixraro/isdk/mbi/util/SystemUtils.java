/*
 * Device-level helpers: the app's files path, a persistent device id kept in two copies, and a
 * foreground check.
 */
package com.ixraro.isdk.mbi.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import com.ixraro.isdk.mbi.constant.MBIConstant;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class SystemUtils {

	/**
	 * 内存中App私有文件目录
	 */
	public static String getMemoryFilesPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * MBI设备id：保存在内存（及可用时SD卡）的MBICACHE/DEVICEID.log中，首次生成一个UUID，
	 * 两处缺失的一方从另一方补写
	 */
	public static synchronized String getDeviceId(Context context) {
		// The memory copy wins. The SD copy is read only when the memory one is empty and the card
		// is usable, and a new UUID is made only when both are empty. synchronized keeps two
		// threads from creating two different ids.
		boolean sdcard = SDCardUtils.isAvailable();
		String id = readDeviceId(MBIConstant.DIR.MEMORY_CMBI_MBICACHE_DEVICEID_DIR);
		if (TextUtils.isEmpty(id) && sdcard) {
			id = readDeviceId(MBIConstant.DIR.SDCARD_CMBI_MBICACHE_DEVICEID_DIR);
		}
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
		}
		// Both copies are then written back, so a missing or differing copy is repaired from the
		// chosen id.
		saveDeviceId(MBIConstant.DIR.MEMORY_CMBI_MBICACHE_DIR, MBIConstant.DIR.MEMORY_CMBI_MBICACHE_DEVICEID_DIR, id);
		if (sdcard) {
			saveDeviceId(MBIConstant.DIR.SDCARD_CMBI_MBICACHE_DIR, MBIConstant.DIR.SDCARD_CMBI_MBICACHE_DEVICEID_DIR, id);
		}
		return id;
	}

	private static String readDeviceId(String path) {
		return new File(path).isFile() ? FileUtils.read(path).trim() : "";
	}

	private static void saveDeviceId(String dir, String path, String id) {
		// Skips the write when the file already holds id, so repeated calls do no writing.
		if (!id.equals(readDeviceId(path))) {
			new File(dir).mkdirs();
			File file = new File(path);
			file.delete();
			FileUtils.writeSingleLine(file, id);
		}
	}

	/**
	 * App是否在前台
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			// Only a process named exactly as the package, at IMPORTANCE_FOREGROUND, counts; a
			// null process list gives false.
			for (RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())
						&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
