/*
 * Builds and persists a device identifier and provides small device, dialog and app-store helpers.
 * getDeviceId(Context) joins the MAC address from getDeviceId(Context, DEVICE_TYPE) with a random
 * UUID. It keeps the result in SharedPreferences and mirrors it to a guid.isdk file through
 * getUuid, which picks the folder and hands off to getGuidFromFile (read, creating the file if
 * absent) or reWriteISDKFile (replace). Dialogs and view intents are posted to the main looper, so
 * callers may be on any thread. The rate dialog's two buttons increment counters that getRateTimes
 * reads back. getNewVersion fetches update data over HTTP and passes it to showDialog, whose OK
 * button calls openUrl with message true.
 */
package com.ixraro.isdk.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixraro.isdk.core.callback.ISDKCallback;
import com.ixraro.isdk.core.exception.ISDKException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统相关功能函数
 *
 */
public class SystemUtils {

    /**
     * Preference file read and written only by getDeviceId: the UUID entry is used when
     * isdk.old_version is "1", the GUID entry otherwise.
     */
    private static String SP_FILE_NAME = "DEVICE_ID";
    private static String SP_KEY_UUID = "UUID";
    private static String SP_KEY_GUID = "GUID";

    /**
     * Preference file holding click counters for the rate dialog's two buttons; the counters are
     * only ever incremented.
     */
    private static String SP_FILE_RATE_NAME = "RATE_TIMES";
    private static String SP_KEY_RATECANCLE = "RATECANCEL";
    /**
     * Plain int selectors that callers pass to getRateTimes; they are not the preference keys
     * themselves.
     */
    private static int KEY_RATECANCLE = 0;
    private static String SP_KEY_RATEOK = "RATEOK";
    private static int KEY_RATEOK = 1;


    /**
     * 设备ID类型
     */
    public enum DEVICE_TYPE {
        /**
         * Selects the source read by getDeviceId(Context, DEVICE_TYPE); only UUID is produced
         * locally, and a new one is made on every call.
         */
        MAC, IMEI, SN, ANDROIDID, UUID
    }


    /***
     * @return
     * @Description 获取设备ID
     ***/
    public static String getDeviceId(Context context) {

        // Holds the MAC plus UUID as it is built; the catch block returns this builder, so after
        // an exception the caller gets whatever had been appended so far.
        StringBuilder deviceId = new StringBuilder();
        // isdk.old_version为1时沿用旧版本的 mac + UUID 拼接方式
        String deviceStr = "";

        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME,
                    Context.MODE_PRIVATE);
            String uuidStr = sp.getString(SP_KEY_UUID, "");
            deviceStr = sp.getString(SP_KEY_GUID, "");
            // Comes back as "" if the lookup throws; a null address from the platform is appended
            // as the text "null".
            String mac = getDeviceId(context, SystemUtils.DEVICE_TYPE.MAC);

