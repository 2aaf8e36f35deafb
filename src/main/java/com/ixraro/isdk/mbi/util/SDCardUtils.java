/*
 * Reports whether external storage can be written, requiring both the write-storage permission and
 * a mounted state, and gives its root path.
 */
package com.ixraro.isdk.mbi.util;

import android.Manifest;
import android.os.Environment;

import com.ixraro.isdk.core.utils.InitUtil;

public class SDCardUtils {
	
	public static boolean isAvailable() {
		if(InitUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}else{
			return false;
		}
	}

	public static String getSDcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

}
