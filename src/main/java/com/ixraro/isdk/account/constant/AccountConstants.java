/*
 * Holds the "oid" and "uid" keys that also appear in AccountHelper's JSON results.
 */
package com.ixraro.isdk.account.constant;

public class AccountConstants
{
  public static String ACCOUNT_OID = "oid";
  public static String ACCOUNT_UID = "uid";
}
