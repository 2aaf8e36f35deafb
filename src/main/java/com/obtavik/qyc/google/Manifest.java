/*
 * Holds the name of this package's custom C2D_MESSAGE permission.
 */
package com.obtavik.qyc.google;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.obtavik.qyc.google.permission.C2D_MESSAGE";
  }
}
