package com.obtavik.qyc.google;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
