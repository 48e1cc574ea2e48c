package com.belleria.pay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
