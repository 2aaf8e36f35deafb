/*
 * Background service that clients bind to and drive through MyBinder: start does one-time setup,
 * then runs a 100 ms poll that fires the registered callback once and a one-minute timer that
 * uploads logs while the app is in the foreground and the screen is unlocked. The timer thread and
 * callers share the isHome and isScreen flags; onDestroy cancels both timers and uploads once
 * more.
 */
package com.ixraro.isdk.mbi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ixraro.isdk.mbi.constant.MBIConstant;
import com.ixraro.isdk.mbi.log.MBILog;
import com.ixraro.isdk.mbi.manager.MBILogManager;
import com.ixraro.isdk.mbi.manager.MBIServiceManager;
import com.ixraro.isdk.mbi.util.FileUtils;
import com.ixraro.isdk.mbi.util.SPUtils;
import com.ixraro.isdk.mbi.util.SystemUtils;
import com.ixraro.isdk.mbi.util.UploadUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MBIService extends Service{
	private MBILog log = MBILog.getInstance();
	private Timer mTimer = null;//每隔一分钟上传一次log文件
	private TimerTask mTimerTask = null;
	private Timer mMBICallBackTimer = null;//每隔100毫秒检查回调是否已设置
	private TimerTask mMBICallBackTimerTask = null;
	/**
	 * Counts the ticks that got past the foreground and screen checks; used only in the debug log.
	 */
	private int mCount = 1;
	/**
	 * Guards the one-time setup in start; stays true for the life of this service instance.
	 */
	private boolean isStart = false;
	private boolean isHome = false;//是否退出游戏
	private boolean isScreen = false;//是否锁屏
	

	@Override
	public void onCreate()
	{
		log.d("MBIService onCreate");
		super.onCreate();
	}
	
	public class MyBinder extends Binder{
		public MBIService getService(){
			// Hands bound clients in the same process the service itself, so they can call start,
			// setScreen and stopTimer directly.
			return MBIService.this;
		}
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}
	
	public void start(){
		if(!isStart){
			// An empty create_dir flag means the directories were never set up;
			// createMemoryAndSDCardDir stores the flag, so later starts skip the wipe.
			if(TextUtils.isEmpty(SPUtils.getCreateDirSP(this))){
				if(FileUtils.isExistDir(MBIConstant.DIR.MEMORY_MBI_GAME_DIR)){
					File gameDir = new File(MBIConstant.DIR.MEMORY_MBI_GAME_DIR);
					FileUtils.RecursionDeleteFile(gameDir);
				}
				if(FileUtils.isExistDir(MBIConstant.DIR.SDCARD_MBI_GAME_DIR)){
					File gameDir = new File(MBIConstant.DIR.SDCARD_MBI_GAME_DIR);
					FileUtils.RecursionDeleteFile(gameDir);
				}
				createMemoryAndSDCardDir();
			}
			log.d("DeviceId:"+SystemUtils.getDeviceId(this));
			// The active flag persists, so the activation log is printed only while it is unset.
			if(TextUtils.isEmpty(SPUtils.getActiveSP(this))){
				MBILogManager.printActiveLog(this);
				SPUtils.setActiveSP(this, "succeed");
			}
			MBILogManager.printSDKStartLog(this);
			MBILogManager.printAdwordsLog(this);
			isStart = true;
			startMBICallBackTimer();
		}
		// A second start call finds the upload task already scheduled and leaves it running.
		startTimer();
	}
	
	public void startMBICallBackTimer(){
		mMBICallBackTimer = new Timer();
		mMBICallBackTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				try {
					if(MBIServiceManager.getInstance().getMBICallBack()!=null){
						//Looper.getMainLooper()获取该线程所绑定的消息队列，可写在辅助线程中
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The callback is fetched again here on the main thread, after the
								// check made on the timer thread.
								MBIServiceManager.getInstance().getMBICallBack().onFinished();
							}
						});
						// Cancelling from inside its own task stops later runs; this run still
						// finishes.
						mMBICallBackTimer.cancel();
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		};
		mMBICallBackTimer.schedule(mMBICallBackTimerTask, 0, 100);
	}
	
	
	
	public void startTimer(){
		if(mTimer == null){
			mTimer = new Timer();
		}
		
		if(mTimerTask == null){
			mTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					try {
						// Every tick overwrites isHome from the foreground check, so a setHome
						// call from outside lasts only until the next tick.
						boolean isAppOnForeground = SystemUtils.isAppOnForeground(MBIService.this);
						if(isAppOnForeground){
							setHome(false);
						}else{
							setHome(true);
						}
						// Skipped ticks neither count nor upload.
						if(isHome||isScreen){
							return;
						}
						log.d("MBI Timer"+(mCount++));
						
						Thread.sleep(500);
						// Runs on the timer thread; sendLog does the renaming and zipping here and
						// starts a SendThread for the network request.
						UploadUtils.sendLog(MBIService.this);//上传log文件
					} catch (InterruptedException e) {
						log.e(e);
					}
				}
			};
			// First run after 3000 ms, then every 60000 ms; the task is scheduled once.
			mTimer.schedule(mTimerTask, 3000, 60000);//程序启动间隔3s便可运行1次，然后再过1分钟运行第2次
		}
	}
	
	/**
	 * A cancelled Timer cannot be reused, yet the fields keep their references, so startTimer
	 * after this schedules nothing.
	 */
	public void stopTimer(){
		if(mTimer!=null){
			mTimer.cancel();
		}
		
		if(mTimerTask!=null){
			mTimerTask.cancel();
		}
		if(mMBICallBackTimer!=null){
			mMBICallBackTimer.cancel();
		}
		if(mMBICallBackTimerTask!=null){
			mMBICallBackTimerTask.cancel();
		}
	}
	
	public void setHome(boolean isHome){
		this.isHome = isHome;
	}
	
	public void setScreen(boolean isScreen){
		this.isScreen = isScreen;
	}
	
	@Override
	public void onDestroy()
	{
		log.d("MBIService onDestroy");
		// Timers are cancelled before the final upload, which then runs on the main thread.
		stopTimer();
		UploadUtils.sendLog(this);
		super.onDestroy();
	}

	
	/**
	 * 在内置存储和sd卡创建log目录
	 */
	private void createMemoryAndSDCardDir(){
		FileUtils.createMemoryAndSDCardDir(this, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
	}
	
	
}
