/*
 * Builds the one-line JSON log records of the MBI events and appends them to a log file. Each
 * public get...Content method passes its event fields as name/value pairs to getContent.
 * getContent adds the shared keys (time, appKey, deviceId, os, sdkVer) and serializes the object.
 * The caller then hands that string and a file name to printLogContent. Building a record goes
 * through SystemUtils.getDeviceId, which reads and may write the device-id files, so every record
 * costs file I/O and needs a Context.
 */
package com.ixraro.isdk.mbi.util;

import android.content.Context;

import com.ixraro.isdk.mbi.constant.MBIConstant;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description MBI日志内容：每条日志一行JSON，含time、appKey、deviceId、os、sdkVer及事件自身字段，
 * 空字段记为MBIConstant.DEFAULT
 */
public class LogUtils {

	/**
	 * fields为事件字段名与值交替排列
	 */
	private static String getContent(Context context, Object... fields) throws JSONException {
		JSONObject json = new JSONObject();
		// Device local time to the second, formatted by DateUtils with this pattern.
		json.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		json.put("appKey", MBIConstant.APP_KEY);
		json.put("deviceId", SystemUtils.getDeviceId(context));
		json.put("os", MBIConstant.OS);
		json.put("sdkVer", MBIConstant.SDK_VER);
		// Steps over name/value pairs. The i + 1 bound drops a trailing name with no value, so
		// ("uid") alone adds nothing, and no arguments give only the five shared keys.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			Object value = fields[i + 1];
			// Each name must be a String, or the cast throws ClassCastException. A null or empty
			// value becomes MBIConstant.DEFAULT, so getInvitationButContent(ctx, "") yields uid =
			// DEFAULT. A repeated name keeps its last value.
			json.put((String) fields[i], value == null || "".equals(value) ? MBIConstant.DEFAULT : value);
		}
		return json.toString();
	}

	public static String getActiveContent(Context context) throws JSONException {
		// Active and SDK-start records are built the same way, carrying only the shared keys.
		return getContent(context);
	}

	public static String getSDKStartContent(Context context) throws JSONException {
		return getContent(context);
	}

	public static String getRechargeButContent(Context context, int result, float amount, String uid) throws JSONException {
		return getContent(context, "result", result, "amount", amount, "uid", uid);
	}

	public static String getInvitationButContent(Context context, String uid) throws JSONException {
		return getContent(context, "uid", uid);
	}

	public static String getInvitationContent(Context context, String requestId, int num, String uid) throws JSONException {
		return getContent(context, "requestId", requestId, "num", num, "uid", uid);
	}

	public static String getAdwordsContent(Context context, String referrer) throws JSONException {
		return getContent(context, "referrer", referrer);
	}

	/**
	 * Unlike the other builders, this one takes Context as its second argument.
	 */
	public static String getTokenContent(String uid, Context context) throws JSONException {
		return getContent(context, "uid", uid);
	}

	public static String getBindContent(Context context, String platform, String uid, String isSuccess, String oid,
			String name, String email, String gender, String agerange) throws JSONException {
		return getContent(context, "platform", platform, "uid", uid, "isSuccess", isSuccess, "oid", oid,
				"name", name, "email", email, "gender", gender, "agerange", agerange);
	}

	public static String getUnBindContent(Context context, String platform, String uid, String isSuccess, String oid) throws JSONException {
		return getContent(context, "platform", platform, "uid", uid, "isSuccess", isSuccess, "oid", oid);
	}

	public static String getSwitchContent(Context context, String platform, String uid, String isSuccess) throws JSONException {
		return getContent(context, "platform", platform, "uid", uid, "isSuccess", isSuccess);
	}

	public static String getGameEventContent(Context context, String event) throws JSONException {
		return getContent(context, "event", event);
	}

	public static String getOpenBannerContent(Context context, String platform, String uid, String bannerId,
			String isForced, String canClick) throws JSONException {
		return getContent(context, "platform", platform, "uid", uid, "bannerId", bannerId, "isForced", isForced, "canClick", canClick);
	}

	public static String getClickBannerContent(Context context, String platform, String uid, String bannerId) throws JSONException {
		return getContent(context, "platform", platform, "uid", uid, "bannerId", bannerId);
	}

	public static String getShareContent(Context context, String shareMsg, String platform, String uid) throws JSONException {
		return getContent(context, "shareMsg", shareMsg, "platform", platform, "uid", uid);
	}

	public static String getFinishShareContent(Context context, String shareMsg, String platform, String uid) throws JSONException {
		return getContent(context, "shareMsg", shareMsg, "platform", platform, "uid", uid);
	}

	public static String getAskHelpContent(Context context, String helpMsg, String platform, String uid) throws JSONException {
		return getContent(context, "helpMsg", helpMsg, "platform", platform, "uid", uid);
	}

	public static String getAnswerHelpContent(Context context, String helpMsg, String platform, String uid,
			String targetUid) throws JSONException {
		return getContent(context, "helpMsg", helpMsg, "platform", platform, "uid", uid, "targetUid", targetUid);
	}

	/**
	 * 将一行日志追加到log目录下的logName文件：SD卡可用时为SD卡log目录，否则为内存log目录（目录缺失时先创建）
	 * @return 是否写入成功
	 */
	public static boolean printLogContent(Context context, String content, String logName) {
		String dir = SDCardUtils.isAvailable() ? MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR
				: MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR;
		// The chosen directory is created first, so the File below can be written even on first
		// use.
		if (!FileUtils.isExistDir(dir)) {
			FileUtils.createMemoryOrSDCardDir(context, dir);
		}
		File file = new File(dir, logName);
		// length() is 0 when the file does not exist yet, so the first write to a new file is
		// measured from zero.
		long length = file.length();
		FileUtils.write(file, content);
		// Success is judged by growth: a 120-byte file that becomes 250 bytes gives true, while a
		// write that adds nothing, including one of empty content, gives false.
		return file.length() > length;
	}
}
