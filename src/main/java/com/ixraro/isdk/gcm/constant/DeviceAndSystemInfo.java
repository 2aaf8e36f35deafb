/*
 * JSON key names and fixed values used to build the token-registration and message-receipt
 * requests in FirebaseTokenRegistration. SendId is also read as a key from incoming push data and
 * put into notification intents.
 */
package com.ixraro.isdk.gcm.constant;

public class DeviceAndSystemInfo {
    // 设备ID
    public static final String DeviceId = "code";
    // 消息回执 token
    public static final String Token = "token";
    // cnmaster uid
    public static final String Uid = "cnmaster";
    // 消息ID
    public static final String SendId = "sendId";
    // appKey
    public static final String AppKey = "appKey";
    // 游戏版本
    public static final String GameVersion = "gameVersion";
    // app 语言
    public static final String Language = "lang";
    // Android 通道值
    public static final String Channel_Android = "2";
    // 系统标识
    public static final String System = "system";
    public static final String SystemVersion = "systemVersion";
    /**
     * Value sent under the System key in both the registration and the receipt request.
     */
    public static final String System_Android = "2";
    // 通道标识
    public static final String Channel = "channel";
    // 时区
    public static final String TimeZone = "timeZone";
}
