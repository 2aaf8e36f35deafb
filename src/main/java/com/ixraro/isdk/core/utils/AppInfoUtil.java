/*
 * Reads app settings from manifest meta-data and builds the server URLs from them. init stores the
 * application context used by every meta-data lookup, and the Bundle variant also stores the
 * release type. The URL getters pick a base-URL meta-data key by release type and append a path
 * from HttpConstants. All state is static, so the last init call wins.
 */
package com.ixraro.isdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixraro.isdk.core.constant.AppInfoConstants;
import com.ixraro.isdk.core.constant.HttpConstants;

public class AppInfoUtil {
	/**
	 * Holds the application context, so an Activity passed to init is not retained.
	 */
	private static Context applicationContext;
	/**
	 * Stays -1 until init(Context, Bundle) runs; init(Context) leaves it unchanged.
	 */
	private static int releaseType = -1;

	public static int getReleaseType() {
		return releaseType;
	}

	public synchronized static void init(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public synchronized static void init(Context context, Bundle data) {
		applicationContext = context.getApplicationContext();
		// A Bundle without releaseType gives PRODUCTION_TYPE, 0.
		releaseType = data.getInt(AppInfoConstants.RELEASE_TYPE,
				AppInfoConstants.PRODUCTION_TYPE);
	}

	public static String getDebugMode() {
		// A missing key returns "null", which HttpUtil and LogUtil treat as debug off because it
		// is not "1".
		return getMetaData(AppInfoConstants.APP_INFO_DEBUG_MODE);
	}

	public static String getAppKey() {
		return getMetaData(AppInfoConstants.APP_INFO_APP_KEY);
	}

	public static String getAppSecret() {
		return getMetaData(AppInfoConstants.APP_INFO_APP_SECRET);
	}

	public static String getUrlBilling() {
		String ret ="";
		// Alpha joins the alpha base with the dev path, and beta joins the beta base with the prod
		// path. Production and any other value, including the unset -1, use the production base.
		// Example: releaseType 2 with beta base X gives X/billing.
		switch (releaseType) {
		case AppInfoConstants.ALPHA_TYPE:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_ALPHA)
					+ HttpConstants.URL_DEV_BILLING;
			break;
		case AppInfoConstants.BETA_TYPE:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_BETA)
					+ HttpConstants.URL_PROD_BILLING;
			break;
		case AppInfoConstants.PRODUCTION_TYPE:
		default:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_PRODUCT)
					+ HttpConstants.URL_PROD_BILLING;
			break;
		}
		return ret;
	}

	/**
	 * Same selection as getUrlBilling, on the same billing base keys, with the user paths
	 * appended.
	 */
	public static String getUrlUser() {
		String ret="";
		switch (releaseType) {
		case AppInfoConstants.ALPHA_TYPE:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_ALPHA)
					+ HttpConstants.URL_DEV_USER;
			break;
		case AppInfoConstants.BETA_TYPE:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_BETA)
					+ HttpConstants.URL_PROD_USER;
			break;
		case AppInfoConstants.PRODUCTION_TYPE:
		default:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_PRODUCT)
					+ HttpConstants.URL_PROD_USER;
			break;
		}
		return ret;
	}

	/**
	 * Same selection again; both account paths are /account, so only the base differs.
	 */
	public static String getUrlAccount() {
		String ret="";
		switch (releaseType) {
		case AppInfoConstants.ALPHA_TYPE:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_ALPHA)
					+ HttpConstants.URL_DEV_ACOUNT;
			break;
		case AppInfoConstants.BETA_TYPE:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_BETA)
					+ HttpConstants.URL_PROD_ACOUNT;
			break;
		case AppInfoConstants.PRODUCTION_TYPE:
		default:
			ret = getMetaData(AppInfoConstants.APP_INFO_URL_BILLING_PRODUCT)
					+ HttpConstants.URL_PROD_ACOUNT;
			break;
		}
		return ret;
	}

	public static String getChannelID() {
		return getMetaData(AppInfoConstants.APP_INFO_CHANNEL_ID);
	}

	public static String getMediaChannelID() {
		return getMetaData(AppInfoConstants.APP_INFO_MEDIA_CHANNEL_ID);
	}

	/**
	 * init must have run, or applicationContext is null. A missing key, or no meta-data at all,
	 * yields the string "null" through String.valueOf. A failed package lookup yields "".
	 */
	public static String getMetaData(String key) {
		String ret = "";
		try {
			ApplicationInfo info = applicationContext.getPackageManager()
					.getApplicationInfo(applicationContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// metaData.get returns an Object, so a numeric meta-data value such as an integer
			// channel id comes back as its decimal string.
			ret = String.valueOf(info.metaData == null ? null : info.metaData.get(key));

		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e);
		}
		return ret;
	}

	public static int getIcon(Context context) {
		// Returns 0 when no ApplicationInfo is available.
		int icon = 0;
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		if (applicationInfo != null) {
			icon = applicationInfo.icon;
		}
		return icon;
	}

	/**
	 * 获取当前版本versionCode
	 */
	public static int getVersionCode(Context context) {
		// Returns 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前版本versionName
	 */
	public static String getVersionName(Context context) {
		// Returns "0" if the package lookup fails.
		String versionName = "0";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getRegistPushUrl() {
		return getMetaData(AppInfoConstants.APP_INFO_URL_REGIST_PUSH);
	}

	public static String getReplyPushUrl() {
		return getMetaData(AppInfoConstants.APP_INFO_URL_REPLY_PUSH);
	}

	public static String getBannerUrl() {
		return getMetaData(AppInfoConstants.APP_INFO_URL_GET_BANNER);
	}
}
