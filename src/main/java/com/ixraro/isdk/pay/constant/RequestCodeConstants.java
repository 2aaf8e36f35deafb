/*
 * Holds two integer codes, one for a request and one for a pay error.
 */
package com.ixraro.isdk.pay.constant;

public class RequestCodeConstants {
    public static final int GOOGLE_PLAY_RC_REQUEST = 65535;
    public static final int GOOGLE_PLAY_PAY_ERROR = 89996;

}
