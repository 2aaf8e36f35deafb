/*
 * Holds the package URI scheme prefix and three distinct request codes, 2, 3 and 4, used for
 * permission and activity results.
 */
package com.ixraro.isdk.permission.constant;

public class PermissionConstants {
    public static final String PACKAGE_URL_SCHEME = "package:";
    public static final int PERMISSION_REQUEST_CODE = 2;
    public static final int ACTIVITY_REQUEST_CODE = 3;
    public static final int ISDK_PERMISSION_REQUEST_CODE = 4;
}
