/*
 * Request outcome listener: a typed response on success, a status code and message on failure.
 */
package com.ixraro.isdk.core.listener;

public interface RequestListener<T> {

	public abstract void onSuccess(int statusCode, T response);

	public abstract void onFailed(int statusCode, String message);
}
