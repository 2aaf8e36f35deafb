package com.ixraro.isdk.core.utils;

import android.content.Context;

import java.security.MessageDigest;

public class SignUtil {

	/**
	 * The gateway sign header: MD5 of the request's parameter string followed directly by the app
	 * secret from meta-data, e.g. MD5("{\"a\":1}" + "qycsecret").
	 */
	public static String createGatewaySign(Context context, String paramStr) {
		return stringToMD5(paramStr + AppInfoUtil.getAppSecret());
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits; null if the digest is not available.
	 */
	public static String stringToMD5(String str) {
		try {
			// A null str ends in the catch as well and gives null.
			byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// "& 0xff" makes the byte non-negative, so %02x gives two digits: -1 becomes "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}
}
