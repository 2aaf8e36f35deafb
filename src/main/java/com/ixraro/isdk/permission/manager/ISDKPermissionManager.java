/*
 * Runs the Android 6.0+ runtime permission flow through one shared instance. Callers first set
 * dialog texts and flags (init or requestSDCardPermission), then ask for permissions. The instance
 * keeps the context, permission list, request code and callback in fields, and
 * onRequestPermissionsResult and onActivityResult read them when the host activity forwards its
 * results. Below API 23 the request methods that take a callback report success at once. A denial
 * leads either to a new system prompt when a rationale applies, or to a custom dialog whose
 * buttons end the process, open app settings or report error. Each new request overwrites the
 * state of the one before it.
 */
package com.ixraro.isdk.permission.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.ixraro.isdk.core.callback.PermissionCallback;
import com.ixraro.isdk.permission.constant.PermissionConstants;

public class ISDKPermissionManager {

	/**
	 * Created on the first getInstance call and then shared by every caller, so all requests write
	 * to the same fields.
	 */
	private static ISDKPermissionManager instance;

	private String PERMISSONTAG = "ISDKPermission";
	private String[] permissions = null;
	/**
	 * Set by init and requestSDCardPermission; while false, setPermissions reports error instead
	 * of asking.
	 */
	private boolean isInit;

	/**
	 * Chooses whether a missing permission leads to the custom dialogs or straight to
	 * newCallback.error().
	 */
	private boolean showDialog;
	/**
	 * Target of checkPermissions when every stored permission is already granted.
	 */
	private PermissionCallback callback;
	/**
	 * Receives the system result, the dialog button outcomes and the settings return, and each new
	 * request replaces it.
	 */
	private PermissionCallback newCallback;

	/**
	 * Must be an Activity: the request, rationale and settings paths cast it.
	 */
	private Context context;
	private String title;
	private String msg;
	private String rightToAuthMsg;
	private String noticeMsg;
	private String leftButton;
	private String rightButton;
	private String rightToAuthButton;
	private String noticeButton;
	/**
	 * When true, the positive button of the missing-permission dialog opens the app settings
	 * instead of reporting error.
	 */
	private boolean toSet;
	/**
	 * Set only by the four-argument requestPermission; onActivityResult and the SD card callbacks
	 * compare it with WRITE_EXTERNAL_STORAGE.
	 */
	private String requestPermission;
	private String toastMsg;
	private int requestPermissionCode;

	private ISDKPermissionManager() {

	}

	public static ISDKPermissionManager getInstance() {
		if (instance == null) {
			instance = new ISDKPermissionManager();
		}
		return instance;
	}

	/**
	 *
	 * @param context
	 * @param title 对话框标题
	 * @param msg 对话框文本信息
	 * @param leftButton 对话框中的左button 一般 取消button用
	 * @param rightButton 对话框中的右button 一般 确定、去设置button用
	 * @param showDialog 拒绝授权后是否弹出自定义对话框，如果设置为false callback.error()
	 * @param toSetting 拒绝授权后弹出的对话框中的右button 是否跳转到设置界面
	 */
	public void init(final Context context, String title, String msg, String leftButton, String rightButton, Boolean showDialog, Boolean toSetting){
		// Stores the dialog texts and flags, then at once asks for WRITE_EXTERNAL_STORAGE with a
		// callback that only logs, so context must be an Activity.
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.isInit = true;
		this.toSet = toSetting;
		this.showDialog = showDialog;

		// isInit is already true here, so setPermissions passes its guard and runs
		// requestPermission(int).
		setPermissions(PermissionConstants.ISDK_PERMISSION_REQUEST_CODE,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionCallback() {
			public void success() {
				Log.d(PERMISSONTAG,"isdk request permission is success.");
			}

			public void error() {
				Log.d(PERMISSONTAG,"isdk request permission is error.");
			}
		});
	}


	public void init(final Context context, String toastMsg, boolean needAccount){

	}


	/**
	 * Below API 23 it reports success. Without init it reports error. Otherwise it stores the
	 * list, code and callback and runs the check, rationale and dialog flow in
	 * requestPermission(int).
	 */
	public void setPermissions(int requestPermissionCode, String[] permissions,PermissionCallback newCallback){
		Log.d(PERMISSONTAG,"setPermissions");
		if (!isMarshmallow()) {
			Log.d(PERMISSONTAG,"Not Android 6.0 Above");
			newCallback.success();
			return;
		}

		if(!isInit){
			Log.d(PERMISSONTAG,"please check if you have init permissionManager");
			newCallback.error();
			return;
		}
		this.permissions = permissions;
		this.callback = newCallback;
		// The system prompt's answer and the missing-permission dialog report to newCallback
		// under this code.
		this.newCallback = newCallback;
		this.requestPermissionCode = requestPermissionCode;
		requestPermission(requestPermissionCode);
	}

