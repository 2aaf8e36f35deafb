/*
 * Callback carrying one string message; BannerManager.show passes it to BannerDialog.
 */
package com.ixraro.isdk.core.callback;

public interface ISDKMsgCallback {

	public void getMsg(String msg);

}
