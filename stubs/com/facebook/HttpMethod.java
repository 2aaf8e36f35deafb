/*
 * Stand-in for the Facebook SDK's com.facebook.HttpMethod: the Graph stand-in only reads, so GET
 * is its one method.
 */
package com.facebook;

public enum HttpMethod {
    /**
     * The SDK also has POST and DELETE.
     */
    GET
}