	/**
	 * Reports success at once, without checking or asking for anything.
	 */
	public void setPermissions(String[] permissions,PermissionCallback newCallback){
		newCallback.success();
	}


	/**
	 * Returns true as soon as one stored permission is missing. Only when all are granted does it
	 * call callback.success() and return false. Example: {granted, denied} returns true with no
	 * callback, and {granted, granted} calls success and returns false. The permissions field must
	 * already be set.
	 */
	public boolean checkPermissions(){
		boolean flag = false;
		Log.d(PERMISSONTAG,"checkPermissions");
		for(String per:this.permissions){
			boolean checkPer = checkPermission(this.context,per);
			if(!checkPer){
				Log.d(PERMISSONTAG,"premission denied: " + per);
				flag = true;
				return flag;
			}
		}
		this.callback.success();
		return flag;
	}

	/**
	 * With a null context it returns true, so the permission counts as granted.
	 */
	public boolean checkPermission(Context context,String permission){
		boolean flag = true;
		if(context != null){
			flag = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} else {
			Log.d(PERMISSONTAG,"check permission context is null");
		}
		return flag;
	}


	/**
	 * True if any stored permission should show a rationale, meaning it was denied before without
	 * never ask again.
	 */
	public boolean checkPermissionsRationale(){
		boolean flag = false;
		Log.d(PERMISSONTAG,"checkPermissions");
		for(String per:this.permissions){
			boolean needRationale = checkPermissionRationale(this.context,per);
			if(needRationale){
				Log.d(PERMISSONTAG,"premission no show: " + per);
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * A null context gives false, which sends callers down the no-rationale branch.
	 */
	public boolean checkPermissionRationale(Context context, String permission){
		boolean flag = false;
		if(context != null){
			flag = ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission);
		} else {
			Log.d(PERMISSONTAG,"check permissionRationale context is null");
		}
		return flag;
	}

	/**
	 * Becomes the current request: the code, callback, permission, list and context replace the
	 * earlier ones. The system is asked only when the permission is missing; otherwise success is
	 * reported at once.
	 */
	public void requestPermission (Context context,String permission,int requestPermissionCode,PermissionCallback newCallback) {
		if(! isMarshmallow()) {
			Log.d(PERMISSONTAG,"Not Android 6.0 Above");
			newCallback.success();
			return;
		}

		this.requestPermissionCode = requestPermissionCode;
		this.newCallback = newCallback;
		this.requestPermission =permission;
		this.permissions = new String[]{permission};
		this.context = context;

		boolean checkPer = checkPermission(context,permission);
		if (!checkPer ) {
			ActivityCompat.requestPermissions((Activity)context, this.permissions, requestPermissionCode);
		} else {
			this.newCallback.success();
		}
	}

	/**
	 * All granted calls callback.success() inside checkPermissions. A missing permission with a
	 * rationale asks the system again. A missing permission without one shows the custom dialog;
	 * the platform also reports no rationale before the first ask and after never ask again.
	 */
	public void requestPermission(int requestPermissionCode) {
		Log.d(PERMISSONTAG,"requestPermission");
		if (this.context == null) {
			Log.d(PERMISSONTAG,"requestPermission context is null !");
			return;
		}
		boolean flag = checkPermissions();

		if(flag) {
			flag = checkPermissionsRationale();
			if (flag) {
				// The result for this request reaches onRequestPermissionsResult. It is only
				// handled when requestPermissionCode matches the code stored by setPermissions or
				// the four-argument requestPermission.
				ActivityCompat.requestPermissions((Activity) this.context, this.permissions, requestPermissionCode);
			} else {
				showMissingPermissionDialog();
			}
		}
	}

	/**
	 * An empty grantResults array (an interrupted request) returns false, so it reports error
	 * through newCallback.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		boolean flag = false;
		Log.d(PERMISSONTAG,"hasAllPermissionsGranted");
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return flag;
			}
		}
		// Reached only with no denial: {GRANTED, GRANTED} gives true, while {GRANTED, DENIED}
		// already returned false inside the loop.
		flag = grantResults.length > 0;
		return flag;
	}

	/**
	 * Uses title, msg, leftButton and rightButton. It is not cancelable, so the user must choose a
	 * button.
	 */
	private void showMissingPermissionDialog() {
		Log.d(PERMISSONTAG,"showMissingPermissionDialog");
		if (this.context == null) {
			Log.e(PERMISSONTAG,"showMissingPermissionDialog context is null !");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(this.title);
		builder.setMessage(this.msg);
		builder.setCancelable(false);
		builder.setNegativeButton(
			this.leftButton,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d(PERMISSONTAG,"exitGame");
					newCallback.error();
					// Ends the app's process right after reporting error.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		builder.setPositiveButton(
			this.rightButton,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The settings screen returns through onActivityResult with
					// ACTIVITY_REQUEST_CODE, which the host activity must forward.
					if(toSet){
						startAppSettings((Activity)context);
					} else {
						newCallback.error();
					}
				}
			});
		builder.show();
	}

	/**
	 * Re-authorisation dialog for storage. Its positive button asks the system again under
	 * ISDK_PERMISSION_REQUEST_CODE, and that result reaches newCallback only while
	 * requestPermissionCode holds the same code.
	 */
	private void showSDCardAuthPermissionDialog() {
		Log.d(PERMISSONTAG,"showAuthPermissionDialog");
		if (this.context == null) {
			Log.e(PERMISSONTAG,"showAuthPermissionDialog context is null !");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(this.title);
		builder.setMessage(this.rightToAuthMsg);
		builder.setCancelable(false);
		builder.setNegativeButton(
			this.leftButton,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d(PERMISSONTAG,"exitGame");
					newCallback.error();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		builder.setPositiveButton(
			this.rightToAuthButton,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PermissionConstants.ISDK_PERMISSION_REQUEST_CODE);
				}
			});
		builder.show();
	}

