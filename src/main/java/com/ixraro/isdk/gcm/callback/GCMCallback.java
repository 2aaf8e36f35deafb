/*
 * Generic single-method callback that delivers one result of type T to its caller.
 */
package com.ixraro.isdk.gcm.callback;

public interface GCMCallback<T> {
    public void finish(T t);
}
