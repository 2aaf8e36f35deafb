/*
 * Callback that receives a single message string through getMsg.
 */
package com.ixraro.isdk.banner.entity;

public interface BannerCallback {
	public void getMsg(String msg);
}
