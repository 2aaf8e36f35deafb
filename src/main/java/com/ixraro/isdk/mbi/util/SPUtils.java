/*
 * Keeps three string flags, active, create_dir and referrer, in one private SharedPreferences
 * file; each getter reads the whole file and returns an empty string when its key is absent or
 * empty.
 */
package com.ixraro.isdk.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {
	
	
	
	/**
	 * Writes only Integer, Float, Long, Boolean and String values, skipping any other type or
	 * null, and commits synchronously; the setters here drop the returned result.
	 */
	private static boolean saveSP(Context context, String filename, Map<String, Object> map){
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		for(Map.Entry<String, Object> entry:map.entrySet()){
			Object v = entry.getValue();
			
			if(v instanceof Integer){
				editor.putInt(entry.getKey(), ((Integer) v).intValue());
				continue;
			}
			if(v instanceof Float){
				editor.putFloat(entry.getKey(), ((Float) v).floatValue());
				continue;
			}
			if(v instanceof Long){
				editor.putLong(entry.getKey(), ((Long) v).longValue());
				continue;
			}
			if(v instanceof Boolean){
				editor.putBoolean(entry.getKey(), ((Boolean) v).booleanValue());
				continue;
			}
			if(v instanceof String){
				editor.putString(entry.getKey(), ((String) v));
				continue;
			}
		}
		
		return editor.commit();
	}
	
	private static Map<String, Object> getSP(Context context, String filename){
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return (Map<String, Object>)sp.getAll();
	}
	
	
	/**
	 * SharedPreferences文件名
	 */
	private static String SP_NAME = "mbi_sp";
	
	public static void setActiveSP(Context context, String b){
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("active",b);
		saveSP(context,SP_NAME,map);
	}
	/**
	 * Read by MBIService.start; any non-empty value stops the activation log from printing again.
	 */
	public static String getActiveSP(Context context){
		Map<String, Object> map = getSP(context,SP_NAME);
		
		if(map==null||map.get("active")==null){
			return "";
		}
		
		// The value must have been stored as a String, or this cast throws; the setters here store
		// only Strings.
		String b = (String)map.get("active");
		if(TextUtils.isEmpty(b)){
			return "";
		}
		return b;
	}
	
	/**
	 * sp文件夹是否创建
	 */
	public static void setCreateDirSP(Context context, String b){
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("create_dir",b);
		saveSP(context,SP_NAME,map);
	}
	public static String getCreateDirSP(Context context){
		Map<String, Object> map = getSP(context,SP_NAME);
		
		if(map==null||map.get("create_dir")==null){
			return "";
		}
		
		String b = (String)map.get("create_dir");
		if(TextUtils.isEmpty(b)){
			return "";
		}
		return b;
	}
	
	/**
	 * sp referrer获得
	 */
	
	public static void setReferrerSP(Context context, String b){
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("referrer",b);
		saveSP(context,SP_NAME,map);
	}
	
	public static String getReferrerSP(Context context){
		Map<String, Object> map = getSP(context,SP_NAME);
		
		if(map==null||map.get("referrer")==null){
			return "";
		}
		
		String b = (String)map.get("referrer");
		if(TextUtils.isEmpty(b)){
			return "";
		}
		return b;
	}
	
}
