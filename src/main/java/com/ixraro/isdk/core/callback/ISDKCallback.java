/*
 * Generic result callback: the data on success, an ISDKException with its code on error.
 */
package com.ixraro.isdk.core.callback;

import com.ixraro.isdk.core.exception.ISDKException;

public interface ISDKCallback<T> {
	void onSuccess(T data);

	void onError(ISDKException e);
}
