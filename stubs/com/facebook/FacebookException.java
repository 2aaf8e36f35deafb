/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookException: the error a login, dialog or
 * Graph call reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
