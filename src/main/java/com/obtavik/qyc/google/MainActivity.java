/*
 * Hosts a Unity player and connects it to Android services. onCreate reads a crash-report ID from
 * manifest metadata, starts crash reporting and the voice engine, and opts the window into the
 * display cutout. It then passes the activity and its launch intent to the SDK manager. The public
 * methods that Unity calls read device data or change it, and some reply through SendMessage,
 * which delivers only after setRecvObject has named both a target object and a method. Several
 * methods read the static context that onCreate sets, so they must run after it, and lifecycle and
 * result callbacks are passed on to the platform SDK singleton.
 */
package com.obtavik.qyc.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixraro.isdk.game.ISDKPlatform;
import com.obtavik.qyc.google.common.NotificationService;
import com.obtavik.qyc.google.isdk.ISDKManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {
	
    private int height;  
    private NotificationService notificationService;  
	private MsgReceiver updateReceiver;
	/**
	 * Set in onCreate and read by newFacebook, requestNetworkAndBatteryInfo, getSystemData and
	 * MinimizeApp; it stays null until the first onCreate has run.
	 */
	private static Context context; 
	private int width;
	private Message handlerMessage = null;	
	private boolean isRegistedXinGe = false;

	private int mScreenBrightness = 0;
	/**
	 * Static, so once getMainClipBoard fills it, every instance reuses the same service.
	 */
	private static ClipboardManager clipBoard = null;
	private String mAccount = "";
	/**
	 * Static, unlike mFuncName; SendMessage needs both to be non-empty, and setRecvObject sets
	 * them together.
	 */
	private static String mGameObjName = "";
	private String mFuncName = "";

	private final String TAG = "Unity";
	/**
	 * Each requestPermission call overwrites this, so onRequestPermissionsResult acts only on the
	 * reply to the most recent request; 0x0099 is 153 in decimal.
	 */
	private int REQUEST_CODE_PERMISSION = 0x0099;
	/**
	 * Set when a request has to go to the system, shown as the text of showTipsDialog, and cleared
	 * by SendRequestPermissionsResult.
	 */
	private String requestPermissionMessage = "";
	/**
	 * Set true by onResume and reset to false on every window focus change, whether focus is
	 * gained or lost.
	 */
	private boolean resumed = false;
	

	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		MainActivity.context = this;  

		// If the metadata lookup throws, this value stays; if the metadata simply lacks the
		// BuglyAppID key, Bundle.getString returns null and that null is what gets passed on.
		String buglyAppID = "YOUR_BUGLY_APP_ID";
		try {
			PackageManager packMgr = getPackageManager();
			if( packMgr != null )
			{
				ApplicationInfo appinfo = packMgr.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				if( appinfo != null && appinfo.metaData != null )
					buglyAppID = appinfo.metaData.getString("BuglyAppID");
			}
		} catch( Exception e) {
			Log.w("bugly", e.getMessage());
		}

		CrashReport.initCrashReport(getApplicationContext(), buglyAppID, false);		

	    DisplayMetrics dm = getResources().getDisplayMetrics();

		// Captured once here; onConfigurationChanged only calls super, so these fields keep their
		// launch values after a rotation.
		this.width = dm.widthPixels;
		this.height = dm.heightPixels	;	 

		GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);
    	// Runs before the SDK manager is set up and changes the window layout through reflection;
    	// on releases without the cutout field it only logs.
    	setXiaomiFullScreen();
    	//获取intent
        Intent intent = getIntent();
        // Only the launch intent reaches the manager; onNewIntent later stores newer intents with
        // setIntent without passing them on.
        ISDKManager.getInstance().setActivity(this, intent, getApplicationContext());
	}  
	
	//复制到剪切板
	private ClipboardManager getMainClipBoard() {
		// The service is looked up lazily on the first call and cached in the static field.
		if ( clipBoard == null ){
			clipBoard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
		}

		return clipBoard;
	}

	public void CopyToClipBoard(String content) {
	    ClipboardManager cbMgr = this.getMainClipBoard();
	    // Returns silently when no clipboard service exists, so the caller gets no signal either
	    // way.
	    if ( cbMgr == null)return;

		// "data" is only the clip's label; the content is stored as plain text.
		ClipData textCd = ClipData.newPlainText("data", content);
		cbMgr.setPrimaryClip(textCd);
	}

	//打开脸书
	public void newFacebook(String url){
        Log.d("I_SDK", "newFacebook::::");
        // Uses the static context, so this needs onCreate to have run.
        PackageManager pm = MainActivity.context.getPackageManager();
        ApplicationInfo info = null;
        try {
            // If the package is not installed, the exception is printed and info stays null, which
            // selects the plain-URL branch below.
            info = pm.getApplicationInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        if (info != null && info.enabled) {
            Log.d("I_SDK", "newFacebook::::1111111111111111");
            url = "fb://facewebmodal/f?href=" + url;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }else{
            Log.d("I_SDK", "newFacebook::::22222222222222222");
        }

        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

	/**
	 * 权限接口请求
	 * @param permissions
	 * @param requestCode
	 * @param message
	 */
	public void requestPermission(String[] permissions, int requestCode, String message) {
		// Stored first so that onRequestPermissionsResult can match the system's reply to this
		// call.
		REQUEST_CODE_PERMISSION = requestCode;
		// Below Android 6.0 checkPermissions always returns true, so success is reported at once
		// without asking.
		if (checkPermissions(permissions)) {
			permissionSuccess(REQUEST_CODE_PERMISSION);
		} else {
			requestPermissionMessage = message;
			// The list can also hold permissions that are already granted but for which the system
			// reports that a rationale should be shown.
			List<String> needPermissions = getDeniedPermissions(permissions);
			ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]),
					REQUEST_CODE_PERMISSION);
		}
	}

	/**
	 * 检测是否说有的权限都已经授权
	 * @param permissions
	 * @return
	 */
	private boolean checkPermissions(String[] permissions) {
		// Runtime grants exist only from API 23; on earlier releases, and for an empty array,
		// every permission counts as granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 获取权限集中需要申请权限的列表
	 * @param permissions
	 * @return
	 */
	private List<String> getDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissionList = new ArrayList<String>();
		for (String permission : permissions) {
			// A permission is asked for again if it is not granted or if the rationale flag is set
			// for it.
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				needRequestPermissionList.add(permission);
			}
		}
		return needRequestPermissionList;
	}


	/**
	 * Receives 1 from permissionSuccess, 2 from permissionFail and 0 from goToSetPermission; the
	 * body only clears the stored message.
	 */
	private void SendRequestPermissionsResult(int requestResult){

		requestPermissionMessage = "";

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The platform SDK sees every result, including ones for other request codes, before the
		// local match below.
		ISDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_PERMISSION) {
			// Success needs every entry granted; a denial here reports nothing. An empty
			// grantResults array (an interrupted request) is no success.
			if (verifyPermissions(grantResults)) {
				permissionSuccess(REQUEST_CODE_PERMISSION);
			}
		}
	}

	/**
	 * 确认所有的权限是否都已授权
	 * @param grantResults
	 * @return
	 */
	private boolean verifyPermissions(int[] grantResults) {
		// Returns false for an empty array.
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return grantResults.length > 0;
	}

	/**
	 * 显示提示信息
	 */
	private void showTipsDialog(final int requestCode, final String[] permissions) {
		// The cancel button reports failure through permissionFail with the stored request code;
		// the positive button opens this app's settings page and then calls goToSetPermission.
		new AlertDialog.Builder(this)
				.setTitle("权限不可用")
				.setMessage(requestPermissionMessage)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						permissionFail(REQUEST_CODE_PERMISSION);
					}
				})
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
						goToSetPermission();
					}
				}).show();
	}

	/**
	 * 启动当前应用设置页面
	 */
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI selects this app's own details screen.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}
	//权限判断和申请
	/**
	 * 权限申请成功
	 */
	public void permissionSuccess(int requestCode) {
		Log.i("I_SDK", "权限成功=" + requestCode);
		SendRequestPermissionsResult(1);
	}

	/**
	 * 权限申请失败
	 */
	public void permissionFail(int requestCode) {
		Log.i("I_SDK", "权限失败=" + requestCode);
		SendRequestPermissionsResult(2);
	}

	/**
	 * 被拒绝后 点击进入设置权限子页面
	 */
	public void goToSetPermission() {
		SendRequestPermissionsResult(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its code, is passed on to the platform SDK along with this
		// activity.
		ISDKPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	//获取网络和电量信息
	public void requestNetworkAndBatteryInfo()
	{
    	String netState=DeviceInfo.getNetworkInfo(MainActivity.context);
    	String batteryInfo=DeviceInfo.getBatteryInfo(MainActivity.context);	
    	// The two values are joined with an underscore, so the reply is never empty and is
    	// delivered whenever setRecvObject has set both names.
    	SendMessage(netState+"_"+batteryInfo);
	}
	public boolean isEmulator(){
		// Seven build fields are joined without separators and lowercased, so a marker can also
		// match across the join of two fields; any single hit returns true, for example a model
		// name containing "sdk".
		String buildDetails = Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE;
		buildDetails = buildDetails.toLowerCase();
		return buildDetails.contains("keyshlteatt") ||
				buildDetails.contains("kot49h") ||
				buildDetails.contains("generic") ||
				buildDetails.contains("unknown") ||
				buildDetails.contains("emulator") ||
				buildDetails.contains("sdk") ||
				buildDetails.contains("genymotion") ||
				buildDetails.contains("x86") ||
				buildDetails.contains("goldfish") ||
				buildDetails.contains("test-keys") ||
				buildDetails.contains("v417ir") ||
				buildDetails.contains("nrd90m") ||
				buildDetails.contains("376229");

	}
	private boolean hasNotch(Context activity) {
		boolean ret = false;
		// The three vendor checks come first, then the standard cutout API, then the system
		// property; the first hit wins. Each check catches its own failures except hasNotchInOppo,
		// which calls hasSystemFeature directly.
		if(	hasNotchInHuawei(activity) ||
				hasNotchInOppo(activity) ||
				hasNotchInVivo(activity)){
			ret = true;
		}else if (hasNomalNotch(activity)){
			Log.e("test", "hasNomalNotch true");
			ret = true;
		}else if (hasNotchInXiaomi(activity)){
			Log.e("test", "hasNotchInXiaomi true");
			ret = true;
		}else{
			ret = false;
		}
		return ret;
	}
	private boolean hasNomalNotch(Context activity)
	{
		boolean ret = false;
		try {
			Log.e("test", "hasNomalNotch--00---");
			ClassLoader cl = activity.getClassLoader();
			// Reflection keeps this runnable below API 28, where getDisplayCutout does not exist;
			// there NoSuchMethodException leaves the result false.
			Class windowInsets = cl.loadClass("android.view.WindowInsets");
			Method get = windowInsets.getMethod("getDisplayCutout");
			Log.e("test", "hasNomalNotch--11---");
			// getRootWindowInsets is null before the view is attached, and getDisplayCutout
			// returns null when there is no cutout; either case throws below and is caught as
			// false.
			Object obj = get.invoke(((Activity) activity).getWindow().getDecorView().getRootWindowInsets());
			Log.e("test", "hasNomalNotch--22---");
			Method get2 = obj.getClass().getMethod("getBoundingRects");
			Log.e("test", "hasNomalNotch--33---");
			List<Rect> rects = (List<Rect>) get2.invoke(obj);
			Log.e("test", "hasNomalNotch--44---");
			// A non-empty list of bounding rectangles means the screen has at least one cutout.
			if(rects.size() > 0)
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNomalNotch ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNomalNotch NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNomalNotch Exception");
		}
		return ret;
	}
	private boolean hasNotchInHuawei(Context activity) {
		boolean ret = false;
		try {
			try {
				ClassLoader cl = activity.getClassLoader();
				Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				// The method is static, so the Class passed as receiver is ignored and the boxed
				// result is unboxed. The outer Throwable catch also traps errors such as
				// LinkageError, leaving false.
				ret = (boolean) get.invoke(HwNotchSizeUtil);
			} catch (ClassNotFoundException e) {
				Log.e("test", "hasNotchInScreenHW ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e("test", "hasNotchInScreenHW NoSuchMethodException");
			} catch (Exception e) {
				Log.e("test", "hasNotchInScreenHW Exception");
			}
		} catch (Throwable e) {
		}
		return ret;
	}
	private int[] getNotchSize(Context activity)
	{
		// Stays {0, 0} when the class or method is missing or the call throws; on success it is
		// replaced by the returned array.
		int []ret = new  int[2];
		try {
			try {
				ClassLoader cl = activity.getClassLoader();
				Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = HwNotchSizeUtil.getMethod("getNotchSize");
				ret = (int [])get.invoke(HwNotchSizeUtil);
			} catch (ClassNotFoundException e) {
				Log.e("test", "getNotchSize ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e("test", "getNotchSize NoSuchMethodException");
			} catch (Exception e) {
				Log.e("test", "getNotchSize Exception");
			}
		} catch (Throwable e) {
		}
		return ret;
	}
	private boolean hasNotchInOppo(Context activity) {
		// A plain package-manager feature query, so no reflection or exception handling is needed
		// here.
		return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
	private boolean hasNotchInVivo(Context activity) {
		boolean ret = false;
		int notchFeature = 0x00000020;
		try {
			try {
				ClassLoader cl = activity.getClassLoader();
				Class FtFeature = cl.loadClass("android.util.FtFeature");
				Method get = FtFeature.getMethod("isFeatureSupport", int.class);
				// Boxed to Integer by invoke and matched to the int parameter; any failure leaves
				// the result false.
				ret = (boolean) get.invoke(FtFeature, notchFeature);
			} catch (ClassNotFoundException e) {
				Log.e("test", "hasNotchInScreenVivo ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e("test", "hasNotchInScreenVivo NoSuchMethodException");
			} catch (Exception e) {
				Log.e("test", "hasNotchInScreenVivo Exception");
			}
		} catch (Throwable e) {
		}
		return ret;
	}
	private boolean hasNotchInXiaomi(Context activity) {
		boolean ret = false;
		try {
			ClassLoader cl = activity.getClassLoader();
			Class<?> sysProperities = cl.loadClass("android.os.SystemProperties");
			Method get = sysProperities.getMethod("getInt", String.class, int.class);
			// Calls the hidden SystemProperties.getInt with a default of 0 and parses its boxed
			// result back to an int; a missing property gives 0, and only exactly 1 counts as a
			// notch.
			int notchValue = Integer.parseInt(String.valueOf(get.invoke(null, "ro.miui.notch", 0)));
			if (notchValue == 1)
			{
				ret = true;
			}
			else{
				ret = false;
			}
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreenXiaomi ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreenXiaomi NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreenXiaomi Exception");
		}
		return ret;
	}
	public void setXiaomiFullScreen() {
		// 小米设置全屏
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		try {
			// The public field exists from API 28; 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
			// which lets the window extend into a cutout on the short edges. Older releases throw
			// NoSuchFieldException and leave the window unchanged.
			Field f = lp.getClass().getField("layoutInDisplayCutoutMode");
			f.set(lp, 1);
			getWindow().setAttributes(lp);
		} catch (NoSuchFieldException e) {
			Log.e("test", "setXiaomiFullScreen NoSuchFieldException");
		} catch (Exception e) {
			Log.e("test", "setXiaomiFullScreen Exception");
		}
		}
	/**
	 * 初始化屏幕亮度/
	 * 如果开了自动调节屏幕亮度，程序会获取系统的亮度值，设置为当前亮度值，以后就不能自动调节了
	 */
	void initScreenBrightness () {
		try {
			// 如果打开了自动调节亮度
			if (Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				// Switching to manual mode keeps automatic adjustment from overriding a value
				// written later by setScreenBrightness.
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// 初始化，记录系统本身的屏幕亮度
		mScreenBrightness = Settings.System.getInt(
				getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		// If the setting is missing, the default 255 is used, which is the top of the 0 to 255
		// scale that setScreenBrightness divides by.
		Log.e("Unity", "mScreenBrightness--000->>>"+mScreenBrightness);
	}

	public void getScreenBrightness() {
	}

	
	private int brightness ;
	public void setScreenBrightness(int value ){
		// Stored in a field for the UI-thread Runnable; if a second call arrives before the first
		// Runnable runs, both runs apply the latest value.
		brightness = value;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WindowManager.LayoutParams lp = null;
							// Values of 1 or less become 1, so 0 or a negative value never blanks
							// the window. There is no upper clamp: 128 gives about 0.502, and 255
							// gives 1.0.
							if (brightness <= 1)
								brightness = 1;
							   lp = getWindow().getAttributes();
						       lp.screenBrightness = Float.valueOf(brightness) / 255;
							getWindow().setAttributes(lp);
							// Without the write-settings grant (Android 6.0 and later) only the
							// window's brightness is set; writing the system value would throw.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(MainActivity.this))
								return;
							Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
									brightness);
						    Log.e("Unity", "setScreenBrightness--111->>>"+brightness);
					
					// After the system write, the value is written again and observers of the
					// brightness URI are notified of the change.
					Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
					Settings.System.putInt(MainActivity.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
					getContentResolver().notifyChange(uri, null);
					Log.e("Unity", "setScreenBrightness--222->>>"+brightness);
				}
			});
			}
	
	//注册服务
	public void registerService(String account) {

		// The account is stored on the calling thread; the rest runs on the UI thread, whose
		// looper the no-argument Handler constructor in HandlerExtension binds to.
		mAccount = account;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				notificationService = new NotificationService(MainActivity.this);
				// A second registerService replaces the receiver; the first one is unregistered.
				if (updateReceiver != null) {
					unregisterReceiver(updateReceiver);
				}
				updateReceiver = new MsgReceiver();
				IntentFilter intentFilter = new IntentFilter();
				// Each broadcast carrying this action makes MsgReceiver call
				// notificationService.getCount().
				intentFilter.addAction("com.ztgame.fir.qyc.activity.UPDATE_LISTVIEW");
				registerReceiver(updateReceiver, intentFilter);

				isRegistedXinGe = true;

				Handler handler = new HandlerExtension(MainActivity.this);
				// obtainMessage only creates a message bound to this handler and stores it;
				// nothing here sends it.
				MainActivity.this.handlerMessage = handler.obtainMessage();

			}
		});
	}

	//注销服务
	public void unregisterService() {

		// Only the flag is cleared and the queued task is empty, so the receiver stays registered
		// until onDestroy removes it.
		isRegistedXinGe = false;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}
	
	public void clearLocalNotifications()
	{
		Log.e("Unity", "clearLocalNotifications");
	}
	public void addLocalMessage(String title,String  content,String  date,String  hour,String  min){

	}
	public class MsgReceiver extends BroadcastReceiver{  

		@Override  
		public void onReceive(Context context, Intent intent) {
			// An inner class, so it reads the outer activity's notificationService, which
			// registerService creates just before registering the receiver.
			notificationService.getCount();
		}  

	}

	private static class HandlerExtension extends Handler {
		/**
		 * A weak reference, so queued messages do not keep a destroyed activity from being
		 * collected.
		 */
		WeakReference<MainActivity> mActivity;

		HandlerExtension(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity theActivity = mActivity.get();
			if (null == theActivity) {
				theActivity = new MainActivity();
			}
		}

	}


	//设置可接受的对象
	public void setRecvObject(String name,String func)
	{
		mFuncName = func;	
		mGameObjName = name;
	}

	private void SendMessage(String data)
	{
		// Quietly dropped until setRecvObject has set both names, and also when the data is empty.
		if("".equals(mGameObjName) || "".equals(mFuncName) || "".equals(data)) {
			return;
		}
		UnityPlayer.UnitySendMessage(mGameObjName, mFuncName, data);

	}
	//获取系统信息
	public void getSystemData(){
		int coreCount = DeviceInfo.getNumberOfCPUCores();
        int cpuHk = DeviceInfo.getCPUMaxFreqKHz();
        long totalMem = DeviceInfo.getTotalMemory(MainActivity.context);
        long ableAvailableMemory = DeviceInfo.getAvailableMemory(MainActivity.context);
        long abelRomSize = DeviceInfo.getAvailableInternalMemorySize();
	    String hardName = DeviceInfo.getSystemProp("ro.board.platform","unknown");
		String devName = DeviceInfo.getSystemProp("ro.boot.baseband","unknown");
		String datapath = DeviceInfo.getInternalMemoryPath(MainActivity.context);
		boolean isEmulator = isEmulator();
		// hasNotch casts this context to Activity in its cutout check, which holds because
		// onCreate sets context to this activity.
		boolean isLiuHaiScreen	= hasNotch(MainActivity.context);
		String phone_id = DeviceInfo.getIMEI(MainActivity.context);
		if (datapath == null){
			// Replaced so that the field comes out empty rather than as the text "null".
			datapath = "";
		}
		// Fifteen fields in a fixed order, separated by "|": model, release, SDK, cores, max CPU
		// kHz, total memory, available memory, available internal storage, hardware, board
		// platform, baseband, data path, emulator flag, notch flag and device ID. The booleans
		// appear as "true" or "false", and the receiver must split the string in this same order.
		String deviceinfo = Build.MODEL+"|"+Build.VERSION.RELEASE+"|"+Build.VERSION.SDK+"|"+coreCount+"|"+cpuHk+"|"+totalMem+"|"+ableAvailableMemory+"|"+abelRomSize+"|"+Build.HARDWARE+"|"+hardName+"|"+devName+"|"+ datapath+"|"+isEmulator+"|"+isLiuHaiScreen+"|"+phone_id;
        Log.e("Unity", deviceinfo);
        SendMessage(deviceinfo);
	}
	
	void MinimizeApp(){ 
        // Applies only when the device model string matches exactly.
        if(Build.MODEL.equals("MI 6"))
        {
        	Log.e("unity","MI 6\u95ba\u581d\u642b\u940e\u70fd\u67e8\u6d63\u54e5\u6f4c\u95ba\u582c\u62f7\u940f\u5fd3\u7e50\u7035\u775ePP!" );
			KeyguardManager kmgr = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
			// True while the lock screen restricts input; launching the home screen with a new
			// task then sends this app to the background.
			if(kmgr.inKeyguardRestrictedInputMode())
			{ 
				Intent intent = new Intent(Intent.ACTION_MAIN); 
				intent.addCategory(Intent.CATEGORY_HOME); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);
			}
        }
    }
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
			Log.e("Unity", "onWindowFocusChanged,hasFocus>>>"+hasFocus);
			if (!hasFocus) {
				// Losing focus, for example to a dialog or the lock screen, runs the same check as
				// onPause.
				MinimizeApp();
			}


		resumed = false;
	}	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this, getIntent returns the newest intent.
        setIntent(intent);
    }
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		ISDKPlatform.getInstance().onResume(this);
	}
 
	@Override
	protected void onPause() {
		super.onPause();
		// Runs before the SDK pause callback.
		MinimizeApp();
		ISDKPlatform.getInstance().onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ISDKPlatform.getInstance().onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		
		// The receiver is unregistered before super.onDestroy, because unregisterService only
		// clears the flag.
		if (updateReceiver != null) {
			unregisterService();
			unregisterReceiver(updateReceiver);
		}

		super.onDestroy();
		ISDKPlatform.getInstance().onDestroy(this);
	}  
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
