package com.ads.adsdtc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