            // Any exception from here on, including one from the metadata lookup, ends in the
            // catch block below instead of propagating.
            String isOldVersion = AppInfoUtil.getMetaData("isdk.old_version");
            // Old mode returns the MAC followed by the stored UUID; a 17-character MAC plus a
            // 36-character UUID gives 53 characters. A stored value longer than 36 characters is
            // dropped, leaving only the MAC.
            if (isOldVersion.equals("1")) {
                LogUtil.d("old version like tapstormtrials");
                if (!StringUtils.isEmpty(uuidStr)) {
                    if (!StringUtils.isEmpty(mac)) {
                        deviceId.append(mac);
                    }
                    if (uuidStr.length() > 36) {
                        deviceId.append("");
                    } else {
                        deviceId.append(uuidStr);
                    }
                    deviceStr = deviceId.toString();
                } else {
                    if (!StringUtils.isEmpty(mac)) {
                        deviceId.append(mac);
                    }
                    // A fresh UUID is passed to a file read, so an existing guid.isdk first line
                    // wins over it; a missing file is created holding the fresh UUID. If the file
                    // exists but is empty, the read yields null, the length check throws, and the
                    // catch returns only the MAC.
                    uuidStr = getDeviceId(context, SystemUtils.DEVICE_TYPE.UUID);
                    uuidStr = getUuid(context, uuidStr, false);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(SP_KEY_UUID, uuidStr);
                    editor.commit();
                    if (uuidStr.length() > 36) {
                        deviceId.append("");
                    } else {
                        deviceId.append(uuidStr);
                    }
                    deviceStr = deviceId.toString();
                }
            } else {
                // New mode with no stored GUID: either a first run or an install that only has an
                // old-mode UUID.
                if (StringUtils.isEmpty(deviceStr)) {
                    if (StringUtils.isEmpty(uuidStr)) {
                        // Passing "" means a missing file is created empty, so the first-line read
                        // returns null and the branch at 134 is taken.
                        deviceStr = getUuid(context, "", false);
                        if (!StringUtils.isEmpty(deviceStr)) {
                            if (deviceStr.length() > 36) {
                                // 已是完整的guid，直接使用
                            } else {
                                // The file held a bare UUID, so the MAC is prefixed and the
                                // combined value is written back with reWriteISDKFile; the
                                // read-back is compared to detect a failed write.
                                if (!StringUtils.isEmpty(mac)) {
                                    deviceId.append(mac);
                                }
                                deviceId.append(deviceStr);
                                deviceStr = deviceId.toString();

                                String getuuid2 = getUuid(context, deviceStr, true);
                                if (StringUtils.isEmpty(getuuid2) || !getuuid2.equals(deviceStr)) {
                                    LogUtil.d("save guid to SD-card failed!");
                                }
                            }
                            // The GUID entry is saved in both sub-cases, so later calls take the
                            // branch at 177 and return this value directly.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(SP_KEY_GUID, deviceStr);
                            editor.commit();
                        } else {
                            // The file was empty or unreadable, so a new MAC+UUID is generated.
                            // readUuidWithRetry only checks whether the value can be read and does
                            // not overwrite the file. The preferences entry is written whatever
                            // the file check returns.
                            if (!StringUtils.isEmpty(mac)) {
                                deviceId.append(mac);
                            }
                            // A new random UUID that is 36 characters long; together with the MAC
                            // it forms the GUID.
                            String deviceIdUuid = getDeviceId(context, SystemUtils.DEVICE_TYPE.UUID);
                            deviceStr = deviceId.append(deviceIdUuid).toString();
                            LogUtil.d(" deviceID guid: " + deviceStr);
                            String getUuid = readUuidWithRetry(context, deviceStr);
                            if (StringUtils.isEmpty(getUuid)) {
                                LogUtil.d("save guid to SD-card failed!");
                            }
                            LogUtil.d("deviceID uuid after save: " + deviceId.toString());
                            SharedPreferences.Editor editor = sp.edit();
                            // deviceId and deviceStr hold the same text here, so the stored GUID
                            // and the returned value match.
                            editor.putString(SP_KEY_GUID, deviceId.toString());
                            editor.commit();
                            deviceStr = deviceId.toString();
                        }
                    } else {
                        // Migration from old mode reuses the stored UUID: a value longer than 36
                        // characters is taken as an already combined GUID, otherwise the MAC is
                        // prefixed.
                        if (uuidStr.length() > 36) {
                            deviceStr = uuidStr;
                        } else {
                            if (!StringUtils.isEmpty(mac)) {
                                deviceId.append(mac);
                            }
                            deviceId.append(uuidStr);
                            deviceStr = deviceId.toString();
                        }

                        // Here the preferences value wins: the file is created with it if missing,
                        // and is rewritten when its first line is empty or differs.
                        String getuuid = getUuid(context, deviceStr, false);
                        if (StringUtils.isEmpty(getuuid) || !getuuid.equals(deviceStr)) {
                            String getuuid2 = getUuid(context, deviceStr, true);
                            if (StringUtils.isEmpty(getuuid2) || !getuuid2.equals(deviceStr)) {
                                LogUtil.d("save guid to SD-card failed!");
                            }
                        }
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(SP_KEY_GUID, deviceStr);
                        editor.commit();
                    }
                } else {
                    // Steady state: the stored GUID is always returned unchanged, and the file is
                    // only re-synced to it when its first line differs.
                    String getuuid = getUuid(context, deviceStr, false);
                    if (getuuid == null || !getuuid.equals(deviceStr)) {
                        String getuuid2 = getUuid(context, deviceStr, true);
                        if (StringUtils.isEmpty(getuuid2) || !getuuid2.equals(deviceStr)) {
                            LogUtil.d("save guid to SD-card failed!");
                        }
                    }
                    LogUtil.d("return guid: " + deviceStr);
                }
            }

        } catch (Exception e) {
            LogUtil.e(e);
            LogUtil.d("return deviceId: " + deviceId.toString());
            deviceStr = deviceId.toString();
        }
        return deviceStr;
    }

    /**
     * Static recursion counter used by readUuidWithRetry and shared by all callers; every exit
     * path of that method resets it to 0.
     */
    private static int UUID_TIMES = 0;

    // 读取失败时最多重试两次，成功返回传入的deviceID，否则返回null
    private static String readUuidWithRetry(Context context, String deviceID) {
        // Each attempt goes through getGuidFromFile, which writes deviceID only if guid.isdk does
        // not exist. The value read is only checked for emptiness, and on success the passed
        // deviceID is returned rather than the file content.
        String getuuid2 = getUuid(context, deviceID, false);
        if (StringUtils.isEmpty(getuuid2)) {
            // Post-increment means counts 0 and 1 recurse and count 2 stops, so a file that stays
            // empty is read three times before null is returned.
            if (UUID_TIMES++ < 2) {
                String retry = readUuidWithRetry(context, deviceID);
                UUID_TIMES = 0;
                return retry;
            } else {
                UUID_TIMES = 0;
            }
            return null;
        } else {
            UUID_TIMES = 0;
        }
        return deviceID;
    }

    /***
     * @param type 设备ID类型
     *             MAC   获取mac地址
     *             IMEI  获取手机IMEI
     *             SN    获取设备序列号
     *             ANDROIDID 获取设备ANDROID ID
     *             UUID 本地生成的唯一ID
     * @return
     * @Description 获取各种设备ID
     ***/

    public static String getDeviceId(Context context, DEVICE_TYPE type) {
        // Any exception during a lookup, such as a missing permission for the IMEI, is logged and
        // leaves the result as "".
        StringBuilder deviceId = new StringBuilder();
        LogUtil.d("getDeviceId");
        try {
            switch (type) {
                case MAC:
                    WifiManager wifi = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    String wifiMac = info.getMacAddress();
                    deviceId.append(wifiMac);
                    break;
                case IMEI:
                    TelephonyManager tmIMEI = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    String imei = tmIMEI.getDeviceId();
                    deviceId.append(imei);
                    break;
                case SN:
                    deviceId.append(Build.SERIAL);
                    break;
                case ANDROIDID:
                    String android_id = Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    deviceId.append(android_id);
                    break;
                case UUID:
                    // Nothing is stored here; a UUID persists only if the caller saves it, as
                    // getDeviceId(Context) does.
                    String uuid = UUID.randomUUID().toString();
                    deviceId.append(uuid);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return deviceId.toString();
    }


    /***
     * @param message 消息框内容
     * @param listener 点击回调
     * @Description 弹出系统Dialog
     ***/
    public static void showSystemDialog(final Context context,
                                        final String message, final DialogInterface.OnClickListener listener) {
        // Posting to the main looper lets background threads call this; setCancelable(false) means
        // only the OK button closes the dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(context);
                bld.setMessage(message);
                bld.setPositiveButton("OK", listener);
                bld.setCancelable(false);
                bld.create().show();
            }
        });
    }

    /****
     * @return String
     * @Description 获取本地语言
     *
     ****/
    public static String getDeviceLanguage() {

        // Locale.toString joins language and country with an underscore, so a zh/CN locale becomes
        // "zh_CN", which is returned as "zh_cn".
        Locale curLocale = Locale.getDefault();
        String language = curLocale.toString();
        return language.toLowerCase();

    }

    /***
     * @return String
     * @Description 获取时区信息
     *
     ***/

    public static String getDeviceTimeZone() {
        // Read on every call, so a change to the device time zone shows up at once.
        TimeZone defaultTimeZone = TimeZone.getDefault();
        int offSetRawhour = defaultTimeZone.getRawOffset();
        // Rounded to the nearest hour, so +5:30 (19800000 ms) gives "GMT+6". The raw offset
        // ignores daylight saving time.
        int offSetRawHourResult = Math.round((offSetRawhour / 1000f / 3600));

        String timeZone;
        // A negative hour count already carries its minus sign, so only non-negative values get
        // "+": -5 gives "GMT-5", 0 gives "GMT+0".
        if (offSetRawHourResult >= 0) {
            timeZone = "GMT+" + offSetRawHourResult;
        } else {
            timeZone = "GMT" + offSetRawHourResult;
        }
        return timeZone;
    }

    /***
     * @return String
     * @Description 获取操作系统版本号
     *
     ***/
    public static String getDeviceSystem() {

        String result = Build.VERSION.RELEASE;
        // A release string of three characters or fewer, such as "4.4", is returned as is.
        if (result != null) {
            // Keeps the major and minor version, so "4.4.2" becomes "4.4", "12.1.3" becomes
            // "12.1" and "10" stays "10".
            if (result.length() > 3) {
                result = result.substring(0, result.charAt(2) == '.' ? 4 : 3);
            }
        }
        return result;
    }


    /***
     * @return int
     * @Description 获取当前日期是月份中的几号
     *
     ***/

    public static int getDate() {

        // Day of the month, 1 to 31, in the default time zone and locale calendar.
        return Calendar.getInstance().get(Calendar.DATE);

    }


    /***
     * @return String
     * @Description 获取google store的url
     *
     ***/

    public static String getGooglePlayStoreUrl(Context context) {
        String packageName = context.getApplicationInfo().packageName;
        PackageManager packageManager = context.getApplicationContext()
                .getPackageManager();
        // The intent resolves only when an installed app handles the market scheme; otherwise the
        // https web address for the same package is returned.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);

        String googlePlayStoreStr;
        // Try Google play
        if (goToMarket.resolveActivity(packageManager) != null) {
            googlePlayStoreStr = "market://details?id=" + packageName;
        } else {
            googlePlayStoreStr = "https://play.google.com/store/apps/details?id="
                    + packageName;
        }
        return googlePlayStoreStr;
    }

    /***
     * @param context
     * @Description Google点赞
     *
     ***/

    public static void showGooglePlayStoreWithoutDialog(
            final Context context) {
        // The store URL is resolved when the runnable runs, not when this method is called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String googlePlayStoreStr = getGooglePlayStoreUrl(context);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(googlePlayStoreStr));
                context.startActivity(intent);
            }
        });
    }

    /**
     * @param context
     */
    public static void showGooglePlayStoreWithDialog(
            final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The message and button labels are looked up by resource name through
                // ResourcesUtil.
                AlertDialog.Builder bld = new AlertDialog.Builder(context);
                bld.setMessage(ResourcesUtil
                        .getString("isdk_core_google_play_content"));
                bld.setPositiveButton(
                        ResourcesUtil.getString("isdk_core_google_play_yes"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The store opening is posted, so it runs after this handler has
                                // finished, and the OK counter goes up whether or not a store app
                                // starts.
                                showGooglePlayStoreWithoutDialog(context);
                                SharedPreferences sp = context
                                        .getSharedPreferences(SP_FILE_RATE_NAME,
                                                Context.MODE_PRIVATE);
                                int times = sp.getInt(SP_KEY_RATEOK, 0);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt(SP_KEY_RATEOK, times + 1);
                                editor.commit();
                            }
                        });
                // Declining goes through the neutral button and only increments the cancel
                // counter; nothing is opened.
                bld.setNeutralButton(
                        ResourcesUtil.getString("isdk_core_google_play_no"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sp = context
                                        .getSharedPreferences(SP_FILE_RATE_NAME,
                                                Context.MODE_PRIVATE);
                                int times = sp.getInt(SP_KEY_RATECANCLE, 0);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt(SP_KEY_RATECANCLE, times + 1);
                                editor.commit();
                            }
                        });
                // With cancelling turned off, the dialog closes only through one of its two
                // buttons, so every dismissal is counted.
                bld.setCancelable(false);

                bld.create().show();
            }
        });
    }

    /***
     * @param context
     * @param key
     * @return int
     * @Description 取得该用户点击请五星的期望弹窗次数
     ***/
    public static int getRateTimes(Context context, int key) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_RATE_NAME,
                Context.MODE_PRIVATE);
        int result = 0;
        // Key 1 returns the OK count and key 0 the cancel count; any other key, or a counter never
        // written, returns 0.
        if (key == KEY_RATEOK) {
            result = sp.getInt(SP_KEY_RATEOK, 0);
        } else if (key == KEY_RATECANCLE) {
            result = sp.getInt(SP_KEY_RATECANCLE, 0);
        }
        return result;
    }

    /**
     * 打开指定url
     *
     * @param url
     */
    public static void openUrl(final Context context, final String url) {
        LogUtil.d("url: " + url);
        // Returns without opening anything for null, "", a single space, or any URL that starts
        // with "https"; other schemes such as http or market are opened.
        if (null == url || url.equals("") || url.equals(" ") || url.startsWith("https")) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }

    /**
     * 打开指定url
     *
     * @param url
     */
    public static void openUrl(final Context context, final String url, boolean message) {
        LogUtil.d("url: " + url);

        // With message true, any non-empty URL opens, https included; showDialog uses this form.
        // With false, https URLs are skipped as in the two-argument overload.
        if (message) {
            if (StringUtils.isEmpty(url)) {
                return;
            }
        } else {
            if (StringUtils.isEmpty(url) || url.startsWith("https")) {
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }

    /***
     * @param context
     * @param guid
     * @param writed
     * @return
     * @Description 向SDCARD写入guid，默认以读取出的guid为准，readed仅当SP和SDCARD均读取失败才会返回
     */
    public static String getUuid(Context context, String guid, boolean writed) {


        // The file ends up at <external storage root>/Sys_data/guid.isdk when write permission is
        // granted and the media is mounted, and at <app files dir>/Sys_data/guid.isdk otherwise.
        String isdkConfigFileName = "guid.isdk";

        /* 标注权限问题情况，在有权限情况下,但用户手动关闭权限后，用此方法进行对比 */
        boolean WriteFile = InitUtil.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String sdstatus = Environment.getExternalStorageState();
        String SDCardRoot = null;
        // Both checks run on every call, so revoking permission or unmounting storage switches
        // reads and writes to the internal copy, which can hold a different value.
        if (WriteFile && sdstatus.equals(Environment.MEDIA_MOUNTED)) {
            //拥有写入SDCARD权限 && SDCARD存在，写入SDCARD
            File sdkFolder = Environment.getExternalStorageDirectory();
            SDCardRoot = sdkFolder.getAbsolutePath();
        } else {
            //否则写入/data/data
            SDCardRoot = context.getFilesDir().getAbsolutePath();
        }

        SDCardRoot = SDCardRoot.concat("/Sys_data/");
        File newFile = new File(SDCardRoot);
        // The mkdirs result is not checked; if the folder cannot be made, the file call below
        // throws internally and returns "".
        if (!newFile.exists()) {
            newFile.mkdirs();
        }

        String filePath;
        filePath = SDCardRoot.concat(isdkConfigFileName);

        String result;
        // true replaces the file content with guid; false reads the first line, writing guid only
        // when the file did not exist.
        if (writed) {
            result = reWriteISDKFile(filePath, guid);
        } else {
            result = getGuidFromFile(filePath, guid);
        }

        return result;
    }

    /*** @param filePath 请输入你想要添加在sd存储卡的文件路径
     * @param guid 请输入你要存储的字符串
     * @return
     * @Description 以读取出的guid为准，默认返回读取出的guid
     ***/

    public static String getGuidFromFile(String filePath, String guid) {

        // Returns the first line of the file: null if the file is empty, and "" if an exception
        // happens before the read. When the file exists, guid is ignored; when it is missing and
        // guid is "abc", the file is created with "abc" and "abc" is read back.
        File file = null;
        String content = "";
        BufferedReader bufRead = null;
        BufferedWriter bufWrite = null;

        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
                bufWrite = new BufferedWriter(new FileWriter(file));
                bufWrite.write(guid);
                // Closing before reading flushes the buffered text to disk, so the read below sees
                // it.
                bufWrite.close();
            }
            bufRead = new BufferedReader(new FileReader(file));
            content = bufRead.readLine();
            bufRead.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed again as a fallback for the exception path; closing an
            // already closed java.io reader or writer does nothing.
            try {
                if (bufRead != null) {
                    bufRead.close();
                }
                if (bufWrite != null) {
                    bufWrite.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return content;
    }


    /***
     * @param filePath 请输入你想要添加在sd存储卡的文件路径
     * @param guid 请输入你要存储的字符串
     * @return
     * @Description 重写文件后以文件中读取出的guid为准，默认返回写入的guid
     *
     **/

    public static String reWriteISDKFile(String filePath, String guid) {

        File file = null;
        String content = "";
        BufferedReader bufRead = null;
        BufferedWriter bufWrite = null;

        try {
            file = new File(filePath);

            // Deleting first forces the create-and-write path; the else branch runs only if the
            // delete failed, and it returns the old content so the caller's comparison with guid
            // fails.
            if (file.exists()) {
                file.delete();
            }

            if (!file.exists()) {
                file.createNewFile();
                bufWrite = new BufferedWriter(new FileWriter(file));
                // No line break is written, so the first line read back equals guid unless guid
                // itself contains one.
                bufWrite.write(guid);
                bufWrite.close();
                bufRead = new BufferedReader(new FileReader(file));
                content = bufRead.readLine();
                bufRead.close();
            } else {
                bufRead = new BufferedReader(new FileReader(file));
                content = bufRead.readLine();
                bufRead.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufRead != null) {
                    bufRead.close();
                }
                if (bufWrite != null) {
                    bufWrite.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }


    /***
     * 获得新版本
     * **/
    public static void getNewVersion(final Context context,
                                     final ISDKCallback callback) {

        RequestParams params = new RequestParams();
        String versionName = AppInfoUtil.getVersionName(context);
        LogUtil.d("versionName:" + versionName);
        // The app's version name is sent as the app_version request parameter, and the path is
        // appended to the billing base URL.
        params.put("app_version", versionName);
        HttpUtil.get(context, AppInfoUtil.getUrlBilling()
                        + "/cyou/version/getNewVersion.json",
                AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.d("Get NewVersion form server post:onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LogUtil.d("Get NewVersion form server post:onSuccess");
                        try {
                            if (responseBody != null) {
                                // onSuccess("") is signalled as soon as any body arrives, before
                                // parsing; a JSONException afterwards is only logged and no dialog
                                // is shown.
                                callback.onSuccess("");
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);
                                JSONObject newVersionObject;
                                try {
                                    // The response must contain update_level as an int and
                                    // download_url, update_title and update_description as
                                    // strings; if any is missing, a JSONException is thrown.
                                    newVersionObject = new JSONObject(content);
                                    LogUtil.d("update_level is "
                                            + newVersionObject.getInt("update_level"));
                                    SystemUtils.showDialog(context,
                                            newVersionObject.getString("download_url"),
                                            newVersionObject.getString("update_title"),
                                            newVersionObject
                                                    .getString("update_description"),
                                            newVersionObject.getInt("update_level"));
                                } catch (JSONException e) {
                                    LogUtil.d("get new version error");
                                }
                            } else {
                                callback.onError(new ISDKException(
                                        1010,
                                        "getNewVersionError"));
                                LogUtil.d("get new version error");
                            }
                        } catch (Exception e) {
                            callback.onError(new ISDKException(
                                    1010,
                                    "getNewVersionError"));
                            LogUtil.d("get new version error");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LogUtil.d("Get NewVersion form server post:onFailure");
                        // Every transport or HTTP failure reports code 1010, whatever the status
                        // code or body.
                        callback.onError(new ISDKException(
                                1010, "getNewVersionFailure"));
                        if (responseBody != null) {
                            LogUtil.d("get new version error");
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            LogUtil.d("get new version error");
                        }
                    }
                });

    }

    /***
     * @param context
     * @param url
     * @param title
     * @param message
     * @param level
     * @Description 向用户展示升级弹窗
     *
     ***/
    public static void showDialog(final Context context, final String url,
                                  final String title, final String message, final int level) {
        // A level of 0 means no update, so nothing is shown; any other level, including a negative
        // one, shows the dialog.
        if (level == 0) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(context);
                bld.setMessage(message);
                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL opens through the message form of openUrl, so https download
                        // links are not skipped; the button also dismisses the dialog.
                        SystemUtils.openUrl(context, url, true);
                    }
                });
                // Only levels below 2 get a Cancel button; at 2 or above, the non-cancelable
                // dialog leaves OK as the only way out.
                if (level < 2) {
                    // The listener does nothing; the button's default dismissal closes the dialog.
                    bld.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                }
                bld.setTitle(title);
                bld.setCancelable(false);
                bld.create().show();
            }
        });

    }

}
