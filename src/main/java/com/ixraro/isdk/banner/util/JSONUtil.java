package com.ixraro.isdk.banner.util;

import android.util.Log;

import com.ixraro.isdk.banner.entity.Banner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 解析JSON */
public class JSONUtil {

	/**
	 * Shared static state: parseBannerArray writes it and getBanners reads it straight after,
	 * within the same call.
	 */
	private static JSONArray jsonArr;

	/**
	 * make a banner by json origin data
	 * 
	 * @param json
	 * @return Null or banner
	 */
	public static Banner JSONToBanner(JSONObject json) {
		// All six keys are required. Any missing or mistyped key makes this return null instead of
		// a partly filled banner.
		Banner banner = null;
		try {
			banner = new Banner(json.getString("image"),
					json.getBoolean("isForced"), json.getInt("type"),
					json.getString("urlAnd"), json.getString("gameJson"),
					json.getInt("id"));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DEMO", "make banner exception: " + e.toString());
		}
		return banner;
	}

	/**
	 * read the banner array ("data") from origin data into jsonArr
	 * 
	 * @param responseBody
	 *            origin data
	 */
	public static void parseBannerArray(byte[] responseBody) {

		String str = new String(responseBody);
		JSONObject json = null;
		try {
			Log.e("DEMO",
					("json , please check the data from server: " + str));
			json = new JSONObject(str);
		} catch (JSONException e) {
			Log.e("DEMO",
					("json is null , please check the data from server: " + responseBody));
			e.printStackTrace();
		}
		if (json != null) {
			try {
				String bannerStr = json.getString("data");
				// "data" is read as a string and parsed again, so both a nested array and a string
				// holding array JSON are accepted.
				jsonArr = new JSONArray(bannerStr);
			} catch (JSONException e) {
				// With no usable "data", jsonArr stays null and getBanners returns null.
				jsonArr = null;
			}
		} else {
			jsonArr = null;
			Log.e("DEMO", "json is null ");
		}

	}

	/**
	 * make banners by origin data
	 * 
	 * @param responseBody
	 *            origin data
	 * @return Null or banners
	 */
	public static Banner[] getBanners(byte[] responseBody) {
		Banner[] banners = null;

		// Must run first, because it sets jsonArr.
		JSONUtil.parseBannerArray(responseBody);
		if (jsonArr != null) {
			// The array always has as many slots as "data". A non-object element or a parse
			// failure leaves that slot null.
			banners = new Banner[jsonArr.length()];
			for (int i = 0; i < banners.length; i++) {
				banners[i] = JSONUtil.JSONToBanner(jsonArr.optJSONObject(i));
			}
		} else {
			Log.e("DEMO",
					("jsonArr is null , please check the data from server: " + responseBody));
		}
		return banners;
	}

}
