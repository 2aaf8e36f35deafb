/*
 * Stores and reads small values in Android SharedPreferences. saveSP writes a map into a named
 * private preferences file, choosing the put method by each value's runtime type, and getSP
 * returns a whole file as a map. The token, uid and bind helpers all share the single file named
 * by FILE_SP_ISDK and use the other three constants as keys inside it. Each setter writes one
 * entry through saveSP, and each getter reads the full map through getSP and falls back to an
 * empty string or false. getSPInfoByName instead reads one string straight from any named file.
 */
package com.ixraro.isdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {


    /**
     * 用于标示SharedPreferences主文件名
     */
    public static final String FILE_SP_ISDK = "isdkSp";
    /**
     * These three constants are used as keys within the FILE_SP_ISDK file, not as file names.
     */
    public static final String FILE_SP_ISDK_TOKEN = "isdkSpToken";
    public static final String FILE_SP_ISDK_UID = "isdkSpUid";
    public static final String FILE_SP_ISDK_ISBIND = "isdkSpIsBind";


    /**
     * 保存文件
     *
     * @param spFileName 保存文件名
     */
    public static boolean saveSP(Context cot, String spFileName, Map<String, Object> map) {
        SharedPreferences spPrf = cot.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPrf.edit();
        // Only Integer, Float, Long, Boolean and String values are written; a null or any other
        // type is skipped without error, and keys not in the map keep their stored values.
        for (Map.Entry<String, Object> entity : map.entrySet()) {
            if (entity.getValue() instanceof Integer) {
                editor.putInt(entity.getKey(), (Integer) entity.getValue());
            } else if (entity.getValue() instanceof Float) {
                editor.putFloat(entity.getKey(), (Float) entity.getValue());
            } else if (entity.getValue() instanceof Long) {
                editor.putLong(entity.getKey(), (Long) entity.getValue());
            } else if (entity.getValue() instanceof Boolean) {
                editor.putBoolean(entity.getKey(), (Boolean) entity.getValue());
            } else if (entity.getValue() instanceof String) {
                editor.putString(entity.getKey(), (String) entity.getValue());
            }
        }
        // commit writes synchronously and reports whether the write reached storage.
        return editor.commit();
    }

    /**
     * 获取
     */
    public static Map<String, Object> getSP(Context cot, String spFileName) {
        SharedPreferences spPrf = cot.getSharedPreferences(spFileName, Context.MODE_PRIVATE);

        // Returns every entry in the file; a file with no entries gives an empty map.
        return (Map<String, Object>) spPrf.getAll();
    }

    /**
     * 设置SP中Token的值
     */
    public static void setTokenSP(Context cot, String token) {
        Map<String, Object> map = new HashMap<String, Object>();
        // A null token is skipped by saveSP, so the previously stored token stays.
        map.put(FILE_SP_ISDK_TOKEN, token);
        saveSP(cot, FILE_SP_ISDK, map);
    }

    /**
     * 获取SP中Token的值
     */
    public static String getTokenSP(Context cot) {
        // An absent key and a stored empty token both yield the empty string.
        String ret = "";
        Map<String, Object> map = getSP(cot, FILE_SP_ISDK);
        if (map != null) {
            if (map.get(FILE_SP_ISDK_TOKEN) != null) {
                String token = (String) map.get(FILE_SP_ISDK_TOKEN);
                if (!TextUtils.isEmpty(token)) {
                    ret = token;
                }

            }
        }
        return ret;
    }

    public static void setUidSP(Context cot, String uid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(FILE_SP_ISDK_UID, uid);
        saveSP(cot, FILE_SP_ISDK, map);
    }

    /**
     * 获取SP中Uid的值
     */
    public static String getUidSP(Context cot) {
        String ret = "";
        Map<String, Object> map = getSP(cot, FILE_SP_ISDK);
        if (map != null) {
            if (map.get(FILE_SP_ISDK_UID) != null) {
                String uid = (String) map.get(FILE_SP_ISDK_UID);
                if (!TextUtils.isEmpty(uid)) {
                    ret = uid;
                }
            }
        }
        return ret;
    }

    public static String getSPInfoByName(Context mContext, String fileName, String loginType) {
        SharedPreferences sp = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // An absent key gives "-1", so callers can tell it apart from a stored empty string.
        String value = sp.getString(loginType, "-1");
        if (null == value) {
            value = "";
        }
        return value;
    }

    /**
     * 设置SP中是否绑定的值
     */
    public static void setIsBindSP(Context cot, boolean isBind) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(FILE_SP_ISDK_ISBIND, isBind);
        saveSP(cot, FILE_SP_ISDK, map);
    }

    /**
     * 获取SP中是否绑定的值
     */
    public static boolean getIsBindSP(Context cot) {
        boolean ret = false;
        Map<String, Object> map = getSP(cot, FILE_SP_ISDK);
        if (map != null) {
            if (map.get(FILE_SP_ISDK_ISBIND) != null) {
                // Unboxes the stored Boolean; an absent key leaves the result false.
                ret = (Boolean) map.get(FILE_SP_ISDK_ISBIND);
            }
        }

        return ret;
    }


}
