/*
 * Integer result codes: SUCCESS is 0, the others name error cases, and only BINDINFONULL is
 * negative.
 */
package com.ixraro.isdk.core.constant;

public class ReturnCodeConstants {
	/**
	 * Also the errCode of an ISDKException built with no arguments.
	 */
	public static final int SUCCESS = 0;
	public static final int ERR_CD_UNKNOWN = 99999;
	public static final int ERR_CD_NET_WORK = 90001;
	public static final int ERR_CD_GETOPENIDERROR = 90000;
	public static final int ERR_CD_GETCNMASTERERROR = 89999;
	public static final int ERR_CD_NO_GOOGLEACCOUNT = 89998;
	public static final int ERR_CD_NO_GOOGLE = 89997;
	public static final int ERR_CD_CANCEL = 90002;
	public static final int ERR_CD_SERVER = 90003;
	public static final int ERR_CD_BINDINFONULL = -1010;

}
