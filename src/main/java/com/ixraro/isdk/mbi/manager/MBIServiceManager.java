/*
 * Singleton that wires the SDK into an app. init stores the application context, log directory
 * name, debug flag, app key, upload URL and callback. onCreate then starts the log executor, binds
 * MBIService and listens for screen broadcasts. Context and log directory name are static, so
 * MBILogManager and MBIConstant.DIR read them without an instance. Once the service connects,
 * screen-off and user-present broadcasts set the service's screen flag. onDestroy clears the
 * directory name, stops the executor, unbinds and unregisters.
 */
package com.ixraro.isdk.mbi.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixraro.isdk.mbi.callback.MBICallBack;
import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.log.MBILog;
import com.ixraro.isdk.mbi.service.MBIService;
import com.ixraro.isdk.mbi.util.SystemUtils;

/**
 * @description MBIService服务器管理类
 */
public class MBIServiceManager {
	/**
	 * Set only in onServiceConnected; null until the binding completes.
	 */
	private MBIService mService;// MBI服务器
	private MBICallBack mMBICallBack;// MBI上传回调
	private static MBILog log = MBILog.getInstance();
	private static Context mContext;// 上下文
	private static String mLogDirName = null;// 游戏目录名

	public static boolean isDebug = false;// 生产环境和调试环境

	private MBIServiceManager() {
	}

	/**
	 * The holder class is initialized on the first getInstance call, which the JVM performs once
	 * even under concurrent calls.
	 */
	private static class SingletonHolder {
		private static MBIServiceManager instance = new MBIServiceManager();
	}

	/**
	 * 获取MBIServiceManager对象
	 * 
	 * @return
	 */
	public static MBIServiceManager getInstance() {
		return SingletonHolder.instance;

	}

	/**
	 * 初始化服务连接
	 */
	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			log.d("ServiceConnection,ComponentName:" + name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			log.d("ServiceConnection,ComponentName:" + name);
			// The cast assumes the binder returned by MBIService is its MyBinder; start() runs as
			// soon as the connection is made.
			MBIService.MyBinder binder = (MBIService.MyBinder) service;// 获取service
			mService = binder.getService();
			mService.start();
		}
	};

	/**
	 * 启动广播接收者
	 */
	private void startScreenBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(ScreenBroadcastReceiver, filter);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver ScreenBroadcastReceiver = new BroadcastReceiver() {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			// Screen events that arrive before the service connects are logged and dropped,
			// because mService is still null.
			if (TextUtils.isEmpty(action)) {
				log.e("action is null");
			} else if (mService == null) {
				log.e("mService is null");
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				log.d("Screen 开屏");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				log.d("Screen 锁屏");
				// Screen-off sets the flag true and user-present (unlock) sets it false; screen-on
				// alone leaves it unchanged.
				mService.setScreen(true);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
				log.d("Screen 解锁");
				mService.setScreen(false);
			}
		}
	};

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param name
	 * @param flag
	 * @param key
	 * @param url
	 * @param callBack
	 */
	public void init(Activity context, String name, boolean flag,
			String key, String url, MBICallBack callBack) {
		// setActivity must come first because onCreate needs mContext; the other setters only
		// store values, in any order.
		setActivity(context);
		setLogDirName(name);
		setDebug(flag);
		setMBIAppKey(key);
		setMBIUploadUrl(url);
		setMBICallBack(callBack);
		onCreate();
	}

	/**
	 * 启动MBIService服务
	 */
	public void onCreate() {
		// Without a context nothing starts: no executor, no binding and no receiver.
		if (mContext == null) {
			log.e("mContext is null");
		} else {
			MBILogManager.init();
			Intent it = new Intent(mContext, MBIService.class);
			// BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected fires
			// later, asynchronously.
			mContext.bindService(it, mConn, Context.BIND_AUTO_CREATE);
			startScreenBroadcastReceiver();
		}
	}

	/**
	 * MBI销毁
	 */
	public void onDestroy() {
		// Clearing the name makes MBILogManager's check fail, so print calls after this return
		// early.
		setLogDirName(null);
		MBILogManager.onDestroy();
		if (mContext != null) {
			try {
				mContext.unbindService(mConn);
				mContext.unregisterReceiver(ScreenBroadcastReceiver);
			} catch (Exception e) {
				log.e(e.getMessage());
			}
		}
	}

	/**
	 * 设置App上下文
	 * 
	 * @param context
	 *            上下文
	 */
	public void setActivity(Activity context) {
		// Keeps the application context rather than the Activity itself, so the static reference
		// remains usable after the activity ends. A null Activity throws here.
		mContext = context.getApplicationContext();
	}

	/**
	 * 获取App上下文
	 * 
	 * @return
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 设置游戏目录名（必须设置）
	 * 
	 * @param name
	 *            目录文件名
	 */
	public void setLogDirName(String name) {
		log.d("LogDirName:" + name);
		mLogDirName = name;
	}

	/**
	 * 获取游戏目录名
	 */
	public static String getLogDirName() {
		return mLogDirName;
	}

	/**
	 * 设置生产环境和调试环境，默认为生产环境
	 * 
	 * @param flag
	 */
	public void setDebug(boolean flag) {
		log.d("isDebug:" + flag);
		isDebug = flag;
	}

	/**
	 * 设置应用唯一标识
	 * 
	 * @param key
	 */
	public void setMBIAppKey(String key) {
		log.d("setMBIAppKey:" + key);
		MBIConstant.APP_KEY = key;
	}

	/**
	 * 设置上传路径
	 * 
	 * @param url
	 */
	public void setMBIUploadUrl(String url) {
		log.d("setMBIUploadUrl:" + url);
		MBIConstant.TARGETURL.TARGETURL_NEWMBI = url;
	}

	/**
	 * 日志上传完毕时回调（可选）
	 * 
	 * @param callBack
	 */
	public void setMBICallBack(MBICallBack callBack) {
		mMBICallBack = callBack;
	}

	/**
	 * 获取游戏上传回调
	 * 
	 * @return
	 */
	public MBICallBack getMBICallBack() {
		return mMBICallBack;
	}

	/**
	 * 获取设备id(ifa)
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		return SystemUtils.getDeviceId(context);
	}

}
