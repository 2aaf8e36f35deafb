/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginBehavior: which login screen is asked
 * for; the login intent names it in its "login_behavior" extra.
 */
package com.facebook.login;

/**
 * Fewer values than the SDK's enum.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_ONLY
}
