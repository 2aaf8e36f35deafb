/*
 * Three distinct int request codes, 11001 to 11003, so each request's result can be told apart.
 */
package com.ixraro.isdk.account.constant;

public class RequestCodeConstants
{
  public static final int GAME_SERVICE_ACHIEVEMENTS_RC_REQUEST = 11002;
  public static final int GAME_SERVICE_LEADERBOARDS_RC_REQUEST = 11003;
  public static final int GOOGLE_PLUS_RC_REQUEST = 11001;
}
