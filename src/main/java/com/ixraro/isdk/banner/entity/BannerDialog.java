/*
 * Shows a sequence of banner images in a full-screen dialog, one per close press, and records the
 * user's choice after the last one. Background threads download the first image and prefetch the
 * next into shared Bitmap fields, then post numbered messages to handler, which updates the
 * ImageView and checkbox. Each close press puts the prefetched bitmap on screen and starts
 * fetching the one after it. closeTimes indexes the banner shown and selects what a click does.
 */
package com.ixraro.isdk.banner.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixraro.isdk.banner.R;
import com.ixraro.isdk.core.callback.ISDKMsgCallback;
import com.ixraro.isdk.core.utils.SPUtils;
import com.ixraro.isdk.core.utils.SystemUtils;
import com.ixraro.isdk.mbi.manager.MBILogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class BannerDialog extends Dialog{
	// 海报地址
	String imageUrl = "http://www.hkstv.hk:8080/adver/picture/2014/5/0c64828b-8e37-4d11-8a58-880382981731.jpg";
	// 海报地址队列
	String[] url = {"url","https://cdn.pixabay.com/photo/2016/12/09/08/34/girl-1893821_960_720.jpg","http://pic5.nipic.com/20100121/4183722_103138000079_2.jpg","http://pic4.nipic.com/20091104/2645351_152840096265_2.jpg"};
	// 海报的bitmap
	Bitmap bitmap = null;
	Bitmap firstBitmap = null;
	Bitmap nextBitmap = null;

	Banner[] banners;
	/**
	 * Index into banners of the image on screen, advanced only by message 1 in handler.
	 */
	int closeTimes = 0;
	boolean isChecked;
	// x关闭图片
	private ImageView button;
	// 海报
	ImageView imgView;
	// 复选框
	CheckBox cb;
	Dialog dialog;
	
	/**
	 * Set by every close press and cleared when that press starts another fetch; a fetch that
	 * finishes while it is true shows its image at once through message 2.
	 */
	boolean isOver = false;
	/**
	 * 海报图片对话框
	 * @param context
	 * 			Activity的上下文
	 * @param banner
	 * 			海报对像数组
	 * @param bannerCallback
	 * 			点击回调
	 */
	public BannerDialog(final Context context,final Banner[] banner, final ISDKMsgCallback bannerCallback) {
		super(context);
		// The images live in this separate full-screen Dialog, which is shown immediately;
		// dismissing it ends the sequence.
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_main_info);
		
		imgView = (ImageView) dialog.findViewById(R.id.imgview);
		button = (ImageView) dialog.findViewById(R.id.buttonclose);
		cb = (CheckBox) dialog.findViewById(R.id.checkbox);
		banners = banner;
		if(banners != null && banners.length > 0 && banners[0] != null){
			loadFirstBitmap(banner[0].getUrl());
		}else{
			Log.e("banner", "banners is null or banners[0] is null ");
			dialog.dismiss();
		}
		if(banners != null && banners.length > 1 && banners[1] != null){
			loadNextBitmap(banner[1].getUrl());
		}
		imgView.setClickable(false);
		if(imgView!=null){
//	海报的点击事件
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs the click with the stored user id and the shown banner's id before acting
				// on its type; any type other than 2 or 3 is only logged.
				MBILogManager.printBannerClickLog(context, "",SPUtils.getUidSP(context), banners[closeTimes].getId()+"");
				if(banners[closeTimes].getType()==3){
//					 3：回调游戏自定义信息
					bannerCallback.getMsg(banners[closeTimes].getGameJson());
				}else if(banner[closeTimes].getType()==2){
//					 2：打开点击url
					Log.e("banner", "click url: "+banners[closeTimes].getClickUrl());
					SystemUtils.openUrl(context, banners[closeTimes].getClickUrl());
				}
			}
		});
		}else{
			Log.e("demo", "---------------------------imageView is null");
		}