	/**
	 * Single-button notice built from noticeMsg and noticeButton, shown before asking again for
	 * storage.
	 */
	private void showMissingPermissionNotice() {
		Log.d(PERMISSONTAG,"showMissingPermissionDialog");
		if (this.context == null) {
			Log.e(PERMISSONTAG,"showMissingPermissionDialog context is null !");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(this.title);
		builder.setMessage(this.noticeMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(
			this.noticeButton,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Checked again at click time, because the user may have chosen never ask
					// again since the notice opened.
					boolean flag = checkPermissionRationale(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(flag){
						if(context != null){
							ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PermissionConstants.ISDK_PERMISSION_REQUEST_CODE);
						} else {
							newCallback.error();
						}
					} else {
						if(showDialog){
							showMissingPermissionDialog();
						} else {
							newCallback.error();
						}
					}
				}
			});
		builder.show();
	}


	/**
	 * Opens this app's details page in the system settings, using a package: URI built from the
	 * activity's package name.
	 */
	public void startAppSettings(Activity activity) {
		Log.d(PERMISSONTAG,"startAppSettings");
		Intent intent = new Intent(
			Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		activity
			.startActivityForResult(intent, PermissionConstants.ACTIVITY_REQUEST_CODE);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
		// Only results for the code last stored by setPermissions or requestPermission(Context, ...)
		// are handled.
		if(requestCode == this.requestPermissionCode){
			// Nothing is reported while no request has stored a callback.
			if(this.newCallback != null){
				boolean result = hasAllPermissionsGranted(grantResults);
				if(!result){
					this.newCallback.error();
				} else {
					this.newCallback.success();
				}
			}
		}
	}

	/**
	 * Handles only a list whose first entry is WRITE_EXTERNAL_STORAGE; a null, empty or other list
	 * reports error.
	 */
	public void showDialogOrRequest(Context context,String[] permissions,PermissionCallback newCallback){
		boolean needRationale;
		if(permissions != null && permissions.length > 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])){
			needRationale = checkPermissionRationale(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// The notice and the dialogs after it report to newCallback; the notice asks with code 4.
			this.newCallback = newCallback;
			this.requestPermissionCode = PermissionConstants.ISDK_PERMISSION_REQUEST_CODE;
			if(needRationale){
				if(showDialog){
					showMissingPermissionNotice();
				} else {
					newCallback.error();
				}
			} else {
				requestPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE,PermissionConstants.ISDK_PERMISSION_REQUEST_CODE,newCallback);
			}
		} else {
			newCallback.error();
		}
	}


	/**
	 * Reads the boolean "isBind" from the private "isdkSp" preferences and returns false when it
	 * is absent; context must be set.
	 */
	private boolean checkIsBind(){
		return this.context.getSharedPreferences("isdkSp",Context.MODE_PRIVATE).getBoolean("isBind",false);
	}

	/**
	 * Runs after the user returns from the settings screen opened by startAppSettings.
	 */
	public void onActivityResult(Context context,int requestCode, int resultCode, Intent data){
		if(requestCode == PermissionConstants.ACTIVITY_REQUEST_CODE){
			// When the stored request was not for storage, storage is still checked, and the
			// missing-permission dialog is shown again if it is still denied.
			boolean flag = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(this.requestPermission) ;
			if(!flag){
				flag = checkPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(!flag && showDialog) {
					showMissingPermissionDialog();
				}
			}

			if(newCallback != null){
				if(requestPermission != null && checkPermission(context,requestPermission)){
					this.newCallback.success();
				} else {
					// Uses the stored permissions and context, not the context passed in. With no
					// rationale, for example never ask again still set, no callback fires at all.
					boolean needRationale = checkPermissionsRationale();
					if(needRationale) {
						this.newCallback.error();
					}
				}
			}
		}
	}

	/**
	 * Shows a long-duration toast.
	 */
	public static void showToast(final Context context,final String msg){
		Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
	}


	/**
	 * title: 对话框标题
	 * msg: 第一次申请权限弹出的文本信息
	 * leftButton: 对话框中的左button 一般 取消button用
	 * rightButton: 对话框中的右button 一般 确定、去设置button用
	 * noticeButton: 第二次申请权限对话框中的右button 一般 重新申请button用
	 * noticeMsg: 第二次申请权限弹出的文本信息
	 */
	public void requestSDCardPermission(final Context context, Bundle entry, Boolean showDialog, Boolean toSetting){
		// Below API 23 it returns without any callback. Keys missing from the Bundle leave their
		// text fields null.
		if (!isMarshmallow()) {
			Log.d(PERMISSONTAG,"Not Android 6.0 Above");
			return;
		}
		this.context = context;
		this.title = entry.getString("title");
		this.msg = entry.getString("msg");
		this.leftButton = entry.getString("leftButton");
		this.rightButton = entry.getString("rightButton");
		this.noticeButton = entry.getString("noticeButton");
		this.noticeMsg = entry.getString("noticeMsg");
		this.isInit = true;
		this.toSet = toSetting;
		this.showDialog = showDialog;
		// The callback does nothing on success; only a denial triggers its retry logic.
		requestPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE,PermissionConstants.ISDK_PERMISSION_REQUEST_CODE,new PermissionCallback() {
			public void success() {}
			public void error() {
				// This asks again right away after a denial. The repeated result still goes to
				// this callback and asks once more, so it repeats until the user grants or
				// chooses never ask again (then no rationale applies and the system would deny
				// at once, so it stops).
				if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(requestPermission) && checkPermissionRationale(context,requestPermission)) {
					ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionConstants.ISDK_PERMISSION_REQUEST_CODE);

				}
			}
		});
	}


	/**
	 * title: 对话框标题
	 * msg: 第一次申请权限弹出的文本信息
	 * leftButton: 对话框中的左button 一般 取消button用
	 * rightButton: 对话框中的右button 一般 确定、去设置button用
	 * rightToAuthMsg: 重新授权对话框文字
	 * rightToAuthButton: 重新授权对话框右按钮
	 */
	public void requestSDCardPermission(final Context context, Bundle entry, final PermissionCallback permissionCallback) {
		// Forces toSet and showDialog to true, so a denial always ends in a dialog rather than a
		// direct error.
		if (!isMarshmallow()) {
			Log.d(PERMISSONTAG,"Not Android 6.0 Above");
			permissionCallback.success();
			return;
		}
		this.context = context;
		this.title = entry.getString("title");
		this.leftButton = entry.getString("leftButton");
		this.rightButton = entry.getString("rightButton");
		this.msg = entry.getString("msg");
		this.rightToAuthButton = entry.getString("rightToAuthButton");
		this.rightToAuthMsg = entry.getString("rightToAuthMsg");
		this.isInit = true;
		this.toSet = true;
		this.showDialog = true;
		// Success is passed on to the caller. On a storage denial, a rationale leads to the
		// re-authorisation dialog, and its absence leads to the missing-permission dialog, whose
		// right button opens settings.
		requestPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE,PermissionConstants.ISDK_PERMISSION_REQUEST_CODE,new PermissionCallback() {
			public void success() {
				permissionCallback.success();
			}
			public void error() {
				if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(requestPermission)) {
					boolean flag = checkPermissionsRationale();
					if (flag) {
						showSDCardAuthPermissionDialog();
					} else {
						showMissingPermissionDialog();
					}
				}
			}
		});
	}
	/**
	 * True from API 23 (Build.VERSION_CODES.M), where permissions are granted at runtime.
	 */
	private boolean isMarshmallow()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}
}
