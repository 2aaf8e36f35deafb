/*
 * Holds the platform key and its two values, matching the literals AccountHelper sends and
 * compares.
 */
package com.ixraro.isdk.account.constant;

public class PlatformConstants
{
  public static String PLATFORM = "platform";
  public static String PLATFORM_FACEBOOK = "facebook";
  public static String PLATFORM_GOOGLE_PLUS = "googleplus";
}
