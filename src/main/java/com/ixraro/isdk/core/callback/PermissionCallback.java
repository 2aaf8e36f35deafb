/*
 * Permission outcome callback: success or error, with no arguments on either path.
 */
package com.ixraro.isdk.core.callback;

public interface PermissionCallback {
	void success();

	void error();
}
