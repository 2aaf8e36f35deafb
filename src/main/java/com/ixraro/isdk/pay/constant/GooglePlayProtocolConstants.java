/*
 * Defines the key string under which a user id is sent.
 */
package com.ixraro.isdk.pay.constant;

public class GooglePlayProtocolConstants {
    public static final String GOOGLE_PLAY_USER_ID = "uid";

}
