/*
 * Holds the app's C2D_MESSAGE permission name as one string constant.
 */
package com.ixraro.isdk.account;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.obtavik.qyc.google.permission.C2D_MESSAGE";
  }
}
