/*
 * Fetches banner definitions from the server and shows them in a dialog, unless the stored
 * preferences mark today as already handled. show reads the show_Banner preferences and posts an
 * empty, unsigned JSON body to the banner URL taken from manifest meta-data. It parses the reply
 * through JSONUtil.getBanners, logs one open event per banner, and hands the array and the
 * caller's callback to BannerDialog. The request goes through HttpUtil and AppInfoUtil, so
 * AppInfoUtil.init must have run first.
 */
package com.ixraro.isdk.banner.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixraro.isdk.banner.entity.Banner;
import com.ixraro.isdk.banner.entity.BannerDialog;
import com.ixraro.isdk.banner.util.JSONUtil;
import com.ixraro.isdk.core.callback.ISDKMsgCallback;
import com.ixraro.isdk.core.utils.AppInfoUtil;
import com.ixraro.isdk.core.utils.HttpUtil;
import com.ixraro.isdk.core.utils.SPUtils;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.ixraro.isdk.mbi.manager.MBILogManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * 负责控制banner的显示
 * */

public class BannerManager {

	/**
	 * Created when the class loads, so getInstance normally returns it at once.
	 */
	private static BannerManager instance = new BannerManager();

	public static BannerManager getInstance() {
		if (instance == null) {
			synchronized (BannerManager.class) {
				if (instance == null) {
					instance = new BannerManager();
				}
			}
		}
		return instance;
	}

	public void show(final Context context, final ISDKMsgCallback bannerCallback) {

		/* 标记日期 */
		Log.e("DEMO",
				("get banner msg success and show banner " + SystemUtils
						.getDate()));
		SharedPreferences sp = context.getSharedPreferences("show_Banner",
				Context.MODE_PRIVATE);
		boolean isChecked = sp.getBoolean("show", false);
		int date = sp.getInt("date", 0);
		Log.e("DEMO", "date = " + date + ", isChecked :" + isChecked);
		// Skips the request only when the stored date equals today and the show flag is true. With
		// nothing stored, date is 0 and show is false, so the request goes out.
		if (date != SystemUtils.getDate() || !isChecked) {
			HttpUtil.post(context, AppInfoUtil.getBannerUrl(), "",
					new JSONObject(), false, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							Log.d("isdk", "get banner from server:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String msg = new String(responseBody);
							Log.d("isdk", "get banner msg success and show banner responseBody: "
									+ msg);
							Banner[] banners = JSONUtil
									.getBanners(responseBody);
							// Null when the body is not a JSON object or has no parsable data
							// array.
							if (banners != null) {
								// An entry missing a key comes back null: log and show the whole ones only.
								List<Banner> whole = new ArrayList<Banner>(Arrays.asList(banners));
								// Removes every null entry: [A, null, B] becomes [A, B].
								whole.removeAll(Collections.singleton(null));
								banners = whole.toArray(new Banner[whole.size()]);
								for (int i = 0; i < banners.length; i++) {
									int isForced = 0;
									if (banners[i].getIsForced()) {
										isForced = 1;
									}
									int isClick = 0;
									// A click URL of length 0 or 1 gives isClick 0.
									if (banners[i].getClickUrl().length() > 1) {
										isClick = 1;
									}
									MBILogManager.printBannerOpenLog(context,
											"", SPUtils.getUidSP(context), (""
													+ banners[i].getId()), (""
													+ isForced), (""
													+ isClick));
								}
								// The dialog object is not kept here. It is still built, with a
								// zero-length array, when every entry was dropped.
								new BannerDialog(context, banners,
										bannerCallback);
							}
							Log.d("isdk", "show My banner");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.d("isdk", "get banner msg onFailure");

						}
					});
		}
	}

}
