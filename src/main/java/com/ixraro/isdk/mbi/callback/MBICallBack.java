package com.ixraro.isdk.mbi.callback;

/**
 * @description MBI 日志上传回调类
 */
public interface MBICallBack {
	/**
	 * 运行结束
	 */
	public void onFinished();

}
