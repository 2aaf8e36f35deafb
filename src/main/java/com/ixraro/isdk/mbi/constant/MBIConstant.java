/*
 * Holds the SDK's shared constants: version and platform tags, SharedPreferences keys, manifest
 * metadata keys, the upload endpoint, the on-device directory layout and the per-event log file
 * names. Most fields are final. APP_KEY and the upload URL are plain statics that
 * MBIServiceManager overwrites during init. The DIR paths are computed once, from the context and
 * log directory name that MBIServiceManager holds at the moment DIR is first loaded.
 */
package com.ixraro.isdk.mbi.constant;

import com.ixraro.isdk.mbi.manager.MBIServiceManager;
import com.ixraro.isdk.mbi.util.SDCardUtils;
import com.ixraro.isdk.mbi.util.SystemUtils;

import java.io.File;

/**
 * @description MBIConstant
 */
public class MBIConstant {
	public static final String SDK_VER = "v1.8";// SDK版本号
	public static final String OS = "android";// 平台编号
	public static final String DEFAULT = "-1";// 默认数值
	public static final int REQUEST_TIMES = 1;
	/**
	 * Stays at DEFAULT ("-1") until MBIServiceManager.setMBIAppKey replaces it.
	 */
	public static String APP_KEY = DEFAULT;// 应用唯一标识

	// SharePreference的属性，MBI_SP文件信息
	public static class SP {
		public static final String SP_FILENAME = "mbi_sp";// 保存SP文件名
		public static final String SP_KEY_CREATEDIR = "create_dir";// 保存日志目录
		public static final String SP_VALUE_SUCCEED = "succeed";// 是否成功
		public static final String SP_KEY_REFERRER = "referrer";// get到的渠道值
		public static final String SP_KEY_ACTIVE = "active";// active是否上传成功
	}

	// Metadata配置中的常量
	public static class META_CONFIG {
		public static final String MBI_APP_KEY = "mbi.app_key";
		public static final String MBI_UPLOAD_URL = "mbi.upload_url";
		public static final String MBI_ADWORDS_ID = "mbi.adwords_id";
		public static final String MBI_ADWORDS_LABLE = "mbi.adwords_lable";
	}

	// 上传到服务器的路径地址
	public static class TARGETURL {
		/**
		 * Not final: MBIServiceManager.setMBIUploadUrl replaces this value with the URL passed to
		 * init, so readers see whichever value was set last.
		 */
		public static String TARGETURL_NEWMBI = "http://mon.mbi-server.example:81/AppServer/UploadFileServlet";
	}

	// 目录
	public static class DIR {
		/**
		 * 默认目录分为两种：SDCARD目录;MEMORY目录 <BR>
		 * 职责：产生默认的私有目录，即每个包名所对应的目录，如下： <BR>
		 * 记录log的目录为：SDCARD_CMBI_GAME_LOG_DIR或者MEMORY_CMBI_GAME_LOG_DIR <BR>
		 * 记录设备唯一标识码的目录为：SDCARD_CMBI_MBICACHE_DEVICEID_DIR
		 * 或者MEMORY_CMBI_MBICACHE_DEVICEID_DIR <BR>
		 */

		/**
		 * 默认目录
		 */
		// 内存目录路径
		public static String MEMORY_DIR = SystemUtils
				.getMemoryFilesPath(MBIServiceManager.getContext());
		// SDCARD目录路径
		public static String SDCARD_DIR = SDCardUtils.getSDcardPath();
		// MBI生成目录
		public static String MEMORY_MBI_DIR = MEMORY_DIR + File.separator
				+ "MBI";
		public static String SDCARD_MBI_DIR = SDCARD_DIR + File.separator
				+ "MBI";

		/**
		 * 游戏生成目录
		 */
		public static String MEMORY_MBI_GAME_DIR = MEMORY_MBI_DIR
				+ File.separator + MBIServiceManager.getLogDirName();
		/**
		 * Resolved once when DIR is first loaded, so setLogDirName must run before anything reads
		 * DIR. A null name at that point is concatenated as the text "null", and later name
		 * changes are not picked up.
		 */
		public static String SDCARD_MBI_GAME_DIR = SDCARD_MBI_DIR
				+ File.separator + MBIServiceManager.getLogDirName();

		/**
		 * CMBI_LOG目录生成目录,存放log数据
		 */
		public static String MEMORY_CMBI_GAME_LOG_DIR = MEMORY_MBI_GAME_DIR
				+ File.separator + "log";
		/**
		 * Example: with SDCARD_DIR "/sdcard" and log directory name "g", this is
		 * "/sdcard/MBI/g/log" (File.separator is "/" on Android).
		 */
		public static String SDCARD_CMBI_GAME_LOG_DIR = SDCARD_MBI_GAME_DIR
				+ File.separator + "log";

		/**
		 * CMBI_CACHE目录生成目录，存放deviceID数据
		 */
		public static String MEMORY_CMBI_MBICACHE_DIR = MEMORY_MBI_DIR
				+ File.separator + "MBICACHE";
		/**
		 * The MBICACHE paths hang directly off the MBI directory rather than the per-game one, so
		 * they contain no log directory name and are the same whatever name is set.
		 */
		public static String SDCARD_CMBI_MBICACHE_DIR = SDCARD_MBI_DIR
				+ File.separator + "MBICACHE";
		public static String MEMORY_CMBI_MBICACHE_DEVICEID_DIR = MEMORY_CMBI_MBICACHE_DIR
				+ File.separator + "DEVICEID.log";
		/**
		 * Despite the _DIR suffix, the last path segment is a file name, DEVICEID.log.
		 */
		public static String SDCARD_CMBI_MBICACHE_DEVICEID_DIR = SDCARD_CMBI_MBICACHE_DIR
				+ File.separator + "DEVICEID.log";
	}

	/**
	 * MBI日志名
	 */
	public static class LOGNAME {
		/**
		 * File names that MBILogManager passes to LogUtils.printLogContent, one per event type;
		 * LOG_FILE_ENDS is the shared extension.
		 */
		public static final String LOG_FILE_ENDS = ".log";
		public static final String SDK_START = "sdkstart.log";
		public static final String ACTIVE = "active.log";
		public static final String RECHANGEBUT = "rechargebut.log";
		public static final String INVITATIONBUT = "invitationbut.log";
		public static final String INVITATION = "invitation.log";
		public static final String ADWORDS = "adactive.log";
		public static final String TOKEN = "gettoken.log";
		public static final String BIND = "bindplatid.log";
		public static final String UNBIND = "unbindplatid.log";
		public static final String SWITCH = "changeplatid.log";
		public static final String GAME = "gameevent.log";
		public static final String OPENBANNER = "banner.log";
		public static final String CLICKBANNER = "bannerbut.log";
		public static final String SHARE = "share.log";
		public static final String FINISHSHARE = "finishshare.log";
		public static final String ASKHELP = "askhelp.log";
		public static final String ANSWERHELP = "answerhelp.log";
		public static final String ZIP_FILE_ENDS = ".zip";
		public static final String LOG_PATH_FORZIP_DIR_ENDS = "ForZip";
		public static final String ZIP_FILE_START = "MBI001";
	}
}
