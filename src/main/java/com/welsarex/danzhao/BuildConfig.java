package com.welsarex.danzhao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
