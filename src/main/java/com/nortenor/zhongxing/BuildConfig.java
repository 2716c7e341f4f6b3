package com.nortenor.zhongxing;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
