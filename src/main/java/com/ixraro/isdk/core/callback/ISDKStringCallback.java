/*
 * Generic callback whose single finish method receives the typed result.
 */
package com.ixraro.isdk.core.callback;

public interface ISDKStringCallback<T> {

	void finish(T data);
}