// 点击关闭按钮事件
		if(button!=null){
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOver = true;
				isChecked = cb.isChecked();
				// Worked case with three banners: the first close moves to index 1 and fetches
				// banner 2, the second moves to index 2, and the third, with closeTimes equal to
				// length-1, saves preferences and dismisses.
				if(closeTimes<banners.length-1){
					bitmap = nextBitmap;
					if(closeTimes+2<banners.length){
						isOver = false;
						loadNextBitmap(banners[closeTimes+2].getUrl());
					}
					handler.sendEmptyMessage(1);
					if(firstBitmap!=null){
						firstBitmap.recycle();
						firstBitmap = null;
					}
				}else{
					if(bitmap!=null){
						bitmap.recycle();
						bitmap = null;
					}
					if(nextBitmap!=null){
						nextBitmap.recycle();
						nextBitmap = null;
					}
//					记录下按了关闭按钮，和用户选择了不再提示
					SharedPreferences sharedPreferences = context.getSharedPreferences(
							"show_Banner", context.MODE_PRIVATE);
					// Stores in show_Banner the result of SystemUtils.getDate() under date and the
					// checkbox state from this last close under show.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("date", SystemUtils.getDate());
					editor.putBoolean("show", isChecked);
					editor.commit();
					dialog.dismiss();
				}
			}
		});
		}
	}
	
	

	/**
	 * Built by the field initializer after super(context) and before the constructor body, so it
	 * exists when the first fetch posts to it; with no Looper given, it dispatches on the
	 * constructing thread's Looper.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
//			展示第一张图片
			if (msg.what == 0) {
				if (!banners[closeTimes].getIsForced()) {
					cb.setVisibility(View.VISIBLE);
				} else {
					cb.setVisibility(View.GONE);
				}
				// firstBitmap keeps the first image so it can be recycled after the first switch.
				firstBitmap = bitmap;
				imgView.setImageBitmap(firstBitmap);
			}
//			展示下一张图片
			if (msg.what == 1) {
				// Uses closeTimes+1 because the index is advanced only after the new image is set.
				if (!banners[closeTimes + 1].getIsForced()) {
					cb.setVisibility(View.VISIBLE);
				} else {
					cb.setVisibility(View.GONE);
				}
				imgView.setImageBitmap(bitmap);
				closeTimes++;
			}
			//下一张图片加载完成后展示
			if(msg.what == 2){
				imgView.setImageBitmap(bitmap);
			}
		}

	};

//	加载海报图片，用对象缓存第一张图
	public void loadFirstBitmap(final String url) {
		if(url==null||url.equals("")){
			handler.sendEmptyMessage(0);
		}else{
			new Thread() {

				@Override
				public void run() {
					URL myFileUrl = null;
					try {
						myFileUrl = new URL(url);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// Shown as a failed download: no image.
						handler.sendEmptyMessage(0);
						return;
					}
					try {
						HttpURLConnection conn = (HttpURLConnection) myFileUrl
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						// decodeStream returns null for data it cannot decode, and an IOException
						// leaves bitmap unchanged; in either case message 0 is still sent below.
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}

			}.start();
		}
		
	}

//	加载下一张海报图片的bitmap，若已点击关闭则直接展示
	public void loadNextBitmap(final String url) {
		if(url==null||url.equals("")){
			// With no URL nothing is fetched, and message 2 redraws whatever bitmap already holds.
			handler.sendEmptyMessage(2);
		}else{
			new Thread() {
				@Override
				public void run() {
					URL myFileUrl = null;
					try {
						myFileUrl = new URL(url);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// Like a failed download: nothing to show.
						return;
					}
					try {
						// An IOException while connecting or reading leaves nextBitmap at its
						// previous value and sends no message.
						HttpURLConnection conn = (HttpURLConnection) myFileUrl
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						nextBitmap = BitmapFactory.decodeStream(is);
						is.close();
						// Only shows directly when close already happened; otherwise the bitmap
						// waits in nextBitmap for the next close.
						if(isOver){
							bitmap = nextBitmap;
							handler.sendEmptyMessage(2);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		
	}

	
}
